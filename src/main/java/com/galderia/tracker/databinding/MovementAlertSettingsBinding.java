/*
 * Holds typed references to the views of the movement_alert_settings layout, whose root must be a
 * LinearLayout. Both inflate overloads create the layout without attaching it, optionally add it
 * to a parent, and then hand it to bind. bind looks up every required child by id in a fixed order
 * and either builds the holder or throws a NullPointerException that names the first missing id.
 * All fields are final and set only by the private constructor, so bind is the only way to get an
 * instance, and callers reach the views through the public fields and getRoot.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.galderia.tracker.R;

/**
 * Each public field refers to the view that carried the matching R.id when bind ran; an instance
 * never holds a null view reference, because bind throws before constructing one.
 */
public final class MovementAlertSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is typed LinearLayout because bind casts the
   * bound root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddNotification;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnClose;

  /**
   * The per-day buttons below, btnDaysMon through btnDaysWed, are bound independently of this one;
   * bind requires every one of them to exist, whatever the screen later shows or hides.
   */
  @NonNull
  public final Button btnDaysCustom;

  @NonNull
  public final Button btnDaysEveryDay;

  @NonNull
  public final Button btnDaysFri;

  @NonNull
  public final Button btnDaysMon;

  @NonNull
  public final Button btnDaysSat;

  @NonNull
  public final Button btnDaysSun;

  @NonNull
  public final Button btnDaysThu;

  @NonNull
  public final Button btnDaysTue;

  @NonNull
  public final Button btnDaysWed;

  @NonNull
  public final Button btnDaysWorkingDays;

  @NonNull
  public final Button btnIntervalAllDay;

  @NonNull
  public final Button btnIntervalCustom;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final LinearLayout llAlertCustomDays;

  @NonNull
  public final LinearLayout llAlertNotifications;

  @NonNull
  public final LinearLayout llAlertTimeInterval;

  @NonNull
  public final LinearLayout llAnimationContainer;

  /**
   * A MaterialButtonToggleGroup manages the checked state of the MaterialButtons it contains; this
   * class only stores the group and leaves listeners and checked state to its callers.
   */
  @NonNull
  public final MaterialButtonToggleGroup mbtgAlertDaysType;

  @NonNull
  public final MaterialButtonToggleGroup mbtgAlertSelectDays;

  @NonNull
  public final MaterialButtonToggleGroup mbtgAlertTimeInterval;

  /**
   * The typed hour text is not held here; a caller reaches it through the layout's getEditText(),
   * which returns null if the layout contains no EditText.
   */
  @NonNull
  public final TextInputLayout tilHoursStart;

  @NonNull
  public final TextInputLayout tilHoursStop;

  @NonNull
  public final TextView tvAlertDaysType;

  @NonNull
  public final TextView tvAlertNotifications;

  @NonNull
  public final TextView tvAlertSelectDays;

  @NonNull
  public final TextView tvAlertTimeInterval;

  /**
   * Private, so instances only come from bind. The parameters follow field order, and many of them
   * share a type, so swapping two Button arguments would still compile but would wire each field
   * to the wrong view.
   */
  private MovementAlertSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAddNotification, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnClose, @NonNull Button btnDaysCustom, @NonNull Button btnDaysEveryDay,
      @NonNull Button btnDaysFri, @NonNull Button btnDaysMon, @NonNull Button btnDaysSat,
      @NonNull Button btnDaysSun, @NonNull Button btnDaysThu, @NonNull Button btnDaysTue,
      @NonNull Button btnDaysWed, @NonNull Button btnDaysWorkingDays,
      @NonNull Button btnIntervalAllDay, @NonNull Button btnIntervalCustom, @NonNull Button btnSave,
      @NonNull LinearLayout llAlertCustomDays, @NonNull LinearLayout llAlertNotifications,
      @NonNull LinearLayout llAlertTimeInterval, @NonNull LinearLayout llAnimationContainer,
      @NonNull MaterialButtonToggleGroup mbtgAlertDaysType,
      @NonNull MaterialButtonToggleGroup mbtgAlertSelectDays,
      @NonNull MaterialButtonToggleGroup mbtgAlertTimeInterval,
      @NonNull TextInputLayout tilHoursStart, @NonNull TextInputLayout tilHoursStop,
      @NonNull TextView tvAlertDaysType, @NonNull TextView tvAlertNotifications,
      @NonNull TextView tvAlertSelectDays, @NonNull TextView tvAlertTimeInterval) {
    this.rootView = rootView;
    this.btnAddNotification = btnAddNotification;
    this.btnBack = btnBack;
    this.btnClose = btnClose;
    this.btnDaysCustom = btnDaysCustom;
    this.btnDaysEveryDay = btnDaysEveryDay;
    this.btnDaysFri = btnDaysFri;
    this.btnDaysMon = btnDaysMon;
    this.btnDaysSat = btnDaysSat;
    this.btnDaysSun = btnDaysSun;
    this.btnDaysThu = btnDaysThu;
    this.btnDaysTue = btnDaysTue;
    this.btnDaysWed = btnDaysWed;
    this.btnDaysWorkingDays = btnDaysWorkingDays;
    this.btnIntervalAllDay = btnIntervalAllDay;
    this.btnIntervalCustom = btnIntervalCustom;
    this.btnSave = btnSave;
    this.llAlertCustomDays = llAlertCustomDays;
    this.llAlertNotifications = llAlertNotifications;
    this.llAlertTimeInterval = llAlertTimeInterval;
    this.llAnimationContainer = llAnimationContainer;
    this.mbtgAlertDaysType = mbtgAlertDaysType;
    this.mbtgAlertSelectDays = mbtgAlertSelectDays;
    this.mbtgAlertTimeInterval = mbtgAlertTimeInterval;
    this.tilHoursStart = tilHoursStart;
    this.tilHoursStop = tilHoursStop;
    this.tvAlertDaysType = tvAlertDaysType;
    this.tvAlertNotifications = tvAlertNotifications;
    this.tvAlertSelectDays = tvAlertSelectDays;
    this.tvAlertTimeInterval = tvAlertTimeInterval;
  }

  /**
   * Returns the same view that was passed to bind, which for the inflate overloads is the freshly
   * inflated layout root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build LayoutParams for, so the root's
   * layout_* attributes from the XML are not applied until a caller adds the view somewhere.
   */
  @NonNull
  public static MovementAlertSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, is still passed to the inflater so the root gets LayoutParams built
   * for that parent. If attachToParent is true, parent must be non-null, because addView is called
   * on it.
   */
  @NonNull
  public static MovementAlertSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because an attaching inflate returns the parent instead of
    // the layout root, which would make bind search from the wrong view and fail its LinearLayout
    // cast.
    View root = inflater.inflate(R.layout.movement_alert_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any addView, so a missing view throws only after the root has already
    // been added to the parent.
    return bind(root);
  }

  /**
   * rootView must be the root of this layout or an equivalent hierarchy; a root that is not a
   * LinearLayout fails with ClassCastException in the final cast, even when every child is found.
   */
  @NonNull
  public static MovementAlertSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is reassigned before each lookup, so when a break leaves the block it still holds the id
    // that failed, and the code after the block can name it in the exception.
    missingId: {
      id = R.id.btn_add_notification;
      // findChildViewById searches rootView's descendants and returns a generic type, so a view
      // whose class doesn't match Button fails with ClassCastException at this assignment rather
      // than returning null.
      Button btnAddNotification = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in a fixed order and stop at the first failure; if both btn_back and btn_save
      // were absent, the message would name only btn_back.
      if (btnAddNotification == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_days_custom;
      Button btnDaysCustom = ViewBindings.findChildViewById(rootView, id);
      if (btnDaysCustom == null) {
        break missingId;
      }

      id = R.id.btn_days_every_day;
      Button btnDaysEveryDay = ViewBindings.findChildViewById(rootView, id);
      if (btnDaysEveryDay == null) {
        break missingId;
      }

      id = R.id.btn_days_fri;
      Button btnDaysFri = ViewBindings.findChildViewById(rootView, id);
      if (btnDaysFri == null) {
        break missingId;
      }

      id = R.id.btn_days_mon;
      Button btnDaysMon = ViewBindings.findChildViewById(rootView, id);
      if (btnDaysMon == null) {
        break missingId;
      }

      id = R.id.btn_days_sat;
      Button btnDaysSat = ViewBindings.findChildViewById(rootView, id);
      if (btnDaysSat == null) {
        break missingId;
      }

      id = R.id.btn_days_sun;
      Button btnDaysSun = ViewBindings.findChildViewById(rootView, id);
      if (btnDaysSun == null) {
        break missingId;
      }

      id = R.id.btn_days_thu;
      Button btnDaysThu = ViewBindings.findChildViewById(rootView, id);
      if (btnDaysThu == null) {
        break missingId;
      }

      id = R.id.btn_days_tue;
      Button btnDaysTue = ViewBindings.findChildViewById(rootView, id);
      if (btnDaysTue == null) {
        break missingId;
      }

      id = R.id.btn_days_wed;
      Button btnDaysWed = ViewBindings.findChildViewById(rootView, id);
      if (btnDaysWed == null) {
        break missingId;
      }

      id = R.id.btn_days_working_days;
      Button btnDaysWorkingDays = ViewBindings.findChildViewById(rootView, id);
      if (btnDaysWorkingDays == null) {
        break missingId;
      }

      id = R.id.btn_interval_all_day;
      Button btnIntervalAllDay = ViewBindings.findChildViewById(rootView, id);
      if (btnIntervalAllDay == null) {
        break missingId;
      }

      id = R.id.btn_interval_custom;
      Button btnIntervalCustom = ViewBindings.findChildViewById(rootView, id);
      if (btnIntervalCustom == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.ll_alert_custom_days;
      LinearLayout llAlertCustomDays = ViewBindings.findChildViewById(rootView, id);
      if (llAlertCustomDays == null) {
        break missingId;
      }

      id = R.id.ll_alert_notifications;
      LinearLayout llAlertNotifications = ViewBindings.findChildViewById(rootView, id);
      if (llAlertNotifications == null) {
        break missingId;
      }

      id = R.id.ll_alert_time_interval;
      LinearLayout llAlertTimeInterval = ViewBindings.findChildViewById(rootView, id);
      if (llAlertTimeInterval == null) {
        break missingId;
      }

      id = R.id.ll_animation_container;
      LinearLayout llAnimationContainer = ViewBindings.findChildViewById(rootView, id);
      if (llAnimationContainer == null) {
        break missingId;
      }

      // The three toggle groups are found the same way as the buttons; a group that exists under
      // an id but is a plain LinearLayout would fail the implicit cast here.
      id = R.id.mbtg_alert_days_type;
      MaterialButtonToggleGroup mbtgAlertDaysType = ViewBindings.findChildViewById(rootView, id);
      if (mbtgAlertDaysType == null) {
        break missingId;
      }

      id = R.id.mbtg_alert_select_days;
      MaterialButtonToggleGroup mbtgAlertSelectDays = ViewBindings.findChildViewById(rootView, id);
      if (mbtgAlertSelectDays == null) {
        break missingId;
      }

      id = R.id.mbtg_alert_time_interval;
      MaterialButtonToggleGroup mbtgAlertTimeInterval = ViewBindings.findChildViewById(rootView, id);
      if (mbtgAlertTimeInterval == null) {
        break missingId;
      }

      // Both hour fields must be TextInputLayout instances, not bare EditText views, for these
      // assignments to succeed.
      id = R.id.til_hours_start;
      TextInputLayout tilHoursStart = ViewBindings.findChildViewById(rootView, id);
      if (tilHoursStart == null) {
        break missingId;
      }

      id = R.id.til_hours_stop;
      TextInputLayout tilHoursStop = ViewBindings.findChildViewById(rootView, id);
      if (tilHoursStop == null) {
        break missingId;
      }

      id = R.id.tv_alert_days_type;
      TextView tvAlertDaysType = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertDaysType == null) {
        break missingId;
      }

      id = R.id.tv_alert_notifications;
      TextView tvAlertNotifications = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertNotifications == null) {
        break missingId;
      }

      id = R.id.tv_alert_select_days;
      TextView tvAlertSelectDays = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertSelectDays == null) {
        break missingId;
      }

      id = R.id.tv_alert_time_interval;
      TextView tvAlertTimeInterval = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertTimeInterval == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast and the argument order both have to
      // match the constructor exactly.
      return new MovementAlertSettingsBinding((LinearLayout) rootView, btnAddNotification, btnBack,
          btnClose, btnDaysCustom, btnDaysEveryDay, btnDaysFri, btnDaysMon, btnDaysSat, btnDaysSun,
          btnDaysThu, btnDaysTue, btnDaysWed, btnDaysWorkingDays, btnIntervalAllDay,
          btnIntervalCustom, btnSave, llAlertCustomDays, llAlertNotifications, llAlertTimeInterval,
          llAnimationContainer, mbtgAlertDaysType, mbtgAlertSelectDays, mbtgAlertTimeInterval,
          tilHoursStart, tilHoursStop, tvAlertDaysType, tvAlertNotifications, tvAlertSelectDays,
          tvAlertTimeInterval);
    }
    // Reached only through a break. getResourceName returns the full "package:id/entry" form and
    // throws Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null guarantees that callers never receive a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
