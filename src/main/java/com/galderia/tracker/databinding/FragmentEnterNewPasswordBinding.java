/*
 * Holds typed references to the six child views of the fragment_enter_new_password layout, whose
 * root must be a ConstraintLayout. The inflate overloads inflate that layout and pass the root to
 * bind. bind looks each view up by ID and only then calls the private constructor, so a built
 * instance has no null fields. A missing ID ends in a NullPointerException that names that
 * resource.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class FragmentEnterNewPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ConstraintLayout clContainer;

  /**
   * Declared as NoGifEditText, so the view under ti_password must be that class or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final NoGifEditText tiPassword;

  @NonNull
  public final TextInputLayout tilPassword;

  @NonNull
  public final MaterialToolbar toolbarEnterNewPassword;

  @NonNull
  public final TextView tvInfo;

  /**
   * Argument order must match the call in bind. rootView and clContainer are both
   * ConstraintLayout, so swapping them would still compile.
   */
  private FragmentEnterNewPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSave, @NonNull ConstraintLayout clContainer,
      @NonNull NoGifEditText tiPassword, @NonNull TextInputLayout tilPassword,
      @NonNull MaterialToolbar toolbarEnterNewPassword, @NonNull TextView tvInfo) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.clContainer = clContainer;
    this.tiPassword = tiPassword;
    this.tilPassword = tilPassword;
    this.toolbarEnterNewPassword = toolbarEnterNewPassword;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterNewPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterNewPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here; attachment waits for the addView below, which needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_enter_new_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterNewPasswordBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its ID.
    int id;
    // Each break leaves the block with id set to the lookup that returned null; for example, a
    // layout lacking tv_info reaches the throw with id equal to R.id.tv_info.
    missingId: {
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

      id = R.id.toolbar_enter_new_password;
      MaterialToolbar toolbarEnterNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (toolbarEnterNewPassword == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      return new FragmentEnterNewPasswordBinding((ConstraintLayout) rootView, btnSave, clContainer,
          tiPassword, tilPassword, toolbarEnterNewPassword, tvInfo);
    }
    // Runs only after a break, and throwing keeps bind and both inflate methods from ever
    // returning null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
