/*
 * Holds typed references to the views of the fragment_add_locator_step2 layout, whose top view is
 * a FrameLayout. The inflate overloads inflate the layout unattached, add the root to a parent
 * when asked, and end in bind. bind looks up eleven children by id, throws on the first absent
 * one, and otherwise hands them to the private constructor. Field values never change afterward,
 * so a fresh tree needs a fresh bind call.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputLayout;
import com.galderia.tracker.R;

public final class FragmentAddLocatorStep2Binding implements ViewBinding {
  /**
   * Typed FrameLayout because bind casts the given view to that class; getRoot returns it
   * unchanged.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnGotoStep3;

  @NonNull
  public final ImageView ivLocatorCategory;

  /**
   * A Material ImageView subclass, kept under its own type so its shape settings are reachable
   * without a cast.
   */
  @NonNull
  public final ShapeableImageView ivLocatorIcon;

  @NonNull
  public final LinearLayout llVehicleFields;

  @NonNull
  public final MaterialCardView mcvLocatorCategory;

  @NonNull
  public final TextInputLayout tilKeeper;

  @NonNull
  public final TextInputLayout tilVehicleMake;

  @NonNull
  public final TextInputLayout tilVehicleModel;

  @NonNull
  public final TextInputLayout tilVehiclePlateNumbers;

  @NonNull
  public final TextView tvLocatorCategory;

  @NonNull
  public final TextView tvLocatorCategorySelect;

  /**
   * Private, so instances come only from bind, with each argument already checked against null.
   */
  private FragmentAddLocatorStep2Binding(@NonNull FrameLayout rootView,
      @NonNull Button btnGotoStep3, @NonNull ImageView ivLocatorCategory,
      @NonNull ShapeableImageView ivLocatorIcon, @NonNull LinearLayout llVehicleFields,
      @NonNull MaterialCardView mcvLocatorCategory, @NonNull TextInputLayout tilKeeper,
      @NonNull TextInputLayout tilVehicleMake, @NonNull TextInputLayout tilVehicleModel,
      @NonNull TextInputLayout tilVehiclePlateNumbers, @NonNull TextView tvLocatorCategory,
      @NonNull TextView tvLocatorCategorySelect) {
    this.rootView = rootView;
    this.btnGotoStep3 = btnGotoStep3;
    this.ivLocatorCategory = ivLocatorCategory;
    this.ivLocatorIcon = ivLocatorIcon;
    this.llVehicleFields = llVehicleFields;
    this.mcvLocatorCategory = mcvLocatorCategory;
    this.tilKeeper = tilKeeper;
    this.tilVehicleMake = tilVehicleMake;
    this.tilVehicleModel = tilVehicleModel;
    this.tilVehiclePlateNumbers = tilVehiclePlateNumbers;
    this.tvLocatorCategory = tvLocatorCategory;
    this.tvLocatorCategorySelect = tvLocatorCategorySelect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddLocatorStep2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so XML layout parameters on the root are dropped rather than resolved;
    // pass a parent to the three-argument form to keep them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddLocatorStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is withheld from the inflater so the returned view is this layout's root, not
    // parent; bind depends on that to cast it to FrameLayout.
    View root = inflater.inflate(R.layout.fragment_add_locator_step2, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, since parent is used here
      // unchecked.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddLocatorStep2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A lookup that misses breaks out of this block with id left at the missing id, skipping the
    // return. Falling through to the code after the block therefore always means a view was
    // absent.
    missingId: {
      id = R.id.btn_goto_step_3;
      Button btnGotoStep3 = ViewBindings.findChildViewById(rootView, id);
      if (btnGotoStep3 == null) {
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

      // This id is written llVehicleFields, unlike the snake-case ids around it, so code that
      // refers to it by name must use that exact spelling.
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

      // As in every lookup here, a view found under this id but of another class fails with
      // ClassCastException at assignment rather than yielding null.
      id = R.id.til_vehicle_plate_numbers;
      TextInputLayout tilVehiclePlateNumbers = ViewBindings.findChildViewById(rootView, id);
      if (tilVehiclePlateNumbers == null) {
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

      // Reached only when all eleven lookups found a view. The cast of the root to FrameLayout
      // happens last, so a root of another class is reported only after its children check out.
      return new FragmentAddLocatorStep2Binding((FrameLayout) rootView, btnGotoStep3,
          ivLocatorCategory, ivLocatorIcon, llVehicleFields, mcvLocatorCategory, tilKeeper,
          tilVehicleMake, tilVehicleModel, tilVehiclePlateNumbers, tvLocatorCategory,
          tvLocatorCategorySelect);
    }
    // The numeric id becomes a package:type/name string, such as
    // com.galderia.tracker:id/til_keeper, which names the absent view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
