/*
 * Binds a row layout offering a business or private trip choice: a name label, a remove icon, two
 * MaterialRadioButtons and the two LinearLayouts that hold them. bind resolves all six children by
 * id in a fixed order and passes them to the private constructor in that order. If any is missing
 * it throws before constructing, so every public field is non-null. Callers read the radio buttons
 * and containers from the returned instance and attach getRoot where needed.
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

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.galderia.tracker.R;

/**
 * The binding class for the business_private_trip.xml layout file.
 */
public final class BusinessPrivateTripBinding implements ViewBinding {
  /**
   * Held privately and returned through getRoot with its LinearLayout type rather than as a plain
   * View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialRadioButton btBusinessTripSwitch;

  @NonNull
  public final MaterialRadioButton btPrivateTripSwitch;

  @NonNull
  public final ImageView ivRemove;

  @NonNull
  public final LinearLayout llBusinessTripSwitch;

  @NonNull
  public final LinearLayout llPrivateTripSwitch;

  @NonNull
  public final TextView tvName;

  private BusinessPrivateTripBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialRadioButton btBusinessTripSwitch,
      @NonNull MaterialRadioButton btPrivateTripSwitch, @NonNull ImageView ivRemove,
      @NonNull LinearLayout llBusinessTripSwitch, @NonNull LinearLayout llPrivateTripSwitch,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btBusinessTripSwitch = btBusinessTripSwitch;
    this.btPrivateTripSwitch = btPrivateTripSwitch;
    this.ivRemove = ivRemove;
    this.llBusinessTripSwitch = llBusinessTripSwitch;
    this.llPrivateTripSwitch = llPrivateTripSwitch;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BusinessPrivateTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BusinessPrivateTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.business_private_trip, parent, false);
    if (attachToParent) {
      // Only reached with attachToParent true, which requires a non-null parent; the view is added
      // at the end of the parent's children, keeping the layout params the inflater computed.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BusinessPrivateTripBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order: btBusinessTripSwitch, btPrivateTripSwitch, ivRemove,
    // llBusinessTripSwitch, llPrivateTripSwitch, tvName. Example: with the first three present and
    // llBusinessTripSwitch missing, the fourth check breaks out, id still equals
    // R.id.llBusinessTripSwitch, and the remaining two are never looked up.
    missingId: {
      id = R.id.btBusinessTripSwitch;
      MaterialRadioButton btBusinessTripSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btBusinessTripSwitch == null) {
        break missingId;
      }

      id = R.id.btPrivateTripSwitch;
      MaterialRadioButton btPrivateTripSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btPrivateTripSwitch == null) {
        break missingId;
      }

      id = R.id.ivRemove;
      ImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      id = R.id.llBusinessTripSwitch;
      LinearLayout llBusinessTripSwitch = ViewBindings.findChildViewById(rootView, id);
      if (llBusinessTripSwitch == null) {
        break missingId;
      }

      id = R.id.llPrivateTripSwitch;
      LinearLayout llPrivateTripSwitch = ViewBindings.findChildViewById(rootView, id);
      if (llPrivateTripSwitch == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Each argument is a child found inside rootView, so the binding and its root describe one
      // view tree.
      return new BusinessPrivateTripBinding((LinearLayout) rootView, btBusinessTripSwitch,
          btPrivateTripSwitch, ivRemove, llBusinessTripSwitch, llPrivateTripSwitch, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
