/*
 * Holds typed references to the subscription plan details layout: a LinearLayout root with one
 * RecyclerView and four TextViews. Both inflate overloads create the layout and pass its root to
 * bind. bind looks up each required child by id and builds the object through the private
 * constructor. bind can also be called on a view that is already inflated. All fields are final,
 * so the references never change after construction.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

public final class DialogSubscriptionPlanDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvSubscriptionPlanServices;

  @NonNull
  public final TextView tvSubscriptionPlanName;

  @NonNull
  public final TextView tvSubscriptionPlanNetPrice;

  @NonNull
  public final TextView tvSubscriptionPlanPriceType;

  @NonNull
  public final TextView tvSubscriptionServicesLabel;

  /**
   * Only bind calls this, and only after every lookup returned a non-null view, so no field can
   * hold null.
   */
  private DialogSubscriptionPlanDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvSubscriptionPlanServices, @NonNull TextView tvSubscriptionPlanName,
          @NonNull TextView tvSubscriptionPlanNetPrice, @NonNull TextView tvSubscriptionPlanPriceType,
      @NonNull TextView tvSubscriptionServicesLabel) {
    this.rootView = rootView;
    this.rvSubscriptionPlanServices = rvSubscriptionPlanServices;
    this.tvSubscriptionPlanName = tvSubscriptionPlanName;
    this.tvSubscriptionPlanNetPrice = tvSubscriptionPlanNetPrice;
    this.tvSubscriptionPlanPriceType = tvSubscriptionPlanPriceType;
    this.tvSubscriptionServicesLabel = tvSubscriptionServicesLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSubscriptionPlanDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no layout params, and the view is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSubscriptionPlanDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply layout params without adding the
    // view. The add happens below only when requested, and a true flag with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_subscription_plan_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubscriptionPlanDetailsBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so that a missing view can be reported by name.
    int id;
    // Each step assigns id before its lookup, and the first null breaks out with id still naming
    // that view, so later views are never searched. For example, if only the name TextView is
    // absent, the RecyclerView lookup succeeds, id becomes R.id.tv_subscription_plan_name, and the
    // break skips the last three lookups.
    missingId: {
      id = R.id.rv_subscription_plan_services;
      RecyclerView rvSubscriptionPlanServices = ViewBindings.findChildViewById(rootView, id);
      if (rvSubscriptionPlanServices == null) {
        break missingId;
      }

      id = R.id.tv_subscription_plan_name;
      TextView tvSubscriptionPlanName = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionPlanName == null) {
        break missingId;
      }

      id = R.id.tv_subscription_plan_net_price;
      TextView tvSubscriptionPlanNetPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionPlanNetPrice == null) {
        break missingId;
      }

      id = R.id.tv_subscription_plan_price_type;
      TextView tvSubscriptionPlanPriceType = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionPlanPriceType == null) {
        break missingId;
      }

      id = R.id.tv_subscription_services_label;
      TextView tvSubscriptionServicesLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionServicesLabel == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. Any other root type throws
      // ClassCastException here, after all five lookups have passed.
      return new DialogSubscriptionPlanDetailsBinding((LinearLayout) rootView,
          rvSubscriptionPlanServices, tvSubscriptionPlanName, tvSubscriptionPlanNetPrice,
          tvSubscriptionPlanPriceType, tvSubscriptionServicesLabel);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
