/*
 * Binds the ignition_ctrl_turned_on layout to typed fields. inflate turns the layout into views
 * and hands the root to bind. bind looks up each required child by id and builds the binding, or
 * throws if one is absent. Callers use getRoot for the view to show and the public fields to set
 * text and click handlers. The fields are final and set once in the private constructor, so a
 * binding always refers to the views of the one tree it was built from.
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

public final class IgnitionCtrlTurnedOnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final ImageView ivRemove;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvInstruction;

  private IgnitionCtrlTurnedOnBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull Button confirmButton, @NonNull ImageView ivRemove, @NonNull LinearLayout llRoot,
      @NonNull TextView tvInstruction) {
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
  public static IgnitionCtrlTurnedOnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets attachToRoot false, so parent only supplies layout parameters and the root
   * is attached by hand afterwards. When attachToParent is true, parent must be non-null because
   * addView is called on it.
   */
  @NonNull
  public static IgnitionCtrlTurnedOnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ignition_ctrl_turned_on, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IgnitionCtrlTurnedOnBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block and skips the return. Control then reaches the
    // throw with id still holding the id that was not found.
    missingId: {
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

      // llRoot is the root view itself rather than a lookup, so it can never be missing and is the
      // same object as rootView. A root that is not a LinearLayout fails here with
      // ClassCastException.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.tvInstruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      return new IgnitionCtrlTurnedOnBinding((LinearLayout) rootView, cancelButton, confirmButton,
          ivRemove, llRoot, tvInstruction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
