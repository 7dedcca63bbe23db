package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Stand-in for the AutoLayout library's AutoLinearLayout: it behaves as a plain LinearLayout. */
public class AutoLinearLayout extends LinearLayout {
  public AutoLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
