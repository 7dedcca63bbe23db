/*
 * Category record parsed from JSON: display name, numeric id, type.
 */
package com.minenia.futplay.filmes

data class Category(
    val name: String,
    val id: Int,
    val type: String
)
