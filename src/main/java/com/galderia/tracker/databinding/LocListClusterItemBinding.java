/*
 * Binds the loc_list_cluster_item layout, a LinearLayout with an icon and a name label, to typed
 * fields. inflate creates the views and hands the root to bind. bind resolves both children by id
 * and either returns the binding or throws a NullPointerException naming the missing view.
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

public final class LocListClusterItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLocatorIcon;

  @NonNull
  public final TextView tvLocatorName;

  private LocListClusterItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivLocatorIcon, @NonNull TextView tvLocatorName) {
    this.rootView = rootView;
    this.ivLocatorIcon = ivLocatorIcon;
    this.tvLocatorName = tvLocatorName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocListClusterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, the inflated root is added to parent, so parent must then be
   * non-null. With false, the root is returned unattached.
   */
  @NonNull
  public static LocListClusterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loc_list_cluster_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocListClusterItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The icon is looked up first, so if both children are missing the message names
    // ivLocatorIcon. When control breaks out, id holds the last id that was tried.
    missingId: {
      id = R.id.ivLocatorIcon;
      ImageView ivLocatorIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorIcon == null) {
        break missingId;
      }

      id = R.id.tvLocatorName;
      TextView tvLocatorName = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorName == null) {
        break missingId;
      }

      return new LocListClusterItemBinding((LinearLayout) rootView, ivLocatorIcon, tvLocatorName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
