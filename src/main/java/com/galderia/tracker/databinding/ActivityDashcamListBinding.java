/*
 * Wraps the dashcam list layout's views, such as the app bar, filter chips, a swipe-to-refresh
 * container, the list and status labels, as typed final fields. inflate builds the tree and passes
 * the root to bind. bind resolves each id in a fixed order and throws a NullPointerException
 * naming the first one it cannot find. An instance exists only when all of them were found.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.ChipGroup;
import com.galderia.tracker.R;

public final class ActivityDashcamListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ChipGroup cgFilters;

  @NonNull
  public final HorizontalScrollView hsvFilters;

  @NonNull
  public final SwipeRefreshLayout loader;

  /**
   * R.id.player_container is also looked up by the create-media binding. Since bind searches only
   * under its own root, the shared id does not make the two layouts interfere.
   */
  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvNoRecordings;

  @NonNull
  public final TextView tvWifiStatus;

  /**
   * Private, so every instance comes from bind with all ten views already checked as non-null.
   */
  private ActivityDashcamListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull ChipGroup cgFilters,
      @NonNull HorizontalScrollView hsvFilters, @NonNull SwipeRefreshLayout loader,
      @NonNull FrameLayout playerContainer, @NonNull RecyclerView rvList,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvDate, @NonNull TextView tvNoRecordings,
      @NonNull TextView tvWifiStatus) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.cgFilters = cgFilters;
    this.hsvFilters = hsvFilters;
    this.loader = loader;
    this.playerContainer = playerContainer;
    this.rvList = rvList;
    this.toolbar = toolbar;
    this.tvDate = tvDate;
    this.tvNoRecordings = tvNoRecordings;
    this.tvWifiStatus = tvWifiStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashcamListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only with attachToParent false. Otherwise addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ActivityDashcamListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dashcam_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow field order and end at the first null result, leaving its id in id for the
   * error message.
   */
  @NonNull
  public static ActivityDashcamListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.cg_filters;
      ChipGroup cgFilters = ViewBindings.findChildViewById(rootView, id);
      if (cgFilters == null) {
        break missingId;
      }

      id = R.id.hsv_filters;
      HorizontalScrollView hsvFilters = ViewBindings.findChildViewById(rootView, id);
      if (hsvFilters == null) {
        break missingId;
      }

      id = R.id.loader;
      SwipeRefreshLayout loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This layout uses R.id.tv_date, a different id from the R.id.tvDate looked up by the
      // create-media binding.
      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_no_recordings;
      TextView tvNoRecordings = ViewBindings.findChildViewById(rootView, id);
      if (tvNoRecordings == null) {
        break missingId;
      }

      id = R.id.tv_wifi_status;
      TextView tvWifiStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiStatus == null) {
        break missingId;
      }

      // The cast to ConstraintLayout comes after all checks, so a root of another type throws
      // ClassCastException here.
      return new ActivityDashcamListBinding((ConstraintLayout) rootView, appbar, cgFilters,
          hsvFilters, loader, playerContainer, rvList, toolbar, tvDate, tvNoRecordings,
          tvWifiStatus);
    }
    // If appbar is missing, the block breaks out before any other lookup, and the message names
    // appbar's full resource name alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
