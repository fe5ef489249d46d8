/*
 * Gives typed access to the single text view of a subscription service list item whose root is a
 * LinearLayout. The inflate overloads build the tree and call bind, which throws a
 * NullPointerException naming the identifier if the text view is missing. Otherwise bind returns a
 * binding that keeps both references for its lifetime.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

/**
 * A view binding that represents the {@code subscription_service_list_item.xml}.
 */
public final class SubscriptionServiceListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSubscriptionServiceName;

  /**
   * Private, so instances exist only after bind has confirmed that the text view is present.
   */
  private SubscriptionServiceListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvSubscriptionServiceName) {
    this.rootView = rootView;
    this.tvSubscriptionServiceName = tvSubscriptionServiceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionServiceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionServiceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters, and attaching happens below only on request.
    // When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.subscription_service_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionServiceListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The search covers only the views below the root, so the root carrying this id would not
      // satisfy it.
      id = R.id.tv_subscription_service_name;
      TextView tvSubscriptionServiceName = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionServiceName == null) {
        break missingId;
      }

      // The root is cast after the lookup, so a root that is not a LinearLayout throws
      // ClassCastException instead of the missing-view error.
      return new SubscriptionServiceListItemBinding((LinearLayout) rootView,
          tvSubscriptionServiceName);
    }
    // id still holds the failed identifier, and its resource name completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
