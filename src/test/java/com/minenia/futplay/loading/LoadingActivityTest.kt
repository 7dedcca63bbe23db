/*
 * Drives LoadingActivity from the launcher intent against the server started by StandInServer: it
 * loads catalogue, menus and tables into AppData, registers or refreshes the device's account in
 * AppPrefs, saves football links, and after a delay opens SplashActivity. Tests set ANDROID_ID and
 * any saved login before launching, because launch starts the screen at once. Others publish a
 * newer, missing or equal version to check the update dialog, download, install request and
 * version comparison, or point at an unreachable server to check it still leads home and releases
 * its wake lock.
 */
package com.minenia.futplay.loading

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import com.minenia.futplay.R
import com.minenia.futplay.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast
import standin.Host
import standin.StandInServer
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class LoadingActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * AppPrefs holds the account fields, AppData the fetched catalogue and menus.
     */
    private val appPrefs = app.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
    private val appData = app.getSharedPreferences("AppData", Context.MODE_PRIVATE)
    private lateinit var server: String

    @Before
    fun startServer() {
        server = StandInServer.start()
    }

    private fun launch(androidId: String? = null): LoadingActivity {
        // A null id is stored as given, so tests that pass none run without a device id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, androidId)
        // Starts whatever the launcher intent names; the cast fails unless that is
        // LoadingActivity.
        return Host.start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!) as LoadingActivity
    }

    @Test
    fun loadsTheCatalogueThenOpensHomeAfterOneSecond() {
        val loading = launch()
        assertEquals("Carregando, aguarde... Versão: 1.0", loading.findViewById<TextView>(R.id.versionText).text)
        assertNotNull(loading.findViewById<ImageView>(R.id.loadingImage).animation)
        // A PEM certificate bundle is written to the cache directory while loading.
        assertTrue(File(loading.cacheDir, "cacert.pem").readText().startsWith("-----BEGIN CERTIFICATE-----"))

        // With menuCineResponse saved and nothing started yet, the move home is shown to wait on a
        // delay rather than the download.
        Host.runUntil { appData.contains("menuCineResponse") }
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertTrue(Host.startNext() is SplashActivity)
        assertTrue(loading.isFinishing)
        assertTrue(appData.getString("jsonData", "")!!.contains("\"category_name\":\"Esportes\""))
        assertTrue(appData.getString("tabelasData", "")!!.contains("Brasileirão"))
        assertTrue(appData.getString("menuResponse", "")!!.contains("Ao Vivo"))
        assertTrue(appData.getString("menuCineResponse", "")!!.contains("Séries"))
    }

    @Test
    fun unreachableServerStillLeadsHomeAndTheClosedScreenLetsTheCpuSleep() {
        System.setProperty("futplay.server", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        val screen = Robolectric.buildActivity(LoadingActivity::class.java).setup()
        // The latest wake lock, created by this screen during setup.
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(Host.startNext() is SplashActivity)
        assertTrue(wakeLock.isHeld)
        screen.destroy()
        assertFalse(wakeLock.isHeld)
    }

    @Test
    fun deviceAccountIsSavedKeyByKey() {
        launch("a1b2c3d4e5f60718")
        Host.runUntil { appPrefs.contains("username") }
        assertEquals("a1b2c3d4e5f60718", appPrefs.getString("android_id", null))
        assertEquals("tv1001", appPrefs.getString("username", null))
        assertEquals("4821", appPrefs.getString("password", null))
        assertEquals("expirado", appPrefs.getString("status", null))
        // exp_date is kept as the server's text, unconverted.
        assertEquals("1767225600", appPrefs.getString("exp_date", null))
        assertEquals("127.0.0.1", appPrefs.getString("url", null))
        assertEquals(server.substringAfterLast(":"), appPrefs.getString("port", null))
        assertEquals("Aviso;Sua assinatura venceu.", appPrefs.getString("mensagem", null))
    }

    @Test
    fun unknownDeviceSavesNoAccount() {
        launch("ffffffffffffffff")
        Host.startNext()
        // Gives any background request time to finish, so the missing username is not just a
        // result still on its way.
        Thread.sleep(300)
        assertEquals("ffffffffffffffff", appPrefs.getString("android_id", null))
        assertFalse(appPrefs.contains("username"))
    }

    @Test
    fun savedLoginRefreshesTheAccountAndSavesTheLinks() {
        // A saved login takes the refresh path instead of the device-id lookup.
        appPrefs.edit().putString("username", "tv1002").putString("password", "7315").commit()
        StandInServer.activate("tv1002")
        launch("a1b2c3d4e5f60718")
        Host.startNext()
        assertEquals("ativo", appPrefs.getString("status", null))
        assertEquals("1", appPrefs.getString("is_trial", null))
        // On this path the device id is not saved.
        assertNull(appPrefs.getString("android_id", null))
        val links = app.getSharedPreferences("futebol_links", Context.MODE_PRIVATE)
        Host.runUntil { links.contains("jogo_2") }
        // Links are saved as name to URL, e.g. jogo_1 to the server address plus
        // /futebol/jogo_1.m3u8.
        assertEquals("$server/futebol/jogo_1.m3u8", links.getString("jogo_1", null))
    }

    @Test
    fun wrongPasswordChangesNoField() {
        appPrefs.edit().putString("username", "tv1002").putString("password", "0000").putString("status", "ativo").commit()
        launch()
        Host.startNext()
        // A refused login leaves every saved field as it was, yet the links are still fetched
        // below.
        assertEquals("0000", appPrefs.getString("password", null))
        assertEquals("ativo", appPrefs.getString("status", null))
        assertFalse(appPrefs.contains("exp_date"))
        val links = app.getSharedPreferences("futebol_links", Context.MODE_PRIVATE)
        Host.runUntil { links.contains("jogo_1") }
    }

    private fun updateDialog(): Dialog {
        // The dialog appears once the version check returns after launch.
        Host.runUntil { ShadowDialog.getLatestDialog() != null }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun newerVersionDownloadsTheUpdateAndAsksToInstallIt() {
        StandInServer.publish("1.1", "/update.apk")
        val loading = launch()
        val dialog = updateDialog()
        assertEquals("Nova versão com correções.", dialog.findViewById<TextView>(R.id.mStvReleaseNote).text)
        // The catalogue is not fetched while the update dialog is open.
        assertFalse(appData.contains("jsonData"))

        dialog.findViewById<TextView>(R.id.btnUpdate).performClick()
        // Pressing update replaces the dialog with a progress dialog for the download.
        assertTrue(ShadowDialog.getLatestDialog() is ProgressDialog)
        // Without permission to install packages, the screen asks for it through the
        // unknown-sources settings for its own package.
        val request = shadowOf(app).let { Host.runUntil { it.peekNextStartedActivity() != null }; it.nextStartedActivity }
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, request.action)
        assertEquals("package:com.minenia.futplay", request.dataString)
        val apk = File(loading.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk")
        assertEquals("update package 1.1", apk.readText())

        // Granting the permission lets instalarApk open the installer directly.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        loading.instalarApk(apk)
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The APK is shared through the app's content provider, not a file path.
        assertEquals("content://com.minenia.futplay.provider/downloads/update.apk", install.dataString)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun failedDownloadShowsAToast() {
        // The published path does not exist, so the download fails.
        StandInServer.publish("1.1", "/missing.apk")
        launch()
        updateDialog().findViewById<TextView>(R.id.btnUpdate).performClick()
        Host.runUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Erro ao baixar atualização!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun versionsCompareNumberByNumber() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.9"
        // Number by number, 10 > 9, so 1.10 is newer than 1.9; compared as text, "1.10" would sort
        // before "1.9".
        StandInServer.publish("1.10", "/update.apk")
        launch()
        assertNotNull(updateDialog().findViewById(R.id.btnUpdate))
    }

    @Test
    fun equalVersionWrittenOtherwiseIsNoUpdate() {
        // 1.0.0 against the installed 1.0: the extra zero part counts as equal, so no dialog
        // appears.
        StandInServer.publish("1.0.0", "/update.apk")
        launch()
        assertTrue(Host.startNext() is SplashActivity)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
