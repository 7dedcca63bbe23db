/*
 * Binds the `activity_vodcategory` layout, whose root is an `AutoRelativeLayout`, to typed fields.
 * These include two leanback `VerticalGridView` grids, a `HorizontalScrollView`, an arrow, a
 * search container and several text and plain views. `inflate` creates the tree and passes it to
 * `bind`, which looks up each child id in field order. `bind` then stores the root a second time
 * as `rlContent` and builds the binding through the private constructor. A missing id stops the
 * lookups and raises a `NullPointerException` with that id's full resource name.
 */
package com.minenia.futplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.minenia.futplay.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * The fields are final and set once in the constructor; nothing here tracks focus, pages or grid
 * contents.
 */
public final class ActivityVodcategoryBinding implements ViewBinding {
  @NonNull
  private final AutoRelativeLayout rootView;

  @NonNull
  public final TextView jumpTitleVod;

  @NonNull
  public final AutoRelativeLayout mArrowContainer;

  @NonNull
  public final VerticalGridView mGridCategory;

  @NonNull
  public final VerticalGridView mGridProgram;

  @NonNull
  public final ImageView mIvArrow;

  @NonNull
  public final AutoLinearLayout mLlSearch;

  /**
   * Typed as plain `View`, so any widget with this id passes the lookup. Only a `null` result
   * fails, and callers must cast before using subclass methods.
   */
  @NonNull
  public final View mLoadingView;

  @NonNull
  public final View mMainUpView;

  @NonNull
  public final HorizontalScrollView mScrollView;

  @NonNull
  public final TextView mTextInputNumber;

  @NonNull
  public final TextView mTextPage;

  @NonNull
  public final TextView mTextTitle;

  @NonNull
  public final TextView mTextTotal;

  @NonNull
  public final View mVInterval;

  /**
   * This is the layout root itself, not a child, so `rlContent == getRoot()` for every instance.
   */
  @NonNull
  public final AutoRelativeLayout rlContent;

  /**
   * `rootView` and `rlContent` always receive the same object from `bind`. Keep the argument order
   * in step with the `new` call below when adding a view.
   */
  private ActivityVodcategoryBinding(@NonNull AutoRelativeLayout rootView,
      @NonNull TextView jumpTitleVod, @NonNull AutoRelativeLayout mArrowContainer,
      @NonNull VerticalGridView mGridCategory, @NonNull VerticalGridView mGridProgram,
      @NonNull ImageView mIvArrow, @NonNull AutoLinearLayout mLlSearch, @NonNull View mLoadingView,
      @NonNull View mMainUpView, @NonNull HorizontalScrollView mScrollView,
      @NonNull TextView mTextInputNumber, @NonNull TextView mTextPage, @NonNull TextView mTextTitle,
      @NonNull TextView mTextTotal, @NonNull View mVInterval, @NonNull AutoRelativeLayout rlContent) {
    this.rootView = rootView;
    this.jumpTitleVod = jumpTitleVod;
    this.mArrowContainer = mArrowContainer;
    this.mGridCategory = mGridCategory;
    this.mGridProgram = mGridProgram;
    this.mIvArrow = mIvArrow;
    this.mLlSearch = mLlSearch;
    this.mLoadingView = mLoadingView;
    this.mMainUpView = mMainUpView;
    this.mScrollView = mScrollView;
    this.mTextInputNumber = mTextInputNumber;
    this.mTextPage = mTextPage;
    this.mTextTitle = mTextTitle;
    this.mTextTotal = mTextTotal;
    this.mVInterval = mVInterval;
    this.rlContent = rlContent;
  }

  @Override
  @NonNull
  public AutoRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVodcategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null `parent` together with `attachToParent` true fails with a `NullPointerException` in
   * `addView`.
   */
  @NonNull
  public static ActivityVodcategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing `parent` with `false` gives the root layout params taken from the parent while still
    // returning the root itself for `bind`.
    View root = inflater.inflate(R.layout.activity_vodcategory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVodcategoryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Lookups run in field order. For example, if both `mGridProgram` and `mTextTotal` were
    // missing, only `mGridProgram` would be reported, since the block exits on the first failure.
    missingId: {
      id = R.id.jumpTitleVod;
      TextView jumpTitleVod = ViewBindings.findChildViewById(rootView, id);
      if (jumpTitleVod == null) {
        break missingId;
      }

      id = R.id.mArrowContainer;
      AutoRelativeLayout mArrowContainer = ViewBindings.findChildViewById(rootView, id);
      if (mArrowContainer == null) {
        break missingId;
      }

      id = R.id.mGridCategory;
      VerticalGridView mGridCategory = ViewBindings.findChildViewById(rootView, id);
      if (mGridCategory == null) {
        break missingId;
      }

      id = R.id.mGridProgram;
      VerticalGridView mGridProgram = ViewBindings.findChildViewById(rootView, id);
      if (mGridProgram == null) {
        break missingId;
      }

      id = R.id.mIvArrow;
      ImageView mIvArrow = ViewBindings.findChildViewById(rootView, id);
      if (mIvArrow == null) {
        break missingId;
      }

      id = R.id.mLlSearch;
      AutoLinearLayout mLlSearch = ViewBindings.findChildViewById(rootView, id);
      if (mLlSearch == null) {
        break missingId;
      }

      // `mLoadingView`, `mMainUpView` and `mVInterval` are looked up as `View`, so no
      // `ClassCastException` can come from their type.
      id = R.id.mLoadingView;
      View mLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (mLoadingView == null) {
        break missingId;
      }

      id = R.id.mMainUpView;
      View mMainUpView = ViewBindings.findChildViewById(rootView, id);
      if (mMainUpView == null) {
        break missingId;
      }

      id = R.id.mScrollView;
      HorizontalScrollView mScrollView = ViewBindings.findChildViewById(rootView, id);
      if (mScrollView == null) {
        break missingId;
      }

      id = R.id.mTextInputNumber;
      TextView mTextInputNumber = ViewBindings.findChildViewById(rootView, id);
      if (mTextInputNumber == null) {
        break missingId;
      }

      id = R.id.mTextPage;
      TextView mTextPage = ViewBindings.findChildViewById(rootView, id);
      if (mTextPage == null) {
        break missingId;
      }

      id = R.id.mTextTitle;
      TextView mTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (mTextTitle == null) {
        break missingId;
      }

      id = R.id.mTextTotal;
      TextView mTextTotal = ViewBindings.findChildViewById(rootView, id);
      if (mTextTotal == null) {
        break missingId;
      }

      id = R.id.mVInterval;
      View mVInterval = ViewBindings.findChildViewById(rootView, id);
      if (mVInterval == null) {
        break missingId;
      }

      // This cast has no lookup and no null check. A root that is not an `AutoRelativeLayout`
      // throws `ClassCastException` here, after all the child lookups succeeded.
      AutoRelativeLayout rlContent = (AutoRelativeLayout) rootView;

      // The same root is passed twice, as the private `rootView` and as the public `rlContent`.
      return new ActivityVodcategoryBinding((AutoRelativeLayout) rootView, jumpTitleVod,
          mArrowContainer, mGridCategory, mGridProgram, mIvArrow, mLlSearch, mLoadingView, mMainUpView,
          mScrollView, mTextInputNumber, mTextPage, mTextTitle, mTextTotal, mVInterval, rlContent);
    }
    // The resource name comes back in the full form, for example
    // "com.minenia.futplay:id/mTextPage".
    String missingId = rootView.getResources().getResourceName(id);
    // `getResourceName` runs only on this failure path, so a successful bind costs no
    // resource-name lookups.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
