/*
 * Scans QR codes with the back camera through the legacy Camera API and ML Kit, and returns a
 * locator code and an activation code to the caller. onStart requests camera permission on Android
 * M and later. startPreview then opens the camera, sets its display orientation, offers a torch
 * toggle when supported, creates the scanner, and attaches a CameraPreview that delivers frames to
 * onPreviewFrame. Only one frame is analysed at a time, guarded by isProcessingImage. A URL whose
 * authority is among the trusted domains and whose query holds both codes finishes the activity
 * with RESULT_OK and both codes as extras. onStop closes the scanner and releases the camera, and
 * the next onStart opens them again.
 */
package com.galderia.tracker.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;
import com.galderia.tracker.R;
import com.galderia.tracker.connections.HttpsTrustManager;
import com.galderia.tracker.databinding.ActivityQrcodeScanBinding;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.viewable.CameraPreview;

import java.net.URL;

public class QRCodeScanActivity extends AppCompatActivity implements Camera.PreviewCallback {

    /**
     * These two constants serve both as the query parameter names read from the scanned URL and as
     * the Intent extra keys of the result.
     */
    public static final String ARG_LOCATOR_CODE = "locator_code";
    public static final String ARG_ACTIVATION_CODE = "activation_code";
    private ActivityQrcodeScanBinding binding;
    private CameraPreview cameraPreview;
    private Camera camera;
    private BarcodeScanner scanner;
    private BarcodeScannerOptions options;
    /**
     * Set while ML Kit analyses a frame, so that later frames are dropped rather than queued.
     */
    private boolean isProcessingImage = false;
    /**
     * Rotation in degrees that is passed with each frame to InputImage, so the scanner sees the
     * image upright.
     */
    private int rotationCompensation;
    private Camera.Size cameraPreviewSize;
    private ActivityResultLauncher<String> askForPermissionsLauncher;

    /**
     * Finds the first back-facing camera and computes its rotation as (sensor orientation minus
     * display rotation plus 360) mod 360. A sensor at 90 gives 90 in portrait (rotation 0) and 0
     * with the display at 90. Without a back camera it returns 0 and leaves the field unchanged.
     */
    private int calculateRotationCompensation() {
        int rotation = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
        }

        // Find the number of cameras on the device.
        int numberOfCameras = Camera.getNumberOfCameras();

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        // Loop through the available cameras to find the camera facing towards the back of the device.
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // Calculate the rotation compensation value for the back camera.
                int result;
                result = (cameraInfo.orientation - rotation + 360) % 360;
                this.rotationCompensation = result;
                return result;
            }
        }

        return 0;
    }

    private Camera getCameraInstance() {
        Camera cameraInstance = null;
        try {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // without one. In that case setDisplayOrientation throws, and the catch below leaves
            // null.
            cameraInstance = Camera.open(); // attempt to get a Camera instance
            cameraInstance.setDisplayOrientation(calculateRotationCompensation());
        } catch (Exception e) {
            Log.e(getString(R.string.app_name), "failed to open Camera");
            e.printStackTrace();
        }
        return cameraInstance; // returns null if camera is unavailable
    }

    private void releaseCamera() {
        if (camera != null) {
            // Preview stops and the callback is cleared before release, so no further frames reach
            // onPreviewFrame on a released camera.
            camera.stopPreview();
            camera.setPreviewCallback(null);
            if (binding != null) {
                binding.cameraPreview.removeAllViews();
            }
            camera.release(); // release the camera for other applications
            camera = null;
        }
    }

    private void startPreview() {
        // Create an instance of Camera
        camera = getCameraInstance();

        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Kept for onPreviewFrame, which needs the frame width and height to wrap the raw
            // bytes.
            cameraPreviewSize = parameters.getPreviewSize();
            // The torch menu is offered only when the device reports a flash and the camera lists
            // torch mode among its flash modes.
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                    && parameters.getSupportedFlashModes() != null
                    && parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                // startPreview runs again on every onStart. Once inflated, the menu has a visible
                // item, so this check stops it from being inflated and wired a second time.
                if (!binding.toolbarQrScanner.getMenu().hasVisibleItems()) {
                    binding.toolbarQrScanner.inflateMenu(R.menu.menu_qr_code_scan);

                    // The two items replace each other: tapping one hides it, shows the other, and
                    // switches the torch through CameraPreview.
                    binding.toolbarQrScanner.setOnMenuItemClickListener(menuItem -> {
                        if (menuItem.getItemId() == R.id.qr_code_scan_enable_flash) {
                            if (cameraPreview != null) {
                                menuItem.setVisible(false);
                                binding.toolbarQrScanner.getMenu().findItem(R.id.qr_code_scan_disable_flash).setVisible(true);
                                cameraPreview.turnOnFlashlight();
                            }
                            return true;
                        } else if (menuItem.getItemId() == R.id.qr_code_scan_disable_flash) {
                            if (cameraPreview != null) {
                                menuItem.setVisible(false);
                                binding.toolbarQrScanner.getMenu().findItem(R.id.qr_code_scan_enable_flash).setVisible(true);
                                cameraPreview.turnOffFlashlight();
                            }
                            return true;
                        }
                        return false;
                    });
                }
                // Reset on every start, so after a restart the menu offers turning the torch on.
                binding.toolbarQrScanner.getMenu().findItem(R.id.qr_code_scan_enable_flash).setVisible(true);
                binding.toolbarQrScanner.getMenu().findItem(R.id.qr_code_scan_disable_flash).setVisible(false);
            }

            // A new client is made on each start because onStop closes the previous one.
            scanner = BarcodeScanning.getClient(options);

            // Create our Preview view and add it to the preview container.
            cameraPreview = new CameraPreview(this, camera, this);
            binding.cameraPreview.addView(cameraPreview);
        }
    }

    private void stopBarcodeScanner() {
        if (scanner != null) {
            scanner.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityQrcodeScanBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Check if this device has a camera

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // No cameras found
            IkolAlerter.showToast(this, getString(R.string.no_cameras_detected), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
            finish();
            return;
        }

        // Registered in onCreate because result launchers must be registered before the activity
        // starts. A denial shows a toast and finishes.
        askForPermissionsLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            if (isGranted) {
                startPreview();
            } else {
                IkolAlerter.showToast(this, getString(R.string.cannot_access_camera), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                finish();
            }
        });

        binding.toolbarQrScanner.setNavigationOnClickListener(view -> onBackPressed());

        // Restricting the scanner to QR codes stops other barcode formats from being decoded.
        options = new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                .build();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!isProcessingImage) {
            isProcessingImage = true;
            // Frames are wrapped as NV21, the default preview format of the legacy Camera API,
            // using the size and rotation stored earlier.
            InputImage inputImage = InputImage.fromByteArray(data, cameraPreviewSize.width, cameraPreviewSize.height, rotationCompensation, InputImage.IMAGE_FORMAT_NV21);

            scanner.process(inputImage)
                    .addOnSuccessListener(barcodes -> {
                        // Task completed successfully
                        for (Barcode barcode : barcodes) {
                            switch (barcode.getValueType()) {
                                case Barcode.TYPE_URL:
                                    Barcode.UrlBookmark urlBookmark = barcode.getUrl();
                                    if (urlBookmark != null) {
                                        String url = urlBookmark.getUrl();

                                        try {
                                            URL u = new URL(url);

                                            // getAuthority includes any port, so the port must
                                            // match the trusted domain entry as well. A query of
                                            // locator_code=A1&activation_code=B2 splits into two
                                            // name and value pairs and yields A1 and B2.
                                            if (HttpsTrustManager.getTrustedDomains().contains(u.getAuthority())) {
                                                String[] params = u.getQuery().split("&");
                                                String locatorCode = null;
                                                String activationCode = null;
                                                for (String param : params) {
                                                    String name = param.split("=")[0];
                                                    if (ARG_LOCATOR_CODE.equals(name)) {
                                                        locatorCode = param.split("=")[1];
                                                    } else if (ARG_ACTIVATION_CODE.equals(name)) {
                                                        activationCode = param.split("=")[1];
                                                    }

                                                    // The loop stops once both codes are found; until
                                                    // then a later pair with the same name replaces the
                                                    // earlier value.
                                                    if (locatorCode != null && activationCode != null) {
                                                        break;
                                                    }
                                                }
                                                if (locatorCode != null && activationCode != null) {
                                                    Intent intent = new Intent();
                                                    intent.putExtra(ARG_LOCATOR_CODE, locatorCode);
                                                    intent.putExtra(ARG_ACTIVATION_CODE, activationCode);
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                    // Returning here skips the reset below, so no
                                                    // further frames are analysed while the activity
                                                    // finishes.
                                                    return;
                                                }
                                            }
                                        } catch (Exception e) {
                                            // A URL that cannot be parsed is only logged, and
                                            // scanning continues with the next barcode or frame.
                                            e.printStackTrace();
                                        }
                                    }
                            }
                        }
                        // Reached when no barcode produced both codes, which lets the next frame
                        // be analysed.
                        isProcessingImage = false;
                    })
                    .addOnFailureListener(e -> {
                        // Task failed with an exception
                        e.printStackTrace();
                        // A failed analysis also clears the flag; otherwise scanning would stop
                        // for good.
                        isProcessingImage = false;
                    });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Before Android M, camera permission is granted at install, so the preview starts
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            askForPermissionsLauncher.launch(Manifest.permission.CAMERA);
        } else {
            startPreview();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The scanner is closed before the camera is released; startPreview creates both again on
        // the next start.
        stopBarcodeScanner();
        releaseCamera();
    }
}
