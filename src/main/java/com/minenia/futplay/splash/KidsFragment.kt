package com.minenia.futplay.splash

import androidx.fragment.app.Fragment
import com.minenia.futplay.R

/**
 * The home screen's kids section.
 */
class KidsFragment : Fragment(R.layout.fragment_kids)
