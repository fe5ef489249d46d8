package com.galderia.tracker.viewable.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;

/**
 * Entry point of the image cropper: starts {@link CropImageActivity} and reads what it returns.
 */
public final class CropImage {

  /** Request code of the image pick chooser. */
  public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;
  /** Request code of the read permission asked for a picked image. */
  public static final int PICK_IMAGE_PERMISSIONS_REQUEST_CODE = 201;
  /** Request code the crop activity is started with. */
  public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
  /** Result code of the crop activity when the image could not be loaded or saved. */
  public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

  /** Intent extra: a Bundle holding the source Uri and the options. */
  public static final String CROP_IMAGE_EXTRA_BUNDLE = "CROP_IMAGE_EXTRA_BUNDLE";
  /** Key of the image Uri in the extra bundle; without it the activity lets the user pick one. */
  public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
  /** Key of the options Bundle in the extra bundle. */
  public static final String CROP_IMAGE_EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";

  static final String OPTION_PADDING_RATIO = "initialCropWindowPaddingRatio";
  static final String OPTION_FIX_ASPECT_RATIO = "fixAspectRatio";
  static final String OPTION_SHOW_CROP_OVERLAY = "showCropOverlay";

  private CropImage() {}

  /** Builder of a crop that first lets the user pick the image. */
  public static ActivityBuilder activity() {
    return new ActivityBuilder(null);
  }

  /** Builder of a crop of the given image. */
  public static ActivityBuilder activity(Uri uri) {
    return new ActivityBuilder(uri);
  }

  /** The result the crop activity returned in data, or null when it returned none. */
  public static CropImageView.CropResult getActivityResult(Intent data) {
    return data == null ? null : new CropImageView.CropResult(data.getData());
  }

  /**
   * The image picked in the chooser: the Uri of the chosen file, or the camera output when the
   * result carries no Uri.
   */
  public static Uri getPickImageResultUri(Context context, Intent data) {
    return data != null && data.getData() != null ? data.getData() : getCaptureImageOutputUri(context);
  }

  /**
   * True when the storage permission is not granted and the image cannot be opened without it.
   */
  public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
      return false;
    try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
      return stream == null;
    } catch (Exception e) {
      return true;
    }
  }

  /**
   * True when the camera permission is not granted. The app declares it, so the camera can be
   * used by the chooser only once it is granted.
   */
  public static boolean isExplicitCameraPermissionRequired(Context context) {
    return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
  }

  /** The file the camera writes a picture taken in the chooser to, shared by the app's provider. */
  static Uri getCaptureImageOutputUri(Context context) {
    File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "pickImageResult.jpeg");
    return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
  }

  /** Collects the crop options and starts {@link CropImageActivity}. */
  public static final class ActivityBuilder {

    private final Uri source;
    private final Bundle options = new Bundle();

    private ActivityBuilder(Uri source) {
      this.source = source;
    }

    /** Gap between the image edges and the first crop frame, as a part of the image size. */
    public ActivityBuilder setInitialCropWindowPaddingRatio(float ratio) {
      options.putFloat(OPTION_PADDING_RATIO, ratio);
      return this;
    }

    /** Keeps the crop frame square. */
    public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
      options.putBoolean(OPTION_FIX_ASPECT_RATIO, fixAspectRatio);
      return this;
    }

    /** Shows the crop frame; without it the first frame is cropped as it is. */
    public ActivityBuilder setShowCropOverlay(boolean showCropOverlay) {
      options.putBoolean(OPTION_SHOW_CROP_OVERLAY, showCropOverlay);
      return this;
    }

    /** Starts the crop activity for a result with {@link CropImage#CROP_IMAGE_ACTIVITY_REQUEST_CODE}. */
    public void start(Activity activity) {
      Bundle bundle = new Bundle();
      bundle.putParcelable(CROP_IMAGE_EXTRA_SOURCE, source);
      bundle.putParcelable(CROP_IMAGE_EXTRA_OPTIONS, options);
      Intent intent = new Intent(activity, CropImageActivity.class);
      intent.putExtra(CROP_IMAGE_EXTRA_BUNDLE, bundle);
      activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }
  }
}
