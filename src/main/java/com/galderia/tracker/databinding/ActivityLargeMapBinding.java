/*
 * Holds typed references to the views of the activity_large_map layout, so callers reach them
 * without repeated id lookups. Callers either inflate the layout through one of the two inflate
 * methods or pass an already inflated view to bind. Both inflate paths end in bind. bind looks up
 * every required child by id in a fixed order and calls the private constructor only when all
 * lookups succeed, so a built binding never holds a null view. A missing view stops construction
 * with a NullPointerException that names that view's resource id.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galderia.tracker.R;
import com.galderia.tracker.viewable.IkolMapFrameLayout;
import com.galderia.tracker.viewable.SwipeRecyclerView;

/**
 * Instances never change after construction: every field is final and is set once in the
 * constructor.
 */
public final class ActivityLargeMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This view is not looked up by id. bind casts the root view itself, so this field and getRoot()
   * return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout activityLargeMap;

  @NonNull
  public final FloatingActionButton btBack;

  @NonNull
  public final FloatingActionButton btLargeMapCreateMediaEvent;

  @NonNull
  public final FloatingActionButton btLargeMapMyLocation;

  @NonNull
  public final FloatingActionButton btLargeMapSwitchToList;

  @NonNull
  public final FloatingActionButton btLargeMapType;

  @NonNull
  public final FloatingActionButton btLargeMapZoomFull;

  @NonNull
  public final ImageView ivLargeMapMovestate;

  @NonNull
  public final IkolMapFrameLayout largeMap;

  @NonNull
  public final LinearLayout llLargeMapActualPosition;

  @NonNull
  public final LinearLayout llLargeMapButtons;

  @NonNull
  public final ConstraintLayout llLargeMapMyLocPopup;

  @NonNull
  public final LinearLayout llLargeMapRoutesList;

  @NonNull
  public final ListView lvLargeMapRoutesList;

  @NonNull
  public final MaterialCardView mcvChooseDate;

  @NonNull
  public final SwipeRecyclerView rvLargeMapHorizontalRoutesList;

  @NonNull
  public final TextView tvDate;

  /**
   * Bound from the id tv_demo_label, the only snake_case id in this layout. An id renamed in the
   * XML must keep the spelling used in bind, or bind reports the view as missing.
   */
  @NonNull
  public final TextView tvDemoLabel;

  @NonNull
  public final TextView tvLargeMapAddress;

  @NonNull
  public final TextView tvLargeMapAddressCity;

  @NonNull
  public final TextView tvLargeMapLatLng;

  @NonNull
  public final TextView tvLargeMapMovestate;

  @NonNull
  public final TextView tvLargeMapMyLocDistance;

  @NonNull
  public final TextView tvLargeMapMyLocDistanceValue;

  @NonNull
  public final TextView tvLargeMapPosTime;

  /**
   * The constructor is private, so bind is the only way to build an instance, and bind calls it
   * only after every lookup returned non-null. The argument order must match the call in bind
   * exactly, because many parameters share a type and a swapped pair would still compile.
   */
  private ActivityLargeMapBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityLargeMap, @NonNull FloatingActionButton btBack,
      @NonNull FloatingActionButton btLargeMapCreateMediaEvent,
      @NonNull FloatingActionButton btLargeMapMyLocation,
      @NonNull FloatingActionButton btLargeMapSwitchToList,
      @NonNull FloatingActionButton btLargeMapType,
      @NonNull FloatingActionButton btLargeMapZoomFull, @NonNull ImageView ivLargeMapMovestate,
      @NonNull IkolMapFrameLayout largeMap, @NonNull LinearLayout llLargeMapActualPosition,
      @NonNull LinearLayout llLargeMapButtons, @NonNull ConstraintLayout llLargeMapMyLocPopup,
      @NonNull LinearLayout llLargeMapRoutesList, @NonNull ListView lvLargeMapRoutesList,
      @NonNull MaterialCardView mcvChooseDate,
      @NonNull SwipeRecyclerView rvLargeMapHorizontalRoutesList, @NonNull TextView tvDate,
      @NonNull TextView tvDemoLabel, @NonNull TextView tvLargeMapAddress,
      @NonNull TextView tvLargeMapAddressCity, @NonNull TextView tvLargeMapLatLng,
      @NonNull TextView tvLargeMapMovestate, @NonNull TextView tvLargeMapMyLocDistance,
      @NonNull TextView tvLargeMapMyLocDistanceValue, @NonNull TextView tvLargeMapPosTime) {
    this.rootView = rootView;
    this.activityLargeMap = activityLargeMap;
    this.btBack = btBack;
    this.btLargeMapCreateMediaEvent = btLargeMapCreateMediaEvent;
    this.btLargeMapMyLocation = btLargeMapMyLocation;
    this.btLargeMapSwitchToList = btLargeMapSwitchToList;
    this.btLargeMapType = btLargeMapType;
    this.btLargeMapZoomFull = btLargeMapZoomFull;
    this.ivLargeMapMovestate = ivLargeMapMovestate;
    this.largeMap = largeMap;
    this.llLargeMapActualPosition = llLargeMapActualPosition;
    this.llLargeMapButtons = llLargeMapButtons;
    this.llLargeMapMyLocPopup = llLargeMapMyLocPopup;
    this.llLargeMapRoutesList = llLargeMapRoutesList;
    this.lvLargeMapRoutesList = lvLargeMapRoutesList;
    this.mcvChooseDate = mcvChooseDate;
    this.rvLargeMapHorizontalRoutesList = rvLargeMapHorizontalRoutesList;
    this.tvDate = tvDate;
    this.tvDemoLabel = tvDemoLabel;
    this.tvLargeMapAddress = tvLargeMapAddress;
    this.tvLargeMapAddressCity = tvLargeMapAddressCity;
    this.tvLargeMapLatLng = tvLargeMapLatLng;
    this.tvLargeMapMovestate = tvLargeMapMovestate;
    this.tvLargeMapMyLocDistance = tvLargeMapMyLocDistance;
    this.tvLargeMapMyLocDistanceValue = tvLargeMapMyLocDistanceValue;
    this.tvLargeMapPosTime = tvLargeMapPosTime;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use LinearLayout methods
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes are not resolved against any
   * container and nothing is attached.
   */
  @NonNull
  public static ActivityLargeMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLargeMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params for the root
    // from the parent, while attachment is left to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_large_map, parent, false);
    // When attachToParent is true, parent must be non-null, because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a child is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * rootView must be the root of an inflated activity_large_map layout and must be a LinearLayout.
   * Any other root type throws ClassCastException before any id is checked.
   */
  @NonNull
  public static ActivityLargeMapBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view, whose id is reported below.
    int id;
    // id always holds the id of the latest lookup, so after a break it names the view that failed,
    // and a single error path below serves all lookups.
    missingId: {
      // The root is reused as activityLargeMap instead of being searched for, which is why the
      // constructor receives the same object twice.
      LinearLayout activityLargeMap = (LinearLayout) rootView;
      // Lookups run in field order, so when several views are missing only the first one in this
      // sequence is reported. For example, if both btBack and tvDate are absent, the message names
      // btBack.
      id = R.id.btBack;
      FloatingActionButton btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.btLargeMapCreateMediaEvent;
      FloatingActionButton btLargeMapCreateMediaEvent = ViewBindings.findChildViewById(rootView, id);
      if (btLargeMapCreateMediaEvent == null) {
        break missingId;
      }

      id = R.id.btLargeMapMyLocation;
      FloatingActionButton btLargeMapMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (btLargeMapMyLocation == null) {
        break missingId;
      }

      id = R.id.btLargeMapSwitchToList;
      FloatingActionButton btLargeMapSwitchToList = ViewBindings.findChildViewById(rootView, id);
      if (btLargeMapSwitchToList == null) {
        break missingId;
      }

      id = R.id.btLargeMapType;
      FloatingActionButton btLargeMapType = ViewBindings.findChildViewById(rootView, id);
      if (btLargeMapType == null) {
        break missingId;
      }

      id = R.id.btLargeMapZoomFull;
      FloatingActionButton btLargeMapZoomFull = ViewBindings.findChildViewById(rootView, id);
      if (btLargeMapZoomFull == null) {
        break missingId;
      }

      id = R.id.ivLargeMapMovestate;
      ImageView ivLargeMapMovestate = ViewBindings.findChildViewById(rootView, id);
      if (ivLargeMapMovestate == null) {
        break missingId;
      }

      id = R.id.largeMap;
      IkolMapFrameLayout largeMap = ViewBindings.findChildViewById(rootView, id);
      if (largeMap == null) {
        break missingId;
      }

      id = R.id.llLargeMapActualPosition;
      LinearLayout llLargeMapActualPosition = ViewBindings.findChildViewById(rootView, id);
      if (llLargeMapActualPosition == null) {
        break missingId;
      }

      id = R.id.llLargeMapButtons;
      LinearLayout llLargeMapButtons = ViewBindings.findChildViewById(rootView, id);
      if (llLargeMapButtons == null) {
        break missingId;
      }

      id = R.id.llLargeMapMyLocPopup;
      // The found view is cast to ConstraintLayout on assignment. A view of another type under
      // this id throws ClassCastException instead of the missing-view error.
      ConstraintLayout llLargeMapMyLocPopup = ViewBindings.findChildViewById(rootView, id);
      if (llLargeMapMyLocPopup == null) {
        break missingId;
      }

      id = R.id.llLargeMapRoutesList;
      LinearLayout llLargeMapRoutesList = ViewBindings.findChildViewById(rootView, id);
      if (llLargeMapRoutesList == null) {
        break missingId;
      }

      id = R.id.lvLargeMapRoutesList;
      ListView lvLargeMapRoutesList = ViewBindings.findChildViewById(rootView, id);
      if (lvLargeMapRoutesList == null) {
        break missingId;
      }

      id = R.id.mcvChooseDate;
      MaterialCardView mcvChooseDate = ViewBindings.findChildViewById(rootView, id);
      if (mcvChooseDate == null) {
        break missingId;
      }

      id = R.id.rvLargeMapHorizontalRoutesList;
      // The declared type must match the view class in the XML. A plain RecyclerView under this id
      // would fail the implicit cast here.
      SwipeRecyclerView rvLargeMapHorizontalRoutesList = ViewBindings.findChildViewById(rootView, id);
      if (rvLargeMapHorizontalRoutesList == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_demo_label;
      TextView tvDemoLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDemoLabel == null) {
        break missingId;
      }

      id = R.id.tvLargeMapAddress;
      TextView tvLargeMapAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvLargeMapAddress == null) {
        break missingId;
      }

      id = R.id.tvLargeMapAddressCity;
      TextView tvLargeMapAddressCity = ViewBindings.findChildViewById(rootView, id);
      if (tvLargeMapAddressCity == null) {
        break missingId;
      }

      id = R.id.tvLargeMapLatLng;
      TextView tvLargeMapLatLng = ViewBindings.findChildViewById(rootView, id);
      if (tvLargeMapLatLng == null) {
        break missingId;
      }

      id = R.id.tvLargeMapMovestate;
      TextView tvLargeMapMovestate = ViewBindings.findChildViewById(rootView, id);
      if (tvLargeMapMovestate == null) {
        break missingId;
      }

      id = R.id.tvLargeMapMyLocDistance;
      TextView tvLargeMapMyLocDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvLargeMapMyLocDistance == null) {
        break missingId;
      }

      id = R.id.tvLargeMapMyLocDistanceValue;
      TextView tvLargeMapMyLocDistanceValue = ViewBindings.findChildViewById(rootView, id);
      if (tvLargeMapMyLocDistanceValue == null) {
        break missingId;
      }

      id = R.id.tvLargeMapPosTime;
      TextView tvLargeMapPosTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLargeMapPosTime == null) {
        break missingId;
      }

      // Reached only when all 24 lookups succeeded.
      return new ActivityLargeMapBinding((LinearLayout) rootView, activityLargeMap, btBack,
          btLargeMapCreateMediaEvent, btLargeMapMyLocation, btLargeMapSwitchToList, btLargeMapType,
          btLargeMapZoomFull, ivLargeMapMovestate, largeMap, llLargeMapActualPosition,
          llLargeMapButtons, llLargeMapMyLocPopup, llLargeMapRoutesList, lvLargeMapRoutesList,
          mcvChooseDate, rvLargeMapHorizontalRoutesList, tvDate, tvDemoLabel, tvLargeMapAddress,
          tvLargeMapAddressCity, tvLargeMapLatLng, tvLargeMapMovestate, tvLargeMapMyLocDistance,
          tvLargeMapMyLocDistanceValue, tvLargeMapPosTime);
    }
    // getResourceName turns the int id into its full package:type/entry name. For example, a
    // missing btBack yields a message ending in id/btBack.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
