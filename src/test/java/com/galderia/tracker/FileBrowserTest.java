/*
 * Starts the file browser directly on a tall screen, with a small folder tree created in external
 * storage before each test. rows() and click() work on the list's laid-out TextView rows, so each
 * step waits until the rows show the expected names. The first test browses, searches, enters and
 * leaves a folder, then selects a file and checks the returned URI. The second takes the path with
 * no file chosen: the camera permission request, then the crop screen, whose result becomes the
 * browser's own.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.activities.FileBrowserActivity;
import com.galderia.tracker.viewable.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import imagecrop.CropOptions;

/**
 * Browsing the phone's files and picking an image, or taking one through the crop screen.
 * No screen of the app opens the browser, so it is started directly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class FileBrowserTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private File root;
    private FileBrowserActivity activity;
    private RecyclerView list;

    @Before
    public void files() throws Exception {
        // Robolectric gives each test its own external storage, so mkdirs and createNewFile return
        // true only when the entries did not yet exist.
        root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "DCIM").mkdirs());
        assertTrue(new File(root, "DCIM/trip.jpg").createNewFile());
        assertTrue(new File(root, "notes.txt").createNewFile());
        assertTrue(new File(root, "photo.png").createNewFile());
        activity = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_files);
    }

    /**
     * Only rows laid out as children are read, so the result reflects what the list currently
     * shows.
     */
    private List<String> rows() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i)).getText().toString());
        return names;
    }

    private void click(String row) {
        // Clicks every laid-out row whose text equals the name; a name that is not shown is
        // silently ignored.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i)).getText().toString().equals(row)) list.getChildAt(i).performClick();
    }

    @Test
    public void browsesSearchesAndPicksAFile() {
        // Folders carry a trailing slash, and only the top level is listed: trip.jpg inside DCIM
        // does not appear.
        StandIns.waitFor(() -> rows().equals(List.of("DCIM/", "notes.txt", "photo.png")));

        ((EditText) activity.findViewById(R.id.et_search)).setText("PHO");
        StandIns.waitFor(() -> rows().equals(List.of("photo.png")));
        ((EditText) activity.findViewById(R.id.et_search)).setText("");
        StandIns.waitFor(() -> rows().size() == 3);

        click("DCIM/");
        StandIns.waitFor(() -> rows().equals(List.of("trip.jpg")));
        activity.findViewById(R.id.btn_go_up).performClick();
        StandIns.waitFor(() -> rows().size() == 3);

        click("photo.png");
        // Selecting a file fills the info panel with its name and its full path.
        StandIns.waitFor(() -> "photo.png".equals(((TextView) activity.findViewById(R.id.tv_info_1)).getText().toString()));
        assertEquals(new File(root, "photo.png").getPath(), ((TextView) activity.findViewById(R.id.tv_info_4)).getText().toString());
        activity.findViewById(R.id.btn_select).performClick();

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Uri.fromFile(new File(root, "photo.png")), shadow.getResultIntent().getData());
    }

    @Test
    public void withNoFileChosenAPictureIsTakenAndCropped() {
        StandIns.waitFor(() -> rows().size() == 3);
        // With no file chosen, select asks for the camera instead of returning a file.
        activity.findViewById(R.id.btn_select).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(2011, shadow.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);

        // Granting by calling onRequestPermissionsResult with request code 2011 is what makes the
        // browser start the crop screen.
        activity.onRequestPermissionsResult(2011, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Bundle bundle = crop.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        // The crop options travel inside a bundle extra, and they must arrive with cropping
        // enabled.
        assertTrue(((CropOptions) bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS")).enabled);

        Uri cropped = Uri.fromFile(new File(activity.getCacheDir(), "cropped.jpg"));
        // Whatever URI the crop screen returns is passed on unchanged as the browser's result, and
        // the browser finishes.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().setData(cropped));
        assertTrue(activity.isFinishing());
        assertEquals(cropped, shadow.getResultIntent().getData());
    }
}
