/*
 * Wraps the inflated dashcam_slider_view layout in an object whose final fields hold its child
 * views, found once so callers avoid repeated id lookups. Callers either use an inflate method,
 * which inflates the layout and hands its root to bind, or call bind directly on a view already
 * inflated from that layout. bind looks up each required id in a fixed order. It then either
 * builds the binding through the private constructor or throws, naming the first id it could not
 * find. The fields never change after construction.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.slider.Slider;
import com.galderia.tracker.R;

public final class DashcamSliderViewBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; it is the same object as
   * llDashcamSliderView.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView btPause;

  @NonNull
  public final ShapeableImageView btPlay;

  @NonNull
  public final ImageButton btSeekLeft;

  @NonNull
  public final ImageButton btSeekRight;

  /**
   * Not a child lookup: bind fills this with the root view itself, so it and getRoot refer to one
   * object.
   */
  @NonNull
  public final LinearLayout llDashcamSliderView;

  @NonNull
  public final RelativeLayout rlMediaEventsLines;

  @NonNull
  public final RelativeLayout rlSliderContainer;

  @NonNull
  public final Slider slider;

  @NonNull
  public final TextView tvTime;

  private DashcamSliderViewBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView btPause, @NonNull ShapeableImageView btPlay,
      @NonNull ImageButton btSeekLeft, @NonNull ImageButton btSeekRight,
      @NonNull LinearLayout llDashcamSliderView, @NonNull RelativeLayout rlMediaEventsLines,
      @NonNull RelativeLayout rlSliderContainer, @NonNull Slider slider, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btPause = btPause;
    this.btPlay = btPlay;
    this.btSeekLeft = btSeekLeft;
    this.btSeekRight = btSeekRight;
    this.llDashcamSliderView = llDashcamSliderView;
    this.rlMediaEventsLines = rlMediaEventsLines;
    this.rlSliderContainer = rlSliderContainer;
    this.slider = slider;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashcamSliderViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashcamSliderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false, so the inflater builds layout parameters
    // from it and still returns the layout's own root. Attaching is then done by hand, so bind
    // always receives that root. When attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.dashcam_slider_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashcamSliderViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bt_pause;
      ShapeableImageView btPause = ViewBindings.findChildViewById(rootView, id);
      if (btPause == null) {
        break missingId;
      }

      id = R.id.bt_play;
      ShapeableImageView btPlay = ViewBindings.findChildViewById(rootView, id);
      if (btPlay == null) {
        break missingId;
      }

      id = R.id.bt_seek_left;
      ImageButton btSeekLeft = ViewBindings.findChildViewById(rootView, id);
      if (btSeekLeft == null) {
        break missingId;
      }

      id = R.id.bt_seek_right;
      ImageButton btSeekRight = ViewBindings.findChildViewById(rootView, id);
      if (btSeekRight == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type makes this cast throw ClassCastException
      // before the remaining lookups run.
      LinearLayout llDashcamSliderView = (LinearLayout) rootView;

      id = R.id.rl_media_events_lines;
      RelativeLayout rlMediaEventsLines = ViewBindings.findChildViewById(rootView, id);
      if (rlMediaEventsLines == null) {
        break missingId;
      }

      id = R.id.rl_slider_container;
      RelativeLayout rlSliderContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlSliderContainer == null) {
        break missingId;
      }

      id = R.id.slider;
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      return new DashcamSliderViewBinding((LinearLayout) rootView, btPause, btPlay, btSeekLeft,
          btSeekRight, llDashcamSliderView, rlMediaEventsLines, rlSliderContainer, slider, tvTime);
    }
    // Turns the numeric id left in id into its resource name, so the exception names the first
    // absent view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
