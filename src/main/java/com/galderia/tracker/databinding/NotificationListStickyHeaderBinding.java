/*
 * Holds a typed reference to the single TextView of the notification_list_sticky_header layout,
 * whose root is a FrameLayout. inflate creates the layout unattached, optionally adds it to a
 * parent, and then calls bind, which either wraps the found view or throws a NullPointerException
 * naming the missing id.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

public final class NotificationListStickyHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvStickyHeader;

  private NotificationListStickyHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvStickyHeader) {
    this.rootView = rootView;
    this.tvStickyHeader = tvStickyHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationListStickyHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationListStickyHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the returned view is the layout's own FrameLayout root, which is
    // what bind expects to cast.
    View root = inflater.inflate(R.layout.notification_list_sticky_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationListStickyHeaderBinding bind(@NonNull View rootView) {
    // With only one required view, the check uses R.id.tv_sticky_header directly and needs no
    // labeled block or id variable.
    TextView tvStickyHeader = ViewBindings.findChildViewById(rootView, R.id.tv_sticky_header);
    if (tvStickyHeader == null) {
      String missingId = rootView.getResources().getResourceName(R.id.tv_sticky_header);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a FrameLayout throws ClassCastException here, after the TextView lookup
    // has already succeeded.
    return new NotificationListStickyHeaderBinding((FrameLayout) rootView, tvStickyHeader);
  }
}
