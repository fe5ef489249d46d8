/*
 * Holds typed references to the six views of one notification_row layout, an icon, an unread
 * marker and four text fields, under a LinearLayout root. inflate creates the row unattached,
 * optionally adds it to a parent, and passes it to bind. bind finds each child by id in a fixed
 * order and either constructs the holder or throws a NullPointerException naming the first missing
 * id. Because the fields are final, one instance stays tied to one inflated row.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.galderia.tracker.R;

public final class NotificationRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Typed as ShapeableImageView, so bind fails with ClassCastException if the view under
   * iv_unread_icon is a plain ImageView.
   */
  @NonNull
  public final ShapeableImageView ivUnreadIcon;

  @NonNull
  public final TextView tvNotificationHour;

  @NonNull
  public final TextView tvNotificationMessage;

  @NonNull
  public final TextView tvNotificationTime;

  @NonNull
  public final TextView tvNotificationTitle;

  /**
   * Private, so instances come only from bind. Four of the parameters are TextViews, and passing
   * them in a different order would compile but would mix up hour, message, time and title.
   */
  private NotificationRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull ShapeableImageView ivUnreadIcon, @NonNull TextView tvNotificationHour,
      @NonNull TextView tvNotificationMessage, @NonNull TextView tvNotificationTime,
      @NonNull TextView tvNotificationTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivUnreadIcon = ivUnreadIcon;
    this.tvNotificationHour = tvNotificationHour;
    this.tvNotificationMessage = tvNotificationMessage;
    this.tvNotificationTime = tvNotificationTime;
    this.tvNotificationTitle = tvNotificationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies LayoutParams during inflation; the row is added to it
    // afterwards by addView, and only if attachToParent is true.
    View root = inflater.inflate(R.layout.notification_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id holds the id of the current lookup; a break leaves the block with that id intact and
    // skips the constructor call.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // This lookup returns the generic result typed as ShapeableImageView, so the implicit cast
      // at this assignment is where a type mismatch would surface.
      id = R.id.iv_unread_icon;
      ShapeableImageView ivUnreadIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivUnreadIcon == null) {
        break missingId;
      }

      id = R.id.tv_notification_hour;
      TextView tvNotificationHour = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationHour == null) {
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

      // Reached only when all six lookups returned non-null views; the root must also be a
      // LinearLayout for the cast to succeed.
      return new NotificationRowBinding((LinearLayout) rootView, ivIcon, ivUnreadIcon,
          tvNotificationHour, tvNotificationMessage, tvNotificationTime, tvNotificationTitle);
    }
    // The resolved resource name, in the "package:id/entry" form, identifies which of the six
    // views was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
