package com.minenia.futplay.canais

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

/**
 * The tab names of the live screen. Their text hides while the tab column is narrow.
 */
class TabAdapter(context: Context, tabNames: List<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, tabNames) {

    private var textVisible = true

    fun toggleTextVisibility(isVisible: Boolean) {
        textVisible = isVisible
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        view.visibility = if (textVisible) View.VISIBLE else View.INVISIBLE
        return view
    }
}
