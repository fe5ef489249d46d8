/*
 * Gathers the views of the fragment_add_locator_step3 layout into final fields so callers reach
 * them without searching by id again. Either inflate overload builds the view tree and passes its
 * root to bind. bind finds each required child by id in a fixed order and stops at the first one
 * that is absent. On success the private constructor stores the root and every view. On failure
 * bind throws a NullPointerException that names the absent id.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputLayout;
import com.galderia.tracker.R;

/**
 * Instances come only from bind, because the constructor is private, and each field is final and
 * assigned exactly once.
 */
public final class FragmentAddLocatorStep3Binding implements ViewBinding {
  /**
   * The layout's outermost view, kept as a LinearLayout so that getRoot can return it with no
   * cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below refers to a view inside rootView's tree and is non-null after
   * construction, because bind throws before reaching the constructor if any lookup fails.
   */
  @NonNull
  public final Button btnCoupon;

  @NonNull
  public final Button btnGotoStep4;

  @NonNull
  public final Button btnPrepaid;

  @NonNull
  public final Button btnSubscription;

  @NonNull
  public final MaterialCheckBox cbPriceListAndTechnicalSpecs;

  @NonNull
  public final MaterialCheckBox cbTermsAndConditions;

  @NonNull
  public final LinearLayout llTermsAndConditionsArea;

  @NonNull
  public final MaterialButtonToggleGroup mbtgSubscriptionType;

  @NonNull
  public final RecyclerView rvSubscriptionPlans;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final TextInputLayout tilBillingPeriod;

  @NonNull
  public final TextInputLayout tilBillingPeriodPrepaid;

  @NonNull
  public final TextInputLayout tilBillingPrepaidCode;

  @NonNull
  public final TextView tvPriceListAndTechnicalSpecs;

  @NonNull
  public final TextView tvTermsAndConditions;

  @NonNull
  public final ViewFlipper vfActivationType;

  private FragmentAddLocatorStep3Binding(@NonNull LinearLayout rootView,
      @NonNull Button btnCoupon, @NonNull Button btnGotoStep4, @NonNull Button btnPrepaid,
      @NonNull Button btnSubscription, @NonNull MaterialCheckBox cbPriceListAndTechnicalSpecs,
      @NonNull MaterialCheckBox cbTermsAndConditions, @NonNull LinearLayout llTermsAndConditionsArea,
      @NonNull MaterialButtonToggleGroup mbtgSubscriptionType,
      @NonNull RecyclerView rvSubscriptionPlans, @NonNull NestedScrollView scrollContainer,
      @NonNull TextInputLayout tilBillingPeriod, @NonNull TextInputLayout tilBillingPeriodPrepaid,
      @NonNull TextInputLayout tilBillingPrepaidCode,
      @NonNull TextView tvPriceListAndTechnicalSpecs, @NonNull TextView tvTermsAndConditions,
      @NonNull ViewFlipper vfActivationType) {
    this.rootView = rootView;
    this.btnCoupon = btnCoupon;
    this.btnGotoStep4 = btnGotoStep4;
    this.btnPrepaid = btnPrepaid;
    this.btnSubscription = btnSubscription;
    this.cbPriceListAndTechnicalSpecs = cbPriceListAndTechnicalSpecs;
    this.cbTermsAndConditions = cbTermsAndConditions;
    this.llTermsAndConditionsArea = llTermsAndConditionsArea;
    this.mbtgSubscriptionType = mbtgSubscriptionType;
    this.rvSubscriptionPlans = rvSubscriptionPlans;
    this.scrollContainer = scrollContainer;
    this.tilBillingPeriod = tilBillingPeriod;
    this.tilBillingPeriodPrepaid = tilBillingPeriodPrepaid;
    this.tilBillingPrepaidCode = tilBillingPrepaidCode;
    this.tvPriceListAndTechnicalSpecs = tvPriceListAndTechnicalSpecs;
    this.tvTermsAndConditions = tvTermsAndConditions;
    this.vfActivationType = vfActivationType;
  }

  /**
   * Returns the root given to the constructor; it narrows the View return type declared by
   * ViewBinding to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no LayoutParams from a container, and the caller must attach it.
   */
  @NonNull
  public static FragmentAddLocatorStep3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent supplies LayoutParams for the root even when the root is not attached; if
   * attachToParent is true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static FragmentAddLocatorStep3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so inflate returns the layout's own root rather than the
    // parent; attaching by hand afterwards lets bind still receive that root.
    View root = inflater.inflate(R.layout.fragment_add_locator_step3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a LinearLayout whose descendants hold every listed id;
   * findChildViewById searches the root's children and their subtrees, not the root itself.
   */
  @NonNull
  public static FragmentAddLocatorStep3Binding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below, skipping
    // construction, while id keeps the value it was given just before that lookup.
    missingId: {
      id = R.id.btn_coupon;
      Button btnCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btnCoupon == null) {
        break missingId;
      }

      id = R.id.btn_goto_step_4;
      Button btnGotoStep4 = ViewBindings.findChildViewById(rootView, id);
      if (btnGotoStep4 == null) {
        break missingId;
      }

      // Example: if btn_coupon and btn_goto_step_4 are found but btn_prepaid is not, id holds
      // R.id.btn_prepaid when the break runs, so the message names that resource; only the first
      // absent view is reported, even when several are missing.
      id = R.id.btn_prepaid;
      Button btnPrepaid = ViewBindings.findChildViewById(rootView, id);
      if (btnPrepaid == null) {
        break missingId;
      }

      id = R.id.btn_subscription;
      Button btnSubscription = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscription == null) {
        break missingId;
      }

      id = R.id.cb_price_list_and_technical_specs;
      MaterialCheckBox cbPriceListAndTechnicalSpecs = ViewBindings.findChildViewById(rootView, id);
      if (cbPriceListAndTechnicalSpecs == null) {
        break missingId;
      }

      id = R.id.cb_terms_and_conditions;
      MaterialCheckBox cbTermsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (cbTermsAndConditions == null) {
        break missingId;
      }

      id = R.id.ll_terms_and_conditions_area;
      LinearLayout llTermsAndConditionsArea = ViewBindings.findChildViewById(rootView, id);
      if (llTermsAndConditionsArea == null) {
        break missingId;
      }

      id = R.id.mbtg_subscription_type;
      MaterialButtonToggleGroup mbtgSubscriptionType = ViewBindings.findChildViewById(rootView, id);
      if (mbtgSubscriptionType == null) {
        break missingId;
      }

      id = R.id.rv_subscription_plans;
      RecyclerView rvSubscriptionPlans = ViewBindings.findChildViewById(rootView, id);
      if (rvSubscriptionPlans == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.til_billing_period;
      TextInputLayout tilBillingPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tilBillingPeriod == null) {
        break missingId;
      }

      id = R.id.til_billing_period_prepaid;
      TextInputLayout tilBillingPeriodPrepaid = ViewBindings.findChildViewById(rootView, id);
      if (tilBillingPeriodPrepaid == null) {
        break missingId;
      }

      id = R.id.til_billing_prepaid_code;
      TextInputLayout tilBillingPrepaidCode = ViewBindings.findChildViewById(rootView, id);
      if (tilBillingPrepaidCode == null) {
        break missingId;
      }

      id = R.id.tv_price_list_and_technical_specs;
      TextView tvPriceListAndTechnicalSpecs = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceListAndTechnicalSpecs == null) {
        break missingId;
      }

      id = R.id.tv_terms_and_conditions;
      TextView tvTermsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsAndConditions == null) {
        break missingId;
      }

      id = R.id.vf_activation_type;
      ViewFlipper vfActivationType = ViewBindings.findChildViewById(rootView, id);
      if (vfActivationType == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; any other root type throws ClassCastException here,
      // after every lookup has already succeeded.
      return new FragmentAddLocatorStep3Binding((LinearLayout) rootView, btnCoupon, btnGotoStep4,
          btnPrepaid, btnSubscription, cbPriceListAndTechnicalSpecs, cbTermsAndConditions,
          llTermsAndConditionsArea, mbtgSubscriptionType, rvSubscriptionPlans, scrollContainer,
          tilBillingPeriod, tilBillingPeriodPrepaid, tilBillingPrepaidCode,
          tvPriceListAndTechnicalSpecs, tvTermsAndConditions, vfActivationType);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
