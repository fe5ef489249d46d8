/*
 * Keeps the camera preview container and the scanner toolbar of the QR scan layout, found by id
 * under a ConstraintLayout root. inflate builds the tree and passes it to bind; bind checks
 * camera_preview first, then toolbar_qr_scanner, and constructs the object only when both exist.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.galderia.tracker.R;

public final class ActivityQrcodeScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout cameraPreview;

  @NonNull
  public final MaterialToolbar toolbarQrScanner;

  private ActivityQrcodeScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout cameraPreview, @NonNull MaterialToolbar toolbarQrScanner) {
    this.rootView = rootView;
    this.cameraPreview = cameraPreview;
    this.toolbarQrScanner = toolbarQrScanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrcodeScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrcodeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, so a true value with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_qrcode_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrcodeScanBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // With only two lookups, a missing camera_preview is reported even when toolbar_qr_scanner is
    // also absent, because the first break wins.
    missingId: {
      id = R.id.camera_preview;
      FrameLayout cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.toolbar_qr_scanner;
      MaterialToolbar toolbarQrScanner = ViewBindings.findChildViewById(rootView, id);
      if (toolbarQrScanner == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout; otherwise this cast throws ClassCastException
      // after both lookups have succeeded.
      return new ActivityQrcodeScanBinding((ConstraintLayout) rootView, cameraPreview,
          toolbarQrScanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
