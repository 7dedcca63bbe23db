/*
 * Lists channels in a ListView as one text row each, showing the channel's name.
 */
package com.minenia.futplay.canais

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * A row per channel, with its name.
 */
class ChannelAdapter(context: Context, channels: List<Channel>) :
    ArrayAdapter<Channel>(context, android.R.layout.simple_list_item_1, channels) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView
        // Overwrites the text the base class filled from the Channel's toString; a null item
        // leaves the row with no text.
        view.text = getItem(position)?.name
        return view
    }
}
