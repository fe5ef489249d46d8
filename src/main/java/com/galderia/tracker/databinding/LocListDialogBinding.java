/*
 * Binds the loc_list_dialog layout, a LinearLayout holding two buttons, an image button and an
 * ExpandableListView, to typed fields. inflate creates the views and passes the root to bind. bind
 * resolves the four children by id in order and throws a NullPointerException naming the first one
 * it cannot find. Callers wire the list and buttons through the public fields and show the content
 * through getRoot.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

public final class LocListDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button disabledButton;

  /**
   * Typed as ImageButton here, so the view with this id in loc_list_dialog must be an ImageButton.
   * The same id name is bound as an ImageView in ignition_ctrl_turned_on.
   */
  @NonNull
  public final ImageButton ivRemove;

  @NonNull
  public final ExpandableListView lvLocatorsList;

  @NonNull
  public final Button saveButton;

  private LocListDialogBinding(@NonNull LinearLayout rootView, @NonNull Button disabledButton,
      @NonNull ImageButton ivRemove, @NonNull ExpandableListView lvLocatorsList,
      @NonNull Button saveButton) {
    this.rootView = rootView;
    this.disabledButton = disabledButton;
    this.ivRemove = ivRemove;
    this.lvLocatorsList = lvLocatorsList;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loc_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocListDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from any lookup skips the return, and id still holds the failed id. For example, a
    // missing saveButton after three successful lookups yields a message naming saveButton.
    missingId: {
      id = R.id.disabledButton;
      Button disabledButton = ViewBindings.findChildViewById(rootView, id);
      if (disabledButton == null) {
        break missingId;
      }

      id = R.id.ivRemove;
      ImageButton ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      id = R.id.lvLocatorsList;
      ExpandableListView lvLocatorsList = ViewBindings.findChildViewById(rootView, id);
      if (lvLocatorsList == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      return new LocListDialogBinding((LinearLayout) rootView, disabledButton, ivRemove,
          lvLocatorsList, saveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
