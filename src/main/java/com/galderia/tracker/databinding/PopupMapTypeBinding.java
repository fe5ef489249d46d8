/*
 * Binds the popup_map_type layout, whose root is a LinearLayout, to ten final fields: four
 * ImageViews, three LinearLayouts and three TextViews. For each type, three views share the
 * suffixes Default, Satellite and Terrain; ivRemove has no such counterpart. Both inflate
 * overloads end in bind, which searches each id in field order. It either builds the binding or
 * throws a NullPointerException naming the first missing view. Callers use getRoot() to place the
 * tree and the public fields to reach single views.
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

public final class PopupMapTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPopupMapDefault;

  @NonNull
  public final ImageView ivPopupMapSatellite;

  @NonNull
  public final ImageView ivPopupMapTerrain;

  @NonNull
  public final ImageView ivRemove;

  @NonNull
  public final LinearLayout llPopupMapDefault;

  @NonNull
  public final LinearLayout llPopupMapSatellite;

  @NonNull
  public final LinearLayout llPopupMapTerrain;

  @NonNull
  public final TextView tvPopupMapDefault;

  @NonNull
  public final TextView tvPopupMapSatellite;

  @NonNull
  public final TextView tvPopupMapTerrain;

  /**
   * Parameter order must match the call in bind; since several arguments share a view type, a swap
   * would still compile but put the wrong view in a field.
   */
  private PopupMapTypeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivPopupMapDefault, @NonNull ImageView ivPopupMapSatellite,
      @NonNull ImageView ivPopupMapTerrain, @NonNull ImageView ivRemove,
      @NonNull LinearLayout llPopupMapDefault, @NonNull LinearLayout llPopupMapSatellite,
      @NonNull LinearLayout llPopupMapTerrain, @NonNull TextView tvPopupMapDefault,
      @NonNull TextView tvPopupMapSatellite, @NonNull TextView tvPopupMapTerrain) {
    this.rootView = rootView;
    this.ivPopupMapDefault = ivPopupMapDefault;
    this.ivPopupMapSatellite = ivPopupMapSatellite;
    this.ivPopupMapTerrain = ivPopupMapTerrain;
    this.ivRemove = ivRemove;
    this.llPopupMapDefault = llPopupMapDefault;
    this.llPopupMapSatellite = llPopupMapSatellite;
    this.llPopupMapTerrain = llPopupMapTerrain;
    this.tvPopupMapDefault = tvPopupMapDefault;
    this.tvPopupMapSatellite = tvPopupMapSatellite;
    this.tvPopupMapTerrain = tvPopupMapTerrain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMapTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new root without a parent and without layout params taken from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMapTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's own attach flag is always false; attachToParent decides just below.
    // parent.addView throws NullPointerException if that flag is true while parent is null.
    View root = inflater.inflate(R.layout.popup_map_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMapTypeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, reported below.
    int id;
    missingId: {
      // ImageViews are checked first, then LinearLayouts, then TextViews. If ivRemove and
      // tvPopupMapTerrain are both missing, only ivRemove is reported, because its check runs
      // earlier.
      id = R.id.ivPopupMapDefault;
      ImageView ivPopupMapDefault = ViewBindings.findChildViewById(rootView, id);
      if (ivPopupMapDefault == null) {
        break missingId;
      }

      id = R.id.ivPopupMapSatellite;
      ImageView ivPopupMapSatellite = ViewBindings.findChildViewById(rootView, id);
      if (ivPopupMapSatellite == null) {
        break missingId;
      }

      id = R.id.ivPopupMapTerrain;
      ImageView ivPopupMapTerrain = ViewBindings.findChildViewById(rootView, id);
      if (ivPopupMapTerrain == null) {
        break missingId;
      }

      id = R.id.ivRemove;
      ImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      id = R.id.llPopupMapDefault;
      LinearLayout llPopupMapDefault = ViewBindings.findChildViewById(rootView, id);
      if (llPopupMapDefault == null) {
        break missingId;
      }

      id = R.id.llPopupMapSatellite;
      LinearLayout llPopupMapSatellite = ViewBindings.findChildViewById(rootView, id);
      if (llPopupMapSatellite == null) {
        break missingId;
      }

      id = R.id.llPopupMapTerrain;
      LinearLayout llPopupMapTerrain = ViewBindings.findChildViewById(rootView, id);
      if (llPopupMapTerrain == null) {
        break missingId;
      }

      id = R.id.tvPopupMapDefault;
      TextView tvPopupMapDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupMapDefault == null) {
        break missingId;
      }

      id = R.id.tvPopupMapSatellite;
      TextView tvPopupMapSatellite = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupMapSatellite == null) {
        break missingId;
      }

      id = R.id.tvPopupMapTerrain;
      TextView tvPopupMapTerrain = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupMapTerrain == null) {
        break missingId;
      }

      // The cast matches getRoot()'s LinearLayout type and throws ClassCastException for any other
      // root.
      return new PopupMapTypeBinding((LinearLayout) rootView, ivPopupMapDefault,
          ivPopupMapSatellite, ivPopupMapTerrain, ivRemove, llPopupMapDefault, llPopupMapSatellite,
          llPopupMapTerrain, tvPopupMapDefault, tvPopupMapSatellite, tvPopupMapTerrain);
    }
    // id still holds the last value assigned before the break, which is the view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
