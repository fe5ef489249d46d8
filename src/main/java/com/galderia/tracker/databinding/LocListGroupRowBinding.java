/*
 * Binds the loc_list_group_row layout, whose LinearLayout root holds one ImageView and one
 * TextView. inflate loads the layout and hands its root to bind. bind checks both children by id
 * and builds the object only when both are present; otherwise it throws with the name of the first
 * id it could not find.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

@SuppressWarnings("all")
public final class LocListGroupRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLocListGroup;

  @NonNull
  public final TextView tvLocListGroupName;

  /**
   * Reached only from bind, after both child lookups have succeeded.
   */
  private LocListGroupRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLocListGroup,
      @NonNull TextView tvLocListGroupName) {
    this.rootView = rootView;
    this.ivLocListGroup = ivLocListGroup;
    this.tvLocListGroupName = tvLocListGroupName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocListGroupRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocListGroupRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the row's own root while the parent still provides
    // LayoutParams. Attachment, when requested, happens separately just below.
    View root = inflater.inflate(R.layout.loc_list_group_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocListGroupRowBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      // The image is checked first, so if both children are missing, the reported id is
      // ivLocListGroup.
      id = R.id.ivLocListGroup;
      ImageView ivLocListGroup = ViewBindings.findChildViewById(rootView, id);
      if (ivLocListGroup == null) {
        break missingId;
      }

      id = R.id.tvLocListGroupName;
      TextView tvLocListGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvLocListGroupName == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails with a ClassCastException before a
      // binding is built.
      return new LocListGroupRowBinding((LinearLayout) rootView, ivLocListGroup, tvLocListGroupName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
