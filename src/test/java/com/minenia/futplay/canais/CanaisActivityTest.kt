/*
 * Drives the live TV screen under Robolectric against the server started by StandInServer,
 * covering browsing, the guide, playback for expired and active accounts, retries, bitrate text,
 * recents, favourites, the centre key and back. Before each test the catalogue is fetched and
 * saved under AppData jsonData; tests then write their account fields into AppPrefs and only
 * afterwards build CanaisActivity, whose onCreate reads jsonData. Helpers read rows through each
 * list's adapter, advance the main looper's clock and send DPAD_CENTER events straight to views.
 */
package com.minenia.futplay.canais

import android.content.Context
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.datasource.RawResourceDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.google.gson.Gson
import com.minenia.futplay.R
import com.minenia.futplay.loading.LoadingActivity
import com.minenia.futplay.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.Host
import standin.StandInServer
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CanaisActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Base address from StandInServer.start; stream URLs begin with it, and its text after the
     * last colon is the saved port.
     */
    private lateinit var server: String
    private lateinit var screen: ActivityController<CanaisActivity>
    private lateinit var canais: CanaisActivity

    @Before
    fun openLiveTv() {
        // Started first, since the catalogue on the next line is fetched from it.
        server = StandInServer.start()
        // get() without setup() runs none of LoadingActivity's lifecycle, so only
        // getCategoriesFromServer runs, returning the catalogue JSON.
        val jsonData = Robolectric.buildActivity(LoadingActivity::class.java).get().getCategoriesFromServer()
        // commit() writes at once, so the value is in place before any test creates
        // CanaisActivity.
        app.getSharedPreferences("AppData", Context.MODE_PRIVATE).edit().putString("jsonData", jsonData).commit()
    }

    /**
     * Account fields are written before the screen is built; with no pairs nothing is written.
     */
    private fun open(vararg account: Pair<String, String>) {
        app.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit()
            .apply { account.forEach { putString(it.first, it.second) } }.commit()
        // setup() runs create, start, postCreate and resume and makes the activity visible, so the
        // fragment's lists exist.
        screen = Robolectric.buildActivity(CanaisActivity::class.java).setup()
        canais = screen.get()
    }

    /** An active account, whose streams the stand-in server serves, with the first category shown. */
    private fun openActiveAccount() {
        // Activated before opening, so the server accepts this user's stream requests.
        StandInServer.activate("tv1001")
        // For a server ending in ":8080" the saved port is "8080"; username and password become
        // part of each stream path.
        open("status" to "ativo", "url" to "127.0.0.1", "port" to server.substringAfterLast(":"),
            "username" to "tv1001", "password" to "4821")
        // Fills the channel list with the first category, so channel positions refer to it.
        list(R.id.categoryListView).performItemClick(null, 0, 0)
    }

    private fun list(id: Int) = canais.findViewById<ListView>(id)

    /**
     * The !! and requireView both throw if the fragment or its view is missing.
     */
    private fun tabColumn() = canais.supportFragmentManager.findFragmentById(R.id.mFlChildContent)!!
        .requireView().findViewById<View>(R.id.mLlTab)

    /**
     * Builds every row afresh with no view to reuse and reads its text, which works only for
     * adapters whose rows are TextViews.
     */
    private fun rows(id: Int): List<String> = list(id).let { view ->
        (0 until view.adapter.count).map { (view.adapter.getView(it, null, view) as TextView).text.toString() }
    }

    /**
     * Advances the paused main looper's clock by millis and runs whatever falls due; 0 runs only
     * what is due now.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * A repeat count above zero marks an auto-repeat sent while the key stays down.
     */
    private fun key(view: View, action: Int, repeat: Int = 0) =
        view.dispatchKeyEvent(KeyEvent(0, 0, action, KeyEvent.KEYCODE_DPAD_CENTER, repeat))

    private fun player() = canais.findViewById<PlayerView>(R.id.playerView).player as ExoPlayer

    /** The one-second stream may pass READY and end within one idle step: ENDED counts as played. */
    private fun untilPlayedOrFailed() =
        Host.runUntil { player().playbackState >= Player.STATE_READY || player().playerError != null }

    private fun playing() = player().currentMediaItem!!.localConfiguration!!.uri.toString()

    private fun clickChannel(position: Int) {
        list(R.id.channelListView).performItemClick(null, position, 0)
        // Runs work the click posted to the main looper before the caller checks results.
        idle()
    }

    /**
     * Stream ids of the saved recents in stored order, newest first; a missing key reads as an
     * empty list.
     */
    private fun recents(): List<Int> = Gson().fromJson(
        app.getSharedPreferences("RecentesCanais", Context.MODE_PRIVATE).getString("recentChannels", "[]"),
        Array<Channel>::class.java
    ).map { it.stream_id }

    @Test
    fun browsesCategoriesChannelsAndTheGuideWithTodayFirst() {
        open()
        assertEquals(listOf("Esportes", "Notícias"), rows(R.id.categoryListView))
        list(R.id.categoryListView).performItemClick(null, 1, 0)
        assertEquals(listOf("Notícias 24h", "Jornal"), rows(R.id.channelListView))
        list(R.id.categoryListView).setSelection(0)
        // A centre key press on the selected category also switches the channel list, without any
        // click.
        key(list(R.id.categoryListView), KeyEvent.ACTION_DOWN)
        assertEquals(listOf("Esporte 1", "Esporte 2"), rows(R.id.channelListView))

        list(R.id.channelListView).setSelection(0)
        // Selecting a channel, once posted work runs, fills the date and guide lists for it.
        idle()
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val today = day.format(Date())
        val yesterday = day.format(Date(System.currentTimeMillis() - 86_400_000))
        val tomorrow = day.format(Date(System.currentTimeMillis() + 86_400_000))
        // Today comes first, ahead of yesterday, so the list is not in calendar order; 86_400_000
        // ms is one day.
        assertEquals(listOf(today, yesterday, tomorrow), rows(R.id.mLvDate))
        // Cutting at the two spaces, as "21:30  Jogo ao vivo" to "Jogo ao vivo", keeps the check
        // independent of time zone.
        assertEquals(listOf("Jogo ao vivo", "Gols da rodada"), rows(R.id.mLvEpg).map { it.substringAfter("  ") })
        list(R.id.mLvDate).performItemClick(null, 1, 0)
        assertEquals(listOf("Resenha"), rows(R.id.mLvEpg).map { it.substringAfter("  ") })
    }

    @Test
    fun catalogueThatCameEmptyShowsNoCategories() {
        // An empty string is not a missing key, so the activity's "[]" fallback does not apply;
        // the screen must still show zero categories.
        app.getSharedPreferences("AppData", Context.MODE_PRIVATE).edit().putString("jsonData", "").commit()
        open()
        assertEquals(0, list(R.id.categoryListView).adapter.count)
    }

    @Test
    fun expiredAccountPlaysTheExpiryClip() {
        open("status" to "expirado")
        list(R.id.categoryListView).performItemClick(null, 0, 0)
        val toastsBefore = ShadowToast.shownToastCount()
        clickChannel(0)
        // An expired account plays the bundled vencido clip instead of a stream.
        assertEquals(RawResourceDataSource.buildRawResourceUri(R.raw.vencido).toString(), playing())
        // The clip still records the channel, stream_id 101, as a recent.
        assertEquals(listOf(101), recents())
        Host.runUntil { player().playbackState == Player.STATE_ENDED || player().playerError != null }
        assertNull(player().playerError)
        // No toast shows the clip ended without entering the offline and retry path.
        assertEquals(toastsBefore, ShadowToast.shownToastCount())
    }

    @Test
    fun activeAccountPlaysTheLiveStreamAndRetriesFiveTimes() {
        openActiveAccount()
        clickChannel(1)
        // Stream URL = server + /live/username/password/stream_id.m3u8; position 1 of the first
        // category has id 102.
        assertEquals("$server/live/tv1001/4821/102.m3u8", playing())
        assertEquals(View.GONE, tabColumn().visibility)
        untilPlayedOrFailed()
        assertNull(player().playerError)

        // A saved password that the server no longer accepts: its stream is refused.
        app.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit().putString("password", "0000").commit()
        val toastsBefore = ShadowToast.shownToastCount()
        clickChannel(0)
        Host.runUntil {
            // Each check advances the clock two seconds, letting the gaps between retries pass
            // until the final toast appears.
            idle(2000)
            ShadowToast.getTextOfLatestToast() == "Não foi possível reconectar ao canal."
        }
        // "Canal offline" for the first error and for each of the five retries, then the last word.
        assertEquals(toastsBefore + 7, ShadowToast.shownToastCount())
    }

    @Test
    fun playbackComesBackAfterTheAppReturnsAndNoRetryOutlivesTheScreen() {
        openActiveAccount()
        clickChannel(1)
        screen.pause().stop()
        screen.start().resume()
        // The player survives stop without being released and keeps the same stream.
        assertFalse(player().isReleased)
        assertEquals("$server/live/tv1001/4821/102.m3u8", playing())
        untilPlayedOrFailed()
        assertNull(player().playerError)

        app.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit().putString("password", "0000").commit()
        clickChannel(0)
        // Reached once the first failure is reported, while retries are still to come.
        Host.runUntil { ShadowToast.getTextOfLatestToast() == "Canal offline! Tentando reconectar..." }
        screen.pause().stop().destroy()
        // Three seconds let any retry still posted run after destroy; the test passes only if
        // nothing fails when it does.
        idle(3000)
    }

    @Test
    fun bitrateShowsKilobytesOrMegabytesPerSecond() {
        open("status" to "expirado")
        list(R.id.categoryListView).performItemClick(null, 0, 0)
        clickChannel(0)
        val rate = canais.findViewById<TextView>(R.id.currentKbpsTextView)
        // onBandwidthSample(elapsedMs, bytes, bitrateEstimate): 96,000,000 bit/s ÷ 8 = 12,000,000
        // B/s, "12.00 MB/S"; 1000 bytes in 100 ms would be 10,000 B/s, so the text follows the
        // estimate.
        player().analyticsCollector.onBandwidthSample(100, 1000, 96_000_000)
        assertEquals("12.00 MB/S", rate.text)
        // 800,000 ÷ 8 = 100,000 B/s, below a megabyte, shown as whole kilobytes.
        player().analyticsCollector.onBandwidthSample(100, 1000, 800_000)
        assertEquals("100 KB/S", rate.text)
    }

    @Test
    fun recentsKeepFifteenNewestFirstWithoutRepeats() {
        // Ids 1 to 15: already the cap of fifteen.
        val older = (1..15).map { Channel(it, "Canal $it", null) }
        app.getSharedPreferences("RecentesCanais", Context.MODE_PRIVATE).edit()
            .putString("recentChannels", Gson().toJson(older)).commit()
        open("status" to "expirado")
        list(R.id.categoryListView).performItemClick(null, 0, 0)
        clickChannel(0)
        // 101 goes in front and the oldest, 15, drops off.
        assertEquals(listOf(101) + (1..14), recents())
        clickChannel(1)
        clickChannel(0)
        // Playing 102 drops 14; replaying 101 moves it ahead of 102 without a second copy.
        assertEquals(listOf(101, 102) + (1..13), recents())
    }

    private fun holdCentre(position: Int) {
        val channels = list(R.id.channelListView)
        // Focus lets the key events act on the list's selection.
        channels.requestFocus()
        channels.setSelection(position)
        key(channels, KeyEvent.ACTION_DOWN)
        // Half a second between down and up is what the screen treats as a hold.
        idle(500)
        key(channels, KeyEvent.ACTION_UP)
    }

    @Test
    fun heldCentreTogglesFavouritesThatTheTabLists() {
        open("status" to "expirado")
        list(R.id.mLvTab).performItemClick(null, 0, 0)
        assertEquals("Nenhum canal favorito disponível.", ShadowToast.getTextOfLatestToast())
        list(R.id.mLvTab).performItemClick(null, 1, 0)
        assertEquals("Nenhum canal recente disponível.", ShadowToast.getTextOfLatestToast())

        list(R.id.categoryListView).performItemClick(null, 0, 0)
        holdCentre(1)
        assertEquals("Adicionado aos favoritos", ShadowToast.getTextOfLatestToast())
        list(R.id.mLvTab).performItemClick(null, 0, 0)
        assertEquals(listOf("Esporte 2"), rows(R.id.channelListView))

        clickChannel(0)
        assertTrue(playing().isNotEmpty())
        assertEquals(listOf(102), recents())
        list(R.id.mLvTab).performItemClick(null, 1, 0)
        assertEquals(listOf("Esporte 2"), rows(R.id.channelListView))

        // Position 0 of the recents list is the same channel; favourites toggle by channel,
        // whichever list shows it.
        holdCentre(0)
        assertEquals("Removido dos favoritos", ShadowToast.getTextOfLatestToast())
        list(R.id.mLvTab).performItemClick(null, 0, 0)
        assertEquals("Nenhum canal favorito disponível.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun centreKeyPlaysOnceOrTogglesOnceWhenHeld() {
        open("status" to "expirado")
        list(R.id.categoryListView).performItemClick(null, 0, 0)
        val channels = list(R.id.channelListView)
        channels.requestFocus()
        channels.setSelection(1)
        idle()
        val toastsBefore = ShadowToast.shownToastCount()
        key(channels, KeyEvent.ACTION_DOWN)
        idle(500)
        // The auto-repeat down and the later up belong to the same hold and must neither toggle
        // again nor play.
        key(channels, KeyEvent.ACTION_DOWN, 1)
        idle(600)
        key(channels, KeyEvent.ACTION_UP)
        idle()
        assertEquals("Adicionado aos favoritos", ShadowToast.getTextOfLatestToast())
        assertEquals(toastsBefore + 1, ShadowToast.shownToastCount())
        assertNull(player().currentMediaItem)

        // Down and up with no clock advance in between make a short press, which plays.
        key(channels, KeyEvent.ACTION_DOWN)
        key(channels, KeyEvent.ACTION_UP)
        idle()
        assertEquals(RawResourceDataSource.buildRawResourceUri(R.raw.vencido).toString(), playing())
        assertEquals(View.GONE, tabColumn().visibility)
    }

    @Test
    fun backHidesTheListsThenGoesHomeAndThePlayerShowsThemAgain() {
        open()
        val tabs = tabColumn()
        canais.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, tabs.visibility)
        key(canais.findViewById(R.id.playerView), KeyEvent.ACTION_DOWN)
        assertEquals(View.VISIBLE, tabs.visibility)
        canais.findViewById<View>(R.id.playerView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        assertEquals(View.VISIBLE, tabs.visibility)

        canais.onBackPressedDispatcher.onBackPressed()
        // After back hides the lists again, the next back only asks for confirmation and the one
        // after leaves.
        canais.onBackPressedDispatcher.onBackPressed()
        assertEquals("Pressione voltar novamente para sair", ShadowToast.getTextOfLatestToast())
        canais.onBackPressedDispatcher.onBackPressed()
        assertEquals(SplashActivity::class.java.name, shadowOf(canais).nextStartedActivity.component!!.className)
        assertTrue(canais.isFinishing)
    }
}
