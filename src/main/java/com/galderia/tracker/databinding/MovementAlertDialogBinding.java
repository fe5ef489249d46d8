/*
 * Binds the movement_alert_dialog layout, whose ConstraintLayout root contains a ViewFlipper and
 * three included sub-layouts. bind finds each included root by id and passes it to that layout's
 * own binding class, so the three nested bindings are built before this object. The result exposes
 * those nested bindings as fields rather than raw views. A missing id produces the usual named
 * error, while exceptions thrown inside a nested bind are not caught here and propagate from that
 * call.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

@SuppressWarnings("all")
public final class MovementAlertDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a binding object, not a View. Its children are reached through this field's own fields,
   * and its root through its getRoot.
   */
  @NonNull
  public final MovementAlertMainBinding lAlertMain;

  @NonNull
  public final MovementAlertNotificationsBinding lAlertNotifications;

  @NonNull
  public final MovementAlertSettingsBinding lAlertSettings;

  @NonNull
  public final ViewFlipper vfContentFlipper;

  /**
   * Private, so the nested bindings it stores are the ones bind has just built from this same view
   * tree.
   */
  private MovementAlertDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull MovementAlertMainBinding lAlertMain,
      @NonNull MovementAlertNotificationsBinding lAlertNotifications,
      @NonNull MovementAlertSettingsBinding lAlertSettings, @NonNull ViewFlipper vfContentFlipper) {
    this.rootView = rootView;
    this.lAlertMain = lAlertMain;
    this.lAlertNotifications = lAlertNotifications;
    this.lAlertSettings = lAlertSettings;
    this.vfContentFlipper = vfContentFlipper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MovementAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MovementAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the layout root comes back for bind. addView attaches it
    // afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.movement_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MovementAlertDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.l_alert_main;
      // The included layout is fetched as a plain View because its root type belongs to the nested
      // binding, whose bind performs the checking and casting.
      View lAlertMain = ViewBindings.findChildViewById(rootView, id);
      if (lAlertMain == null) {
        break missingId;
      }
      // The nested bind runs before the later lookups. A failure inside the main include therefore
      // surfaces before a missing vf_content_flipper would be reported.
      MovementAlertMainBinding binding_lAlertMain = MovementAlertMainBinding.bind(lAlertMain);

      id = R.id.l_alert_notifications;
      View lAlertNotifications = ViewBindings.findChildViewById(rootView, id);
      if (lAlertNotifications == null) {
        break missingId;
      }
      MovementAlertNotificationsBinding binding_lAlertNotifications = MovementAlertNotificationsBinding.bind(lAlertNotifications);

      id = R.id.l_alert_settings;
      View lAlertSettings = ViewBindings.findChildViewById(rootView, id);
      if (lAlertSettings == null) {
        break missingId;
      }
      MovementAlertSettingsBinding binding_lAlertSettings = MovementAlertSettingsBinding.bind(lAlertSettings);

      // The flipper is looked up last, so it is reported only after all three includes have been
      // found and bound.
      id = R.id.vf_content_flipper;
      ViewFlipper vfContentFlipper = ViewBindings.findChildViewById(rootView, id);
      if (vfContentFlipper == null) {
        break missingId;
      }

      // The cast requires the root element to be a ConstraintLayout, and any other type throws a
      // ClassCastException here.
      return new MovementAlertDialogBinding((ConstraintLayout) rootView, binding_lAlertMain,
          binding_lAlertNotifications, binding_lAlertSettings, vfContentFlipper);
    }
    // Runs only after a break, with id holding the first lookup that returned null, converted to
    // its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
