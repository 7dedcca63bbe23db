/*
 * Shows the shared activity_screen layout titled Configurações, with no further content or
 * behaviour.
 */
package com.minenia.futplay.settings

import android.os.Bundle
import android.widget.TextView
import com.minenia.futplay.R
import com.zhy.autolayout.AutoLayoutActivity

/**
 * The profile and settings screen.
 */
class SettingsActivity : AutoLayoutActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screen)
        findViewById<TextView>(R.id.mTextTitle).text = "Configurações"
    }
}
