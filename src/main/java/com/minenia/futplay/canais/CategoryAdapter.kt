package com.minenia.futplay.canais

import android.content.Context
import android.widget.ArrayAdapter

/**
 * The names of the live categories, one row each.
 */
class CategoryAdapter(context: Context, categoryNames: List<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, categoryNames)
