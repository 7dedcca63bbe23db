package com.minenia.futplay.details

import android.os.Bundle
import android.widget.TextView
import com.minenia.futplay.R
import com.zhy.autolayout.AutoLayoutActivity

/**
 * The details of a movie or series, named by the extra ITEM_ID.
 */
class MovieDetailActivity : AutoLayoutActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screen)
        findViewById<TextView>(R.id.mTextTitle).text = "Detalhes: ${intent.getStringExtra("ITEM_ID")}"
    }
}
