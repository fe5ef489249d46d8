/*
 * Holds direct references to the views of the Wi-Fi dashcam connection layout, so callers don't
 * have to look each one up by id. Both inflate overloads build the view tree and then hand its
 * root to bind. bind looks up every required id under that root in a fixed order. If all are
 * found, it builds the only kind of instance through the private constructor. If one is missing,
 * it throws a NullPointerException naming the first missing id. The fields are final and set once,
 * so a binding always matches the tree it was built from.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.galderia.tracker.R;

public final class ActivityDashcamConnectWifiBinding implements ViewBinding {
  /**
   * The layout's outermost view, kept private and returned by getRoot as the single view that
   * holds the whole tree.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below refers to one view found by its id in bind. None can be null, because
   * bind throws before the constructor runs if any lookup fails.
   */
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnConnectWifi;

  @NonNull
  public final Button btnTryAgain;

  @NonNull
  public final ConstraintLayout clConnectViaWifi;

  @NonNull
  public final ConstraintLayout clConnectionError;

  @NonNull
  public final ConstraintLayout clConnectionSuccess;

  @NonNull
  public final ConstraintLayout clLiveStream;

  @NonNull
  public final FloatingActionButton fabDashcamLiveStream;

  @NonNull
  public final ShapeableImageView ivLocatorIcon;

  @NonNull
  public final ImageView ivWifiIcon;

  @NonNull
  public final RecyclerView rvLocalEvents;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvInstruction;

  @NonNull
  public final TextView tvLocatorSubtitle;

  @NonNull
  public final TextView tvLocatorTitle;

  @NonNull
  public final TextView tvNoRecordings;

  @NonNull
  public final TextView tvStatusConnected;

  /**
   * Private, so bind is the only way to create an instance, and every argument here has already
   * passed its null check.
   */
  private ActivityDashcamConnectWifiBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBack, @NonNull Button btnConnectWifi, @NonNull Button btnTryAgain,
      @NonNull ConstraintLayout clConnectViaWifi, @NonNull ConstraintLayout clConnectionError,
      @NonNull ConstraintLayout clConnectionSuccess, @NonNull ConstraintLayout clLiveStream,
      @NonNull FloatingActionButton fabDashcamLiveStream,
      @NonNull ShapeableImageView ivLocatorIcon, @NonNull ImageView ivWifiIcon,
      @NonNull RecyclerView rvLocalEvents, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView tvInstruction, @NonNull TextView tvLocatorSubtitle,
      @NonNull TextView tvLocatorTitle, @NonNull TextView tvNoRecordings,
      @NonNull TextView tvStatusConnected) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnConnectWifi = btnConnectWifi;
    this.btnTryAgain = btnTryAgain;
    this.clConnectViaWifi = clConnectViaWifi;
    this.clConnectionError = clConnectionError;
    this.clConnectionSuccess = clConnectionSuccess;
    this.clLiveStream = clLiveStream;
    this.fabDashcamLiveStream = fabDashcamLiveStream;
    this.ivLocatorIcon = ivLocatorIcon;
    this.ivWifiIcon = ivWifiIcon;
    this.rvLocalEvents = rvLocalEvents;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvInstruction = tvInstruction;
    this.tvLocatorSubtitle = tvLocatorSubtitle;
    this.tvLocatorTitle = tvLocatorTitle;
    this.tvNoRecordings = tvNoRecordings;
    this.tvStatusConnected = tvStatusConnected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached to anything.
   */
  @NonNull
  public static ActivityDashcamConnectWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With true and a null parent, the addView
   * call throws a NullPointerException.
   */
  @NonNull
  public static ActivityDashcamConnectWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than parent, which is
    // the view bind needs. A non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_dashcam_connect_wifi, parent, false);
    if (attachToParent) {
      // Attaching after inflation gives the same end state as letting the inflater attach, while
      // keeping root as the value passed to bind.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree contains the required ids, including one inflated elsewhere.
   * Lookups run in field order and stop at the first one that returns null.
   */
  @NonNull
  public static ActivityDashcamConnectWifiBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btn_back;
      // findChildViewById searches only the views below rootView, so a view with the same id
      // elsewhere in the window is never matched.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_connect_wifi;
      Button btnConnectWifi = ViewBindings.findChildViewById(rootView, id);
      if (btnConnectWifi == null) {
        break missingId;
      }

      id = R.id.btn_try_again;
      Button btnTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnTryAgain == null) {
        break missingId;
      }

      id = R.id.cl_connect_via_wifi;
      ConstraintLayout clConnectViaWifi = ViewBindings.findChildViewById(rootView, id);
      if (clConnectViaWifi == null) {
        break missingId;
      }

      id = R.id.cl_connection_error;
      ConstraintLayout clConnectionError = ViewBindings.findChildViewById(rootView, id);
      if (clConnectionError == null) {
        break missingId;
      }

      id = R.id.cl_connection_success;
      ConstraintLayout clConnectionSuccess = ViewBindings.findChildViewById(rootView, id);
      if (clConnectionSuccess == null) {
        break missingId;
      }

      id = R.id.cl_live_stream;
      ConstraintLayout clLiveStream = ViewBindings.findChildViewById(rootView, id);
      if (clLiveStream == null) {
        break missingId;
      }

      id = R.id.fab_dashcam_live_stream;
      FloatingActionButton fabDashcamLiveStream = ViewBindings.findChildViewById(rootView, id);
      if (fabDashcamLiveStream == null) {
        break missingId;
      }

      id = R.id.iv_locator_icon;
      ShapeableImageView ivLocatorIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorIcon == null) {
        break missingId;
      }

      id = R.id.iv_wifi_icon;
      ImageView ivWifiIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWifiIcon == null) {
        break missingId;
      }

      id = R.id.rv_local_events;
      RecyclerView rvLocalEvents = ViewBindings.findChildViewById(rootView, id);
      if (rvLocalEvents == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_instruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      id = R.id.tv_locator_subtitle;
      TextView tvLocatorSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_locator_title;
      TextView tvLocatorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorTitle == null) {
        break missingId;
      }

      id = R.id.tv_no_recordings;
      TextView tvNoRecordings = ViewBindings.findChildViewById(rootView, id);
      if (tvNoRecordings == null) {
        break missingId;
      }

      id = R.id.tv_status_connected;
      TextView tvStatusConnected = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusConnected == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds. A root that is not a ConstraintLayout
      // throws ClassCastException here instead of the missing-view error.
      return new ActivityDashcamConnectWifiBinding((ConstraintLayout) rootView, btnBack,
          btnConnectWifi, btnTryAgain, clConnectViaWifi, clConnectionError, clConnectionSuccess,
          clLiveStream, fabDashcamLiveStream, ivLocatorIcon, ivWifiIcon, rvLocalEvents,
          swipeRefreshLayout, tvInstruction, tvLocatorSubtitle, tvLocatorTitle, tvNoRecordings,
          tvStatusConnected);
    }
    // id still holds the first id whose lookup failed. For example, if btn_try_again is absent,
    // btn_back and btn_connect_wifi are found and id was last set to R.id.btn_try_again. Only that
    // name is reported, even if later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the full resource name in package:type/entry form, for example
    // "com.galderia.tracker:id/btn_back".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
