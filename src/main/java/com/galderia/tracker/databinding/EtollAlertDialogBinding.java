/*
 * Binds a dialog layout with a ConstraintLayout root. The root contains three included
 * sub-layouts, each wrapped in its own binding class, and a ViewFlipper. inflate creates the view
 * tree and hands it to bind. bind finds each included root by id, binds it right away with the
 * matching class, and stores the nested binding instead of the raw view. Callers reach the
 * included layouts' views through the three nested bindings and the flipper through
 * vfContentFlipper.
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

public final class EtollAlertDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the binding object for the included layout, not the included view itself. That view is
   * reached through its getRoot.
   */
  @NonNull
  public final EtollAlertMainBinding lAlertMain;

  @NonNull
  public final EtollAlertNotificationsBinding lAlertNotifications;

  @NonNull
  public final EtollAlertSettingsBinding lAlertSettings;

  @NonNull
  public final ViewFlipper vfContentFlipper;

  private EtollAlertDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull EtollAlertMainBinding lAlertMain,
      @NonNull EtollAlertNotificationsBinding lAlertNotifications,
      @NonNull EtollAlertSettingsBinding lAlertSettings, @NonNull ViewFlipper vfContentFlipper) {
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
  public static EtollAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EtollAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the view is added to parent only by the explicit
    // addView below.
    View root = inflater.inflate(R.layout.etoll_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EtollAlertDialogBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.l_alert_main;
      // Included layouts are looked up as plain View, because only the nested binding's bind
      // decides whether their contents match.
      View lAlertMain = ViewBindings.findChildViewById(rootView, id);
      if (lAlertMain == null) {
        break missingId;
      }
      // The nested bind runs immediately after each lookup. If it throws, the exception leaves
      // this method before the remaining ids, including the flipper, are checked.
      EtollAlertMainBinding binding_lAlertMain = EtollAlertMainBinding.bind(lAlertMain);

      id = R.id.l_alert_notifications;
      View lAlertNotifications = ViewBindings.findChildViewById(rootView, id);
      if (lAlertNotifications == null) {
        break missingId;
      }
      EtollAlertNotificationsBinding binding_lAlertNotifications = EtollAlertNotificationsBinding.bind(lAlertNotifications);

      id = R.id.l_alert_settings;
      View lAlertSettings = ViewBindings.findChildViewById(rootView, id);
      if (lAlertSettings == null) {
        break missingId;
      }
      EtollAlertSettingsBinding binding_lAlertSettings = EtollAlertSettingsBinding.bind(lAlertSettings);

      // The flipper is checked last and only after all three nested bindings have been built.
      id = R.id.vf_content_flipper;
      ViewFlipper vfContentFlipper = ViewBindings.findChildViewById(rootView, id);
      if (vfContentFlipper == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, otherwise ClassCastException is thrown after
      // all four lookups have succeeded.
      return new EtollAlertDialogBinding((ConstraintLayout) rootView, binding_lAlertMain,
          binding_lAlertNotifications, binding_lAlertSettings, vfContentFlipper);
    }
    // Reached only through a break. The message names the included layout or flipper id that was
    // not found under rootView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
