package com.minenia.futplay.splash

/**
 * One football link of fetchDados: saved as name -> link in prefs futebol_links.
 */
data class LinkData(
    val name: String,
    val link: String
)
