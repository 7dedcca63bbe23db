/*
 * Lists a channel's guide programmes, each row giving the start as HH:mm in the device's locale
 * and time zone, followed by the title.
 */
package com.minenia.futplay.canais

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A row per programme: its start time and its title.
 */
class EpgAdapter(context: Context, programs: List<Epg>) :
    ArrayAdapter<Epg>(context, android.R.layout.simple_list_item_1, programs) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView
        val epg = getItem(position)!!
        // Seconds become milliseconds for Date: a start_timestamp of 3600 gives 3,600,000 ms,
        // shown as 01:00 in UTC.
        val start = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(epg.start_timestamp * 1000))
        // Two spaces split the time from the title, and the tests cut rows at them.
        view.text = "$start  ${epg.title}"
        return view
    }
}
