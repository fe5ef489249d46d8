/*
 * Gives typed access to the views of the dashcam media-creation layout, including the buttons, a
 * snapshot image, a player container, a custom slider and location and date labels. inflate builds
 * the tree and passes its root to bind. bind finds each required view by id in a fixed order and
 * builds the binding only when all are present. Otherwise it throws a NullPointerException naming
 * the first absent id. The binding is immutable, and getRoot returns the same root that bind
 * received.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.galderia.tracker.R;
import com.galderia.tracker.viewable.DashcamSliderView;

public final class ActivityDashcamCreateMediaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public view field is final and non-null, because bind refuses to construct the binding
   * while any lookup has returned null.
   */
  @NonNull
  public final FloatingActionButton btBack;

  @NonNull
  public final MaterialCardView btCalendar;

  @NonNull
  public final FloatingActionButton btCamera;

  @NonNull
  public final ImageButton btSwitchCamera;

  /**
   * A ConstraintLayout Barrier is a helper view with no content of its own, yet bind requires it
   * like the visible views.
   */
  @NonNull
  public final Barrier btnBarrier;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnViewRecording;

  @NonNull
  public final ShapeableImageView ivRouteEndPointer;

  @NonNull
  public final ShapeableImageView ivSnapshot;

  @NonNull
  public final FrameLayout playerContainer;

  /**
   * Its type is the project's DashcamSliderView. The view at slider_view must be that class, or
   * the assignment in bind throws a ClassCastException from the generic lookup.
   */
  @NonNull
  public final DashcamSliderView sliderView;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvLocationCity;

  @NonNull
  public final TextView tvLocationStreet;

  @NonNull
  public final TextView tvRouteNumber;

  /**
   * Private, so bind, after its null checks, is the only caller.
   */
  private ActivityDashcamCreateMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton btBack, @NonNull MaterialCardView btCalendar,
      @NonNull FloatingActionButton btCamera, @NonNull ImageButton btSwitchCamera,
      @NonNull Barrier btnBarrier, @NonNull Button btnSave, @NonNull Button btnViewRecording,
      @NonNull ShapeableImageView ivRouteEndPointer, @NonNull ShapeableImageView ivSnapshot,
      @NonNull FrameLayout playerContainer, @NonNull DashcamSliderView sliderView,
      @NonNull TextView tvDate, @NonNull TextView tvLocationCity,
      @NonNull TextView tvLocationStreet, @NonNull TextView tvRouteNumber) {
    this.rootView = rootView;
    this.btBack = btBack;
    this.btCalendar = btCalendar;
    this.btCamera = btCamera;
    this.btSwitchCamera = btSwitchCamera;
    this.btnBarrier = btnBarrier;
    this.btnSave = btnSave;
    this.btnViewRecording = btnViewRecording;
    this.ivRouteEndPointer = ivRouteEndPointer;
    this.ivSnapshot = ivSnapshot;
    this.playerContainer = playerContainer;
    this.sliderView = sliderView;
    this.tvDate = tvDate;
    this.tvLocationCity = tvLocationCity;
    this.tvLocationStreet = tvLocationStreet;
    this.tvRouteNumber = tvRouteNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashcamCreateMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or addView throws. Inflating with false
   * and adding afterwards keeps root as the layout's own top view.
   */
  @NonNull
  public static ActivityDashcamCreateMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dashcam_create_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup is scoped to rootView's descendants, and the first failing lookup ends the block,
   * so later ids are never checked.
   */
  @NonNull
  public static ActivityDashcamCreateMediaBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.bt_back;
      FloatingActionButton btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.bt_calendar;
      MaterialCardView btCalendar = ViewBindings.findChildViewById(rootView, id);
      if (btCalendar == null) {
        break missingId;
      }

      id = R.id.bt_camera;
      FloatingActionButton btCamera = ViewBindings.findChildViewById(rootView, id);
      if (btCamera == null) {
        break missingId;
      }

      id = R.id.bt_switch_camera;
      ImageButton btSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btSwitchCamera == null) {
        break missingId;
      }

      id = R.id.btn_barrier;
      Barrier btnBarrier = ViewBindings.findChildViewById(rootView, id);
      if (btnBarrier == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_view_recording;
      Button btnViewRecording = ViewBindings.findChildViewById(rootView, id);
      if (btnViewRecording == null) {
        break missingId;
      }

      id = R.id.iv_route_end_pointer;
      ShapeableImageView ivRouteEndPointer = ViewBindings.findChildViewById(rootView, id);
      if (ivRouteEndPointer == null) {
        break missingId;
      }

      id = R.id.iv_snapshot;
      ShapeableImageView ivSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (ivSnapshot == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.slider_view;
      DashcamSliderView sliderView = ViewBindings.findChildViewById(rootView, id);
      if (sliderView == null) {
        break missingId;
      }

      // This id is R.id.tvDate in camel case, unlike the snake_case ids around it. The layout must
      // declare that exact id for the lookup to succeed.
      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_location_city;
      TextView tvLocationCity = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationCity == null) {
        break missingId;
      }

      id = R.id.tv_location_street;
      TextView tvLocationStreet = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationStreet == null) {
        break missingId;
      }

      id = R.id.tv_route_number;
      TextView tvRouteNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteNumber == null) {
        break missingId;
      }

      // The root is cast only once all sixteen lookups have passed, so a wrongly typed root
      // surfaces as a ClassCastException, not a missing-view error.
      return new ActivityDashcamCreateMediaBinding((ConstraintLayout) rootView, btBack, btCalendar,
          btCamera, btSwitchCamera, btnBarrier, btnSave, btnViewRecording, ivRouteEndPointer,
          ivSnapshot, playerContainer, sliderView, tvDate, tvLocationCity, tvLocationStreet,
          tvRouteNumber);
    }
    // If both btn_save and slider_view are absent, id was last set to R.id.btn_save when the block
    // broke out, so only btn_save appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
