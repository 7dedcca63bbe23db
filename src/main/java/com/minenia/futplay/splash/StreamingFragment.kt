package com.minenia.futplay.splash

import androidx.fragment.app.Fragment
import com.minenia.futplay.R

/**
 * The home screen's streaming section.
 */
class StreamingFragment : Fragment(R.layout.fragment_streaming)
