package com.minenia.futplay.canais

/**
 * One programme of a channel's guide; start_timestamp is in unix seconds.
 */
data class Epg(
    val start_timestamp: Long,
    val title: String
)
