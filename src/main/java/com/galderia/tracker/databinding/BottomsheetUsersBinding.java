/*
 * Binds the bottomsheet_users layout, a LinearLayout root with a close button and a RecyclerView
 * of users, to public final fields. Both inflate overloads pass the new root to bind. bind checks
 * btn_close and then rv_users, and either builds the binding or throws an exception naming the
 * first view it could not find.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

@SuppressWarnings("CanBeFinal")
public final class BottomsheetUsersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final RecyclerView rvUsers;

  private BottomsheetUsersBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClose,
      @NonNull RecyclerView rvUsers) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.rvUsers = rvUsers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the value sent to bind; with attachToParent true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.bottomsheet_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetUsersBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the exception.
    int id;
    // The check order decides which view is reported: if both are missing, btn_close is named.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.rv_users;
      RecyclerView rvUsers = ViewBindings.findChildViewById(rootView, id);
      if (rvUsers == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new BottomsheetUsersBinding((LinearLayout) rootView, btnClose, rvUsers);
    }
    // Example: with rv_users absent, id equals R.id.rv_users and the message ends with its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
