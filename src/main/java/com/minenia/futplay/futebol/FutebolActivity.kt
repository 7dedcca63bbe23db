/*
 * Shows the football tables layout, inflated through its view binding, and adds no behaviour of
 * its own.
 */
package com.minenia.futplay.futebol

import android.os.Bundle
import com.minenia.futplay.databinding.ActivityTabelasBinding
import com.zhy.autolayout.AutoLayoutActivity

/**
 * The football screen: tables and games.
 */
class FutebolActivity : AutoLayoutActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityTabelasBinding.inflate(layoutInflater).root)
    }
}
