/*
 * Turns the activity_notification_details layout into an object with typed fields, so callers
 * reach its views without findViewById or casts. inflate loads the layout without attaching it,
 * adds it to the parent only when asked, then calls bind. bind finds sixteen views under the root
 * by id in a fixed order and stops at the first one that is missing. The video_container view is
 * handed to DashcamListItemBinding.bind, so that field holds a nested binding rather than a raw
 * view. All fields are final and set once in the private constructor, from views found under the
 * single root passed to bind.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.galderia.tracker.R;
import com.galderia.tracker.viewable.IkolMapView;

public final class ActivityNotificationDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnOpenLocatorDetails;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llMapContainer;

  @NonNull
  public final ImageView locInfoTransparentImage;

  /**
   * Uses the app's own map view type, so bind's typed assignment fails with ClassCastException if
   * the view under mapActualPosition is of another class.
   */
  @NonNull
  public final IkolMapView mapActualPosition;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final RelativeLayout rlMapContainer;

  @NonNull
  public final NestedScrollView scroller;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvLocatorActualAddress1;

  @NonNull
  public final TextView tvLocatorActualAddress2;

  @NonNull
  public final TextView tvNotificationMessage;

  @NonNull
  public final TextView tvNotificationTime;

  @NonNull
  public final TextView tvNotificationTitle;

  /**
   * Holds the binding of the included layout found under video_container, not the view itself.
   */
  @NonNull
  public final DashcamListItemBinding videoContainer;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityNotificationDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull Button btnOpenLocatorDetails, @NonNull ImageView ivIcon,
      @NonNull LinearLayout llMapContainer, @NonNull ImageView locInfoTransparentImage,
      @NonNull IkolMapView mapActualPosition, @NonNull FrameLayout playerContainer,
      @NonNull RelativeLayout rlMapContainer, @NonNull NestedScrollView scroller,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvLocatorActualAddress1,
      @NonNull TextView tvLocatorActualAddress2, @NonNull TextView tvNotificationMessage,
      @NonNull TextView tvNotificationTime, @NonNull TextView tvNotificationTitle,
      @NonNull DashcamListItemBinding videoContainer) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnOpenLocatorDetails = btnOpenLocatorDetails;
    this.ivIcon = ivIcon;
    this.llMapContainer = llMapContainer;
    this.locInfoTransparentImage = locInfoTransparentImage;
    this.mapActualPosition = mapActualPosition;
    this.playerContainer = playerContainer;
    this.rlMapContainer = rlMapContainer;
    this.scroller = scroller;
    this.toolbar = toolbar;
    this.tvLocatorActualAddress1 = tvLocatorActualAddress1;
    this.tvLocatorActualAddress2 = tvLocatorActualAddress2;
    this.tvNotificationMessage = tvNotificationMessage;
    this.tvNotificationTime = tvNotificationTime;
    this.tvNotificationTitle = tvNotificationTitle;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root that was passed to bind, so repeated calls give the same instance.
    return rootView;
  }

  @NonNull
  public static ActivityNotificationDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still uses the parent to resolve layout params. The
    // actual attach is done by addView below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_notification_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, and a break on null leaves that id in place for
    // the message below. Later ids are never searched once one is missing.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.btn_open_locator_details;
      Button btnOpenLocatorDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenLocatorDetails == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ll_map_container;
      LinearLayout llMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (llMapContainer == null) {
        break missingId;
      }

      id = R.id.locInfoTransparentImage;
      ImageView locInfoTransparentImage = ViewBindings.findChildViewById(rootView, id);
      if (locInfoTransparentImage == null) {
        break missingId;
      }

      id = R.id.mapActualPosition;
      // findChildViewById returns its generic type unchecked, so a view of the wrong class under
      // this id throws ClassCastException at this assignment rather than at use.
      IkolMapView mapActualPosition = ViewBindings.findChildViewById(rootView, id);
      if (mapActualPosition == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.rl_map_container;
      RelativeLayout rlMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlMapContainer == null) {
        break missingId;
      }

      id = R.id.scroller;
      NestedScrollView scroller = ViewBindings.findChildViewById(rootView, id);
      if (scroller == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvLocatorActualAddress1;
      TextView tvLocatorActualAddress1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorActualAddress1 == null) {
        break missingId;
      }

      id = R.id.tvLocatorActualAddress2;
      TextView tvLocatorActualAddress2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorActualAddress2 == null) {
        break missingId;
      }

      id = R.id.tv_notification_message;
      TextView tvNotificationMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationMessage == null) {
        break missingId;
      }

      id = R.id.tv_notification_time;
      TextView tvNotificationTime = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationTime == null) {
        break missingId;
      }

      id = R.id.tv_notification_title;
      TextView tvNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationTitle == null) {
        break missingId;
      }

      id = R.id.video_container;
      // Looked up as a plain View; typed access to its children comes from the nested binding
      // built next.
      View videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always receives a found view. An
      // exception thrown inside it leaves this method before any binding is built.
      DashcamListItemBinding binding_videoContainer = DashcamListItemBinding.bind(videoContainer);

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityNotificationDetailsBinding((ConstraintLayout) rootView, appbar,
          btnOpenLocatorDetails, ivIcon, llMapContainer, locInfoTransparentImage,
          mapActualPosition, playerContainer, rlMapContainer, scroller, toolbar,
          tvLocatorActualAddress1, tvLocatorActualAddress2, tvNotificationMessage,
          tvNotificationTime, tvNotificationTitle, binding_videoContainer);
    }
    // Reached only through a break. For example, if appbar exists but btn_open_locator_details
    // does not, the message names btn_open_locator_details and nothing after it is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
