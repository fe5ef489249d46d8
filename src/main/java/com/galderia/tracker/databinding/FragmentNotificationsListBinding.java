/*
 * Wraps the fragment_notifications_list layout: a ConstraintLayout root and seven required
 * children, namely a LinearLayout, an AppBarLayout, a MaterialToolbar, a RecyclerView, a
 * RelativeLayout, a plain View and a TextView. Both inflate overloads end in bind, which finds
 * each child by id in a fixed order and constructs the binding only when all seven are present.
 * The first absent id stops the search and is reported in a NullPointerException.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.galderia.tracker.R;

public final class FragmentNotificationsListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llNoNotifications;

  @NonNull
  public final AppBarLayout notificationsAppBar;

  @NonNull
  public final MaterialToolbar notificationsListToolbar;

  @NonNull
  public final RecyclerView notificationsListView;

  @NonNull
  public final RelativeLayout rlUnreadedBadge;

  @NonNull
  public final View shadow;

  @NonNull
  public final TextView tvUnreadedCount;

  /**
   * Private; only bind calls it, after every view has been checked non-null.
   */
  private FragmentNotificationsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llNoNotifications, @NonNull AppBarLayout notificationsAppBar,
      @NonNull MaterialToolbar notificationsListToolbar,
      @NonNull RecyclerView notificationsListView, @NonNull RelativeLayout rlUnreadedBadge,
      @NonNull View shadow, @NonNull TextView tvUnreadedCount) {
    this.rootView = rootView;
    this.llNoNotifications = llNoNotifications;
    this.notificationsAppBar = notificationsAppBar;
    this.notificationsListToolbar = notificationsListToolbar;
    this.notificationsListView = notificationsListView;
    this.rlUnreadedBadge = rlUnreadedBadge;
    this.shadow = shadow;
    this.tvUnreadedCount = tvUnreadedCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root is returned detached and without parent-derived
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the call returns the layout root for bind rather than parent; parent, if
    // given, still shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_notifications_list, parent, false);
    // parent must be non-null here whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // A break from any lookup leaves this block with id set to the absent view, skipping the
    // constructor and reaching the throw.
    missingId: {
      // Lookup order decides which id is reported: if llNoNotifications and shadow were both
      // absent, only llNoNotifications is named.
      id = R.id.llNoNotifications;
      LinearLayout llNoNotifications = ViewBindings.findChildViewById(rootView, id);
      if (llNoNotifications == null) {
        break missingId;
      }

      id = R.id.notifications_app_bar;
      AppBarLayout notificationsAppBar = ViewBindings.findChildViewById(rootView, id);
      if (notificationsAppBar == null) {
        break missingId;
      }

      id = R.id.notificationsListToolbar;
      MaterialToolbar notificationsListToolbar = ViewBindings.findChildViewById(rootView, id);
      if (notificationsListToolbar == null) {
        break missingId;
      }

      id = R.id.notificationsListView;
      RecyclerView notificationsListView = ViewBindings.findChildViewById(rootView, id);
      if (notificationsListView == null) {
        break missingId;
      }

      id = R.id.rlUnreadedBadge;
      RelativeLayout rlUnreadedBadge = ViewBindings.findChildViewById(rootView, id);
      if (rlUnreadedBadge == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.tvUnreadedCount;
      TextView tvUnreadedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUnreadedCount == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException, checked only
      // after all seven lookups pass.
      return new FragmentNotificationsListBinding((ConstraintLayout) rootView, llNoNotifications,
          notificationsAppBar, notificationsListToolbar, notificationsListView, rlUnreadedBadge,
          shadow, tvUnreadedCount);
    }
    // The numeric id becomes its package:type/entry name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
