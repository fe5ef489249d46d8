/*
 * Gives typed, non-null access to a bottom sheet layout made of a close button and a RecyclerView
 * of vehicle groups. Both inflate overloads end in bind, which looks up each required child by id
 * and constructs the binding only when every one is found. A missing child makes bind throw,
 * naming the first id not found; otherwise callers use getRoot as the view to show.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

/**
 * The binding class for the bottomsheet_vehicle_groups.xml layout file.
 */
public final class BottomsheetVehicleGroupsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final RecyclerView rvVehicleGroups;

  private BottomsheetVehicleGroupsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnClose, @NonNull RecyclerView rvVehicleGroups) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.rvVehicleGroups = rvVehicleGroups;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetVehicleGroupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetVehicleGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false in this call, so the returned view is the layout's own root and
    // not the parent; attaching happens separately below. The parent must be non-null when
    // attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.bottomsheet_vehicle_groups, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetVehicleGroupsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so leaving this block through a break leaves it holding the id
    // that was not found.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.rv_vehicle_groups;
      RecyclerView rvVehicleGroups = ViewBindings.findChildViewById(rootView, id);
      if (rvVehicleGroups == null) {
        break missingId;
      }

      return new BottomsheetVehicleGroupsBinding((LinearLayout) rootView, btnClose,
          rvVehicleGroups);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
