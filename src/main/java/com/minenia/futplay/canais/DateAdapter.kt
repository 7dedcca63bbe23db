package com.minenia.futplay.canais

import android.content.Context
import android.widget.ArrayAdapter

/**
 * The guide's dates (yyyy-MM-dd), one row each; getItem gives the date.
 */
class DateAdapter(context: Context, dates: List<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, dates)
