/*
 * Covers the profile edit screen opened from the profile details screen, with an avatar taken
 * through the crop screen and the result saved to the rule's server. editFromDetails signs in,
 * loads the user and follows the details menu item. cropAvatar then walks the avatar tap through
 * the cropper and its chooser and hands the crop back. After saving, anna() finds the user in the
 * server state and a fresh Config shows what the device stored. Native graphics mode makes the
 * bitmaps real, so the cropped file can be decoded and measured.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.galderia.tracker.activities.EditProfileActivity;
import com.galderia.tracker.activities.ProfileDetailsActivity;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.viewable.cropper.CropImage;
import com.galderia.tracker.viewable.cropper.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/** Editing the profile, with an avatar picked and cropped square. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /** FileProvider keeps the roots of the first data directory it saw; each test has a new one. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static map inside FileProvider, so it is reached by reflection;
        // get(null) reads it because the field is static.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** EditProfileActivity as the details screen's edit item opens it, once it has loaded the user. */
    private EditProfileActivity editFromDetails() throws Exception {
        // The user is fetched into Config before the details screen is built, so that screen has a
        // profile to show and to hand on.
        standIns.signIn();
        Data.getUserApiRequest(standIns.context);
        ProfileDetailsActivity details = Robolectric.buildActivity(ProfileDetailsActivity.class).setup().get();
        ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_edit, 0);
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), intent.getComponent().getClassName());
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        // The edit screen fills its fields after loading, so the test waits until the name shows
        // "Anna" before changing anything.
        StandIns.waitFor(() -> text(activity, R.id.etEmployeeName).equals("Anna"));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** A 300x200 picture made for the run, as the gallery would hand it over. */
    private File picture() throws Exception {
        // A 300 by 200 solid colour bitmap written as PNG to the cache directory, whose file URI
        // serves as the gallery's answer.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 136, 229));
        File file = new File(standIns.context.getCacheDir(), "gallery.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the avatar, picks the picture in the cropper's chooser, taps Done and hands the crop back. */
    private Uri cropAvatar(EditProfileActivity activity) throws Exception {
        // CAMERA is granted before the avatar tap, so no permission request comes between the tap
        // and the crop screen.
        shadowOf((Application) standIns.context).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.iv_avatar).performClick();
        // The avatar tap starts the crop screen for a result rather than picking an image itself.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);

        // The crop screen starts its own chooser on creation; feeding it the picture's file URI
        // plays the part of the gallery.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ShadowActivity.IntentForResult chooser = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE, chooser.requestCode);
        shadowOf(cropper).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // Menu.FIRST is the cropper's Done item; tapping it writes the crop and finishes the
        // screen.
        shadowOf(cropper).clickMenuItem(Menu.FIRST);
        assertTrue(cropper.isFinishing());

        Intent result = shadowOf(cropper).getResultIntent();
        // The edit screen receives the cropper's own result code and intent, just as the platform
        // would pass them back.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), result);
        return result.getData();
    }

    /**
     * Looks up the signed-in user by login in the server state; returns null if that login is
     * absent.
     */
    private JSONObject anna() throws Exception {
        JSONArray users = standIns.server.state().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("login").equals(StandIns.EMAIL)) return users.getJSONObject(i);
        }
        return null;
    }

    @Test
    public void profileIsSavedWithACroppedAvatar() throws Exception {
        EditProfileActivity activity = editFromDetails();
        // The date format loaded from the server shows as European before the test changes it.
        assertEquals(activity.getString(R.string.european_date), text(activity, R.id.etDateFormat));
        ((EditText) activity.findViewById(R.id.etEmployeeName)).setText("Anna Maria");
        activity.findViewById(R.id.etDateFormat).performClick();
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rg_list)).getChildAt(0).findViewById(R.id.rb_weekday).performClick();
        assertEquals(activity.getString(R.string.international_date), text(activity, R.id.etDateFormat));

        Uri cropped = cropAvatar(activity);
        byte[] file = Files.readAllBytes(new File(cropped.getPath()).toPath());
        Bitmap crop = BitmapFactory.decodeByteArray(file, 0, file.length);
        // The 300 by 200 picture comes back square at 200 by 200, limited by its shorter side.
        assertEquals(200, crop.getWidth());
        assertEquals(200, crop.getHeight());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_remove_avatar).getVisibility());

        activity.findViewById(R.id.btn_save).performClick();
        StandIns.waitFor(activity::isFinishing);

        assertEquals(activity.getString(R.string.modify_employee_success), StandIns.latestToast());
        JSONObject user = anna();
        assertEquals("Anna Maria", user.getString("name"));
        assertEquals("International", user.getJSONObject("locale").getString("date_format"));
        String handle = standIns.server.lastParams("iiaModifyUser").get("avatar");
        // The upload sends a handle, and the user's default avatar address on the server ends with
        // that handle.
        assertTrue(user.getJSONObject("avatars").getString("default").endsWith(handle));
        Config config = new Config(activity);
        assertEquals("International", config.getLoggedDateFormat());
        assertNotNull(config.getUserBitmap());
    }

    @Test
    public void removedAvatarIsClearedOnTheServerAndInTheApp() throws Exception {
        EditProfileActivity activity = editFromDetails();
        assertNotNull(new Config(activity).getUserBitmap());
        activity.findViewById(R.id.iv_remove_avatar).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        StandIns.waitFor(activity::isFinishing);

        // Removing the avatar sends an empty avatar parameter, after which the server keeps no
        // avatars and the device no bitmap.
        assertEquals("", standIns.server.lastParams("iiaModifyUser").get("avatar"));
        assertEquals(0, anna().getJSONObject("avatars").length());
        assertNull(new Config(activity).getUserBitmap());
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        EditProfileActivity activity = editFromDetails();
        ((EditText) activity.findViewById(R.id.etEmployeeName)).setText("");
        activity.findViewById(R.id.btn_save).performClick();
        // An empty name is refused with a toast, the screen stays open and the server still holds
        // "Anna".
        StandIns.waitFor(() -> activity.getString(R.string.invalid_name).equals(StandIns.latestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("Anna", anna().getString("name"));
    }
}
