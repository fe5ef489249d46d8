/*
 * Wraps the inflated profile details layout and keeps direct references to its avatar image,
 * scroll container, shadow view, toolbar and the text views for name, surname, description, email
 * and phone numbers, with their labels. Callers get an instance either from inflate, which builds
 * the view tree from the layout resource and then passes it to bind, or from bind alone on a tree
 * that is already inflated. bind looks up every child id before it constructs anything, so an
 * instance exists only when all referenced views were found, and every field stays fixed
 * afterwards.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.imageview.ShapeableImageView;
import com.galderia.tracker.R;

/**
 * Instances can only come from bind because the constructor is private, so each field points to a
 * view that was present in the tree when bind ran.
 */
public final class ActivityProfileDetailsBinding implements ViewBinding {
  /**
   * Top of the bound tree, returned by getRoot; it is the same object that was passed to bind,
   * cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The child views are public final so callers read them directly; none of them is looked up
   * again after bind.
   */
  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final NestedScrollView scroller;

  @NonNull
  public final View shadow;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvCellPhone;

  @NonNull
  public final TextView tvCellPhoneLabel;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvEmailLabel;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNameLabel;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvPhoneLabel;

  @NonNull
  public final TextView tvSurname;

  @NonNull
  public final TextView tvSurnameLabel;

  /**
   * Only stores the references; all lookup and null checking has already happened in bind.
   */
  private ActivityProfileDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView ivAvatar, @NonNull NestedScrollView scroller,
      @NonNull View shadow, @NonNull MaterialToolbar toolbar, @NonNull TextView tvCellPhone,
      @NonNull TextView tvCellPhoneLabel, @NonNull TextView tvDescription, @NonNull TextView tvEmail,
      @NonNull TextView tvEmailLabel, @NonNull TextView tvName, @NonNull TextView tvNameLabel,
      @NonNull TextView tvPhone, @NonNull TextView tvPhoneLabel, @NonNull TextView tvSurname,
      @NonNull TextView tvSurnameLabel) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.scroller = scroller;
    this.shadow = shadow;
    this.toolbar = toolbar;
    this.tvCellPhone = tvCellPhone;
    this.tvCellPhoneLabel = tvCellPhoneLabel;
    this.tvDescription = tvDescription;
    this.tvEmail = tvEmail;
    this.tvEmailLabel = tvEmailLabel;
    this.tvName = tvName;
    this.tvNameLabel = tvNameLabel;
    this.tvPhone = tvPhone;
    this.tvPhoneLabel = tvPhoneLabel;
    this.tvSurname = tvSurname;
    this.tvSurnameLabel = tvSurnameLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent, so the result is detached and gets no
   * layout params from any container.
   */
  @NonNull
  public static ActivityProfileDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes the inflater return the layout's own root rather than the parent;
    // attaching is done below by hand when it is requested.
    View root = inflater.inflate(R.layout.activity_profile_details, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each id among the descendants of rootView in declaration order and stops at the first
   * miss. Example: if tv_surname is absent, the block exits with id equal to R.id.tv_surname, the
   * last lookup is skipped, and the exception message names that resource.
   */
  @NonNull
  public static ActivityProfileDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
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

      id = R.id.tv_cell_phone;
      TextView tvCellPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvCellPhone == null) {
        break missingId;
      }

      id = R.id.tv_cell_phone_label;
      TextView tvCellPhoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCellPhoneLabel == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_email_label;
      TextView tvEmailLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailLabel == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_name_label;
      TextView tvNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNameLabel == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_phone_label;
      TextView tvPhoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneLabel == null) {
        break missingId;
      }

      id = R.id.tv_surname;
      TextView tvSurname = ViewBindings.findChildViewById(rootView, id);
      if (tvSurname == null) {
        break missingId;
      }

      id = R.id.tv_surname_label;
      TextView tvSurnameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSurnameLabel == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if rootView
      // is not a ConstraintLayout.
      return new ActivityProfileDetailsBinding((ConstraintLayout) rootView, ivAvatar, scroller,
          shadow, toolbar, tvCellPhone, tvCellPhoneLabel, tvDescription, tvEmail, tvEmailLabel,
          tvName, tvNameLabel, tvPhone, tvPhoneLabel, tvSurname, tvSurnameLabel);
    }
    // Turns the numeric id left by the break into its resource name, so the error message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
