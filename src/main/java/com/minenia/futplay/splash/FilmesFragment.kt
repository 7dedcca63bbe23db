/*
 * Inflates fragment_filmes and wires its two entries to start FilmesActivity and SeriesActivity.
 */
package com.minenia.futplay.splash

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.minenia.futplay.R
import com.minenia.futplay.filmes.FilmesActivity
import com.minenia.futplay.filmes.SeriesActivity

/**
 * The home screen's movies section: Filmes and Séries open their screens.
 */
class FilmesFragment : Fragment(R.layout.fragment_filmes) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are set each time the view is created, because a recreated view brings new
        // widgets without them.
        view.findViewById<View>(R.id.mTvFilmes).setOnClickListener {
            // The intent carries no extras.
            startActivity(Intent(requireContext(), FilmesActivity::class.java))
        }
        view.findViewById<View>(R.id.mTvSeries).setOnClickListener {
            startActivity(Intent(requireContext(), SeriesActivity::class.java))
        }
    }
}
