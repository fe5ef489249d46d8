/*
 * Binds the ignition_ctrl_turned_off layout, whose LinearLayout root holds cancel and confirm
 * buttons, an ivRemove image and an instruction text. Unlike the turned_change and turned_changed
 * bindings, it requires a second button, so a layout lacking cancelButton makes bind throw. Both
 * inflate methods pass their root to bind, which checks the IDs in a fixed order and builds the
 * binding only when all are present.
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

public final class IgnitionCtrlTurnedOffBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final ImageView ivRemove;

  /**
   * Alias of the root view, not a child; it and getRoot return the same object.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvInstruction;

  private IgnitionCtrlTurnedOffBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelButton, @NonNull Button confirmButton, @NonNull ImageView ivRemove,
      @NonNull LinearLayout llRoot, @NonNull TextView tvInstruction) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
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
  public static IgnitionCtrlTurnedOffBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IgnitionCtrlTurnedOffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as this layout's root, which bind needs; the parent, when
    // given, still supplies layout params.
    View root = inflater.inflate(R.layout.ignition_ctrl_turned_off, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IgnitionCtrlTurnedOffBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // cancelButton is checked first, so when both buttons are missing the exception names
      // cancelButton.
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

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

      // Cast instead of looked up, because the root carries this field; a root of another type
      // throws ClassCastException.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.tvInstruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      // Argument order must match the constructor's: both buttons are of type Button, so swapping
      // cancelButton and confirmButton would still compile and silently exchange the two fields.
      return new IgnitionCtrlTurnedOffBinding((LinearLayout) rootView, cancelButton, confirmButton,
          ivRemove, llRoot, tvInstruction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
