/*
 * Binds the billing_periods_list_item layout, a LinearLayout wrapping a single
 * MaterialRadioButton. inflate creates the layout and hands its root to bind, which looks up
 * rb_billing_period and either returns the binding or throws naming that id.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.galderia.tracker.R;

/**
 * rbBillingPeriod is the only child view exposed; the root itself is reached through getRoot.
 */
public final class BillingPeriodsListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialRadioButton rbBillingPeriod;

  private BillingPeriodsListItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialRadioButton rbBillingPeriod) {
    this.rootView = rootView;
    this.rbBillingPeriod = rbBillingPeriod;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BillingPeriodsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BillingPeriodsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the item root, not parent. Attaching afterwards
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.billing_periods_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BillingPeriodsListItemBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break here always leaves id at R.id.rb_billing_period, so the
    // message can only name that view.
    missingId: {
      id = R.id.rb_billing_period;
      MaterialRadioButton rbBillingPeriod = ViewBindings.findChildViewById(rootView, id);
      if (rbBillingPeriod == null) {
        break missingId;
      }

      return new BillingPeriodsListItemBinding((LinearLayout) rootView, rbBillingPeriod);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
