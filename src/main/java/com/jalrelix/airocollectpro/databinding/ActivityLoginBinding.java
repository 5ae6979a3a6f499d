/*
 * Holds typed references to the login layout's views, so callers can reach them without looking
 * each one up again. inflate builds the view tree from the layout resource and passes it to bind.
 * bind finds each required child by id and builds the holder, or throws a NullPointerException
 * naming the first id it cannot find. The root is cast to LinearLayout, so the layout's top
 * element must be one.
 */
package com.jalrelix.airocollectpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrelix.airocollectpro.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEmailRegister;

  @NonNull
  public final Button btnEmailSignIn;

  @NonNull
  public final FrameLayout buttonsLogin;

  @NonNull
  public final TextView versionText;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnEmailRegister,
      @NonNull Button btnEmailSignIn, @NonNull FrameLayout buttonsLogin,
      @NonNull TextView versionText) {
    this.rootView = rootView;
    this.btnEmailRegister = btnEmailRegister;
    this.btnEmailSignIn = btnEmailSignIn;
    this.buttonsLogin = buttonsLogin;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached and adding the view afterwards keeps the parent's layout params; parent
    // must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view, reported below.
    int id;
    missingId: {
      id = R.id.btn_email_register;
      Button btnEmailRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnEmailRegister == null) {
        break missingId;
      }

      id = R.id.btn_email_sign_in;
      Button btnEmailSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnEmailSignIn == null) {
        break missingId;
      }

      id = R.id.buttons_login;
      FrameLayout buttonsLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLogin == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; any other root type throws
      // ClassCastException here, not the missing-view error.
      return new ActivityLoginBinding((LinearLayout) rootView, btnEmailRegister, btnEmailSignIn,
          buttonsLogin, versionText);
    }
    // getResourceName turns the numeric id into its resource name, so the message points at the
    // layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
