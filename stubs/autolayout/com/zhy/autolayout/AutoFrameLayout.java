package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the AutoLayout library's AutoFrameLayout: it behaves as a plain FrameLayout. */
public class AutoFrameLayout extends FrameLayout {
  public AutoFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
