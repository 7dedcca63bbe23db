/*
 * Shows the shared activity_screen layout titled Busca; the movie and series screens open it from
 * their search control.
 */
package com.minenia.futplay.search

import android.os.Bundle
import android.widget.TextView
import com.minenia.futplay.R
import com.zhy.autolayout.AutoLayoutActivity

/**
 * The search screen.
 */
class SearchActivity : AutoLayoutActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screen)
        findViewById<TextView>(R.id.mTextTitle).text = "Busca"
    }
}
