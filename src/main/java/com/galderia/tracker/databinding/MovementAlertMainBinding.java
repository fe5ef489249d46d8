/*
 * Holds typed references to the views of the movement_alert_main layout, so callers can reach them
 * without repeated ID lookups. Both inflate overloads inflate that layout and pass the result to
 * bind. bind resolves eleven child views by ID and builds an instance only when every one is
 * found; otherwise it throws a NullPointerException naming the first ID that was absent. The root
 * must be a LinearLayout, and all fields are final, so a binding reflects the views present at the
 * moment bind ran.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

public final class MovementAlertMainBinding implements ViewBinding {
  /**
   * The view bind received, cast to LinearLayout; getRoot hands it out so callers can add the
   * inflated tree to a window or container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAlertEnable;

  @NonNull
  public final Button btnAlertSettings;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageView ivAlertIcon;

  @NonNull
  public final ImageView ivAlertNotifications;

  @NonNull
  public final ImageView ivAlertTime;

  @NonNull
  public final TextView tvAlertNotifications;

  @NonNull
  public final TextView tvAlertNotificationsLabel;

  @NonNull
  public final TextView tvAlertStatus;

  @NonNull
  public final TextView tvAlertTime;

  @NonNull
  public final TextView tvAlertTimeLabel;

  /**
   * Private so that instances come only from bind, which checks that every argument is non-null
   * before this call.
   */
  private MovementAlertMainBinding(@NonNull LinearLayout rootView, @NonNull Button btnAlertEnable,
      @NonNull Button btnAlertSettings, @NonNull ImageButton btnClose,
      @NonNull ImageView ivAlertIcon, @NonNull ImageView ivAlertNotifications,
      @NonNull ImageView ivAlertTime, @NonNull TextView tvAlertNotifications,
      @NonNull TextView tvAlertNotificationsLabel, @NonNull TextView tvAlertStatus,
      @NonNull TextView tvAlertTime, @NonNull TextView tvAlertTimeLabel) {
    this.rootView = rootView;
    this.btnAlertEnable = btnAlertEnable;
    this.btnAlertSettings = btnAlertSettings;
    this.btnClose = btnClose;
    this.ivAlertIcon = ivAlertIcon;
    this.ivAlertNotifications = ivAlertNotifications;
    this.ivAlertTime = ivAlertTime;
    this.tvAlertNotifications = tvAlertNotifications;
    this.tvAlertNotificationsLabel = tvAlertNotificationsLabel;
    this.tvAlertStatus = tvAlertStatus;
    this.tvAlertTime = tvAlertTime;
    this.tvAlertTimeLabel = tvAlertTimeLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MovementAlertMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout root's layout_ attributes get no params from a
    // container; the caller attaches it, for example by passing getRoot() to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MovementAlertMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params from it
    // while still returning the layout's own root. Passing true would return the parent instead,
    // and bind would then search for children in the wrong view.
    View root = inflater.inflate(R.layout.movement_alert_main, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MovementAlertMainBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing breaks out so its ID can be reported.
    int id;
    missingId: {
      id = R.id.btn_alert_enable;
      Button btnAlertEnable = ViewBindings.findChildViewById(rootView, id);
      if (btnAlertEnable == null) {
        break missingId;
      }

      id = R.id.btn_alert_settings;
      Button btnAlertSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnAlertSettings == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.iv_alert_icon;
      ImageView ivAlertIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAlertIcon == null) {
        break missingId;
      }

      id = R.id.iv_alert_notifications;
      ImageView ivAlertNotifications = ViewBindings.findChildViewById(rootView, id);
      if (ivAlertNotifications == null) {
        break missingId;
      }

      id = R.id.iv_alert_time;
      ImageView ivAlertTime = ViewBindings.findChildViewById(rootView, id);
      if (ivAlertTime == null) {
        break missingId;
      }

      id = R.id.tv_alert_notifications;
      TextView tvAlertNotifications = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertNotifications == null) {
        break missingId;
      }

      id = R.id.tv_alert_notifications_label;
      TextView tvAlertNotificationsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertNotificationsLabel == null) {
        break missingId;
      }

      id = R.id.tv_alert_status;
      TextView tvAlertStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertStatus == null) {
        break missingId;
      }

      id = R.id.tv_alert_time;
      TextView tvAlertTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertTime == null) {
        break missingId;
      }

      id = R.id.tv_alert_time_label;
      TextView tvAlertTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertTimeLabel == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded, so a root of another type fails here
      // with a ClassCastException rather than a missing-ID message.
      return new MovementAlertMainBinding((LinearLayout) rootView, btnAlertEnable, btnAlertSettings,
          btnClose, ivAlertIcon, ivAlertNotifications, ivAlertTime, tvAlertNotifications,
          tvAlertNotificationsLabel, tvAlertStatus, tvAlertTime, tvAlertTimeLabel);
    }
    // id still holds the ID of the failed lookup: if btn_alert_enable is found but
    // btn_alert_settings is not, the break leaves id at R.id.btn_alert_settings and the message
    // carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
