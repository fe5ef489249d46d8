/*
 * Binds the user list item layout: a LinearLayout root holding a ShapeableImageView avatar and a
 * MaterialRadioButton for the name. inflate builds the tree from R.layout.user_list_item and hands
 * it to bind. bind needs both children and throws a NullPointerException naming the first one
 * missing.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.galderia.tracker.R;

public final class UserListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView ivUserAvatar;

  @NonNull
  public final MaterialRadioButton rbUserName;

  private UserListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView ivUserAvatar, @NonNull MaterialRadioButton rbUserName) {
    this.rootView = rootView;
    this.ivUserAvatar = ivUserAvatar;
    this.rbUserName = rbUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the check below, not by the inflater. Calling with attachToParent true
    // and no parent fails at addView.
    View root = inflater.inflate(R.layout.user_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserListItemBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // The avatar is checked before the name button, so if both are absent the message names
    // iv_user_avatar.
    missingId: {
      id = R.id.iv_user_avatar;
      ShapeableImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.rb_user_name;
      MaterialRadioButton rbUserName = ViewBindings.findChildViewById(rootView, id);
      if (rbUserName == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException.
      return new UserListItemBinding((LinearLayout) rootView, ivUserAvatar, rbUserName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
