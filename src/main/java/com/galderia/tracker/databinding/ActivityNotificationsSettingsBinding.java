/*
 * Turns the activity_notifications_settings layout into an object with typed fields: four
 * SwitchMaterial views and a MaterialToolbar under a ConstraintLayout root. inflate loads the
 * layout unattached, adds it to the parent when asked, then calls bind. bind finds the five views
 * by id and builds the binding only if every one exists; otherwise it throws naming the first
 * missing id.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.galderia.tracker.R;

public final class ActivityNotificationsSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The four switches share one type, so the id alone decides which switch lands in which field.
   * Two switches whose ids are swapped in the layout still bind without any error.
   */
  @NonNull
  public final SwitchMaterial notificationsLed;

  @NonNull
  public final SwitchMaterial notificationsSound;

  @NonNull
  public final SwitchMaterial notificationsSwitch;

  @NonNull
  public final MaterialToolbar notificationsToolbar;

  @NonNull
  public final SwitchMaterial notificationsVibration;

  private ActivityNotificationsSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchMaterial notificationsLed, @NonNull SwitchMaterial notificationsSound,
      @NonNull SwitchMaterial notificationsSwitch, @NonNull MaterialToolbar notificationsToolbar,
      @NonNull SwitchMaterial notificationsVibration) {
    this.rootView = rootView;
    this.notificationsLed = notificationsLed;
    this.notificationsSound = notificationsSound;
    this.notificationsSwitch = notificationsSwitch;
    this.notificationsToolbar = notificationsToolbar;
    this.notificationsVibration = notificationsVibration;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. With attachToParent true, addView below needs a
    // non-null parent or throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_notifications_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationsSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves the first missing id for the message below.
    // Lookups run in a fixed order and stop at the first null.
    missingId: {
      id = R.id.notifications_led;
      SwitchMaterial notificationsLed = ViewBindings.findChildViewById(rootView, id);
      if (notificationsLed == null) {
        break missingId;
      }

      id = R.id.notifications_sound;
      SwitchMaterial notificationsSound = ViewBindings.findChildViewById(rootView, id);
      if (notificationsSound == null) {
        break missingId;
      }

      id = R.id.notifications_switch;
      SwitchMaterial notificationsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationsSwitch == null) {
        break missingId;
      }

      id = R.id.notifications_toolbar;
      MaterialToolbar notificationsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (notificationsToolbar == null) {
        break missingId;
      }

      id = R.id.notifications_vibration;
      SwitchMaterial notificationsVibration = ViewBindings.findChildViewById(rootView, id);
      if (notificationsVibration == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityNotificationsSettingsBinding((ConstraintLayout) rootView, notificationsLed,
          notificationsSound, notificationsSwitch, notificationsToolbar, notificationsVibration);
    }
    // For example, if notifications_led and notifications_sound exist but notifications_switch
    // does not, the message ends with the resource name of notifications_switch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
