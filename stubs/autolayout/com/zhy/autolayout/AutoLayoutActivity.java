package com.zhy.autolayout;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the AutoLayout library's activity, which is not served by any registry. It is a plain
 * FragmentActivity: it gives the app the fragment manager and the back dispatcher that it uses, and
 * scales nothing.
 */
public class AutoLayoutActivity extends FragmentActivity {
}
