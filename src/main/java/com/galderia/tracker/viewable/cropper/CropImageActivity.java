package com.galderia.tracker.viewable.cropper;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import com.galderia.tracker.databinding.ActivityCropImageBinding;
import com.google.android.material.appbar.MaterialToolbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the image given in {@link CropImage#CROP_IMAGE_EXTRA_BUNDLE}, or one the user picks first
 * when it holds no source. The toolbar's done item writes the crop to a JPEG file in the cache dir
 * and returns its Uri as the result data; back and up return RESULT_CANCELED.
 */
public class CropImageActivity extends AppCompatActivity {

  /** Images are decoded at most about this many pixels wide and high. */
  private static final int MAX_IMAGE_SIZE = 2048;

  private ActivityCropImageBinding binding;
  /** The image being cropped, null until picked. */
  private Uri source;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = ActivityCropImageBinding.inflate(getLayoutInflater());
    // The layout holds only the crop view, so the toolbar carrying the done item is added here.
    MaterialToolbar toolbar = new MaterialToolbar(this);
    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.addView(toolbar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    root.addView(binding.getRoot(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    setContentView(root);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    Bundle bundle = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
    Parcelable options = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
    if (options instanceof Bundle) {
      Bundle values = (Bundle) options;
      binding.cropImageView.setInitialCropWindowPaddingRatio(values.getFloat(CropImage.OPTION_PADDING_RATIO, 0.1f));
      binding.cropImageView.setFixedAspectRatio(values.getBoolean(CropImage.OPTION_FIX_ASPECT_RATIO, false));
      binding.cropImageView.setShowCropOverlay(values.getBoolean(CropImage.OPTION_SHOW_CROP_OVERLAY, true));
    }

    source = (savedInstanceState != null ? savedInstanceState : bundle).getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE);
    if (source != null)
      loadImage();
    else if (savedInstanceState == null)
      startActivityForResult(getPickImageChooserIntent(), CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE);
  }

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE, source);
  }

  /** A chooser of the gallery apps, with the camera writing to the capture output file. */
  private Intent getPickImageChooserIntent() {
    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    camera.putExtra(MediaStore.EXTRA_OUTPUT, CropImage.getCaptureImageOutputUri(this));
    camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), null);
    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { camera });
    return chooser;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode != CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE)
      return;
    if (resultCode != RESULT_OK) {
      finish();
      return;
    }
    source = CropImage.getPickImageResultUri(this, data);
    if (CropImage.isReadExternalStoragePermissionsRequired(this, source))
      requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
    else
      loadImage();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Without the permission the load fails and the error result is returned.
    if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE)
      loadImage();
  }

  /** Decodes the source, scaled down when large and turned upright, into the crop view. */
  private void loadImage() {
    ContentResolver resolver = getContentResolver();
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      try (InputStream in = resolver.openInputStream(source)) {
        BitmapFactory.decodeStream(in, null, options);
      }
      int sampleSize = 1;
      while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_IMAGE_SIZE)
        sampleSize *= 2;
      options = new BitmapFactory.Options();
      options.inSampleSize = sampleSize;
      Bitmap bitmap;
      try (InputStream in = resolver.openInputStream(source)) {
        bitmap = BitmapFactory.decodeStream(in, null, options);
      }
      if (bitmap == null)
        throw new IOException("Not an image: " + source);
      int degrees;
      try (InputStream in = resolver.openInputStream(source)) {
        degrees = new ExifInterface(in).getRotationDegrees();
      }
      if (degrees != 0) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
      }
      binding.cropImageView.setImageBitmap(bitmap);
    } catch (IOException | SecurityException e) {
      e.printStackTrace();
      setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
      finish();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, android.R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    if (item.getItemId() == Menu.FIRST) {
      saveCroppedImage();
      return true;
    }
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /** Writes the crop to a file and returns its Uri; an error result when it cannot be written. */
  private void saveCroppedImage() {
    try {
      File file = File.createTempFile("cropped", ".jpg", getCacheDir());
      try (OutputStream out = new FileOutputStream(file)) {
        binding.cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 90, out);
      }
      setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    } catch (IOException e) {
      e.printStackTrace();
      setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
    }
    finish();
  }
}
