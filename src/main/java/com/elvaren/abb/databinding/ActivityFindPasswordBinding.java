/*
 * Binds activity_find_password to fields for its two buttons, three inputs, toolbar and two text
 * views. inflate creates the root and hands it to bind. bind checks eight ids in turn and stops at
 * the first one not found. Callers get either a complete binding or a NullPointerException naming
 * the missing view.
 */
package com.elvaren.abb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvaren.abb.R;

/**
 * Holds the views of activity_find_password: email, code and new password, the two buttons and the
 * links below them.
 */
public final class ActivityFindPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnResetPassword;

  @NonNull
  public final Button btnSendCode;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etVerificationCode;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvGoToLogin;

  private ActivityFindPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnResetPassword, @NonNull Button btnSendCode, @NonNull EditText etEmail,
      @NonNull EditText etPassword, @NonNull EditText etVerificationCode, @NonNull Toolbar toolbar,
      @NonNull TextView tvAgreement, @NonNull TextView tvGoToLogin) {
    this.rootView = rootView;
    this.btnResetPassword = btnResetPassword;
    this.btnSendCode = btnSendCode;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.etVerificationCode = etVerificationCode;
    this.toolbar = toolbar;
    this.tvAgreement = tvAgreement;
    this.tvGoToLogin = tvGoToLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFindPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attach, so the root ends up with no
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFindPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is fixed at false because attaching is done only by addView below when the caller
    // asks. attachToParent true with a null parent fails at that call.
    View root = inflater.inflate(R.layout.activity_find_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFindPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and id keeps the last one tried. If et_email is missing, both
    // buttons are found first, and the message then names et_email.
    missingId: {
      id = R.id.btn_reset_password;
      Button btnResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnResetPassword == null) {
        break missingId;
      }

      id = R.id.btn_send_code;
      Button btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      // R.id.et_email is the same constant the login binding uses. The lookup searches only under
      // rootView, so the match comes from this layout.
      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_verification_code;
      EditText etVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerificationCode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_go_to_login;
      TextView tvGoToLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvGoToLogin == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout; otherwise ClassCastException is
      // thrown after all eight lookups succeed.
      return new ActivityFindPasswordBinding((LinearLayout) rootView, btnResetPassword,
          btnSendCode, etEmail, etPassword, etVerificationCode, toolbar, tvAgreement, tvGoToLogin);
    }
    // Reached only by a break, with id naming the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
