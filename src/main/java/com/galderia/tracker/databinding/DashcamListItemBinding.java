/*
 * Inflates the dashcam_list_item layout and finds its seven child views by id, keeping them
 * together with the card root. Both inflate overloads end in bind, which looks the ids up in a
 * fixed order. It builds the object only if every lookup succeeds, and otherwise throws with the
 * first missing id. The constructor is private, so callers get an instance only through inflate or
 * bind.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.galderia.tracker.R;

/**
 * Holds the views of the dashcam_list_item layout: the video card of dashcam_video_list_item plus
 * a status text. All seven fields are non-null once bind returns.
 */
public final class DashcamListItemBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, cast to a card; getRoot hands it back.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView eventTitle;

  @NonNull
  public final ImageButton menu;

  @NonNull
  public final ShapeableImageView play;

  @NonNull
  public final ImageButton switchCamera;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final TextView tvStatus;

  /**
   * Only bind calls this, after it has found every view, so each argument is already known to be
   * non-null.
   */
  private DashcamListItemBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView eventTitle, @NonNull ImageButton menu, @NonNull ShapeableImageView play,
      @NonNull ImageButton switchCamera, @NonNull ImageView thumbnail, @NonNull TextView timestamp,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.eventTitle = eventTitle;
    this.menu = menu;
    this.play = play;
    this.switchCamera = switchCamera;
    this.thumbnail = thumbnail;
    this.timestamp = timestamp;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashcamListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the item is not attached and its root layout params are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashcamListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false so that the item itself comes back rather than the parent.
    // The item is then added by hand. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.dashcam_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashcamListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A break skips the return at the end of the block, so control reaches the throw only when a
    // view is missing.
    missingId: {
      id = R.id.event_title;
      TextView eventTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventTitle == null) {
        break missingId;
      }

      id = R.id.menu;
      ImageButton menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.play;
      ShapeableImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.switch_camera;
      ImageButton switchCamera = ViewBindings.findChildViewById(rootView, id);
      if (switchCamera == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a MaterialCardView, after all seven
      // views were found.
      return new DashcamListItemBinding((MaterialCardView) rootView, eventTitle, menu, play,
          switchCamera, thumbnail, timestamp, tvStatus);
    }
    // Example: if the menu view is absent, the break at the menu check leaves id holding
    // R.id.menu. The message then gives that id's full resource name instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
