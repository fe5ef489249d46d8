/*
 * Gives typed access to the change password screen's views: the root ConstraintLayout, the old and
 * new password inputs, the save button and the toolbar. inflate builds the layout and forwards its
 * top view to bind, which can also be applied to an already inflated tree. bind finds the four
 * required children by ID, stops at the first one that is absent, and throws with that ID's
 * resource name. Otherwise it returns an instance whose final fields all point at views inside
 * that tree.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.galderia.tracker.R;
import com.galderia.tracker.viewable.NoGifEditText;

public final class ActivityChangePasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final NoGifEditText tiNewPassword;

  @NonNull
  public final NoGifEditText tiOldPassword;

  @NonNull
  public final MaterialToolbar toolbarResetPassword;

  private ActivityChangePasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSave, @NonNull NoGifEditText tiNewPassword,
      @NonNull NoGifEditText tiOldPassword, @NonNull MaterialToolbar toolbarResetPassword) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.tiNewPassword = tiNewPassword;
    this.tiOldPassword = tiOldPassword;
    this.toolbarResetPassword = toolbarResetPassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate receives false here so that it returns the new layout root instead of the parent.
    // addView is then called only when attachToParent is true, and that path needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup because the code after the block uses it to build the
    // error. Whatever value id holds at a break is the view reported as missing.
    missingId: {
      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.ti_new_password;
      NoGifEditText tiNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (tiNewPassword == null) {
        break missingId;
      }

      id = R.id.ti_old_password;
      NoGifEditText tiOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (tiOldPassword == null) {
        break missingId;
      }

      id = R.id.toolbar_reset_password;
      MaterialToolbar toolbarResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (toolbarResetPassword == null) {
        break missingId;
      }

      return new ActivityChangePasswordBinding((ConstraintLayout) rootView, btnSave, tiNewPassword,
          tiOldPassword, toolbarResetPassword);
    }
    // The resource name is resolved through the root view's Resources. For example, if btn_save is
    // absent, the message ends with btn_save's full resource name, and the remaining three IDs are
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
