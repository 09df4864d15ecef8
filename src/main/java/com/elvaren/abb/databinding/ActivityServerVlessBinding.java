/*
 * Gives typed access to the activity_server_vless layout: two text fields, a flow spinner and a
 * toolbar under a LinearLayout root. Inflating and binding follow one path. The inflater builds
 * the tree, bind collects the four children by id, and the private constructor stores them in
 * final fields that never change afterwards.
 */
package com.elvaren.abb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvaren.abb.R;

public final class ActivityServerVlessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etId;

  @NonNull
  public final EditText etSecurity;

  @NonNull
  public final Spinner spFlow;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, after each view has been found, so none of the arguments is null.
   */
  private ActivityServerVlessBinding(@NonNull LinearLayout rootView, @NonNull EditText etId,
      @NonNull EditText etSecurity, @NonNull Spinner spFlow, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.etId = etId;
    this.etSecurity = etSecurity;
    this.spFlow = spFlow;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerVlessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerVlessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached by hand below rather than by the inflater, so bind always receives the
    // layout's own root and not the parent.
    View root = inflater.inflate(R.layout.activity_server_vless, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerVlessBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Children are checked as et_id, et_security, sp_flow, toolbar. If both et_security and
    // toolbar were absent, id would stop at et_security and only that name would be reported.
    missingId: {
      id = R.id.et_id;
      EditText etId = ViewBindings.findChildViewById(rootView, id);
      if (etId == null) {
        break missingId;
      }

      id = R.id.et_security;
      EditText etSecurity = ViewBindings.findChildViewById(rootView, id);
      if (etSecurity == null) {
        break missingId;
      }

      id = R.id.sp_flow;
      Spinner spFlow = ViewBindings.findChildViewById(rootView, id);
      if (spFlow == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityServerVlessBinding((LinearLayout) rootView, etId, etSecurity, spFlow,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
