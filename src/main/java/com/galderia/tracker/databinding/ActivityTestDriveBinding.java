/*
 * Holds typed references to the views of the activity_test_drive layout, so callers can reach them
 * without repeated lookups. The inflate overloads build the view tree from that layout and pass
 * its root to bind. bind can also be called directly on a tree inflated elsewhere; it looks up
 * every required child by ID and fails on the first one it cannot find. Each reference is resolved
 * once, at construction, and never changes afterwards, and getRoot returns the ConstraintLayout at
 * the top of the tree.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputLayout;
import com.galderia.tracker.R;

/**
 * The class is final and its constructor private, so bind is the only way to get an instance, and
 * every public field therefore refers to a view that bind actually found in the tree.
 */
public final class ActivityTestDriveBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, as the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public view field is final and set from bind's lookups, so it stays fixed for the life
   * of the binding and always points into the same tree as rootView.
   */
  @NonNull
  public final Button btnDownloadPdf;

  @NonNull
  public final Button btnRegisterPlate;

  @NonNull
  public final LinearLayout llActualPlateIdContainer;

  @NonNull
  public final LinearLayout llActualPlateIdDate;

  @NonNull
  public final LinearLayout llActualPlateIdInfo;

  @NonNull
  public final LinearLayout llAnimationHost;

  @NonNull
  public final LinearLayout llChangePlateIdContainer;

  @NonNull
  public final LinearLayout llDealerPlatesProgressSpinner;

  @NonNull
  public final TextInputLayout tilChoosePlate;

  @NonNull
  public final TextView titleAdditionalInfo;

  @NonNull
  public final TextView titleAdditionalInfo2;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final MaterialToolbar toolbarTestDrive;

  @NonNull
  public final TextView tvActualPlateId;

  @NonNull
  public final TextView tvActualPlateIdDate;

  @NonNull
  public final TextView tvActualPlateIdInfo;

  @NonNull
  public final TextView tvChooseDate;

  @NonNull
  public final TextView tvNoDealerPlates;

  /**
   * Only bind calls this constructor, after checking each view for null, so the constructor itself
   * stores the arguments without further checks.
   */
  private ActivityTestDriveBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDownloadPdf,
      @NonNull Button btnRegisterPlate, @NonNull LinearLayout llActualPlateIdContainer,
      @NonNull LinearLayout llActualPlateIdDate, @NonNull LinearLayout llActualPlateIdInfo,
      @NonNull LinearLayout llAnimationHost, @NonNull LinearLayout llChangePlateIdContainer,
      @NonNull LinearLayout llDealerPlatesProgressSpinner, @NonNull TextInputLayout tilChoosePlate,
      @NonNull TextView titleAdditionalInfo, @NonNull TextView titleAdditionalInfo2,
      @NonNull TextView titleText, @NonNull MaterialToolbar toolbarTestDrive,
      @NonNull TextView tvActualPlateId, @NonNull TextView tvActualPlateIdDate,
      @NonNull TextView tvActualPlateIdInfo, @NonNull TextView tvChooseDate,
      @NonNull TextView tvNoDealerPlates) {
    this.rootView = rootView;
    this.btnDownloadPdf = btnDownloadPdf;
    this.btnRegisterPlate = btnRegisterPlate;
    this.llActualPlateIdContainer = llActualPlateIdContainer;
    this.llActualPlateIdDate = llActualPlateIdDate;
    this.llActualPlateIdInfo = llActualPlateIdInfo;
    this.llAnimationHost = llAnimationHost;
    this.llChangePlateIdContainer = llChangePlateIdContainer;
    this.llDealerPlatesProgressSpinner = llDealerPlatesProgressSpinner;
    this.tilChoosePlate = tilChoosePlate;
    this.titleAdditionalInfo = titleAdditionalInfo;
    this.titleAdditionalInfo2 = titleAdditionalInfo2;
    this.titleText = titleText;
    this.toolbarTestDrive = toolbarTestDrive;
    this.tvActualPlateId = tvActualPlateId;
    this.tvActualPlateIdDate = tvActualPlateIdDate;
    this.tvActualPlateIdInfo = tvActualPlateIdInfo;
    this.tvChooseDate = tvChooseDate;
    this.tvNoDealerPlates = tvNoDealerPlates;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No-parent form: the inflated root gets no layout parameters from a container and is attached
   * nowhere.
   */
  @NonNull
  public static ActivityTestDriveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestDriveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater build layout parameters
    // suited to the parent without adding the view. The return value is therefore always the
    // layout's own top view, never the parent.
    View root = inflater.inflate(R.layout.activity_test_drive, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException; the @Nullable parameter is only safe to leave null when attachToParent
    // is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestDriveBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, id still holds the ID of the
    // lookup that failed, which the exception below then names.
    int id;
    // Each break leaves the block at the first missing view, skipping the remaining lookups and
    // the constructor. Lookups run in a fixed order, so if both btnDownloadPdf and
    // btnRegisterPlate are missing, only btnDownloadPdf is reported.
    missingId: {
      id = R.id.btnDownloadPdf;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when the ID is absent. The generic result is cast on assignment, so a view of another
      // class with this ID throws ClassCastException.
      Button btnDownloadPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadPdf == null) {
        break missingId;
      }

      id = R.id.btnRegisterPlate;
      Button btnRegisterPlate = ViewBindings.findChildViewById(rootView, id);
      if (btnRegisterPlate == null) {
        break missingId;
      }

      id = R.id.llActualPlateIdContainer;
      LinearLayout llActualPlateIdContainer = ViewBindings.findChildViewById(rootView, id);
      if (llActualPlateIdContainer == null) {
        break missingId;
      }

      id = R.id.llActualPlateIdDate;
      LinearLayout llActualPlateIdDate = ViewBindings.findChildViewById(rootView, id);
      if (llActualPlateIdDate == null) {
        break missingId;
      }

      id = R.id.llActualPlateIdInfo;
      LinearLayout llActualPlateIdInfo = ViewBindings.findChildViewById(rootView, id);
      if (llActualPlateIdInfo == null) {
        break missingId;
      }

      id = R.id.llAnimationHost;
      LinearLayout llAnimationHost = ViewBindings.findChildViewById(rootView, id);
      if (llAnimationHost == null) {
        break missingId;
      }

      id = R.id.llChangePlateIdContainer;
      LinearLayout llChangePlateIdContainer = ViewBindings.findChildViewById(rootView, id);
      if (llChangePlateIdContainer == null) {
        break missingId;
      }

      id = R.id.llDealerPlatesProgressSpinner;
      LinearLayout llDealerPlatesProgressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (llDealerPlatesProgressSpinner == null) {
        break missingId;
      }

      id = R.id.tilChoosePlate;
      TextInputLayout tilChoosePlate = ViewBindings.findChildViewById(rootView, id);
      if (tilChoosePlate == null) {
        break missingId;
      }

      id = R.id.title_additional_info;
      TextView titleAdditionalInfo = ViewBindings.findChildViewById(rootView, id);
      if (titleAdditionalInfo == null) {
        break missingId;
      }

      id = R.id.title_additional_info2;
      TextView titleAdditionalInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (titleAdditionalInfo2 == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.toolbar_test_drive;
      MaterialToolbar toolbarTestDrive = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTestDrive == null) {
        break missingId;
      }

      id = R.id.tvActualPlateId;
      TextView tvActualPlateId = ViewBindings.findChildViewById(rootView, id);
      if (tvActualPlateId == null) {
        break missingId;
      }

      id = R.id.tvActualPlateIdDate;
      TextView tvActualPlateIdDate = ViewBindings.findChildViewById(rootView, id);
      if (tvActualPlateIdDate == null) {
        break missingId;
      }

      id = R.id.tvActualPlateIdInfo;
      TextView tvActualPlateIdInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvActualPlateIdInfo == null) {
        break missingId;
      }

      id = R.id.tvChooseDate;
      TextView tvChooseDate = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseDate == null) {
        break missingId;
      }

      id = R.id.tvNoDealerPlates;
      TextView tvNoDealerPlates = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDealerPlates == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout; any other root type throws
      // ClassCastException here, even when every child was found.
      return new ActivityTestDriveBinding((ConstraintLayout) rootView, btnDownloadPdf,
          btnRegisterPlate, llActualPlateIdContainer, llActualPlateIdDate, llActualPlateIdInfo,
          llAnimationHost, llChangePlateIdContainer, llDealerPlatesProgressSpinner, tilChoosePlate,
          titleAdditionalInfo, titleAdditionalInfo2, titleText, toolbarTestDrive, tvActualPlateId,
          tvActualPlateIdDate, tvActualPlateIdInfo, tvChooseDate, tvNoDealerPlates);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package-qualified resource name, so a layout lacking tvNoDealerPlates yields a message
    // ending in that name.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
