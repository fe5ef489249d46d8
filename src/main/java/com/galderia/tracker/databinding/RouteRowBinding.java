/*
 * Holds typed references to every identified view of one route row, so code that fills in
 * distance, times, location, fuel cost and the per-event counters does not search the tree each
 * time. The inflate overloads create the tree and defer to bind. bind looks up the required
 * identifiers in a fixed order, stops at the first one that is missing and otherwise passes every
 * view to the private constructor. All references are final, so a binding stays tied to the one
 * tree it was built from, and a different tree needs its own bind call.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.galderia.tracker.R;

/**
 * A view binding that represents the {@code route_row.xml}.
 */
public final class RouteRowBinding implements ViewBinding {

  /**
   * The root view, which is the root {@link LinearLayout} in {@code route_row.xml} itself.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView ivRouteEndPointer;

  /**
   * Same object as the view returned by getRoot, because bind takes it from the root instead of
   * looking it up.
   */
  @NonNull
  public final LinearLayout llRouteRow;

  @NonNull
  public final LinearLayout llRouteRowAccel;

  @NonNull
  public final LinearLayout llRouteRowAttitude;

  @NonNull
  public final LinearLayout llRouteRowBrake;

  @NonNull
  public final LinearLayout llRouteRowFuelCost;

  @NonNull
  public final LinearLayout llRouteRowJourney;

  @NonNull
  public final LinearLayout llRouteRowOverRpm;

  @NonNull
  public final LinearLayout llRouteRowOverspeed;

  @NonNull
  public final LinearLayout llRouteRowStop;

  @NonNull
  public final LinearLayout llRouteRowTurn;

  @NonNull
  public final TextView tvRouteDistance;

  @NonNull
  public final TextView tvRouteEndStartStopTime;

  @NonNull
  public final TextView tvRouteFuelCost;

  @NonNull
  public final TextView tvRouteLocationCity;

  @NonNull
  public final TextView tvRouteLocationStreet;

  @NonNull
  public final TextView tvRouteNumber;

  @NonNull
  public final TextView tvRouteRowAccel;

  @NonNull
  public final TextView tvRouteRowBrake;

  @NonNull
  public final TextView tvRouteRowOverRpm;

  @NonNull
  public final TextView tvRouteRowOverspeed;

  @NonNull
  public final TextView tvRouteRowTurn;

  @NonNull
  public final TextView tvRouteStartStopTime;

  /**
   * Private and called only from bind after every argument has been checked for null, so each
   * public field stays non-null for the life of the binding. The parameter order must match the
   * call in bind.
   */
  private RouteRowBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView ivRouteEndPointer, @NonNull LinearLayout llRouteRow,
      @NonNull LinearLayout llRouteRowAccel, @NonNull LinearLayout llRouteRowAttitude,
      @NonNull LinearLayout llRouteRowBrake, @NonNull LinearLayout llRouteRowFuelCost,
      @NonNull LinearLayout llRouteRowJourney, @NonNull LinearLayout llRouteRowOverRpm,
      @NonNull LinearLayout llRouteRowOverspeed, @NonNull LinearLayout llRouteRowStop,
      @NonNull LinearLayout llRouteRowTurn, @NonNull TextView tvRouteDistance,
      @NonNull TextView tvRouteEndStartStopTime, @NonNull TextView tvRouteFuelCost,
      @NonNull TextView tvRouteLocationCity, @NonNull TextView tvRouteLocationStreet,
      @NonNull TextView tvRouteNumber, @NonNull TextView tvRouteRowAccel,
      @NonNull TextView tvRouteRowBrake, @NonNull TextView tvRouteRowOverRpm,
      @NonNull TextView tvRouteRowOverspeed, @NonNull TextView tvRouteRowTurn,
      @NonNull TextView tvRouteStartStopTime) {
    this.rootView = rootView;
    this.ivRouteEndPointer = ivRouteEndPointer;
    this.llRouteRow = llRouteRow;
    this.llRouteRowAccel = llRouteRowAccel;
    this.llRouteRowAttitude = llRouteRowAttitude;
    this.llRouteRowBrake = llRouteRowBrake;
    this.llRouteRowFuelCost = llRouteRowFuelCost;
    this.llRouteRowJourney = llRouteRowJourney;
    this.llRouteRowOverRpm = llRouteRowOverRpm;
    this.llRouteRowOverspeed = llRouteRowOverspeed;
    this.llRouteRowStop = llRouteRowStop;
    this.llRouteRowTurn = llRouteRowTurn;
    this.tvRouteDistance = tvRouteDistance;
    this.tvRouteEndStartStopTime = tvRouteEndStartStopTime;
    this.tvRouteFuelCost = tvRouteFuelCost;
    this.tvRouteLocationCity = tvRouteLocationCity;
    this.tvRouteLocationStreet = tvRouteLocationStreet;
    this.tvRouteNumber = tvRouteNumber;
    this.tvRouteRowAccel = tvRouteRowAccel;
    this.tvRouteRowBrake = tvRouteRowBrake;
    this.tvRouteRowOverRpm = tvRouteRowOverRpm;
    this.tvRouteRowOverspeed = tvRouteRowOverspeed;
    this.tvRouteRowTurn = tvRouteRowTurn;
    this.tvRouteStartStopTime = tvRouteStartStopTime;
  }

  /**
   * Returns the root, narrowed to LinearLayout, that bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * For use without a parent: passes null and false, so the root has no parent layout parameters
   * and is left detached.
   */
  @NonNull
  public static RouteRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because with true the inflater would
    // return the parent and bind would then search the wrong tree. The parent, if given, is used
    // only to build layout parameters for the root.
    View root = inflater.inflate(R.layout.route_row, parent, false);
    // When this is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteRowBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so on any break it still names the view that was not found.
    // The code after the labeled block reads it.
    int id;
    // Labeled block used as a single failure exit: each break skips the return and lands on the
    // exception at the end.
    missingId: {
      // findChildViewById searches the descendants of the root but not the root itself. A view
      // with this id but a different type fails at the typed assignment with ClassCastException.
      id = R.id.ivRouteEndPointer;
      ShapeableImageView ivRouteEndPointer = ViewBindings.findChildViewById(rootView, id);
      if (ivRouteEndPointer == null) {
        break missingId;
      }

      // This field is the root view itself, so it is cast rather than searched for. A root that is
      // not a LinearLayout throws ClassCastException here, before any later lookup runs.
      LinearLayout llRouteRow = (LinearLayout) rootView;

      id = R.id.llRouteRowAccel;
      LinearLayout llRouteRowAccel = ViewBindings.findChildViewById(rootView, id);
      if (llRouteRowAccel == null) {
        break missingId;
      }

      id = R.id.llRouteRowAttitude;
      LinearLayout llRouteRowAttitude = ViewBindings.findChildViewById(rootView, id);
      if (llRouteRowAttitude == null) {
        break missingId;
      }

      id = R.id.llRouteRowBrake;
      LinearLayout llRouteRowBrake = ViewBindings.findChildViewById(rootView, id);
      if (llRouteRowBrake == null) {
        break missingId;
      }

      id = R.id.llRouteRowFuelCost;
      LinearLayout llRouteRowFuelCost = ViewBindings.findChildViewById(rootView, id);
      if (llRouteRowFuelCost == null) {
        break missingId;
      }

      id = R.id.llRouteRowJourney;
      LinearLayout llRouteRowJourney = ViewBindings.findChildViewById(rootView, id);
      if (llRouteRowJourney == null) {
        break missingId;
      }

      id = R.id.llRouteRowOverRpm;
      LinearLayout llRouteRowOverRpm = ViewBindings.findChildViewById(rootView, id);
      if (llRouteRowOverRpm == null) {
        break missingId;
      }

      id = R.id.llRouteRowOverspeed;
      LinearLayout llRouteRowOverspeed = ViewBindings.findChildViewById(rootView, id);
      if (llRouteRowOverspeed == null) {
        break missingId;
      }

      id = R.id.llRouteRowStop;
      LinearLayout llRouteRowStop = ViewBindings.findChildViewById(rootView, id);
      if (llRouteRowStop == null) {
        break missingId;
      }

      id = R.id.llRouteRowTurn;
      LinearLayout llRouteRowTurn = ViewBindings.findChildViewById(rootView, id);
      if (llRouteRowTurn == null) {
        break missingId;
      }

      // Example of the ordering: if tvRouteDistance is absent but every earlier view exists, the
      // break here leaves id equal to R.id.tvRouteDistance, and the remaining views are never
      // looked up.
      id = R.id.tvRouteDistance;
      TextView tvRouteDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteDistance == null) {
        break missingId;
      }

      id = R.id.tvRouteEndStartStopTime;
      TextView tvRouteEndStartStopTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteEndStartStopTime == null) {
        break missingId;
      }

      id = R.id.tvRouteFuelCost;
      TextView tvRouteFuelCost = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteFuelCost == null) {
        break missingId;
      }

      id = R.id.tvRouteLocationCity;
      TextView tvRouteLocationCity = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteLocationCity == null) {
        break missingId;
      }

      id = R.id.tvRouteLocationStreet;
      TextView tvRouteLocationStreet = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteLocationStreet == null) {
        break missingId;
      }

      id = R.id.tvRouteNumber;
      TextView tvRouteNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteNumber == null) {
        break missingId;
      }

      id = R.id.tvRouteRowAccel;
      TextView tvRouteRowAccel = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteRowAccel == null) {
        break missingId;
      }

      id = R.id.tvRouteRowBrake;
      TextView tvRouteRowBrake = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteRowBrake == null) {
        break missingId;
      }

      id = R.id.tvRouteRowOverRpm;
      TextView tvRouteRowOverRpm = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteRowOverRpm == null) {
        break missingId;
      }

      id = R.id.tvRouteRowOverspeed;
      TextView tvRouteRowOverspeed = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteRowOverspeed == null) {
        break missingId;
      }

      id = R.id.tvRouteRowTurn;
      TextView tvRouteRowTurn = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteRowTurn == null) {
        break missingId;
      }

      // Last check. Passing it means all 22 looked-up views exist, and the constructor call below
      // cannot receive a null.
      id = R.id.tvRouteStartStopTime;
      TextView tvRouteStartStopTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteStartStopTime == null) {
        break missingId;
      }

      // Casts the root again for the rootView field, so rootView and llRouteRow refer to the same
      // object.
      return new RouteRowBinding((LinearLayout) rootView, ivRouteEndPointer, llRouteRow,
          llRouteRowAccel, llRouteRowAttitude, llRouteRowBrake, llRouteRowFuelCost,
          llRouteRowJourney, llRouteRowOverRpm, llRouteRowOverspeed, llRouteRowStop, llRouteRowTurn,
          tvRouteDistance, tvRouteEndStartStopTime, tvRouteFuelCost, tvRouteLocationCity,
          tvRouteLocationStreet, tvRouteNumber, tvRouteRowAccel, tvRouteRowBrake,
          tvRouteRowOverRpm, tvRouteRowOverspeed, tvRouteRowTurn, tvRouteStartStopTime);
    }
    // Turns the numeric identifier into its resource name, e.g. a missing tvRouteDistance gives a
    // message ending in package:id/tvRouteDistance. The exception type is NullPointerException
    // even though nothing null was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
