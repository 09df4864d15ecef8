/*
 * Wraps one row of item_recycler_main, exposing its flag image, indicator view and two text views.
 * inflate creates the row and passes it to bind. bind checks the four ids in order and builds the
 * binding only when each is present. It throws naming the first one that is missing.
 */
package com.elvaren.abb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvaren.abb.R;

/**
 * Holds the views of one server row: flag, name, test result and the mark of the selected server.
 */
public final class ItemRecyclerMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCountryFlag;

  /**
   * Typed as plain View, so any kind of view with this id satisfies the lookup.
   */
  @NonNull
  public final View layoutIndicator;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTestResult;

  private ItemRecyclerMainBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCountryFlag,
      @NonNull View layoutIndicator, @NonNull TextView tvName, @NonNull TextView tvTestResult) {
    this.rootView = rootView;
    this.ivCountryFlag = ivCountryFlag;
    this.layoutIndicator = layoutIndicator;
    this.tvName = tvName;
    this.tvTestResult = tvTestResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row's root layout_ attributes are not resolved into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecyclerMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // RecyclerView adds rows itself, so row creation passes the list as parent with attachToParent
    // false; true would add the row here as well.
    View root = inflater.inflate(R.layout.item_recycler_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerMainBinding bind(@NonNull View rootView) {
    int id;
    // If tv_test_result is the only missing view, the first three lookups succeed and the error
    // names tv_test_result.
    missingId: {
      id = R.id.iv_country_flag;
      ImageView ivCountryFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivCountryFlag == null) {
        break missingId;
      }

      id = R.id.layout_indicator;
      View layoutIndicator = ViewBindings.findChildViewById(rootView, id);
      if (layoutIndicator == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_test_result;
      TextView tvTestResult = ViewBindings.findChildViewById(rootView, id);
      if (tvTestResult == null) {
        break missingId;
      }

      // The cast requires the row root to be a LinearLayout; any other type throws
      // ClassCastException.
      return new ItemRecyclerMainBinding((LinearLayout) rootView, ivCountryFlag, layoutIndicator,
          tvName, tvTestResult);
    }
    // Uses the failing id's resource name, in package:type/entry form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
