/*
 * Shows the shared activity_screen layout with its title set to Hot, adding no other content or
 * behaviour.
 */
package com.minenia.futplay.hot

import android.os.Bundle
import android.widget.TextView
import com.minenia.futplay.R
import com.zhy.autolayout.AutoLayoutActivity

/**
 * The protected section, opened after its PIN.
 */
class HotActivity : AutoLayoutActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screen)
        findViewById<TextView>(R.id.mTextTitle).text = "Hot"
    }
}
