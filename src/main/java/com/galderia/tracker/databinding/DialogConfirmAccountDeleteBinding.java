/*
 * Binds the dialog_confirm_account_delete layout, a ConstraintLayout root with one
 * MaterialCheckBox, so dialog code can read the checkbox through a field. inflate creates the
 * layout and passes its root to bind. bind finds the checkbox by id and either returns the binding
 * or throws with the missing id's name.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.galderia.tracker.R;

public final class DialogConfirmAccountDeleteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCheckBox cbConfirmOperation;

  private DialogConfirmAccountDeleteBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCheckBox cbConfirmOperation) {
    this.rootView = rootView;
    this.cbConfirmOperation = cbConfirmOperation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmAccountDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater ignores the root's layout_ attributes, leaving sizing to
    // whatever later hosts the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmAccountDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_confirm_account_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmAccountDeleteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cb_confirm_operation;
      MaterialCheckBox cbConfirmOperation = ViewBindings.findChildViewById(rootView, id);
      if (cbConfirmOperation == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout; any other type throws ClassCastException.
      return new DialogConfirmAccountDeleteBinding((ConstraintLayout) rootView, cbConfirmOperation);
    }
    // The int id is turned into its resource entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
