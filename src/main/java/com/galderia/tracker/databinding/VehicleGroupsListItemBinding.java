/*
 * Binds the vehicle groups list item layout: a LinearLayout root with a single
 * MaterialRadioButton. inflate builds the tree from R.layout.vehicle_groups_list_item and calls
 * bind. bind has one lookup, so the only missing-view error it can raise names rb_vehicle_group.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.galderia.tracker.R;

public final class VehicleGroupsListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialRadioButton rbVehicleGroup;

  private VehicleGroupsListItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialRadioButton rbVehicleGroup) {
    this.rootView = rootView;
    this.rbVehicleGroup = rbVehicleGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VehicleGroupsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VehicleGroupsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; the flag check below does, and a true flag needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.vehicle_groups_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VehicleGroupsListItemBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // With only one lookup, the label still sends a miss to the shared throw below instead of
    // returning a binding with a null field.
    missingId: {
      id = R.id.rb_vehicle_group;
      MaterialRadioButton rbVehicleGroup = ViewBindings.findChildViewById(rootView, id);
      if (rbVehicleGroup == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new VehicleGroupsListItemBinding((LinearLayout) rootView, rbVehicleGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
