/*
 * Binds the loc_list_child_row layout, a ConstraintLayout row holding a checkbox, an icon and four
 * text views, to typed fields. inflate creates the views and passes the root to bind. bind
 * resolves each child by id in a fixed order and throws a NullPointerException naming the first
 * missing one. Callers fill the row through the public fields and place it through getRoot.
 * llLocListChildRow and the root are the same object.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.galderia.tracker.R;

public final class LocListChildRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCheckBox cbCheckedLocator;

  @NonNull
  public final ImageView ivLocatorIcon;

  /**
   * Holds the same object as rootView, not a separate child, so changes made through either field
   * affect the one view.
   */
  @NonNull
  public final ConstraintLayout llLocListChildRow;

  @NonNull
  public final TextView tvDemoLabel;

  @NonNull
  public final TextView tvLocatorName;

  @NonNull
  public final TextView tvLocatorOwnerName;

  @NonNull
  public final TextView tvLocatorPlate;

  private LocListChildRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCheckBox cbCheckedLocator, @NonNull ImageView ivLocatorIcon,
      @NonNull ConstraintLayout llLocListChildRow, @NonNull TextView tvDemoLabel,
      @NonNull TextView tvLocatorName, @NonNull TextView tvLocatorOwnerName,
      @NonNull TextView tvLocatorPlate) {
    this.rootView = rootView;
    this.cbCheckedLocator = cbCheckedLocator;
    this.ivLocatorIcon = ivLocatorIcon;
    this.llLocListChildRow = llLocListChildRow;
    this.tvDemoLabel = tvDemoLabel;
    this.tvLocatorName = tvLocatorName;
    this.tvLocatorOwnerName = tvLocatorOwnerName;
    this.tvLocatorPlate = tvLocatorPlate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocListChildRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated with attachToRoot false and added by hand only when attachToParent is
   * true, which then requires a non-null parent. With false, the caller gets an unattached root to
   * place itself.
   */
  @NonNull
  public static LocListChildRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loc_list_child_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocListChildRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every child lookup follows the same pattern: set id, look up, break on null. Because id is
    // overwritten before each lookup, the throw below reports exactly the view that failed. For
    // example, a missing tvLocatorName leaves id at R.id.tvLocatorName, even though the three
    // earlier lookups succeeded.
    missingId: {
      id = R.id.cbCheckedLocator;
      MaterialCheckBox cbCheckedLocator = ViewBindings.findChildViewById(rootView, id);
      if (cbCheckedLocator == null) {
        break missingId;
      }

      id = R.id.ivLocatorIcon;
      ImageView ivLocatorIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorIcon == null) {
        break missingId;
      }

      // No lookup is done here; the root itself is used, so it cannot trigger the missing-view
      // error. A root that is not a ConstraintLayout throws ClassCastException at this cast.
      ConstraintLayout llLocListChildRow = (ConstraintLayout) rootView;

      id = R.id.tv_demo_label;
      TextView tvDemoLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDemoLabel == null) {
        break missingId;
      }

      id = R.id.tvLocatorName;
      TextView tvLocatorName = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorName == null) {
        break missingId;
      }

      id = R.id.tvLocatorOwnerName;
      TextView tvLocatorOwnerName = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorOwnerName == null) {
        break missingId;
      }

      id = R.id.tvLocatorPlate;
      TextView tvLocatorPlate = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorPlate == null) {
        break missingId;
      }

      return new LocListChildRowBinding((ConstraintLayout) rootView, cbCheckedLocator, ivLocatorIcon,
          llLocListChildRow, tvDemoLabel, tvLocatorName, tvLocatorOwnerName, tvLocatorPlate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
