/*
 * Gives typed access to the crop image screen, whose layout consists of a single CropImageView
 * that is both the root and the only exposed view. inflate builds the layout and passes it to
 * bind. bind does no child lookups; it only checks for null and casts the root.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galderia.tracker.R;
import com.galderia.tracker.viewable.cropper.CropImageView;

public final class ActivityCropImageBinding implements ViewBinding {
  @NonNull
  private final CropImageView rootView;

  @NonNull
  public final CropImageView cropImageView;

  private ActivityCropImageBinding(@NonNull CropImageView rootView,
      @NonNull CropImageView cropImageView) {
    this.rootView = rootView;
    this.cropImageView = cropImageView;
  }

  @Override
  @NonNull
  public CropImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_crop_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropImageBinding bind(@NonNull View rootView) {
    // Unlike the lookups in the other bind methods, nothing here would dereference rootView before
    // the cast, so a null root is rejected explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both constructor arguments come from this one cast, so cropImageView and getRoot return the
    // same object. A root that is not a CropImageView throws ClassCastException.
    CropImageView cropImageView = (CropImageView) rootView;

    return new ActivityCropImageBinding((CropImageView) rootView, cropImageView);
  }
}
