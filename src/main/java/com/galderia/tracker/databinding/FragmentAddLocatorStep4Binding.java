/*
 * Holds the views of the fragment_add_locator_step4 layout, with a ConstraintLayout root, in final
 * fields. inflate creates the tree and passes its root to bind. bind looks up the button, the
 * LinearLayout and the TextViews one after another and builds the instance only when all of them
 * are present. Otherwise it throws with the resource name of the first id it could not find.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

/**
 * The only way to obtain an instance is bind, directly or through inflate, since the constructor
 * is private.
 */
public final class FragmentAddLocatorStep4Binding implements ViewBinding {
  /**
   * The layout's top view, typed as ConstraintLayout so getRoot can return it with that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All public fields are final and non-null once built; a value view and its matching Label view,
   * such as tvCustomer and tvCustomerLabel, are separate views, each required and looked up on its
   * own.
   */
  @NonNull
  public final Button btnAddLocator;

  @NonNull
  public final LinearLayout llLocatorAddedDetails;

  @NonNull
  public final TextView tvAssignedUser;

  @NonNull
  public final TextView tvAssignedUserLabel;

  @NonNull
  public final TextView tvBillingPeriod;

  @NonNull
  public final TextView tvBillingPeriodLabel;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvCategoryLabel;

  @NonNull
  public final TextView tvContractType;

  @NonNull
  public final TextView tvContractTypeLabel;

  @NonNull
  public final TextView tvCustomer;

  @NonNull
  public final TextView tvCustomerLabel;

  @NonNull
  public final TextView tvMake;

  @NonNull
  public final TextView tvMakeLabel;

  @NonNull
  public final TextView tvModel;

  @NonNull
  public final TextView tvModelLabel;

  @NonNull
  public final TextView tvPlate;

  @NonNull
  public final TextView tvPlateLabel;

  @NonNull
  public final TextView tvSummary;

  private FragmentAddLocatorStep4Binding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAddLocator, @NonNull LinearLayout llLocatorAddedDetails,
      @NonNull TextView tvAssignedUser, @NonNull TextView tvAssignedUserLabel,
      @NonNull TextView tvBillingPeriod, @NonNull TextView tvBillingPeriodLabel,
      @NonNull TextView tvCategory, @NonNull TextView tvCategoryLabel,
      @NonNull TextView tvContractType, @NonNull TextView tvContractTypeLabel,
      @NonNull TextView tvCustomer, @NonNull TextView tvCustomerLabel, @NonNull TextView tvMake,
      @NonNull TextView tvMakeLabel, @NonNull TextView tvModel, @NonNull TextView tvModelLabel,
      @NonNull TextView tvPlate, @NonNull TextView tvPlateLabel, @NonNull TextView tvSummary) {
    this.rootView = rootView;
    this.btnAddLocator = btnAddLocator;
    this.llLocatorAddedDetails = llLocatorAddedDetails;
    this.tvAssignedUser = tvAssignedUser;
    this.tvAssignedUserLabel = tvAssignedUserLabel;
    this.tvBillingPeriod = tvBillingPeriod;
    this.tvBillingPeriodLabel = tvBillingPeriodLabel;
    this.tvCategory = tvCategory;
    this.tvCategoryLabel = tvCategoryLabel;
    this.tvContractType = tvContractType;
    this.tvContractTypeLabel = tvContractTypeLabel;
    this.tvCustomer = tvCustomer;
    this.tvCustomerLabel = tvCustomerLabel;
    this.tvMake = tvMake;
    this.tvMakeLabel = tvMakeLabel;
    this.tvModel = tvModel;
    this.tvModelLabel = tvModelLabel;
    this.tvPlate = tvPlate;
    this.tvPlateLabel = tvPlateLabel;
    this.tvSummary = tvSummary;
  }

  /**
   * Gives back the constructor's root unchanged, narrowed from View to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root receives no container LayoutParams and stays detached
   * until the caller adds it.
   */
  @NonNull
  public static FragmentAddLocatorStep4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls addView on
   * parent directly.
   */
  @NonNull
  public static FragmentAddLocatorStep4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root instead of the parent,
    // which keeps the argument to bind correct when the caller asked for attachment.
    View root = inflater.inflate(R.layout.fragment_add_locator_step4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout whose descendants carry all nineteen ids below; the root's
   * own id is not matched, because only its children are searched.
   */
  @NonNull
  public static FragmentAddLocatorStep4Binding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    // A break anywhere in this block jumps past the constructor call to the throw, and id still
    // holds the id of the lookup that returned null.
    missingId: {
      id = R.id.btn_add_locator;
      Button btnAddLocator = ViewBindings.findChildViewById(rootView, id);
      if (btnAddLocator == null) {
        break missingId;
      }

      id = R.id.ll_locator_added_details;
      LinearLayout llLocatorAddedDetails = ViewBindings.findChildViewById(rootView, id);
      if (llLocatorAddedDetails == null) {
        break missingId;
      }

      id = R.id.tv_assigned_user;
      TextView tvAssignedUser = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignedUser == null) {
        break missingId;
      }

      id = R.id.tv_assigned_user_label;
      TextView tvAssignedUserLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignedUserLabel == null) {
        break missingId;
      }

      id = R.id.tv_billing_period;
      TextView tvBillingPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvBillingPeriod == null) {
        break missingId;
      }

      id = R.id.tv_billing_period_label;
      TextView tvBillingPeriodLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBillingPeriodLabel == null) {
        break missingId;
      }

      id = R.id.tv_category;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tv_category_label;
      TextView tvCategoryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryLabel == null) {
        break missingId;
      }

      id = R.id.tv_contract_type;
      TextView tvContractType = ViewBindings.findChildViewById(rootView, id);
      if (tvContractType == null) {
        break missingId;
      }

      id = R.id.tv_contract_type_label;
      TextView tvContractTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvContractTypeLabel == null) {
        break missingId;
      }

      id = R.id.tv_customer;
      TextView tvCustomer = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomer == null) {
        break missingId;
      }

      // Example: if every earlier view exists but tv_customer_label is absent, id is
      // R.id.tv_customer_label when the break runs, so the exception names that resource; the
      // lookups after it are never tried.
      id = R.id.tv_customer_label;
      TextView tvCustomerLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerLabel == null) {
        break missingId;
      }

      id = R.id.tv_make;
      TextView tvMake = ViewBindings.findChildViewById(rootView, id);
      if (tvMake == null) {
        break missingId;
      }

      id = R.id.tv_make_label;
      TextView tvMakeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMakeLabel == null) {
        break missingId;
      }

      id = R.id.tv_model;
      TextView tvModel = ViewBindings.findChildViewById(rootView, id);
      if (tvModel == null) {
        break missingId;
      }

      id = R.id.tv_model_label;
      TextView tvModelLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvModelLabel == null) {
        break missingId;
      }

      id = R.id.tv_plate;
      TextView tvPlate = ViewBindings.findChildViewById(rootView, id);
      if (tvPlate == null) {
        break missingId;
      }

      id = R.id.tv_plate_label;
      TextView tvPlateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPlateLabel == null) {
        break missingId;
      }

      id = R.id.tv_summary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      // The cast succeeds only for a ConstraintLayout root; another root type throws
      // ClassCastException even though every child view was found.
      return new FragmentAddLocatorStep4Binding((ConstraintLayout) rootView, btnAddLocator,
          llLocatorAddedDetails, tvAssignedUser, tvAssignedUserLabel, tvBillingPeriod,
          tvBillingPeriodLabel, tvCategory, tvCategoryLabel, tvContractType, tvContractTypeLabel,
          tvCustomer, tvCustomerLabel, tvMake, tvMakeLabel, tvModel, tvModelLabel, tvPlate,
          tvPlateLabel, tvSummary);
    }
    // getResourceName converts the id saved before the failed lookup into a readable
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
