/*
 * Wraps the account_row layout, whose root is a LinearLayout, in an object that holds its avatar
 * image, radio button and two text views as final fields. Both inflate overloads end in bind,
 * which finds each child by ID under the root. It then either builds the binding or throws, so a
 * binding never holds a null view.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.galderia.tracker.R;

public final class AccountRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final RadioButton rbAccountSelected;

  @NonNull
  public final TextView tvAccountMessage;

  @NonNull
  public final TextView tvAccountName;

  private AccountRowBinding(@NonNull LinearLayout rootView, @NonNull ShapeableImageView ivAvatar,
      @NonNull RadioButton rbAccountSelected, @NonNull TextView tvAccountMessage,
      @NonNull TextView tvAccountName) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.rbAccountSelected = rbAccountSelected;
    this.tvAccountMessage = tvAccountMessage;
    this.tvAccountName = tvAccountName;
  }

  /**
   * Returns the LinearLayout that bind received, the view the four fields were found under.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and adds the view afterwards, because inflating with true
   * would return parent instead of the row root and bind would search the wrong view;
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static AccountRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountRowBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its ID.
    int id;
    // A failed lookup breaks out of this block with id still holding that lookup's ID, skipping
    // the return.
    missingId: {
      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.rb_account_selected;
      RadioButton rbAccountSelected = ViewBindings.findChildViewById(rootView, id);
      if (rbAccountSelected == null) {
        break missingId;
      }

      id = R.id.tv_account_message;
      TextView tvAccountMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountMessage == null) {
        break missingId;
      }

      id = R.id.tv_account_name;
      TextView tvAccountName = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new AccountRowBinding((LinearLayout) rootView, ivAvatar, rbAccountSelected,
          tvAccountMessage, tvAccountName);
    }
    // getResourceName turns the numeric ID into a readable package:id/entry name, so a missing
    // radio button is reported as id/rb_account_selected.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
