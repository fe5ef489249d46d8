/*
 * Holds typed references to the views of the dashcam local live-stream layout so callers reach
 * them without doing their own id lookups. An instance comes from inflate, which inflates the
 * layout and passes the new tree to bind, or from bind on a tree inflated elsewhere. bind finds
 * every required child by id and hands them all to the private constructor, or throws if any is
 * absent, so a returned instance never holds a null field. After construction the object only
 * returns what it was given.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galderia.tracker.R;

public final class ActivityDashcamLocalLiveStreamBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows ViewBinding's View to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnStopStream;

  @NonNull
  public final ImageButton changeCamera;

  @NonNull
  public final ConstraintLayout clInfoContainer;

  @NonNull
  public final ImageButton exit;

  @NonNull
  public final ImageButton fullscreen;

  /**
   * A media3 frame that sizes its child to a set aspect ratio; nothing in this class sets that
   * ratio, so callers must.
   */
  @NonNull
  public final AspectRatioFrameLayout playerContainer;

  @NonNull
  public final RelativeLayout rlParent;

  @NonNull
  public final RelativeLayout rlSurfaceContainer;

  @NonNull
  public final MaterialButton switchCameraBtn;

  @NonNull
  public final TextView tvLocatorSubtitle;

  @NonNull
  public final TextView tvLocatorTitle;

  /**
   * Private, so each instance comes from bind after every reference has been checked for null.
   */
  private ActivityDashcamLocalLiveStreamBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnStopStream, @NonNull ImageButton changeCamera,
      @NonNull ConstraintLayout clInfoContainer, @NonNull ImageButton exit,
      @NonNull ImageButton fullscreen, @NonNull AspectRatioFrameLayout playerContainer,
      @NonNull RelativeLayout rlParent, @NonNull RelativeLayout rlSurfaceContainer,
      @NonNull MaterialButton switchCameraBtn, @NonNull TextView tvLocatorSubtitle,
      @NonNull TextView tvLocatorTitle) {
    this.rootView = rootView;
    this.btnStopStream = btnStopStream;
    this.changeCamera = changeCamera;
    this.clInfoContainer = clInfoContainer;
    this.exit = exit;
    this.fullscreen = fullscreen;
    this.playerContainer = playerContainer;
    this.rlParent = rlParent;
    this.rlSurfaceContainer = rlSurfaceContainer;
    this.switchCameraBtn = switchCameraBtn;
    this.tvLocatorSubtitle = tvLocatorSubtitle;
    this.tvLocatorTitle = tvLocatorTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashcamLocalLiveStreamBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are not resolved into layout
    // params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashcamLocalLiveStreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so the parent serves only to build the root's layout
    // params; when attachToParent is true the parent must be non-null because addView is called on
    // it directly.
    View root = inflater.inflate(R.layout.activity_dashcam_local_live_stream, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order, so when several views are absent only the first one's id
   * appears in the error.
   */
  @NonNull
  public static ActivityDashcamLocalLiveStreamBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labeled block to the shared error path, skipping
    // construction; reaching the return means every view was found.
    missingId: {
      id = R.id.btn_stop_stream;
      Button btnStopStream = ViewBindings.findChildViewById(rootView, id);
      if (btnStopStream == null) {
        break missingId;
      }

      id = R.id.change_camera;
      ImageButton changeCamera = ViewBindings.findChildViewById(rootView, id);
      if (changeCamera == null) {
        break missingId;
      }

      id = R.id.cl_info_container;
      ConstraintLayout clInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (clInfoContainer == null) {
        break missingId;
      }

      id = R.id.exit;
      ImageButton exit = ViewBindings.findChildViewById(rootView, id);
      if (exit == null) {
        break missingId;
      }

      id = R.id.fullscreen;
      ImageButton fullscreen = ViewBindings.findChildViewById(rootView, id);
      if (fullscreen == null) {
        break missingId;
      }

      id = R.id.player_container;
      AspectRatioFrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.rl_parent;
      RelativeLayout rlParent = ViewBindings.findChildViewById(rootView, id);
      if (rlParent == null) {
        break missingId;
      }

      id = R.id.rl_surface_container;
      RelativeLayout rlSurfaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlSurfaceContainer == null) {
        break missingId;
      }

      id = R.id.switch_camera_btn;
      MaterialButton switchCameraBtn = ViewBindings.findChildViewById(rootView, id);
      if (switchCameraBtn == null) {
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

      // The cast requires the tree's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityDashcamLocalLiveStreamBinding((ConstraintLayout) rootView, btnStopStream,
          changeCamera, clInfoContainer, exit, fullscreen, playerContainer, rlParent,
          rlSurfaceContainer, switchCameraBtn, tvLocatorSubtitle, tvLocatorTitle);
    }
    // getResourceName yields the full package:type/entry form, so a missing exit button is
    // reported with a name ending in id/exit rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
