/*
 * Binds the movement_alert_notifications layout and exposes its buttons, notification-type toggle
 * group, two text input layouts, ViewFlipper and animation container as typed final fields. The
 * inflate overloads build the view tree and delegate to bind, which resolves each child by ID in a
 * fixed order. If any child is absent, bind throws a NullPointerException naming the first one.
 * One child, et_phone_number, is an included layout: bind finds its root view and wraps it in a
 * nested PhoneNumberLayoutBinding, so its inner views are reached through that object rather than
 * directly here.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.galderia.tracker.R;

public final class MovementAlertNotificationsBinding implements ViewBinding {
  /**
   * Root LinearLayout of the inflated tree, returned by getRoot for attaching to a container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnNotificationEmail;

  @NonNull
  public final Button btnNotificationPush;

  @NonNull
  public final Button btnNotificationSms;

  @NonNull
  public final Button btnSave;

  /**
   * Nested binding for the included phone number layout, not a View itself; its root and children
   * are reached through this object.
   */
  @NonNull
  public final PhoneNumberLayoutBinding etPhoneNumber;

  @NonNull
  public final LinearLayout llAnimationContainer;

  @NonNull
  public final MaterialButtonToggleGroup mbtgAlertNotificationType;

  @NonNull
  public final TextInputLayout tilNotificationEmail;

  @NonNull
  public final TextInputLayout tilNotificationPush;

  @NonNull
  public final TextView tvAlertNotificationType;

  @NonNull
  public final ViewFlipper vfNotificationsContent;

  /**
   * Only bind calls this, after confirming that each view lookup returned non-null.
   */
  private MovementAlertNotificationsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnClose,
      @NonNull Button btnNotificationEmail, @NonNull Button btnNotificationPush,
      @NonNull Button btnNotificationSms, @NonNull Button btnSave,
      @NonNull PhoneNumberLayoutBinding etPhoneNumber, @NonNull LinearLayout llAnimationContainer,
      @NonNull MaterialButtonToggleGroup mbtgAlertNotificationType,
      @NonNull TextInputLayout tilNotificationEmail, @NonNull TextInputLayout tilNotificationPush,
      @NonNull TextView tvAlertNotificationType, @NonNull ViewFlipper vfNotificationsContent) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClose = btnClose;
    this.btnNotificationEmail = btnNotificationEmail;
    this.btnNotificationPush = btnNotificationPush;
    this.btnNotificationSms = btnNotificationSms;
    this.btnSave = btnSave;
    this.etPhoneNumber = etPhoneNumber;
    this.llAnimationContainer = llAnimationContainer;
    this.mbtgAlertNotificationType = mbtgAlertNotificationType;
    this.tilNotificationEmail = tilNotificationEmail;
    this.tilNotificationPush = tilNotificationPush;
    this.tvAlertNotificationType = tvAlertNotificationType;
    this.vfNotificationsContent = vfNotificationsContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MovementAlertNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller is responsible for placing getRoot()
    // into the hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MovementAlertNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so that layout params are generated from it. attachToRoot stays
    // false so the layout's own root is returned and bound, and attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.movement_alert_notifications, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MovementAlertNotificationsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing breaks out so its ID can be reported.
    int id;
    missingId: {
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

      id = R.id.btn_notification_email;
      Button btnNotificationEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnNotificationEmail == null) {
        break missingId;
      }

      id = R.id.btn_notification_push;
      Button btnNotificationPush = ViewBindings.findChildViewById(rootView, id);
      if (btnNotificationPush == null) {
        break missingId;
      }

      id = R.id.btn_notification_sms;
      Button btnNotificationSms = ViewBindings.findChildViewById(rootView, id);
      if (btnNotificationSms == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.et_phone_number;
      // Looked up as a plain View because the ID marks an included layout; a null result is
      // reported like any other missing ID, with id still set to R.id.et_phone_number.
      View etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }
      // Whatever PhoneNumberLayoutBinding.bind does with this view happens here, before the
      // remaining lookups starting with ll_animation_container run.
      PhoneNumberLayoutBinding binding_etPhoneNumber = PhoneNumberLayoutBinding.bind(etPhoneNumber);

      id = R.id.ll_animation_container;
      LinearLayout llAnimationContainer = ViewBindings.findChildViewById(rootView, id);
      if (llAnimationContainer == null) {
        break missingId;
      }

      id = R.id.mbtg_alert_notification_type;
      MaterialButtonToggleGroup mbtgAlertNotificationType = ViewBindings.findChildViewById(rootView, id);
      if (mbtgAlertNotificationType == null) {
        break missingId;
      }

      id = R.id.til_notification_email;
      TextInputLayout tilNotificationEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilNotificationEmail == null) {
        break missingId;
      }

      id = R.id.til_notification_push;
      TextInputLayout tilNotificationPush = ViewBindings.findChildViewById(rootView, id);
      if (tilNotificationPush == null) {
        break missingId;
      }

      id = R.id.tv_alert_notification_type;
      TextView tvAlertNotificationType = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertNotificationType == null) {
        break missingId;
      }

      id = R.id.vf_notifications_content;
      ViewFlipper vfNotificationsContent = ViewBindings.findChildViewById(rootView, id);
      if (vfNotificationsContent == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; the root cast to LinearLayout comes last,
      // so a root of another type surfaces as a ClassCastException.
      return new MovementAlertNotificationsBinding((LinearLayout) rootView, btnBack, btnClose,
          btnNotificationEmail, btnNotificationPush, btnNotificationSms, btnSave,
          binding_etPhoneNumber, llAnimationContainer, mbtgAlertNotificationType,
          tilNotificationEmail, tilNotificationPush, tvAlertNotificationType,
          vfNotificationsContent);
    }
    // id holds the last ID assigned before the break, for example R.id.btn_save when the five
    // earlier buttons exist but the save button does not. getResourceName turns it into a readable
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
