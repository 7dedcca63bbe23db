/*
 * Drives the home activity in Robolectric and checks what it shows and where its buttons lead.
 * Each test seeds the AppPrefs shared preferences through home(), which then builds and sets up
 * SplashActivity so that the activity reads those values while it is created. Popups that are not
 * AlertDialogs are found through latestWindow(), so each one must be looked up right after the
 * click that opens it. Started activities are read from the shadow's queue of started intents, and
 * each read removes the intent it returns.
 */
package com.minenia.futplay.splash

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.minenia.futplay.R
import com.minenia.futplay.canais.CanaisActivity
import com.minenia.futplay.filmes.FilmesActivity
import com.minenia.futplay.filmes.SeriesActivity
import com.minenia.futplay.futebol.FutebolActivity
import com.minenia.futplay.hot.HotActivity
import com.minenia.futplay.recarga.RecargaActivity
import com.minenia.futplay.search.SearchActivity
import com.minenia.futplay.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import standin.Host
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The preferences the activity reads the account from; Robolectric gives each test a new
     * application, so a test starts with none of them set.
     */
    private val appPrefs = app.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)

    private fun home(vararg account: Pair<String, String>): SplashActivity {
        // Keys are only added or overwritten, never cleared, so values from an earlier call in the
        // same test stay; commit() writes before the activity is built, so setup sees them.
        appPrefs.edit().apply { account.forEach { putString(it.first, it.second) } }.commit()
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    /**
     * Reads the shown text of a TextView in this activity as a plain String, for comparing with
     * expected strings.
     */
    private fun SplashActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The content of the window that the app opened last: its latest popup. */
    private fun latestWindow(): View =
        ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").last()

    @Test
    fun accountPanelShowsMembershipExpiryAndMessageBadge() {
        // exp_date is in seconds; the expected text below formats the same instant times 1000 with
        // the default locale, so the check does not depend on the machine's zone.
        val home = home("status" to "ativo", "is_trial" to "0", "exp_date" to "1767225600", "mensagem" to "Aviso;Texto")
        assertEquals("VIP", home.text(R.id.mTvRegister))
        val expiry = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date(1767225600000L))
        assertEquals(expiry, home.text(R.id.mTvExpireTips))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.mTextMsgNumber).visibility)
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.topbar_container) is FilmesFragment)
    }

    @Test
    fun membershipRuleTakesTrialBeforeVipAndDefaultsToExpired() {
        // No status at all gives Vencido, while an unrecognised status such as suspenso gives
        // Desconhecido below.
        assertEquals("Vencido", home().text(R.id.mTvRegister))
        assertEquals(View.GONE, home().findViewById<View>(R.id.mTextMsgNumber).visibility)
        assertEquals("Teste", home("status" to "ativo", "is_trial" to "1").text(R.id.mTvRegister))
        // is_trial is still 1 from the call above, yet the banned status decides the label.
        assertEquals("Banido", home("status" to "banido").text(R.id.mTvRegister))
        assertEquals("Desconhecido", home("status" to "suspenso").text(R.id.mTvRegister))
    }

    @Test
    fun messagePopupShowsTitleAndTextAndOkClearsTheMessage() {
        val home = home("mensagem" to "Aviso;Sua assinatura venceu.")
        home.findViewById<View>(R.id.mLayoutMessage).performClick()
        val popup = latestWindow()
        assertEquals("Aviso", popup.findViewById<TextView>(R.id.assunto).text)
        assertEquals("Sua assinatura venceu.", popup.findViewById<TextView>(R.id.mTvContent).text)
        popup.findViewById<View>(R.id.mBtnOk).performClick()
        // OK leaves the key holding an empty string, not removed.
        assertEquals("", appPrefs.getString("mensagem", null))
        assertEquals(View.GONE, home.findViewById<View>(R.id.mTextMsgNumber).visibility)
    }

    /**
     * Opens the PIN dialog from the hot button, types one digit per box and presses confirm.
     */
    private fun pinDialog(home: SplashActivity, pin: String): AlertDialog {
        home.findViewById<View>(R.id.hot).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val boxes = listOf(R.id.mEditFirst, R.id.mEditSecond, R.id.mEditThird, R.id.mEditFourth)
            .map { dialog.findViewById<EditText>(it) }
        boxes[0].requestFocus()
        pin.forEachIndexed { i, digit ->
            assertTrue(boxes[i].hasFocus())
            boxes[i].setText(digit.toString())
        }
        dialog.findViewById<View>(R.id.mButtonTwoConfirm).performClick()
        return dialog
    }

    @Test
    fun rightPinOpensTheProtectedSection() {
        val home = home()
        val dialog = pinDialog(home, "9865")
        // The intent only names the class, so the class name is compared.
        assertEquals(HotActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun wrongPinToastsAndStaysOpenUntilCancel() {
        val home = home()
        val dialog = pinDialog(home, "1234")
        assertEquals("Senha incorreta!", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.mButtonCancel).performClick()
        assertFalse(dialog.isShowing)
        // Null means the cancelled dialog started nothing.
        assertEquals(null, shadowOf(home).nextStartedActivity)
    }

    @Test
    fun eachButtonOpensItsScreenOrSection() {
        val home = home()
        val screens = mapOf(
            R.id.mLayoutSearch to SearchActivity::class.java, R.id.mLlSearch to SearchActivity::class.java,
            R.id.mLayoutPersonal to SettingsActivity::class.java, R.id.mLayoutMembership to RecargaActivity::class.java,
            R.id.aovivo to CanaisActivity::class.java, R.id.futebol to FutebolActivity::class.java,
        )
        for ((button, screen) in screens) {
            home.findViewById<View>(button).performClick()
            // Host.start builds the named activity with its intent, so each screen must also start
            // without failing; taking the intent off the queue lets the next iteration see only
            // its own.
            val opened = Host.start(shadowOf(home).nextStartedActivity)
            assertEquals(screen, opened.javaClass)
        }
        val sections = mapOf(
            R.id.streaming to StreamingFragment::class.java, R.id.kids to KidsFragment::class.java,
            R.id.filmes to FilmesFragment::class.java,
        )
        for ((button, section) in sections) {
            home.findViewById<View>(button).performClick()
            // The fragment swap runs on the main looper, so it is idled before the container is
            // checked.
            ShadowLooper.idleMainLooper()
            assertEquals(section, home.supportFragmentManager.findFragmentById(R.id.topbar_container)!!.javaClass)
        }
        home.findViewById<View>(R.id.mTvFilmes).performClick()
        assertEquals(FilmesActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        home.findViewById<View>(R.id.mTvSeries).performClick()
        assertEquals(SeriesActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun focusedMenuEntryTurnsBold() {
        val home = home()
        val aovivo = home.findViewById<TextView>(R.id.aovivo)
        // The listener is called directly, so no real focus change is needed.
        aovivo.onFocusChangeListener.onFocusChange(aovivo, true)
        assertSame(ResourcesCompat.getFont(home, R.font.open_sans_bold), aovivo.typeface)
        aovivo.onFocusChangeListener.onFocusChange(aovivo, false)
        assertSame(ResourcesCompat.getFont(home, R.font.open_sans_regular), aovivo.typeface)
    }

    @Test
    fun backAsksToConfirmTheExit() {
        // The controller is kept so that the activity can be destroyed at the end.
        val screen = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val home = screen.get()
        // The wake lock is taken during setup.
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        home.onBackPressed()
        latestWindow().findViewById<View>(R.id.mBtnCancel).performClick()
        assertFalse(home.isFinishing)
        home.onBackPressed()
        latestWindow().findViewById<View>(R.id.mBtnConfirm).performClick()
        assertTrue(home.isFinishing)
        // Finishing alone does not release the wake lock; only destroying the activity does.
        assertTrue(wakeLock.isHeld)
        screen.destroy()
        assertFalse(wakeLock.isHeld)
    }
}
