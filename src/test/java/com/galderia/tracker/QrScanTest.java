/*
 * Drives the QR path of AddLocatorActivity in Robolectric. The package manager and permissions
 * report a back camera, and the intent started for a result builds QRCodeScanActivity. A synthetic
 * NV21 frame of an encoded link is then fed through the camera's preview callback. The scanner's
 * result goes back to the add-locator screen, whose two fields must then hold the locator and
 * activation codes from the link's query.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.FrameLayout;

import com.galderia.tracker.activities.AddLocatorActivity;
import com.galderia.tracker.activities.QRCodeScanActivity;
import com.galderia.tracker.viewable.CameraPreview;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** A locator's QR code in front of the camera fills the add-locator codes. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void scannedCodeFillsLocatorAndActivationCodes() throws Exception {
        standIns.signIn();
        Application context = (Application) standIns.context;
        // The camera feature, the permission and a registered back camera together give the
        // scanner a camera to open; 0 is the id the info is registered under.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        AddLocatorActivity addLocator = Robolectric.buildActivity(AddLocatorActivity.class).setup().get();
        // The scan button appears only after the screen finishes loading, hence the wait.
        StandIns.waitFor(() -> addLocator.findViewById(R.id.btn_scan_qr_code) != null);
        addLocator.findViewById(R.id.btn_scan_qr_code).performClick();
        // The intent started for a result is used both to build the scanner and to route its
        // result back.
        ShadowActivity.IntentForResult scan = shadowOf(addLocator).getNextStartedActivityForResult();
        QRCodeScanActivity scanner = Robolectric.buildActivity(QRCodeScanActivity.class, scan.intent).setup().get();

        // The preview's surface appears, then the camera delivers a frame showing the code.
        CameraPreview preview = (CameraPreview) ((FrameLayout) scanner.findViewById(R.id.camera_preview)).getChildAt(0);
        // Calling surfaceCreated by hand takes the place of the surface appearing on a device.
        preview.surfaceCreated(preview.getHolder());
        // The camera is read from the scanner's private field named camera, so the frame can be
        // sized to its preview.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is built at the preview size the scanner decodes with.
        shadowOf(camera).invokePreviewCallback(nv21("https://system.company-pl.example/add?locator_code=358000000000060&activation_code=AC-7731",
                size.width, size.height));
        // Idling lets the decoded result post, so the scanner has set its result code before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        // receiveResult passes the scanner's code and intent back, as the system delivers a result
        // to the caller.
        shadowOf(addLocator).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("358000000000060", text(addLocator, R.id.ti_locator_imei));
        assertEquals("AC-7731", text(addLocator, R.id.ti_activation_code));
    }

    /** A width x height NV21 frame of text's QR code: black modules on white, no colour. */
    private static byte[] nv21(String text, int width, int height) throws Exception {
        // encode scales the code to fill width by height, so each pixel maps straight to one
        // luminance byte.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 is a full luminance plane followed by interleaved chroma at a quarter size for each
        // of two channels, so width*height*3/2 bytes in all; 640x480 gives 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is the neutral chroma value, which leaves the frame grey; the loop below overwrites
        // only the luminance plane.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules become 0 and light ones 255, in row-major order at index y*width+x.
                frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    /**
     * Reads the text inside a TextInputLayout's EditText, since the add-locator fields are
     * TextInputLayouts.
     */
    private static String text(Activity activity, int id) {
        return ((TextInputLayout) activity.findViewById(id)).getEditText().getText().toString();
    }
}
