/*
 * Binds the activity_edit_profile layout to typed fields, so callers can reach its editors, avatar
 * images, scroller, toolbar and save button directly. Two of the fields are
 * PhoneNumberLayoutBinding objects, built inside bind over the views found under the ids etPhone1
 * and etPhoneCell, rather than views. Both inflate methods end in bind, which looks up every
 * required id in a fixed order and constructs the object only after all of them are found. The
 * first missing id is turned into a NullPointerException naming it.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.imageview.ShapeableImageView;
import com.galderia.tracker.R;
import com.galderia.tracker.viewable.NoGifEditText;

public final class ActivityEditProfileBinding implements ViewBinding {
  /**
   * Private and returned by getRoot already typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final NoGifEditText etDateFormat;

  @NonNull
  public final NoGifEditText etDescription;

  @NonNull
  public final NoGifEditText etEmployeeName;

  @NonNull
  public final NoGifEditText etEmployeeSurname;

  @NonNull
  public final NoGifEditText etIdentifier;

  /**
   * Holds a binding object rather than a view; it is created from the view with id etPhone1 while
   * bind runs.
   */
  @NonNull
  public final PhoneNumberLayoutBinding etPhone1;

  /**
   * Like etPhone1, a binding built from the view with id etPhoneCell.
   */
  @NonNull
  public final PhoneNumberLayoutBinding etPhoneCell;

  @NonNull
  public final NoGifEditText etTimeFormat;

  @NonNull
  public final NoGifEditText etWeekFirstDay;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ShapeableImageView ivRemoveAvatar;

  @NonNull
  public final NestedScrollView scroller;

  @NonNull
  public final View shadow;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Assigns the references unchecked, because bind has already refused every null lookup.
   */
  private ActivityEditProfileBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSave,
      @NonNull NoGifEditText etDateFormat, @NonNull NoGifEditText etDescription,
      @NonNull NoGifEditText etEmployeeName, @NonNull NoGifEditText etEmployeeSurname,
      @NonNull NoGifEditText etIdentifier, @NonNull PhoneNumberLayoutBinding etPhone1,
      @NonNull PhoneNumberLayoutBinding etPhoneCell, @NonNull NoGifEditText etTimeFormat,
      @NonNull NoGifEditText etWeekFirstDay, @NonNull ShapeableImageView ivAvatar,
      @NonNull ShapeableImageView ivRemoveAvatar, @NonNull NestedScrollView scroller,
      @NonNull View shadow, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etDateFormat = etDateFormat;
    this.etDescription = etDescription;
    this.etEmployeeName = etEmployeeName;
    this.etEmployeeSurname = etEmployeeSurname;
    this.etIdentifier = etIdentifier;
    this.etPhone1 = etPhone1;
    this.etPhoneCell = etPhoneCell;
    this.etTimeFormat = etTimeFormat;
    this.etWeekFirstDay = etWeekFirstDay;
    this.ivAvatar = ivAvatar;
    this.ivRemoveAvatar = ivRemoveAvatar;
    this.scroller = scroller;
    this.shadow = shadow;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Always the view passed to bind, never a parent it was attached to.
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached, so the caller must place it in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching inside inflate would return the
    // parent, not this root, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attaching, so a layout missing a view throws only after its root is already
    // in the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Each step writes id before its lookup, so at a break id is the one that failed. This order
      // decides which id is reported when several are missing.
      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etDateFormat;
      NoGifEditText etDateFormat = ViewBindings.findChildViewById(rootView, id);
      if (etDateFormat == null) {
        break missingId;
      }

      id = R.id.etDescription;
      NoGifEditText etDescription = ViewBindings.findChildViewById(rootView, id);
      if (etDescription == null) {
        break missingId;
      }

      id = R.id.etEmployeeName;
      NoGifEditText etEmployeeName = ViewBindings.findChildViewById(rootView, id);
      if (etEmployeeName == null) {
        break missingId;
      }

      id = R.id.etEmployeeSurname;
      NoGifEditText etEmployeeSurname = ViewBindings.findChildViewById(rootView, id);
      if (etEmployeeSurname == null) {
        break missingId;
      }

      id = R.id.etIdentifier;
      NoGifEditText etIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (etIdentifier == null) {
        break missingId;
      }

      id = R.id.etPhone1;
      // Looked up as a plain View because it only serves as the container handed to
      // PhoneNumberLayoutBinding.bind below.
      View etPhone1 = ViewBindings.findChildViewById(rootView, id);
      if (etPhone1 == null) {
        break missingId;
      }
      // The nested bind runs at once, before the later lookups, and nothing here catches what it
      // throws. A failure inside it surfaces ahead of any missing view further down, such as
      // toolbar.
      PhoneNumberLayoutBinding binding_etPhone1 = PhoneNumberLayoutBinding.bind(etPhone1);

      id = R.id.etPhoneCell;
      View etPhoneCell = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneCell == null) {
        break missingId;
      }
      // Same pattern as etPhone1: the nested binding is built immediately from the found
      // container.
      PhoneNumberLayoutBinding binding_etPhoneCell = PhoneNumberLayoutBinding.bind(etPhoneCell);

      id = R.id.etTimeFormat;
      NoGifEditText etTimeFormat = ViewBindings.findChildViewById(rootView, id);
      if (etTimeFormat == null) {
        break missingId;
      }

      id = R.id.etWeekFirstDay;
      NoGifEditText etWeekFirstDay = ViewBindings.findChildViewById(rootView, id);
      if (etWeekFirstDay == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_remove_avatar;
      ShapeableImageView ivRemoveAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveAvatar == null) {
        break missingId;
      }

      id = R.id.scroller;
      NestedScrollView scroller = ViewBindings.findChildViewById(rootView, id);
      if (scroller == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after all lookups pass, so a root that is not a ConstraintLayout
      // fails with ClassCastException, not the missing-view error.
      return new ActivityEditProfileBinding((ConstraintLayout) rootView, btnSave, etDateFormat,
          etDescription, etEmployeeName, etEmployeeSurname, etIdentifier, binding_etPhone1,
          binding_etPhoneCell, etTimeFormat, etWeekFirstDay, ivAvatar, ivRemoveAvatar, scroller,
          shadow, toolbar);
    }
    // The name has the package:type/entry form, for example com.galderia.tracker:id/etIdentifier
    // when that editor is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps callers from ever receiving a partly populated binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
