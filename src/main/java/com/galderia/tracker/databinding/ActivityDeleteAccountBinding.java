/*
 * Gives typed access to the delete-account screen's views: a toolbar, a password input and its
 * layout, a delete button, a progress bar and two text labels. inflate builds the layout and
 * delegates to bind; bind resolves each child by id and builds the instance only when all are
 * present, otherwise throwing with the missing id's resource name. The fields are fixed at
 * construction, and getRoot returns the ConstraintLayout that bind was given.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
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

public final class ActivityDeleteAccountBinding implements ViewBinding {
  /**
   * Stays private; callers reach it through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDeleteAccount;

  @NonNull
  public final ProgressBar pbDeleteAccount;

  /**
   * Typed as NoGifEditText, so the view under ti_password must be that class or a subclass, or the
   * typed assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final NoGifEditText tiPassword;

  @NonNull
  public final TextInputLayout tilPassword;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvAccountIsBeingDeleted;

  @NonNull
  public final TextView tvEnterThePassword;

  /**
   * Only bind calls this, after confirming each argument is non-null.
   */
  private ActivityDeleteAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDeleteAccount, @NonNull ProgressBar pbDeleteAccount,
      @NonNull NoGifEditText tiPassword, @NonNull TextInputLayout tilPassword,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvAccountIsBeingDeleted,
      @NonNull TextView tvEnterThePassword) {
    this.rootView = rootView;
    this.btnDeleteAccount = btnDeleteAccount;
    this.pbDeleteAccount = pbDeleteAccount;
    this.tiPassword = tiPassword;
    this.tilPassword = tilPassword;
    this.toolbar = toolbar;
    this.tvAccountIsBeingDeleted = tvAccountIsBeingDeleted;
    this.tvEnterThePassword = tvEnterThePassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so the root is added at most once, by the branch
    // below; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException rather than returning null, naming the first absent id in lookup
   * order.
   */
  @NonNull
  public static ActivityDeleteAccountBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Breaking out of this labeled block with id still set is what lets the code after it name the
    // view that was not found.
    missingId: {
      id = R.id.btn_delete_account;
      Button btnDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAccount == null) {
        break missingId;
      }

      id = R.id.pb_delete_account;
      ProgressBar pbDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (pbDeleteAccount == null) {
        break missingId;
      }

      id = R.id.ti_password;
      NoGifEditText tiPassword = ViewBindings.findChildViewById(rootView, id);
      if (tiPassword == null) {
        break missingId;
      }

      id = R.id.til_password;
      TextInputLayout tilPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilPassword == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_account_is_being_deleted;
      TextView tvAccountIsBeingDeleted = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountIsBeingDeleted == null) {
        break missingId;
      }

      id = R.id.tv_enter_the_password;
      TextView tvEnterThePassword = ViewBindings.findChildViewById(rootView, id);
      if (tvEnterThePassword == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast assumes the layout root is a
      // ConstraintLayout.
      return new ActivityDeleteAccountBinding((ConstraintLayout) rootView, btnDeleteAccount,
          pbDeleteAccount, tiPassword, tilPassword, toolbar, tvAccountIsBeingDeleted,
          tvEnterThePassword);
    }
    // getResourceName turns the numeric id into its package-qualified name, such as one ending in
    // id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
