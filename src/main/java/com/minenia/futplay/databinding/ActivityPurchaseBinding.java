/*
 * Binds the views of the `activity_purchase` layout, whose root is an `AutoFrameLayout`, to typed
 * fields so callers avoid repeated `findViewById` calls. Both `inflate` overloads inflate the
 * layout and pass the root to `bind`. `bind` looks up each required child by id and then calls the
 * private constructor, which stores every reference in a final field. The object holds no other
 * state. If any id cannot be found, `bind` throws a `NullPointerException` that names that id, so
 * a half-filled binding is never returned.
 */
package com.minenia.futplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.minenia.futplay.R;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * Immutable holder for the views of one inflated layout; an instance comes only from `bind`, so
 * every public field refers to a view that existed when `bind` ran.
 */
public final class ActivityPurchaseBinding implements ViewBinding {
  /**
   * Returned by `getRoot()`; this is the same object that `mRootView` refers to.
   */
  @NonNull
  private final AutoFrameLayout rootView;

  @NonNull
  public final ImageView ivWhatsAppLogo1;

  @NonNull
  public final AutoLinearLayout mAlPurChase;

  @NonNull
  public final Button mBtnCopyPix;

  @NonNull
  public final ImageView mImgQrCode;

  @NonNull
  public final AutoLinearLayout mLayoutPackageA;

  @NonNull
  public final AutoLinearLayout mLayoutPackageB;

  @NonNull
  public final AutoLinearLayout mLayoutPackageC;

  @NonNull
  public final AutoLinearLayout mLayoutPackageD;

  @NonNull
  public final AutoLinearLayout mLayoutQr;

  @NonNull
  public final AutoLinearLayout mMainLayout;

  @NonNull
  public final RecyclerView mRecyclerView;

  /**
   * This is not found by id: `bind` stores the root view itself here, so `mRootView == getRoot()`
   * holds for every instance.
   */
  @NonNull
  public final AutoFrameLayout mRootView;

  @NonNull
  public final TextView mTextSanTip;

  @NonNull
  public final TextView mTextTitle;

  @NonNull
  public final TextView mTvContactTips;

  /**
   * Declared as an `AutoLinearLayout` container, not a `TextView`, despite the `mTv` prefix, so a
   * text call on it does not compile.
   */
  @NonNull
  public final AutoLinearLayout mTvContactWhatsApp1;

  @NonNull
  public final TextView mTvExpireTips;

  @NonNull
  public final TextView mTvInvalidTimeA;

  @NonNull
  public final TextView mTvInvalidTimeC;

  @NonNull
  public final TextView mTvInvalidTimeD;

  @NonNull
  public final TextView mTvPackageA;

  @NonNull
  public final TextView mTvPackageB;

  @NonNull
  public final TextView mTvPackageC;

  @NonNull
  public final TextView mTvPackageD;

  @NonNull
  public final TextView mTvRefresh;

  @NonNull
  public final TextView mTvWhatsApp1;

  @NonNull
  public final TextView tvWhatsAppTips;

  @NonNull
  public final TextView whatsapp;

  /**
   * Private, so the null checks in `bind` are the only way in; the argument order must match the
   * order of the `new` call in `bind`.
   */
  private ActivityPurchaseBinding(@NonNull AutoFrameLayout rootView,
      @NonNull ImageView ivWhatsAppLogo1, @NonNull AutoLinearLayout mAlPurChase,
      @NonNull Button mBtnCopyPix, @NonNull ImageView mImgQrCode,
      @NonNull AutoLinearLayout mLayoutPackageA, @NonNull AutoLinearLayout mLayoutPackageB,
      @NonNull AutoLinearLayout mLayoutPackageC, @NonNull AutoLinearLayout mLayoutPackageD,
      @NonNull AutoLinearLayout mLayoutQr, @NonNull AutoLinearLayout mMainLayout,
      @NonNull RecyclerView mRecyclerView, @NonNull AutoFrameLayout mRootView,
      @NonNull TextView mTextSanTip, @NonNull TextView mTextTitle, @NonNull TextView mTvContactTips,
      @NonNull AutoLinearLayout mTvContactWhatsApp1, @NonNull TextView mTvExpireTips,
      @NonNull TextView mTvInvalidTimeA, @NonNull TextView mTvInvalidTimeC,
      @NonNull TextView mTvInvalidTimeD, @NonNull TextView mTvPackageA,
      @NonNull TextView mTvPackageB, @NonNull TextView mTvPackageC, @NonNull TextView mTvPackageD,
      @NonNull TextView mTvRefresh, @NonNull TextView mTvWhatsApp1,
      @NonNull TextView tvWhatsAppTips, @NonNull TextView whatsapp) {
    this.rootView = rootView;
    this.ivWhatsAppLogo1 = ivWhatsAppLogo1;
    this.mAlPurChase = mAlPurChase;
    this.mBtnCopyPix = mBtnCopyPix;
    this.mImgQrCode = mImgQrCode;
    this.mLayoutPackageA = mLayoutPackageA;
    this.mLayoutPackageB = mLayoutPackageB;
    this.mLayoutPackageC = mLayoutPackageC;
    this.mLayoutPackageD = mLayoutPackageD;
    this.mLayoutQr = mLayoutQr;
    this.mMainLayout = mMainLayout;
    this.mRecyclerView = mRecyclerView;
    this.mRootView = mRootView;
    this.mTextSanTip = mTextSanTip;
    this.mTextTitle = mTextTitle;
    this.mTvContactTips = mTvContactTips;
    this.mTvContactWhatsApp1 = mTvContactWhatsApp1;
    this.mTvExpireTips = mTvExpireTips;
    this.mTvInvalidTimeA = mTvInvalidTimeA;
    this.mTvInvalidTimeC = mTvInvalidTimeC;
    this.mTvInvalidTimeD = mTvInvalidTimeD;
    this.mTvPackageA = mTvPackageA;
    this.mTvPackageB = mTvPackageB;
    this.mTvPackageC = mTvPackageC;
    this.mTvPackageD = mTvPackageD;
    this.mTvRefresh = mTvRefresh;
    this.mTvWhatsApp1 = mTvWhatsApp1;
    this.tvWhatsAppTips = tvWhatsAppTips;
    this.whatsapp = whatsapp;
  }

  /**
   * Narrows the `ViewBinding` return type to `AutoFrameLayout`, so callers can pass it to
   * `setContentView` or add it to a parent without a cast.
   */
  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, `LayoutInflater` has nothing to build `LayoutParams` from, so the root's
   * `layout_` attributes in XML are not applied until something adds the root to a container.
   */
  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * `parent` may be null only when `attachToParent` is false. With `parent` non-null and
   * `attachToParent` false, the root gets layout params from `parent` but is not added to it.
   */
  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes `false` here: with `true`, `inflate` would return the parent instead of the
    // inflated root, and `bind` would then search the wrong tree.
    View root = inflater.inflate(R.layout.activity_purchase, parent, false);
    if (attachToParent) {
      // When `attachToParent` is true and `parent` is null, this throws a `NullPointerException`,
      // so callers who attach must pass a parent.
      parent.addView(root);
    }
    // Binding runs after the optional attach, so a missing id throws while the root is already a
    // child of `parent`.
    return bind(root);
  }

  /**
   * Works on any view tree shaped like this layout, for example one already inflated elsewhere.
   * The root must be an `AutoFrameLayout`, or the casts below throw `ClassCastException`.
   */
  @NonNull
  public static ActivityPurchaseBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // The labeled block turns each failed lookup into a `break` that jumps past the `return` to
    // the error path. At that point `id` still holds the id of the lookup that failed.
    missingId: {
      // `id` is assigned before each lookup, never after, so that after a `break` it names the
      // view that was not found rather than the last view found.
      id = R.id.ivWhatsAppLogo1;
      // `findChildViewById` is generic, so the cast to `ImageView` happens at this assignment. A
      // view with this id but another type throws `ClassCastException` here instead of taking the
      // null path.
      ImageView ivWhatsAppLogo1 = ViewBindings.findChildViewById(rootView, id);
      if (ivWhatsAppLogo1 == null) {
        break missingId;
      }

      id = R.id.mAlPurChase;
      AutoLinearLayout mAlPurChase = ViewBindings.findChildViewById(rootView, id);
      if (mAlPurChase == null) {
        break missingId;
      }

      id = R.id.mBtnCopyPix;
      Button mBtnCopyPix = ViewBindings.findChildViewById(rootView, id);
      if (mBtnCopyPix == null) {
        break missingId;
      }

      id = R.id.mImgQrCode;
      ImageView mImgQrCode = ViewBindings.findChildViewById(rootView, id);
      if (mImgQrCode == null) {
        break missingId;
      }

      id = R.id.mLayoutPackageA;
      AutoLinearLayout mLayoutPackageA = ViewBindings.findChildViewById(rootView, id);
      if (mLayoutPackageA == null) {
        break missingId;
      }

      id = R.id.mLayoutPackageB;
      AutoLinearLayout mLayoutPackageB = ViewBindings.findChildViewById(rootView, id);
      if (mLayoutPackageB == null) {
        break missingId;
      }

      id = R.id.mLayoutPackageC;
      AutoLinearLayout mLayoutPackageC = ViewBindings.findChildViewById(rootView, id);
      if (mLayoutPackageC == null) {
        break missingId;
      }

      id = R.id.mLayoutPackageD;
      AutoLinearLayout mLayoutPackageD = ViewBindings.findChildViewById(rootView, id);
      if (mLayoutPackageD == null) {
        break missingId;
      }

      id = R.id.mLayoutQr;
      AutoLinearLayout mLayoutQr = ViewBindings.findChildViewById(rootView, id);
      if (mLayoutQr == null) {
        break missingId;
      }

      id = R.id.mMainLayout;
      AutoLinearLayout mMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mMainLayout == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      // The root itself fills the `mRootView` field, with no lookup and no null check. A root of
      // any other type fails at this cast before any later lookup runs.
      AutoFrameLayout mRootView = (AutoFrameLayout) rootView;

      id = R.id.mTextSanTip;
      TextView mTextSanTip = ViewBindings.findChildViewById(rootView, id);
      if (mTextSanTip == null) {
        break missingId;
      }

      id = R.id.mTextTitle;
      TextView mTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (mTextTitle == null) {
        break missingId;
      }

      id = R.id.mTvContactTips;
      TextView mTvContactTips = ViewBindings.findChildViewById(rootView, id);
      if (mTvContactTips == null) {
        break missingId;
      }

      id = R.id.mTvContactWhatsApp1;
      AutoLinearLayout mTvContactWhatsApp1 = ViewBindings.findChildViewById(rootView, id);
      if (mTvContactWhatsApp1 == null) {
        break missingId;
      }

      id = R.id.mTvExpireTips;
      TextView mTvExpireTips = ViewBindings.findChildViewById(rootView, id);
      if (mTvExpireTips == null) {
        break missingId;
      }

      id = R.id.mTvInvalidTimeA;
      TextView mTvInvalidTimeA = ViewBindings.findChildViewById(rootView, id);
      if (mTvInvalidTimeA == null) {
        break missingId;
      }

      id = R.id.mTvInvalidTimeC;
      TextView mTvInvalidTimeC = ViewBindings.findChildViewById(rootView, id);
      if (mTvInvalidTimeC == null) {
        break missingId;
      }

      id = R.id.mTvInvalidTimeD;
      TextView mTvInvalidTimeD = ViewBindings.findChildViewById(rootView, id);
      if (mTvInvalidTimeD == null) {
        break missingId;
      }

      id = R.id.mTvPackageA;
      TextView mTvPackageA = ViewBindings.findChildViewById(rootView, id);
      if (mTvPackageA == null) {
        break missingId;
      }

      id = R.id.mTvPackageB;
      TextView mTvPackageB = ViewBindings.findChildViewById(rootView, id);
      if (mTvPackageB == null) {
        break missingId;
      }

      id = R.id.mTvPackageC;
      TextView mTvPackageC = ViewBindings.findChildViewById(rootView, id);
      if (mTvPackageC == null) {
        break missingId;
      }

      id = R.id.mTvPackageD;
      TextView mTvPackageD = ViewBindings.findChildViewById(rootView, id);
      if (mTvPackageD == null) {
        break missingId;
      }

      id = R.id.mTvRefresh;
      TextView mTvRefresh = ViewBindings.findChildViewById(rootView, id);
      if (mTvRefresh == null) {
        break missingId;
      }

      id = R.id.mTvWhatsApp1;
      TextView mTvWhatsApp1 = ViewBindings.findChildViewById(rootView, id);
      if (mTvWhatsApp1 == null) {
        break missingId;
      }

      id = R.id.tvWhatsAppTips;
      TextView tvWhatsAppTips = ViewBindings.findChildViewById(rootView, id);
      if (tvWhatsAppTips == null) {
        break missingId;
      }

      id = R.id.whatsapp;
      TextView whatsapp = ViewBindings.findChildViewById(rootView, id);
      if (whatsapp == null) {
        break missingId;
      }

      // Reaching this line means every lookup above returned non-null. The root is passed twice:
      // once as the private `rootView` and once as the public `mRootView`.
      return new ActivityPurchaseBinding((AutoFrameLayout) rootView, ivWhatsAppLogo1, mAlPurChase,
          mBtnCopyPix, mImgQrCode, mLayoutPackageA, mLayoutPackageB, mLayoutPackageC, mLayoutPackageD,
          mLayoutQr, mMainLayout, mRecyclerView, mRootView, mTextSanTip, mTextTitle, mTvContactTips,
          mTvContactWhatsApp1, mTvExpireTips, mTvInvalidTimeA, mTvInvalidTimeC, mTvInvalidTimeD,
          mTvPackageA, mTvPackageB, mTvPackageC, mTvPackageD, mTvRefresh, mTvWhatsApp1,
          tvWhatsAppTips, whatsapp);
    }
    // getResourceName gives the full "package:type/entry" form, for example
    // "com.minenia.futplay:id/mTvRefresh".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is `NullPointerException`, so callers who catch it can tell a layout that
    // lacks an id from other failures only by the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
