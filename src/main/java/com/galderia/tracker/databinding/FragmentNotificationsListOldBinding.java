/*
 * Wraps the fragment_notifications_list_old layout, whose root is a LinearLayout, and exposes
 * seven required children: four TextViews, an AppCompatCheckBox, an AppCompat Toolbar and the
 * app's SwipeMenuListView. Both inflate overloads end in bind, which finds the children by id in a
 * fixed order and builds the binding only when none is absent; otherwise it throws a
 * NullPointerException naming the first absent id.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;
import com.galderia.tracker.viewable.swipemenulistview.SwipeMenuListView;

public final class FragmentNotificationsListOldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btNotificationsDelete;

  @NonNull
  public final TextView btNotificationsMore;

  @NonNull
  public final AppCompatCheckBox cbNotificationCheckedAll;

  @NonNull
  public final Toolbar notificationsListToolbar;

  /**
   * Typed as the app's own SwipeMenuListView, so bind needs the view under this id to be that
   * class or a subclass.
   */
  @NonNull
  public final SwipeMenuListView notificationsListView;

  @NonNull
  public final TextView tvNoNotifications;

  @NonNull
  public final TextView tvNotificationsCheckedNumber;

  /**
   * Private; instances come only from bind with every argument already checked non-null.
   */
  private FragmentNotificationsListOldBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btNotificationsDelete, @NonNull TextView btNotificationsMore,
      @NonNull AppCompatCheckBox cbNotificationCheckedAll,
      @NonNull Toolbar notificationsListToolbar,
      @NonNull SwipeMenuListView notificationsListView, @NonNull TextView tvNoNotifications,
      @NonNull TextView tvNotificationsCheckedNumber) {
    this.rootView = rootView;
    this.btNotificationsDelete = btNotificationsDelete;
    this.btNotificationsMore = btNotificationsMore;
    this.cbNotificationCheckedAll = cbNotificationCheckedAll;
    this.notificationsListToolbar = notificationsListToolbar;
    this.notificationsListView = notificationsListView;
    this.tvNoNotifications = tvNoNotifications;
    this.tvNotificationsCheckedNumber = tvNotificationsCheckedNumber;
  }

  /**
   * Returns the root with its LinearLayout type, matching the cast done in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsListOldBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent-based LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationsListOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root that bind expects; a non-null parent still
    // supplies the root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_notifications_list_old, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsListOldBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Breaking out skips the constructor call and leaves id pointing at the view that could not be
    // found.
    missingId: {
      id = R.id.btNotificationsDelete;
      TextView btNotificationsDelete = ViewBindings.findChildViewById(rootView, id);
      if (btNotificationsDelete == null) {
        break missingId;
      }

      id = R.id.btNotificationsMore;
      TextView btNotificationsMore = ViewBindings.findChildViewById(rootView, id);
      if (btNotificationsMore == null) {
        break missingId;
      }

      // The checkbox is looked up third, so if it and tvNoNotifications were both absent the error
      // would name cbNotificationCheckedAll.
      id = R.id.cbNotificationCheckedAll;
      AppCompatCheckBox cbNotificationCheckedAll = ViewBindings.findChildViewById(rootView, id);
      if (cbNotificationCheckedAll == null) {
        break missingId;
      }

      id = R.id.notificationsListToolbar;
      Toolbar notificationsListToolbar = ViewBindings.findChildViewById(rootView, id);
      if (notificationsListToolbar == null) {
        break missingId;
      }

      id = R.id.notificationsListView;
      // The generic result is cast to SwipeMenuListView on assignment, so a view of another class
      // under this id throws ClassCastException instead of reaching the missing-view error.
      SwipeMenuListView notificationsListView = ViewBindings.findChildViewById(rootView, id);
      if (notificationsListView == null) {
        break missingId;
      }

      id = R.id.tvNoNotifications;
      TextView tvNoNotifications = ViewBindings.findChildViewById(rootView, id);
      if (tvNoNotifications == null) {
        break missingId;
      }

      id = R.id.tvNotificationsCheckedNumber;
      TextView tvNotificationsCheckedNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationsCheckedNumber == null) {
        break missingId;
      }

      // Casting to LinearLayout, not ConstraintLayout, matches this layout's root; a different
      // root class throws ClassCastException.
      return new FragmentNotificationsListOldBinding((LinearLayout) rootView,
          btNotificationsDelete, btNotificationsMore, cbNotificationCheckedAll,
          notificationsListToolbar, notificationsListView, tvNoNotifications,
          tvNotificationsCheckedNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
