/*
 * Fills in SupportTicketActivity, presses save against the local FleetServer, and reads the
 * created ticket back from the server's state. The first test adds a camera photo and a picked
 * file and waits for both uploads. The second checks that whitespace-only text is refused before
 * anything is sent. The third picks a locator through LocatorsActivity and checks that its
 * contract code reaches the ticket. The open helper signs in and loads system variables before
 * building the screen. The sentTicket helper saves and waits until the screen finishes.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.nio.charset.StandardCharsets.UTF_8;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.activities.LocatorsActivity;
import com.galderia.tracker.activities.SupportTicketActivity;
import com.galderia.tracker.adapters.SupportTicketAttachmentsAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.datatypes.LocatorItem;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** A support ticket with a photo and a file, and with a locator picked for it. */
@RunWith(RobolectricTestRunner.class)
public class SupportTicketTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private SupportTicketActivity open(String text) throws Exception {
        standIns.signIn();
        // System variables are loaded before the screen is built, so it starts with them already
        // in place.
        Data.getSystemVariablesApiRequest(standIns.context);
        SupportTicketActivity activity = Robolectric.buildActivity(SupportTicketActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ti_text)).setText(text);
        return activity;
    }

    /**
     * Presses save, waits for the screen to finish and checks the success toast. It then returns
     * the last entry of the server's tickets array, which is the ticket just created.
     */
    private JSONObject sentTicket(Activity activity) throws Exception {
        activity.findViewById(R.id.btn_save).performClick();
        StandIns.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.create_support_ticket_success), StandIns.latestToast());
        JSONArray tickets = standIns.server.state().getJSONArray("tickets");
        return tickets.getJSONObject(tickets.length() - 1);
    }

    @Test
    public void photoAndFileAreUploadedWithTheTicket() throws Exception {
        // Both permissions are granted up front, so no permission request stops the clicks that
        // follow.
        shadowOf((Application) standIns.context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers a camera activity for ACTION_IMAGE_CAPTURE with CATEGORY_DEFAULT, which an
        // implicit intent needs in order to resolve. Without it the capture intent would find no
        // handler.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(standIns.context.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(standIns.context.getPackageManager()).addIntentFilterForActivity(camera, capture);
        SupportTicketActivity activity = open("Mapa się nie odświeża.\nZałączam zdjęcie.");
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.btn_add_att_from_camera).performClick();
        Intent photoRequest = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photoRequest.getAction());
        // The screen has already created the output file in its pictures directory. The test
        // writes a 640x480 blue JPEG into taken[0], as a camera would, then returns RESULT_OK with
        // no data, because the photo is read from that file.
        File[] taken = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(taken[0])) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(photoRequest, Activity.RESULT_OK, null);

        File notes = new File(activity.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "Steps: open the map, wait a minute.".getBytes(UTF_8));
        activity.findViewById(R.id.btn_add_att_file).performClick();
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));

        SupportTicketAttachmentsAdapter adapter = (SupportTicketAttachmentsAdapter)
                ((RecyclerView) activity.findViewById(R.id.rv_support_ticket_attachments_list)).getAdapter();
        // Holds until the adapter lists both attachments and each reports a progress of 101; only
        // then is the ticket saved.
        StandIns.waitFor(() -> adapter.getCurrentList().size() == 2
                && adapter.getCurrentList().stream().allMatch(a -> a.getProgressPercentage() == 101));

        JSONObject ticket = sentTicket(activity);
        // The text with a newline and diacritics must reach the server unchanged.
        assertEquals("Mapa się nie odświeża.\nZałączam zdjęcie.", ticket.getString("content"));
        JSONArray files = ticket.getJSONArray("attachments");
        assertEquals(2, files.length());
        // The attachments keep the order they were added in: the photo first, then the text file.
        assertEquals("image/jpeg", files.getJSONObject(0).getString("mime"));
        JSONObject file = files.getJSONObject(1);
        assertEquals("notes.txt", file.getString("name"));
        // Fetches the upload from the URL the server stored, which shows the bytes arrived and not
        // only the name.
        try (InputStream uploaded = new URL(file.getString("url")).openStream()) {
            assertEquals("Steps: open the map, wait a minute.", new String(uploaded.readAllBytes(), UTF_8));
        }
    }

    @Test
    public void blankTextIsNotSent() throws Exception {
        // Whitespace-only text counts as empty. The screen shows the empty_text toast and stays
        // open, and the server state never gets a tickets array.
        SupportTicketActivity activity = open("   ");
        activity.findViewById(R.id.btn_save).performClick();

        assertEquals(activity.getString(R.string.empty_text), StandIns.latestToast());
        assertFalse(activity.isFinishing());
        assertFalse(standIns.server.state().has("tickets"));
    }

    @Test
    public void pickedLocatorGoesWithTheTicket() throws Exception {
        SupportTicketActivity activity = open("The locator shows no trips.");
        TextInputLayout locatorField = activity.findViewById(R.id.til_locator);
        // Tapping the locator field starts LocatorsActivity for a result. Its intent is then used
        // to build a real picker.
        locatorField.getEditText().performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;

        Activity picker = Robolectric.buildActivity(LocatorsActivity.class, pick).setup().get();
        ExpandableListView list = picker.findViewById(R.id.lvLocatorsList);
        // The picker's list adapter only appears after background loading.
        StandIns.waitFor(() -> list.getExpandableListAdapter() != null);
        LocatorItem locator = (LocatorItem) list.getExpandableListAdapter().getChild(0, 0);
        // Group 0 is expanded first, because a child has a flat list position only inside an
        // expanded group. The click on that position picks the first locator.
        list.expandGroup(0);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to the ticket screen, as the system does
        // when the picker finishes.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(locator.getLocatorName(), locatorField.getEditText().getText().toString());

        JSONObject ticket = sentTicket(activity);
        // The field shows the locator's name, but the ticket carries its contract code.
        assertEquals(locator.getContractCode(), ticket.getString("contract_code"));
        assertEquals("The locator shows no trips.", ticket.getString("content"));
    }
}
