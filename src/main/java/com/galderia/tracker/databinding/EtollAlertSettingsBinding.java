/*
 * Wraps the views of the etoll_alert_settings layout in typed final fields so callers reach them
 * without repeated lookups. Both inflate overloads inflate the layout unattached, optionally add
 * it to a parent, and then hand the root to bind. Callers that already hold an inflated tree call
 * bind directly. bind looks up each of the 29 required children by id, stops at the first one that
 * is absent and throws, and otherwise passes them all to the private constructor. The references
 * never change after that, so one binding belongs to one inflated tree, and getRoot returns that
 * tree's top LinearLayout.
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
 * A new view tree needs a new bind call; a binding built earlier keeps pointing at the views of
 * the tree it was built from.
 */
public final class EtollAlertSettingsBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; its LinearLayout type comes from the cast that bind
   * applies to the view it is given.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddNotification;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnClose;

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
   * The three toggle groups are found by id like every other view; which of the day and interval
   * buttons above sit inside which group is decided by the layout, not by this binding.
   */
  @NonNull
  public final MaterialButtonToggleGroup mbtgAlertDaysType;

  @NonNull
  public final MaterialButtonToggleGroup mbtgAlertSelectDays;

  @NonNull
  public final MaterialButtonToggleGroup mbtgAlertTimeInterval;

  /**
   * These wrap text fields; the text itself is reached through getEditText, which returns null if
   * the wrapper holds no EditText.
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
   * Private so that instances come only from bind, after it has checked that each argument is
   * non-null.
   */
  private EtollAlertSettingsBinding(@NonNull LinearLayout rootView,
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
   * Returns the same LinearLayout that was passed to bind, which is the view a caller attaches or
   * shows.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EtollAlertSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's XML layout parameters are not resolved against any
    // container; use the three-argument form when the eventual parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EtollAlertSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because with true it would return parent rather
    // than the layout's root, and bind would then search and cast the wrong view; attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.etoll_alert_settings, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since parent is dereferenced here without
      // a check.
      parent.addView(root);
    }
    // bind runs after addView, so an attached root already has its parent, yet the lookups still
    // start from root and never see parent's other children.
    return bind(root);
  }

  @NonNull
  public static EtollAlertSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that was
    // not found. Only a full run of lookups reaches the return inside, so control reaches the
    // throw below only on a miss.
    missingId: {
      id = R.id.btn_add_notification;
      // findChildViewById searches the descendants of rootView and yields null when no view
      // carries the id; its result is cast to the declared type, so a view of another class under
      // this id throws ClassCastException instead.
      Button btnAddNotification = ViewBindings.findChildViewById(rootView, id);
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

      // Lookups go in order of id name, so only the first missing view in that order is reported:
      // with both btn_days_fri and btn_save absent, the message names btn_days_fri.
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

      // rootView is cast to LinearLayout without a check, and only after all 29 lookups succeed,
      // so a root of another class fails here with ClassCastException.
      return new EtollAlertSettingsBinding((LinearLayout) rootView, btnAddNotification, btnBack,
          btnClose, btnDaysCustom, btnDaysEveryDay, btnDaysFri, btnDaysMon, btnDaysSat, btnDaysSun,
          btnDaysThu, btnDaysTue, btnDaysWed, btnDaysWorkingDays, btnIntervalAllDay,
          btnIntervalCustom, btnSave, llAlertCustomDays, llAlertNotifications, llAlertTimeInterval,
          llAnimationContainer, mbtgAlertDaysType, mbtgAlertSelectDays, mbtgAlertTimeInterval,
          tilHoursStart, tilHoursStop, tvAlertDaysType, tvAlertNotifications, tvAlertSelectDays,
          tvAlertTimeInterval);
    }
    // getResourceName turns the numeric id into its package:type/name form, such as
    // com.galderia.tracker:id/btn_save, so the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception needs no try block at the call site, and a layout that lacks a view
    // fails at bind time rather than at the first use of a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
