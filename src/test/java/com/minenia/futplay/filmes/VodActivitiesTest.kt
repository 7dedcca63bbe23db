/*
 * Drives FilmesActivity and SeriesActivity under Robolectric against the server started by
 * StandInServer. The shared browse routine opens a screen, waits for its title, then checks
 * categories, reload on click, the detail and search intents, listener counts after layout passes
 * and the wake lock; the two browse tests differ only in expected texts. Other tests page the
 * movie grid, load the rest by scrolling, and point futplay.server at a closed port.
 */
package com.minenia.futplay.filmes

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minenia.futplay.R
import com.minenia.futplay.details.MovieDetailActivity
import com.minenia.futplay.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.util.ReflectionHelpers
import standin.Host
import standin.StandInServer
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class VodActivitiesTest {
    @Before
    fun startServer() {
        // Started before any screen is built, since screens begin loading on creation.
        StandInServer.start()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.grid(id: Int) = findViewById<RecyclerView>(id)

    /**
     * Polls mTextTotal until it shows the expected title.
     */
    private fun Activity.loaded(title: String) = Host.runUntil { text(R.id.mTextTotal) == title }

    /**
     * Lists only the categories of its type, loads the first, reloads on a click, opens tiles and search;
     * layout passes leave one row listener a grid, and closing the screen lets the CPU sleep.
     */
    private fun browse(opened: ActivityController<out Activity>, first: String, second: String, total: String, firstTile: String) {
        val screen = opened.get()
        // Taken right after setup, so the latest wake lock is the one the opened screen acquired.
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        screen.loaded(first)
        assertEquals(2, screen.grid(R.id.mGridCategory).adapter!!.itemCount)
        // mTextPage holds the number of items in the first category, e.g. 30 movies.
        assertEquals(total, screen.text(R.id.mTextPage))
        screen.grid(R.id.mGridCategory).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        screen.loaded(second)

        val tiles = screen.grid(R.id.mGridProgram)
        // Tiles bind after a layout pass, so the first view holder may not exist at once.
        Host.runUntil { tiles.findViewHolderForAdapterPosition(0) != null }
        tiles.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(MovieDetailActivity::class.java.name, detail.component!!.className)
        // ITEM_ID carries the tile's id as text, e.g. "2001" for the first tile of the second
        // category.
        assertEquals(firstTile, detail.getStringExtra("ITEM_ID"))
        screen.findViewById<View>(R.id.mLlSearch).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        for (grid in listOf(screen.grid(R.id.mGridCategory), tiles)) {
            repeat(3) { grid.viewTreeObserver.dispatchOnGlobalLayout() }
            // Reads RecyclerView's private listener list by reflection.
            assertEquals(1, ReflectionHelpers.getField<List<*>>(grid, "mOnChildAttachStateListeners").size)
        }
        assertTrue(wakeLock.isHeld)
        opened.destroy()
        assertFalse(wakeLock.isHeld)
    }

    @Test
    fun moviesScreenBrowsesMovieCategories() {
        browse(Robolectric.buildActivity(FilmesActivity::class.java).setup(), "Categoria: Ação", "FILMES > Comédia", "Total de conteúdos: 30", "2001")
    }

    @Test
    fun seriesScreenBrowsesSeriesCategories() {
        browse(Robolectric.buildActivity(SeriesActivity::class.java).setup(), "SERIES: Drama", "SERIES > Anime", "Total de conteúdos: 14", "4001")
    }

    @Test
    fun gridShowsTwelveTilesAPageAndMoreOnScroll() {
        // create() alone leaves the activity unstarted and its grid not laid out, so only the
        // loadMoreMovies calls below grow it.
        val screen = Robolectric.buildActivity(FilmesActivity::class.java).create().get()
        screen.loaded("Categoria: Ação")
        val tiles = screen.grid(R.id.mGridProgram).adapter!!
        // A page is twelve of the category's 30 tiles: 12, then 24, then the last 6 for 30, after
        // which a further call adds nothing.
        assertEquals(12, tiles.itemCount)
        screen.loadMoreMovies()
        assertEquals(24, tiles.itemCount)
        screen.loadMoreMovies()
        assertEquals(30, tiles.itemCount)
        screen.loadMoreMovies()
        assertEquals(30, tiles.itemCount)
    }

    @Test
    fun scrollingToTheEndLoadsTheRest() {
        val screen = Robolectric.buildActivity(FilmesActivity::class.java).setup().get()
        screen.loaded("Categoria: Ação")
        val grid = screen.grid(R.id.mGridProgram)
        Host.runUntil {
            // Scrolling to the last tile on each pass triggers the next page, until all 30 are
            // loaded.
            grid.scrollToPosition(grid.adapter!!.itemCount - 1)
            grid.adapter!!.itemCount == 30
        }
    }

    @Test
    fun unreachableServerLeavesBothScreensEmpty() {
        // ServerSocket(0) takes a free port and use closes it again, leaving an address where
        // nothing listens.
        System.setProperty("futplay.server", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        for (type in listOf(FilmesActivity::class.java, SeriesActivity::class.java)) {
            val screen = Robolectric.buildActivity(type).setup().get()
            assertEquals(0, screen.grid(R.id.mGridCategory).adapter!!.itemCount)
            assertEquals(0, screen.grid(R.id.mGridProgram).adapter!!.itemCount)
        }
    }
}
