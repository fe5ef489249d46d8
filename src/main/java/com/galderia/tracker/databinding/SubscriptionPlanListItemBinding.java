/*
 * Gives typed access to the views of one subscription plan item: two buttons, a ConstraintLayout
 * container, an ImageView, a nested RecyclerView and four text views. The inflate overloads build
 * the tree and call bind, which looks up nine children in a fixed order and either returns a
 * binding holding all of them or throws a NullPointerException naming the first missing
 * identifier. The nested RecyclerView is only located here, so its owner must still give it an
 * adapter and a layout manager before it shows anything.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

/**
 * A view binding that represents the {@code subscription_plan_list_item.xml}.
 */
public final class SubscriptionPlanListItemBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts the view it receives to FrameLayout, so a root of
   * another type fails there with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnChooseThisPlan;

  @NonNull
  public final Button btnChosenPlan;

  @NonNull
  public final ConstraintLayout clDataContainer;

  @NonNull
  public final ImageView ivBackground;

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
   * Private and reached only from bind, after all nine child lookups have succeeded.
   */
  private SubscriptionPlanListItemBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnChooseThisPlan, @NonNull Button btnChosenPlan,
      @NonNull ConstraintLayout clDataContainer, @NonNull ImageView ivBackground,
      @NonNull RecyclerView rvSubscriptionPlanServices, @NonNull TextView tvSubscriptionPlanName,
      @NonNull TextView tvSubscriptionPlanNetPrice, @NonNull TextView tvSubscriptionPlanPriceType,
      @NonNull TextView tvSubscriptionServicesLabel) {
    this.rootView = rootView;
    this.btnChooseThisPlan = btnChooseThisPlan;
    this.btnChosenPlan = btnChosenPlan;
    this.clDataContainer = clDataContainer;
    this.ivBackground = ivBackground;
    this.rvSubscriptionPlanServices = rvSubscriptionPlanServices;
    this.tvSubscriptionPlanName = tvSubscriptionPlanName;
    this.tvSubscriptionPlanNetPrice = tvSubscriptionPlanNetPrice;
    this.tvSubscriptionPlanPriceType = tvSubscriptionPlanPriceType;
    this.tvSubscriptionServicesLabel = tvSubscriptionServicesLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionPlanListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionPlanListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the item root instead of the parent.
    // The parent, when present, only supplies layout parameters.
    View root = inflater.inflate(R.layout.subscription_plan_list_item, parent, false);
    // Requires a non-null parent when true, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionPlanListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first writes id, so a break leaves it naming the first missing view in this
    // order: the two buttons, the container, the image, the list, then the four text views.
    missingId: {
      id = R.id.btn_choose_this_plan;
      Button btnChooseThisPlan = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseThisPlan == null) {
        break missingId;
      }

      id = R.id.btn_chosen_plan;
      Button btnChosenPlan = ViewBindings.findChildViewById(rootView, id);
      if (btnChosenPlan == null) {
        break missingId;
      }

      // Lookups search the whole subtree below the root, so views nested inside containers such as
      // this one are still found from the root directly.
      id = R.id.cl_data_container;
      ConstraintLayout clDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (clDataContainer == null) {
        break missingId;
      }

      id = R.id.iv_background;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      // A view with this id that is not a RecyclerView fails at the typed assignment with
      // ClassCastException rather than taking the missing-view path.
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

      // The root is cast only after every child has been found, so a missing child is reported
      // before a wrong root type would be.
      return new SubscriptionPlanListItemBinding((FrameLayout) rootView, btnChooseThisPlan,
          btnChosenPlan, clDataContainer, ivBackground, rvSubscriptionPlanServices,
          tvSubscriptionPlanName, tvSubscriptionPlanNetPrice, tvSubscriptionPlanPriceType,
          tvSubscriptionServicesLabel);
    }
    // id names the missing view. For example, an absent plan-name text view gives a message ending
    // in package:id/tv_subscription_plan_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
