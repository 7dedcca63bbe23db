package com.minenia.futplay.canais

/**
 * A live channel; stream_id names its stream. Gson also keeps it in the favourites and recents.
 */
data class Channel(
    val stream_id: Int,
    val name: String,
    val epg: List<Epg>?
)
