/*
 * Shows activity_canais and, on first creation only, puts a CategoryFragment built from the
 * catalogue JSON saved under AppData jsonData into mFlChildContent.
 */
package com.minenia.futplay.canais

import android.os.Bundle
import com.minenia.futplay.R
import com.zhy.autolayout.AutoLayoutActivity

/**
 * The live TV screen: CategoryFragment with the categories that the loading screen saved.
 */
class CanaisActivity : AutoLayoutActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_canais)
        // On recreation the fragment manager restores the fragment already there, so replacing it
        // again would drop its state.
        if (savedInstanceState == null) {
            val jsonData = getSharedPreferences("AppData", MODE_PRIVATE).getString("jsonData", null) ?: "[]"
            supportFragmentManager.beginTransaction()
                .replace(R.id.mFlChildContent, CategoryFragment.newInstance(jsonData))
                .commit()
        }
    }
}
