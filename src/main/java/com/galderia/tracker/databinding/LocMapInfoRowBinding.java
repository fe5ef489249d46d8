/*
 * Binds the loc_map_info_row layout: a LinearLayout root with two ImageViews, a ProgressBar and
 * eight TextViews. Both inflate overloads end in bind, which looks up each child by id in
 * declaration order and stops at the first one missing. One field, llInfoRow, is the root view
 * itself rather than a child, so bind never looks it up and no missing-view error can name it. The
 * finished instance holds references to the same views that are in the inflated tree.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

@SuppressWarnings("all")
public final class LocMapInfoRowBinding implements ViewBinding {
  /**
   * Refers to the same object as llInfoRow, because bind fills both from the one rootView.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLocatorIcon;

  @NonNull
  public final ImageView ivMovestate;

  /**
   * Not a separate child: bind assigns it by casting rootView, so it duplicates getRoot under the
   * layout's id name.
   */
  @NonNull
  public final LinearLayout llInfoRow;

  @NonNull
  public final ProgressBar pbAddress;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvAddressCity;

  @NonNull
  public final TextView tvDemoLabel;

  @NonNull
  public final TextView tvLocatorName;

  @NonNull
  public final TextView tvLocatorOwnerName;

  @NonNull
  public final TextView tvLocatorPlate;

  @NonNull
  public final TextView tvMovestate;

  @NonNull
  public final TextView tvPosTime;

  /**
   * Private, so every instance comes from bind with all twelve references already confirmed
   * non-null.
   */
  private LocMapInfoRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLocatorIcon,
      @NonNull ImageView ivMovestate, @NonNull LinearLayout llInfoRow,
      @NonNull ProgressBar pbAddress, @NonNull TextView tvAddress, @NonNull TextView tvAddressCity,
      @NonNull TextView tvDemoLabel, @NonNull TextView tvLocatorName,
      @NonNull TextView tvLocatorOwnerName, @NonNull TextView tvLocatorPlate,
      @NonNull TextView tvMovestate, @NonNull TextView tvPosTime) {
    this.rootView = rootView;
    this.ivLocatorIcon = ivLocatorIcon;
    this.ivMovestate = ivMovestate;
    this.llInfoRow = llInfoRow;
    this.pbAddress = pbAddress;
    this.tvAddress = tvAddress;
    this.tvAddressCity = tvAddressCity;
    this.tvDemoLabel = tvDemoLabel;
    this.tvLocatorName = tvLocatorName;
    this.tvLocatorOwnerName = tvLocatorOwnerName;
    this.tvLocatorPlate = tvLocatorPlate;
    this.tvMovestate = tvMovestate;
    this.tvPosTime = tvPosTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocMapInfoRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocMapInfoRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns this layout's root, which bind
    // requires. attachToParent is applied afterwards with addView.
    View root = inflater.inflate(R.layout.loc_map_info_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocMapInfoRowBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      // Lookups run in declaration order, and id tracks the latest one, so the thrown message
      // names the earliest missing view. For example, if the image views exist but pbAddress does
      // not, the message names pbAddress even when later text views are also absent.
      id = R.id.ivLocatorIcon;
      ImageView ivLocatorIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorIcon == null) {
        break missingId;
      }

      id = R.id.ivMovestate;
      ImageView ivMovestate = ViewBindings.findChildViewById(rootView, id);
      if (ivMovestate == null) {
        break missingId;
      }

      // The root is this view's own id, and findChildViewById searches children, so the root is
      // cast here instead of looked up. No id is set for this step, and it cannot break out of the
      // block.
      LinearLayout llInfoRow = (LinearLayout) rootView;

      id = R.id.pbAddress;
      ProgressBar pbAddress = ViewBindings.findChildViewById(rootView, id);
      if (pbAddress == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvAddressCity;
      TextView tvAddressCity = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressCity == null) {
        break missingId;
      }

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

      id = R.id.tvMovestate;
      TextView tvMovestate = ViewBindings.findChildViewById(rootView, id);
      if (tvMovestate == null) {
        break missingId;
      }

      id = R.id.tvPosTime;
      TextView tvPosTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPosTime == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field. Both casts fail with a
      // ClassCastException if the root element is not a LinearLayout.
      return new LocMapInfoRowBinding((LinearLayout) rootView, ivLocatorIcon, ivMovestate,
          llInfoRow, pbAddress, tvAddress, tvAddressCity, tvDemoLabel, tvLocatorName,
          tvLocatorOwnerName, tvLocatorPlate, tvMovestate, tvPosTime);
    }
    // The id recorded at the break is turned into its resource name, so the message shows a
    // readable entry name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
