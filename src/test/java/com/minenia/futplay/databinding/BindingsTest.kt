/*
 * Checks the generated view bindings: that each inflated binding exposes its layout's views under
 * their ids, that the root doubles as the named root view, and that bind reports a missing
 * required view by its resource name.
 */
package com.minenia.futplay.databinding

import android.view.ViewGroup
import com.minenia.futplay.R
import com.minenia.futplay.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    /**
     * Taken from a fully set-up SearchActivity, so layouts inflate with an activity's theme and
     * context.
     */
    private val inflater = Robolectric.buildActivity(SearchActivity::class.java).setup().get().layoutInflater

    @Test
    fun eachBindingBindsItsLayout() {
        val purchase = ActivityPurchaseBinding.inflate(inflater)
        // The layout's root is itself mRootView, so the binding gives one view under both names.
        assertSame(purchase.root, purchase.mRootView)
        assertEquals(R.id.mTvRefresh, purchase.mTvRefresh.id)
        assertEquals(R.id.recyclerViewGames, ActivityTabelasBinding.inflate(inflater).recyclerViewGames.id)
        assertEquals(R.id.player_view, ActivityTargetBinding.inflate(inflater).playerView.id)
        val vod = ActivityVodcategoryBinding.inflate(inflater)
        assertSame(vod.root, vod.rlContent)
        assertEquals(R.id.mGridProgram, vod.mGridProgram.id)
    }

    @Test
    fun missingViewThrowsNamingItsId() {
        val root = ActivityPurchaseBinding.inflate(inflater).root
        val refresh = root.findViewById<android.view.View>(R.id.mTvRefresh)
        (refresh.parent as ViewGroup).removeView(refresh)
        // bind throws for the removed view; runCatching turns the throw into the value checked.
        val error = runCatching { ActivityPurchaseBinding.bind(root) }.exceptionOrNull()!!
        assertEquals("Missing required view with ID: com.minenia.futplay:id/mTvRefresh", error.message)
    }
}
