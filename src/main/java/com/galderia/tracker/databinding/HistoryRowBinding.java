/*
 * Holds typed references to every view in the history_row layout so a history entry can be filled
 * without repeated ID lookups. Both inflate methods end in bind, which resolves each child ID in a
 * fixed order and passes the results to the private constructor. An instance exists only when
 * every lookup succeeded, and its final fields stay tied to the one view tree it was built from.
 * The private root and llHistoryRow are the same LinearLayout object, reachable under either name.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

/**
 * Implementing ViewBinding lets generic code reach the row's top view through getRoot without
 * knowing this concrete class.
 */
public final class HistoryRowBinding implements ViewBinding {
  /**
   * Top view of the inflated row, kept private and exposed only through getRoot, which narrows the
   * return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout hisRowMapContainer;

  @NonNull
  public final ImageView histTransparentImage;

  @NonNull
  public final ImageView ivHistAttitudeIcon;

  @NonNull
  public final ImageView ivHistAvgSpeed;

  @NonNull
  public final ImageView ivHistDistance;

  @NonNull
  public final ImageView ivHistFuelCostIcon;

  @NonNull
  public final ImageView ivHistFuelUsed;

  @NonNull
  public final ImageView ivHistTime;

  @NonNull
  public final ImageView ivRemove;

  @NonNull
  public final LinearLayout llHistAttitude;

  @NonNull
  public final LinearLayout llHistAvgSpeed;

  @NonNull
  public final LinearLayout llHistDistance;

  @NonNull
  public final LinearLayout llHistFuelCost;

  @NonNull
  public final LinearLayout llHistFuelUsed;

  @NonNull
  public final LinearLayout llHistNoRoutesToDisplay;

  @NonNull
  public final LinearLayout llHistTime;

  /**
   * Not a separate child: bind assigns it by casting the root, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout llHistoryRow;

  @NonNull
  public final LinearLayout llhistoryNoRoute;

  @NonNull
  public final RelativeLayout rlHistoryRowHasRoute;

  @NonNull
  public final TextView tvHistAttitude;

  @NonNull
  public final TextView tvHistAvgSpeed;

  @NonNull
  public final TextView tvHistDateTitle;

  @NonNull
  public final TextView tvHistDistance;

  @NonNull
  public final TextView tvHistFuelCost;

  @NonNull
  public final TextView tvHistFuelUsed;

  /**
   * Distinct from tvHistNoRoutesToDisplay below; bind looks up each one under its own ID, and both
   * must exist.
   */
  @NonNull
  public final TextView tvHistNoRoutes;

  @NonNull
  public final TextView tvHistNoRoutesToDisplay;

  @NonNull
  public final TextView tvHistTime;

  /**
   * Private so that instances come only from bind, which has already checked that each argument is
   * non-null and belongs to the same tree; the constructor itself checks nothing and only stores
   * them.
   */
  private HistoryRowBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout hisRowMapContainer, @NonNull ImageView histTransparentImage,
      @NonNull ImageView ivHistAttitudeIcon, @NonNull ImageView ivHistAvgSpeed,
      @NonNull ImageView ivHistDistance, @NonNull ImageView ivHistFuelCostIcon,
      @NonNull ImageView ivHistFuelUsed, @NonNull ImageView ivHistTime, @NonNull ImageView ivRemove,
      @NonNull LinearLayout llHistAttitude, @NonNull LinearLayout llHistAvgSpeed,
      @NonNull LinearLayout llHistDistance, @NonNull LinearLayout llHistFuelCost,
      @NonNull LinearLayout llHistFuelUsed, @NonNull LinearLayout llHistNoRoutesToDisplay,
      @NonNull LinearLayout llHistTime, @NonNull LinearLayout llHistoryRow,
      @NonNull LinearLayout llhistoryNoRoute, @NonNull RelativeLayout rlHistoryRowHasRoute,
      @NonNull TextView tvHistAttitude, @NonNull TextView tvHistAvgSpeed,
      @NonNull TextView tvHistDateTitle, @NonNull TextView tvHistDistance,
      @NonNull TextView tvHistFuelCost, @NonNull TextView tvHistFuelUsed,
      @NonNull TextView tvHistNoRoutes, @NonNull TextView tvHistNoRoutesToDisplay,
      @NonNull TextView tvHistTime) {
    this.rootView = rootView;
    this.hisRowMapContainer = hisRowMapContainer;
    this.histTransparentImage = histTransparentImage;
    this.ivHistAttitudeIcon = ivHistAttitudeIcon;
    this.ivHistAvgSpeed = ivHistAvgSpeed;
    this.ivHistDistance = ivHistDistance;
    this.ivHistFuelCostIcon = ivHistFuelCostIcon;
    this.ivHistFuelUsed = ivHistFuelUsed;
    this.ivHistTime = ivHistTime;
    this.ivRemove = ivRemove;
    this.llHistAttitude = llHistAttitude;
    this.llHistAvgSpeed = llHistAvgSpeed;
    this.llHistDistance = llHistDistance;
    this.llHistFuelCost = llHistFuelCost;
    this.llHistFuelUsed = llHistFuelUsed;
    this.llHistNoRoutesToDisplay = llHistNoRoutesToDisplay;
    this.llHistTime = llHistTime;
    this.llHistoryRow = llHistoryRow;
    this.llhistoryNoRoute = llhistoryNoRoute;
    this.rlHistoryRowHasRoute = rlHistoryRowHasRoute;
    this.tvHistAttitude = tvHistAttitude;
    this.tvHistAvgSpeed = tvHistAvgSpeed;
    this.tvHistDateTitle = tvHistDateTitle;
    this.tvHistDistance = tvHistDistance;
    this.tvHistFuelCost = tvHistFuelCost;
    this.tvHistFuelUsed = tvHistFuelUsed;
    this.tvHistNoRoutes = tvHistNoRoutes;
    this.tvHistNoRoutesToDisplay = tvHistNoRoutesToDisplay;
    this.tvHistTime = tvHistTime;
  }

  /**
   * Returns the view to place in a container or hand to an adapter; after the one-argument
   * inflate, this view has no parent yet.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds it somewhere.
   */
  @NonNull
  public static HistoryRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, it supplies layout params for the root even if attachToParent is false;
   * attachToParent only decides whether the root is also added to it.
   */
  @NonNull
  public static HistoryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that inflate returns the row's own root rather than the parent; bind must
    // search that root, and attaching happens separately below. With true, inflate would return
    // parent and bind would scan the parent's whole tree.
    View root = inflater.inflate(R.layout.history_row, parent, false);
    // attachToParent set to true needs a non-null parent; the root is appended as the parent's
    // last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in a fixed order and builds the binding only when all are found;
   * the first absent ID stops the search and is reported by name. The root must be a LinearLayout,
   * or the casts below throw ClassCastException.
   */
  @NonNull
  public static HistoryRowBinding bind(@NonNull View rootView) {
    // Holds the ID being tried, so after a break it still names exactly the view that was not
    // found.
    int id;
    // Labeled block: each break skips the return and lands on the exception code after the block,
    // so the return is reached only when every lookup succeeded.
    missingId: {
      id = R.id.hisRowMapContainer;
      // findChildViewById searches the root's children and returns null when no view carries the
      // ID; assigning the result to the declared type casts it, so a view of another class under
      // this ID fails here with ClassCastException.
      FrameLayout hisRowMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (hisRowMapContainer == null) {
        break missingId;
      }

      id = R.id.histTransparentImage;
      ImageView histTransparentImage = ViewBindings.findChildViewById(rootView, id);
      if (histTransparentImage == null) {
        break missingId;
      }

      id = R.id.ivHistAttitudeIcon;
      ImageView ivHistAttitudeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHistAttitudeIcon == null) {
        break missingId;
      }

      id = R.id.ivHistAvgSpeed;
      ImageView ivHistAvgSpeed = ViewBindings.findChildViewById(rootView, id);
      if (ivHistAvgSpeed == null) {
        break missingId;
      }

      id = R.id.ivHistDistance;
      ImageView ivHistDistance = ViewBindings.findChildViewById(rootView, id);
      if (ivHistDistance == null) {
        break missingId;
      }

      id = R.id.ivHistFuelCostIcon;
      ImageView ivHistFuelCostIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHistFuelCostIcon == null) {
        break missingId;
      }

      id = R.id.ivHistFuelUsed;
      ImageView ivHistFuelUsed = ViewBindings.findChildViewById(rootView, id);
      if (ivHistFuelUsed == null) {
        break missingId;
      }

      id = R.id.ivHistTime;
      ImageView ivHistTime = ViewBindings.findChildViewById(rootView, id);
      if (ivHistTime == null) {
        break missingId;
      }

      id = R.id.ivRemove;
      ImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      id = R.id.llHistAttitude;
      LinearLayout llHistAttitude = ViewBindings.findChildViewById(rootView, id);
      if (llHistAttitude == null) {
        break missingId;
      }

      id = R.id.llHistAvgSpeed;
      LinearLayout llHistAvgSpeed = ViewBindings.findChildViewById(rootView, id);
      if (llHistAvgSpeed == null) {
        break missingId;
      }

      id = R.id.llHistDistance;
      LinearLayout llHistDistance = ViewBindings.findChildViewById(rootView, id);
      if (llHistDistance == null) {
        break missingId;
      }

      id = R.id.llHistFuelCost;
      LinearLayout llHistFuelCost = ViewBindings.findChildViewById(rootView, id);
      if (llHistFuelCost == null) {
        break missingId;
      }

      id = R.id.llHistFuelUsed;
      LinearLayout llHistFuelUsed = ViewBindings.findChildViewById(rootView, id);
      if (llHistFuelUsed == null) {
        break missingId;
      }

      id = R.id.llHistNoRoutesToDisplay;
      LinearLayout llHistNoRoutesToDisplay = ViewBindings.findChildViewById(rootView, id);
      if (llHistNoRoutesToDisplay == null) {
        break missingId;
      }

      id = R.id.llHistTime;
      LinearLayout llHistTime = ViewBindings.findChildViewById(rootView, id);
      if (llHistTime == null) {
        break missingId;
      }

      // The root itself is llHistoryRow, so it is taken by casting rootView; the child lookup used
      // elsewhere does not match the root's own ID.
      LinearLayout llHistoryRow = (LinearLayout) rootView;

      id = R.id.llhistoryNoRoute;
      LinearLayout llhistoryNoRoute = ViewBindings.findChildViewById(rootView, id);
      if (llhistoryNoRoute == null) {
        break missingId;
      }

      id = R.id.rlHistoryRowHasRoute;
      RelativeLayout rlHistoryRowHasRoute = ViewBindings.findChildViewById(rootView, id);
      if (rlHistoryRowHasRoute == null) {
        break missingId;
      }

      id = R.id.tvHistAttitude;
      TextView tvHistAttitude = ViewBindings.findChildViewById(rootView, id);
      if (tvHistAttitude == null) {
        break missingId;
      }

      id = R.id.tvHistAvgSpeed;
      TextView tvHistAvgSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvHistAvgSpeed == null) {
        break missingId;
      }

      id = R.id.tvHistDateTitle;
      TextView tvHistDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHistDateTitle == null) {
        break missingId;
      }

      id = R.id.tvHistDistance;
      TextView tvHistDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvHistDistance == null) {
        break missingId;
      }

      id = R.id.tvHistFuelCost;
      TextView tvHistFuelCost = ViewBindings.findChildViewById(rootView, id);
      if (tvHistFuelCost == null) {
        break missingId;
      }

      id = R.id.tvHistFuelUsed;
      TextView tvHistFuelUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvHistFuelUsed == null) {
        break missingId;
      }

      id = R.id.tvHistNoRoutes;
      TextView tvHistNoRoutes = ViewBindings.findChildViewById(rootView, id);
      if (tvHistNoRoutes == null) {
        break missingId;
      }

      id = R.id.tvHistNoRoutesToDisplay;
      TextView tvHistNoRoutesToDisplay = ViewBindings.findChildViewById(rootView, id);
      if (tvHistNoRoutesToDisplay == null) {
        break missingId;
      }

      id = R.id.tvHistTime;
      TextView tvHistTime = ViewBindings.findChildViewById(rootView, id);
      if (tvHistTime == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as llHistoryRow, which is why
      // both fields name one object.
      return new HistoryRowBinding((LinearLayout) rootView, hisRowMapContainer,
          histTransparentImage, ivHistAttitudeIcon, ivHistAvgSpeed, ivHistDistance,
          ivHistFuelCostIcon, ivHistFuelUsed, ivHistTime, ivRemove, llHistAttitude, llHistAvgSpeed,
          llHistDistance, llHistFuelCost, llHistFuelUsed, llHistNoRoutesToDisplay, llHistTime,
          llHistoryRow, llhistoryNoRoute, rlHistoryRowHasRoute, tvHistAttitude, tvHistAvgSpeed,
          tvHistDateTitle, tvHistDistance, tvHistFuelCost, tvHistFuelUsed, tvHistNoRoutes,
          tvHistNoRoutesToDisplay, tvHistTime);
    }
    // Turns the numeric ID into its "package:type/entry" name, for example
    // "com.galderia.tracker:id/ivRemove". Only the first missing view is reported, since lookups stop
    // at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get this exception instead of a partly filled binding, so no public field of a
    // returned instance is ever null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
