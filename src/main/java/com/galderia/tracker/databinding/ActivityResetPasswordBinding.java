/*
 * Binds the views of the activity_reset_password layout to typed final fields, so an activity can
 * use them without looking each one up itself. Both inflate overloads build the view tree and pass
 * it to bind. bind looks up each required child by id in a fixed order and calls the private
 * constructor only after all of them are found, so every instance holds a complete set of views.
 * If the layout lacks one of these ids, bind fails at once with a NullPointerException naming the
 * first missing id, and no binding with a null field is created.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputLayout;
import com.galderia.tracker.R;
import com.galderia.tracker.viewable.NoGifEditText;

public final class ActivityResetPasswordBinding implements ViewBinding {
  /**
   * This field is reachable only through getRoot. bind fills it by casting the view it was given
   * to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnOpenEmailApp;

  @NonNull
  public final Button btnResendLink;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final LinearLayout llCheckEmail;

  @NonNull
  public final NoGifEditText tiEmail;

  @NonNull
  public final TextInputLayout tilEmail;

  @NonNull
  public final MaterialToolbar toolbarResetPassword;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvInfo;

  private ActivityResetPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnOpenEmailApp, @NonNull Button btnResendLink, @NonNull Button btnSave,
      @NonNull ConstraintLayout clContainer, @NonNull LinearLayout llCheckEmail,
      @NonNull NoGifEditText tiEmail, @NonNull TextInputLayout tilEmail,
      @NonNull MaterialToolbar toolbarResetPassword, @NonNull TextView tvEmail,
      @NonNull TextView tvInfo) {
    this.rootView = rootView;
    this.btnOpenEmailApp = btnOpenEmailApp;
    this.btnResendLink = btnResendLink;
    this.btnSave = btnSave;
    this.clContainer = clContainer;
    this.llCheckEmail = llCheckEmail;
    this.tiEmail = tiEmail;
    this.tilEmail = tilEmail;
    this.toolbarResetPassword = toolbarResetPassword;
    this.tvEmail = tvEmail;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the inflated root has no layout params from a parent and stays
    // detached. The caller must add getRoot() to the window or to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This inflates with attachToRoot false even when attaching, so the parent only supplies
    // matching layout params. Attaching by hand below means bind always receives the layout's own
    // root, because inflating with true would return the parent instead.
    View root = inflater.inflate(R.layout.activity_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResetPasswordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step sets id before it searches, so at a break id still holds the id that failed.
      // ViewBindings.findChildViewById searches only below rootView, so the root itself can never
      // match.
      id = R.id.btn_open_email_app;
      Button btnOpenEmailApp = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenEmailApp == null) {
        break missingId;
      }

      id = R.id.btn_resend_link;
      Button btnResendLink = ViewBindings.findChildViewById(rootView, id);
      if (btnResendLink == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cl_container;
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.ll_check_email;
      LinearLayout llCheckEmail = ViewBindings.findChildViewById(rootView, id);
      if (llCheckEmail == null) {
        break missingId;
      }

      // Example: if only ti_email were absent, the five earlier lookups succeed and id is
      // R.id.ti_email at the break. The exception message then names that resource.
      id = R.id.ti_email;
      NoGifEditText tiEmail = ViewBindings.findChildViewById(rootView, id);
      if (tiEmail == null) {
        break missingId;
      }

      id = R.id.til_email;
      TextInputLayout tilEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilEmail == null) {
        break missingId;
      }

      id = R.id.toolbar_reset_password;
      MaterialToolbar toolbarResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (toolbarResetPassword == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      // This line runs only when all ten lookups succeeded. The cast requires the layout's root to
      // be a ConstraintLayout and throws ClassCastException otherwise.
      return new ActivityResetPasswordBinding((ConstraintLayout) rootView, btnOpenEmailApp,
          btnResendLink, btnSave, clContainer, llCheckEmail, tiEmail, tilEmail,
          toolbarResetPassword, tvEmail, tvInfo);
    }
    // This turns the numeric id into its full resource name, so the message identifies the layout
    // entry rather than an opaque integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
