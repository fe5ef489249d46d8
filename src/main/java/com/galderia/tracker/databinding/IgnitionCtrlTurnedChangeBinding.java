/*
 * Binds the ignition_ctrl_turned_change layout, which has a LinearLayout root holding a confirm
 * button, an ivRemove image and an instruction text. inflate builds the view tree and passes its
 * root to bind, which resolves the three child IDs in order and throws a NullPointerException
 * naming the first one that is missing. llRoot and the private root refer to the same
 * LinearLayout.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

public final class IgnitionCtrlTurnedChangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final ImageView ivRemove;

  /**
   * This is the root itself, not a separate child, so it and getRoot return the same object.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvInstruction;

  private IgnitionCtrlTurnedChangeBinding(@NonNull LinearLayout rootView,
      @NonNull Button confirmButton, @NonNull ImageView ivRemove, @NonNull LinearLayout llRoot,
      @NonNull TextView tvInstruction) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.ivRemove = ivRemove;
    this.llRoot = llRoot;
    this.tvInstruction = tvInstruction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IgnitionCtrlTurnedChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IgnitionCtrlTurnedChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value, so bind searches this layout and
    // not the parent's tree.
    View root = inflater.inflate(R.layout.ignition_ctrl_turned_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IgnitionCtrlTurnedChangeBinding bind(@NonNull View rootView) {
    // Tracks the lookup in progress; for example, if confirmButton is found but ivRemove is not,
    // the message names ivRemove.
    int id;
    missingId: {
      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.ivRemove;
      ImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      // Taken by casting the root rather than by lookup; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.tvInstruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      return new IgnitionCtrlTurnedChangeBinding((LinearLayout) rootView, confirmButton, ivRemove,
          llRoot, tvInstruction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
