/*
 * One list entry parsed from JSON: two ids, logo, display name.
 */
package com.minenia.futplay.filmes

data class Movie(
    val chid: Int,
    val id: String,
    val logo: String,
    val name: String
)
