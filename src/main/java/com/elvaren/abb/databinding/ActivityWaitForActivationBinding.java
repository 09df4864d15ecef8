/*
 * Binds activity_wait_for_activation to its check button and tip text. inflate creates the tree
 * and calls bind. bind requires btn_check, then tv_tip, and throws naming the first one it cannot
 * find.
 */
package com.elvaren.abb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvaren.abb.R;

/**
 * Holds the views of activity_wait_for_activation: the tip and the check button.
 */
public final class ActivityWaitForActivationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCheck;

  @NonNull
  public final TextView tvTip;

  private ActivityWaitForActivationBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCheck, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btnCheck = btnCheck;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWaitForActivationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWaitForActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false; attaching happens only through addView when attachToParent is true, and
    // that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_wait_for_activation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWaitForActivationBinding bind(@NonNull View rootView) {
    int id;
    // id holds the view currently being sought. If tv_tip alone is missing, btn_check is found and
    // the error names tv_tip.
    missingId: {
      id = R.id.btn_check;
      Button btnCheck = ViewBindings.findChildViewById(rootView, id);
      if (btnCheck == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // Succeeds only when the root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityWaitForActivationBinding((LinearLayout) rootView, btnCheck, tvTip);
    }
    // Converts the failing id to its resource name so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
