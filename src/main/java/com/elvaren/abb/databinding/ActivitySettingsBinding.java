/*
 * Gives typed access to the activity_settings layout: a FragmentContainerView and a toolbar under
 * a LinearLayout root. Inflating creates the tree and bind finds both children by id, throwing if
 * either is absent, before the private constructor stores them in final fields.
 */
package com.elvaren.abb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvaren.abb.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the container view only; which fragment it shows is not set by this class.
   */
  @NonNull
  public final FragmentContainerView fragmentSettings;

  @NonNull
  public final Toolbar toolbar;

  private ActivitySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView fragmentSettings, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentSettings = fragmentSettings;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // A null parent here throws NullPointerException, so attaching requires a real parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // fragment_settings is checked before toolbar, so when both are missing the message names
    // fragment_settings.
    missingId: {
      id = R.id.fragment_settings;
      FragmentContainerView fragmentSettings = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSettings == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, or ClassCastException is thrown.
      return new ActivitySettingsBinding((LinearLayout) rootView, fragmentSettings, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
