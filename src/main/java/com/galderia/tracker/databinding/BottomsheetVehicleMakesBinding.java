/*
 * Binds the bottom sheet layout that shows a close button and a RecyclerView of vehicle makes,
 * exposing both as final public fields. inflate creates the view tree and hands its root to bind.
 * bind resolves the two children by id in order and throws a NullPointerException naming the first
 * absent one, so an instance always holds both views.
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
 * The binding class for the bottomsheet_vehicle_makes.xml layout file.
 */
public final class BottomsheetVehicleMakesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final RecyclerView rvVehicleMakes;

  private BottomsheetVehicleMakesBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnClose, @NonNull RecyclerView rvVehicleMakes) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.rvVehicleMakes = rvVehicleMakes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetVehicleMakesBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container layout params and stays detached; the caller
    // adds it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetVehicleMakesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottomsheet_vehicle_makes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetVehicleMakesBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null breaks out past the return and reaches the throw with id set to
    // that view. Example: if rv_vehicle_makes is absent, btnClose has already been found, id
    // equals R.id.rv_vehicle_makes, and the message ends with its resource name.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.rv_vehicle_makes;
      RecyclerView rvVehicleMakes = ViewBindings.findChildViewById(rootView, id);
      if (rvVehicleMakes == null) {
        break missingId;
      }

      return new BottomsheetVehicleMakesBinding((LinearLayout) rootView, btnClose, rvVehicleMakes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
