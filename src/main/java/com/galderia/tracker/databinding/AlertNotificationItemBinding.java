/*
 * Holds typed references to the views of the alert_notification_item layout under a
 * ConstraintLayout root: two image buttons for delete and edit, and two text views for type and
 * details. inflate builds the layout and passes it to bind, and bind can also be given an existing
 * view. bind resolves the four ids in the order delete, edit, details, type. It throws at the
 * first one not found, naming it, so a returned binding holds no null field.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

/**
 * 通知项视图绑定封装类
 */
public final class AlertNotificationItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnNotificationDelete;

  @NonNull
  public final ImageButton btnNotificationEdit;

  @NonNull
  public final TextView tvNotificationDetails;

  @NonNull
  public final TextView tvNotificationType;

  /**
   * Reachable only from bind, after all four lookups have succeeded.
   */
  private AlertNotificationItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnNotificationDelete, @NonNull ImageButton btnNotificationEdit,
      @NonNull TextView tvNotificationDetails, @NonNull TextView tvNotificationType) {
    this.rootView = rootView;
    this.btnNotificationDelete = btnNotificationDelete;
    this.btnNotificationEdit = btnNotificationEdit;
    this.tvNotificationDetails = tvNotificationDetails;
    this.tvNotificationType = tvNotificationType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertNotificationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertNotificationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view is the layout root, and parent, when given, still
    // supplies layout params. Attaching happens next and needs parent to be non-null.
    View root = inflater.inflate(R.layout.alert_notification_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertNotificationItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to that view's id. This skips
    // the constructor and reaches the throw below.
    missingId: {
      id = R.id.btn_notification_delete;
      ImageButton btnNotificationDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnNotificationDelete == null) {
        break missingId;
      }

      id = R.id.btn_notification_edit;
      ImageButton btnNotificationEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnNotificationEdit == null) {
        break missingId;
      }

      id = R.id.tv_notification_details;
      TextView tvNotificationDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationDetails == null) {
        break missingId;
      }

      id = R.id.tv_notification_type;
      TextView tvNotificationType = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationType == null) {
        break missingId;
      }

      return new AlertNotificationItemBinding((ConstraintLayout) rootView, btnNotificationDelete,
          btnNotificationEdit, tvNotificationDetails, tvNotificationType);
    }
    // For example, if tv_notification_details is absent, id still holds
    // R.id.tv_notification_details, and its full resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
