package com.minenia.futplay.canais

/**
 * One live category of the AppData jsonData JSON, mapped by Gson field name.
 */
data class Category(
    val category_name: String,
    val channels: List<Channel>
)
