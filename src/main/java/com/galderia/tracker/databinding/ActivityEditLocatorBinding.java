/*
 * Binds the activity_edit_locator layout to typed fields, so callers reach its thirteen child
 * views without repeated lookups. Callers either inflate the layout through one of the two inflate
 * methods, which both end in bind, or pass an already inflated root straight to bind. bind looks
 * up each required id in a fixed order and builds the object only when every lookup succeeds, so
 * the final fields are set once by the private constructor. A missing view becomes a
 * NullPointerException that names the first absent id.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputLayout;
import com.galderia.tracker.R;

/**
 * Instances can only come from bind, because the constructor is private.
 */
public final class ActivityEditLocatorBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it already typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ImageView ivLocatorCategory;

  @NonNull
  public final ShapeableImageView ivLocatorIcon;

  @NonNull
  public final LinearLayout llVehicleFields;

  @NonNull
  public final MaterialCardView mcvLocatorCategory;

  @NonNull
  public final TextInputLayout tilKeeper;

  @NonNull
  public final TextInputLayout tilLabel;

  @NonNull
  public final TextInputLayout tilVehicleMake;

  @NonNull
  public final TextInputLayout tilVehicleModel;

  @NonNull
  public final TextInputLayout tilVehiclePlateNumbers;

  @NonNull
  public final MaterialToolbar toolbarEditLocator;

  @NonNull
  public final TextView tvLocatorCategory;

  @NonNull
  public final TextView tvLocatorCategorySelect;

  /**
   * Stores the references without checking them, because bind has already rejected any null lookup
   * before calling this.
   */
  private ActivityEditLocatorBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSave,
      @NonNull ImageView ivLocatorCategory, @NonNull ShapeableImageView ivLocatorIcon,
      @NonNull LinearLayout llVehicleFields, @NonNull MaterialCardView mcvLocatorCategory,
      @NonNull TextInputLayout tilKeeper, @NonNull TextInputLayout tilLabel,
      @NonNull TextInputLayout tilVehicleMake, @NonNull TextInputLayout tilVehicleModel,
      @NonNull TextInputLayout tilVehiclePlateNumbers, @NonNull MaterialToolbar toolbarEditLocator,
      @NonNull TextView tvLocatorCategory, @NonNull TextView tvLocatorCategorySelect) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.ivLocatorCategory = ivLocatorCategory;
    this.ivLocatorIcon = ivLocatorIcon;
    this.llVehicleFields = llVehicleFields;
    this.mcvLocatorCategory = mcvLocatorCategory;
    this.tilKeeper = tilKeeper;
    this.tilLabel = tilLabel;
    this.tilVehicleMake = tilVehicleMake;
    this.tilVehicleModel = tilVehicleModel;
    this.tilVehiclePlateNumbers = tilVehiclePlateNumbers;
    this.toolbarEditLocator = toolbarEditLocator;
    this.tvLocatorCategory = tvLocatorCategory;
    this.tvLocatorCategorySelect = tvLocatorCategorySelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that was handed to bind, so it is the inflated layout root and never a
    // parent it was attached to.
    return rootView;
  }

  @NonNull
  public static ActivityEditLocatorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root comes back detached and the caller must add it
    // to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditLocatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching
    // here would make inflate return the parent instead of the new root, and bind would then
    // search the wrong view.
    View root = inflater.inflate(R.layout.activity_edit_locator, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a layout missing a view throws only after its root has
    // already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityEditLocatorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Each step stores id before searching, so at a break id holds exactly the id that failed.
      // When several views are missing, this order decides which one is reported.
      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.iv_locator_category;
      ImageView ivLocatorCategory = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorCategory == null) {
        break missingId;
      }

      id = R.id.iv_locator_icon;
      ShapeableImageView ivLocatorIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorIcon == null) {
        break missingId;
      }

      id = R.id.llVehicleFields;
      LinearLayout llVehicleFields = ViewBindings.findChildViewById(rootView, id);
      if (llVehicleFields == null) {
        break missingId;
      }

      id = R.id.mcv_locator_category;
      MaterialCardView mcvLocatorCategory = ViewBindings.findChildViewById(rootView, id);
      if (mcvLocatorCategory == null) {
        break missingId;
      }

      id = R.id.til_keeper;
      TextInputLayout tilKeeper = ViewBindings.findChildViewById(rootView, id);
      if (tilKeeper == null) {
        break missingId;
      }

      id = R.id.til_label;
      TextInputLayout tilLabel = ViewBindings.findChildViewById(rootView, id);
      if (tilLabel == null) {
        break missingId;
      }

      id = R.id.til_vehicle_make;
      TextInputLayout tilVehicleMake = ViewBindings.findChildViewById(rootView, id);
      if (tilVehicleMake == null) {
        break missingId;
      }

      id = R.id.til_vehicle_model;
      TextInputLayout tilVehicleModel = ViewBindings.findChildViewById(rootView, id);
      if (tilVehicleModel == null) {
        break missingId;
      }

      id = R.id.til_vehicle_plate_numbers;
      TextInputLayout tilVehiclePlateNumbers = ViewBindings.findChildViewById(rootView, id);
      if (tilVehiclePlateNumbers == null) {
        break missingId;
      }

      id = R.id.toolbar_edit_locator;
      MaterialToolbar toolbarEditLocator = ViewBindings.findChildViewById(rootView, id);
      if (toolbarEditLocator == null) {
        break missingId;
      }

      id = R.id.tv_locator_category;
      TextView tvLocatorCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorCategory == null) {
        break missingId;
      }

      id = R.id.tv_locator_category_select;
      TextView tvLocatorCategorySelect = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorCategorySelect == null) {
        break missingId;
      }

      // The cast happens only after every lookup succeeds, so a root that is not a
      // ConstraintLayout fails with a ClassCastException rather than the missing-view error.
      return new ActivityEditLocatorBinding((ConstraintLayout) rootView, btnSave,
          ivLocatorCategory, ivLocatorIcon, llVehicleFields, mcvLocatorCategory, tilKeeper, tilLabel,
          tilVehicleMake, tilVehicleModel, tilVehiclePlateNumbers, toolbarEditLocator,
          tvLocatorCategory, tvLocatorCategorySelect);
    }
    // getResourceName gives the package:type/entry form, so a missing tv_locator_category is
    // reported as something like com.galderia.tracker:id/tv_locator_category.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means no caller ever holds a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
