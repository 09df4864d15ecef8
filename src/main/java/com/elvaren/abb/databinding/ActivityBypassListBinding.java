/*
 * Turns activity_bypass_list into a typed handle on its list, two switches and toolbar. inflate
 * builds the layout and passes the root to bind. bind looks up each required child by id in a
 * fixed order, then either returns a binding holding all of them or throws at the first one that
 * is absent. The fields are final, so a binding keeps the views found at bind time.
 */
package com.elvaren.abb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvaren.abb.R;

/**
 * Holds the views of activity_bypass_list: the two switches and the app list.
 */
public final class ActivityBypassListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwitchCompat switchBypassApps;

  @NonNull
  public final SwitchCompat switchPerAppProxy;

  @NonNull
  public final Toolbar toolbar;

  private ActivityBypassListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull SwitchCompat switchBypassApps,
      @NonNull SwitchCompat switchPerAppProxy, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.switchBypassApps = switchBypassApps;
    this.switchPerAppProxy = switchPerAppProxy;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBypassListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBypassListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply layout params, while attaching is left
    // to the flag below. attachToParent true needs a non-null parent, since addView is called on
    // it.
    View root = inflater.inflate(R.layout.activity_bypass_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBypassListBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves this block with id still holding the view just sought. For
    // example, if switch_per_app_proxy is absent, recycler_view and switch_bypass_apps are found
    // first and the error names switch_per_app_proxy.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.switch_bypass_apps;
      SwitchCompat switchBypassApps = ViewBindings.findChildViewById(rootView, id);
      if (switchBypassApps == null) {
        break missingId;
      }

      id = R.id.switch_per_app_proxy;
      SwitchCompat switchPerAppProxy = ViewBindings.findChildViewById(rootView, id);
      if (switchPerAppProxy == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout; any other root type fails this cast with a
      // ClassCastException, even after every lookup has succeeded.
      return new ActivityBypassListBinding((LinearLayout) rootView, recyclerView, switchBypassApps,
          switchPerAppProxy, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
