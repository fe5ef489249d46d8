/*
 * Binds the etoll_alert_notifications layout to typed references. inflate builds the tree and
 * optionally attaches it, then bind resolves thirteen children by ID in a fixed order. The child
 * under R.id.et_phone_number is not kept as a raw view; it is wrapped in its own
 * PhoneNumberLayoutBinding, so the result nests one binding inside another. A missing child stops
 * the lookups and produces a NullPointerException that names its resource; otherwise the private
 * constructor stores every reference for callers to read through the public fields and getRoot.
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

/**
 * Instances are immutable once built; each describes one inflated tree, and rebinding a different
 * tree produces a separate object.
 */
public final class EtollAlertNotificationsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the supplied root to LinearLayout, so any other root type
   * fails there with ClassCastException.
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
   * A nested binding for an included layout rather than a View; its own root is the view found
   * under R.id.et_phone_number.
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
   * Reachable only from bind, after every lookup has returned non-null, so no field is ever null.
   */
  private EtollAlertNotificationsBinding(@NonNull LinearLayout rootView,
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
  public static EtollAlertNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EtollAlertNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, keeping the layout's own root as the return
    // value; attaching, when requested, happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.etoll_alert_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EtollAlertNotificationsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported below.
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
      // Fetched as a plain View because only the wrapping binding built below is stored.
      View etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so an exception thrown by this nested bind propagates
      // directly, skipping the missing-ID report below and leaving later views unchecked.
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

      // Reached only after all thirteen lookups succeed; the cast requires the root to be a
      // LinearLayout.
      return new EtollAlertNotificationsBinding((LinearLayout) rootView, btnBack, btnClose,
          btnNotificationEmail, btnNotificationPush, btnNotificationSms, btnSave,
          binding_etPhoneNumber, llAnimationContainer, mbtgAlertNotificationType,
          tilNotificationEmail, tilNotificationPush, tvAlertNotificationType,
          vfNotificationsContent);
    }
    // id holds the ID of the failed lookup. For example, if btn_save is absent while the five
    // views before it exist, the break happens with id set to R.id.btn_save and the message ends
    // with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
