/*
 * Gives typed access to the activity_sub_setting layout: a LinearProgressIndicator and a
 * RecyclerView under a RelativeLayout root. Inflating creates the tree, and bind finds both
 * children by id and throws when one is absent. The private constructor then keeps them in final
 * fields.
 */
package com.elvaren.abb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.elvaren.abb.R;

public final class ActivitySubSettingBinding implements ViewBinding {
  /**
   * RelativeLayout here, so bind casts the root to that type rather than to LinearLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearProgressIndicator pbWaiting;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivitySubSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearProgressIndicator pbWaiting, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.pbWaiting = pbWaiting;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params sized for the parent while leaving
    // attachment to the branch below. attachToParent true with a null parent throws
    // NullPointerException on addView.
    View root = inflater.inflate(R.layout.activity_sub_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // pb_waiting is looked up before recycler_view, so if both are missing the error names
    // pb_waiting.
    missingId: {
      id = R.id.pb_waiting;
      LinearProgressIndicator pbWaiting = ViewBindings.findChildViewById(rootView, id);
      if (pbWaiting == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivitySubSettingBinding((RelativeLayout) rootView, pbWaiting, recyclerView);
    }
    // Runs only after a break; id then holds whichever lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
