/*
 * Binds the ignition_ctrl_turned_changed layout with the same shape as the
 * ignition_ctrl_turned_change binding: a LinearLayout root plus confirmButton, ivRemove and
 * tvInstruction. Because the two layouts use the same ID names, each R.id lookup resolves inside
 * whichever tree bind receives. Both inflate paths end in bind, which returns a complete binding
 * or throws, naming the first absent ID.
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

public final class IgnitionCtrlTurnedChangedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final ImageView ivRemove;

  /**
   * Same object as the root; bind fills it by casting rather than by searching children.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvInstruction;

  private IgnitionCtrlTurnedChangedBinding(@NonNull LinearLayout rootView,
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
  public static IgnitionCtrlTurnedChangedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IgnitionCtrlTurnedChangedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives this layout's own root; attaching, when asked for,
    // happens on the next line.
    View root = inflater.inflate(R.layout.ignition_ctrl_turned_changed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IgnitionCtrlTurnedChangedBinding bind(@NonNull View rootView) {
    int id;
    // Any break jumps straight to the throw with id still naming the lookup that failed.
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

      // The root's own ID is not searched for; it is cast, and a non-LinearLayout root throws
      // ClassCastException.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.tvInstruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      // rootView appears twice, as the private root and as llRoot, so both fields hold the same
      // view.
      return new IgnitionCtrlTurnedChangedBinding((LinearLayout) rootView, confirmButton, ivRemove,
          llRoot, tvInstruction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
