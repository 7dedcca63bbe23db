/*
 * Binds the `activity_tabelas` layout, whose root is an `AutoLinearLayout`, to its two
 * `RecyclerView` children. `inflate` builds the view tree and hands it to `bind`. `bind` checks
 * `recyclerView` first and then `recyclerViewGames`, and throws a `NullPointerException` naming
 * the first id it cannot find. Adapters and layout managers are left for callers to set on the two
 * lists.
 */
package com.minenia.futplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.minenia.futplay.R;
import com.zhy.autolayout.AutoLinearLayout;

public final class ActivityTabelasBinding implements ViewBinding {
  @NonNull
  private final AutoLinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView recyclerViewGames;

  private ActivityTabelasBinding(@NonNull AutoLinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull RecyclerView recyclerViewGames) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.recyclerViewGames = recyclerViewGames;
  }

  @Override
  @NonNull
  public AutoLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTabelasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTabelasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the result is the layout root. Attaching is done on the next
    // line, only on request.
    View root = inflater.inflate(R.layout.activity_tabelas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTabelasBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // If `recyclerView` is missing, `id` keeps its value and the later check never runs, so only
    // that one id appears in the message.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recyclerViewGames;
      RecyclerView recyclerViewGames = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGames == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a wrongly typed root with missing
      // children reports the missing id instead of a `ClassCastException`.
      return new ActivityTabelasBinding((AutoLinearLayout) rootView, recyclerView,
          recyclerViewGames);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
