/*
 * Gives typed access to the edit-customer form: a toolbar, a scroll container, many NoGifEditText
 * inputs, avatar and logo images with their remove images, a shadow view and a save button.
 * inflate inflates the layout and passes it to bind. bind resolves each child by id in a fixed
 * order, and for the fax and phone entries, which are included layouts, it wraps the found view in
 * a PhoneNumberLayoutBinding. The private constructor receives all results only after every lookup
 * has succeeded. Any missing id aborts binding with an exception that names it.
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

public final class ActivityEditCustomerBinding implements ViewBinding {
  /**
   * Private; getRoot is the only way to reach it, typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final NoGifEditText etCity;

  @NonNull
  public final NoGifEditText etClientName;

  @NonNull
  public final NoGifEditText etDateFormat;

  @NonNull
  public final NoGifEditText etEmail;

  /**
   * Not a view but a nested binding for an included phone-number layout, built in bind from the
   * view found under the etFax id; its inner views are reached through this object.
   */
  @NonNull
  public final PhoneNumberLayoutBinding etFax;

  @NonNull
  public final NoGifEditText etInvoiceEmail;

  @NonNull
  public final NoGifEditText etMainCity;

  @NonNull
  public final NoGifEditText etMainCountry;

  @NonNull
  public final NoGifEditText etMainProvince;

  @NonNull
  public final NoGifEditText etMainStreet;

  @NonNull
  public final NoGifEditText etMainZipCode;

  /**
   * Nested binding like etFax, built from the view found under the etPhone id.
   */
  @NonNull
  public final PhoneNumberLayoutBinding etPhone;

  @NonNull
  public final NoGifEditText etStreet;

  @NonNull
  public final NoGifEditText etTimeFormat;

  @NonNull
  public final NoGifEditText etVatId;

  @NonNull
  public final NoGifEditText etWeekFirstDay;

  @NonNull
  public final NoGifEditText etZipCode;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ShapeableImageView ivLogo;

  @NonNull
  public final ShapeableImageView ivRemoveAvatar;

  @NonNull
  public final ShapeableImageView ivRemoveLogo;

  @NonNull
  public final NestedScrollView scroller;

  /**
   * Typed as plain View because bind looks it up without a narrower type, so any view class under
   * the shadow id is accepted.
   */
  @NonNull
  public final View shadow;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private so that every instance passes through bind's null checks; the argument order must
   * match the call in bind, since many parameters share the type NoGifEditText and a swap would
   * still compile.
   */
  private ActivityEditCustomerBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSave,
      @NonNull NoGifEditText etCity, @NonNull NoGifEditText etClientName,
      @NonNull NoGifEditText etDateFormat, @NonNull NoGifEditText etEmail,
      @NonNull PhoneNumberLayoutBinding etFax, @NonNull NoGifEditText etInvoiceEmail,
      @NonNull NoGifEditText etMainCity, @NonNull NoGifEditText etMainCountry,
      @NonNull NoGifEditText etMainProvince, @NonNull NoGifEditText etMainStreet,
      @NonNull NoGifEditText etMainZipCode, @NonNull PhoneNumberLayoutBinding etPhone,
      @NonNull NoGifEditText etStreet, @NonNull NoGifEditText etTimeFormat,
      @NonNull NoGifEditText etVatId, @NonNull NoGifEditText etWeekFirstDay,
      @NonNull NoGifEditText etZipCode, @NonNull ShapeableImageView ivAvatar,
      @NonNull ShapeableImageView ivLogo, @NonNull ShapeableImageView ivRemoveAvatar,
      @NonNull ShapeableImageView ivRemoveLogo, @NonNull NestedScrollView scroller,
      @NonNull View shadow, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etCity = etCity;
    this.etClientName = etClientName;
    this.etDateFormat = etDateFormat;
    this.etEmail = etEmail;
    this.etFax = etFax;
    this.etInvoiceEmail = etInvoiceEmail;
    this.etMainCity = etMainCity;
    this.etMainCountry = etMainCountry;
    this.etMainProvince = etMainProvince;
    this.etMainStreet = etMainStreet;
    this.etMainZipCode = etMainZipCode;
    this.etPhone = etPhone;
    this.etStreet = etStreet;
    this.etTimeFormat = etTimeFormat;
    this.etVatId = etVatId;
    this.etWeekFirstDay = etWeekFirstDay;
    this.etZipCode = etZipCode;
    this.ivAvatar = ivAvatar;
    this.ivLogo = ivLogo;
    this.ivRemoveAvatar = ivRemoveAvatar;
    this.ivRemoveLogo = ivRemoveLogo;
    this.scroller = scroller;
    this.shadow = shadow;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding below keeps the root attached at most once; a true
    // flag requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_edit_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run top to bottom and stop at the first absent view, so the exception names only that
   * one even if others are missing too.
   */
  @NonNull
  public static ActivityEditCustomerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each failure jumps past the return to the error path while id still holds the failing
    // lookup.
    missingId: {
      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etCity;
      NoGifEditText etCity = ViewBindings.findChildViewById(rootView, id);
      if (etCity == null) {
        break missingId;
      }

      id = R.id.etClientName;
      NoGifEditText etClientName = ViewBindings.findChildViewById(rootView, id);
      if (etClientName == null) {
        break missingId;
      }

      id = R.id.etDateFormat;
      NoGifEditText etDateFormat = ViewBindings.findChildViewById(rootView, id);
      if (etDateFormat == null) {
        break missingId;
      }

      id = R.id.etEmail;
      NoGifEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etFax;
      // Looked up as a plain View because the id marks an included layout rather than a single
      // widget; the nested binding is built from it next.
      View etFax = ViewBindings.findChildViewById(rootView, id);
      if (etFax == null) {
        break missingId;
      }
      // Called only after the null check, so PhoneNumberLayoutBinding.bind never receives null
      // here; any exception it throws is not caught in this method and reaches the caller
      // directly.
      PhoneNumberLayoutBinding binding_etFax = PhoneNumberLayoutBinding.bind(etFax);

      id = R.id.etInvoiceEmail;
      NoGifEditText etInvoiceEmail = ViewBindings.findChildViewById(rootView, id);
      if (etInvoiceEmail == null) {
        break missingId;
      }

      id = R.id.etMainCity;
      NoGifEditText etMainCity = ViewBindings.findChildViewById(rootView, id);
      if (etMainCity == null) {
        break missingId;
      }

      id = R.id.etMainCountry;
      NoGifEditText etMainCountry = ViewBindings.findChildViewById(rootView, id);
      if (etMainCountry == null) {
        break missingId;
      }

      id = R.id.etMainProvince;
      NoGifEditText etMainProvince = ViewBindings.findChildViewById(rootView, id);
      if (etMainProvince == null) {
        break missingId;
      }

      id = R.id.etMainStreet;
      NoGifEditText etMainStreet = ViewBindings.findChildViewById(rootView, id);
      if (etMainStreet == null) {
        break missingId;
      }

      id = R.id.etMainZipCode;
      NoGifEditText etMainZipCode = ViewBindings.findChildViewById(rootView, id);
      if (etMainZipCode == null) {
        break missingId;
      }

      id = R.id.etPhone;
      // Same pattern as etFax: the included phone layout is found as a View, then wrapped.
      View etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }
      // If this nested bind throws, the error comes from that call rather than the missing-id path
      // below, even though id still holds R.id.etPhone.
      PhoneNumberLayoutBinding binding_etPhone = PhoneNumberLayoutBinding.bind(etPhone);

      id = R.id.etStreet;
      NoGifEditText etStreet = ViewBindings.findChildViewById(rootView, id);
      if (etStreet == null) {
        break missingId;
      }

      id = R.id.etTimeFormat;
      NoGifEditText etTimeFormat = ViewBindings.findChildViewById(rootView, id);
      if (etTimeFormat == null) {
        break missingId;
      }

      id = R.id.etVatId;
      NoGifEditText etVatId = ViewBindings.findChildViewById(rootView, id);
      if (etVatId == null) {
        break missingId;
      }

      id = R.id.etWeekFirstDay;
      NoGifEditText etWeekFirstDay = ViewBindings.findChildViewById(rootView, id);
      if (etWeekFirstDay == null) {
        break missingId;
      }

      id = R.id.etZipCode;
      NoGifEditText etZipCode = ViewBindings.findChildViewById(rootView, id);
      if (etZipCode == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ShapeableImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_remove_avatar;
      ShapeableImageView ivRemoveAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveAvatar == null) {
        break missingId;
      }

      id = R.id.iv_remove_logo;
      ShapeableImageView ivRemoveLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveLogo == null) {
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

      // Passes the nested bindings, not the raw etFax and etPhone views, in the slots the
      // constructor expects; the root cast requires a ConstraintLayout root.
      return new ActivityEditCustomerBinding((ConstraintLayout) rootView, btnSave, etCity,
          etClientName, etDateFormat, etEmail, binding_etFax, etInvoiceEmail, etMainCity,
          etMainCountry, etMainProvince, etMainStreet, etMainZipCode, binding_etPhone, etStreet,
          etTimeFormat, etVatId, etWeekFirstDay, etZipCode, ivAvatar, ivLogo, ivRemoveAvatar,
          ivRemoveLogo, scroller, shadow, toolbar);
    }
    // Converts the numeric id to its package:id/name form, so a missing save button gives a
    // message ending in id/btn_save.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
