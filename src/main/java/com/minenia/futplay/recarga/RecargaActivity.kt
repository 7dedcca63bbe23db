/*
 * Shows the purchase layout, inflated through ActivityPurchaseBinding, as the recharge screen with
 * no behaviour of its own.
 */
package com.minenia.futplay.recarga

import android.os.Bundle
import com.minenia.futplay.databinding.ActivityPurchaseBinding
import com.zhy.autolayout.AutoLayoutActivity

/**
 * The membership recharge screen.
 */
class RecargaActivity : AutoLayoutActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityPurchaseBinding.inflate(layoutInflater).root)
    }
}
