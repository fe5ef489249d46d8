/*
 * Follows a delivered push from the posted notification's PendingIntent, through
 * NotificationForwardActivity, to NotificationDetailsActivity. It then checks what the details
 * screen shows and what it stores. tap() builds the forwarder from the saved intent, expects it to
 * finish at once, and builds the details activity from the intent the forwarder started. One test
 * covers a locator event, with a map and an address lookup. The other covers a plain message that
 * can be deleted.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.galderia.tracker.activities.NotificationDetailsActivity;
import com.galderia.tracker.activities.NotificationForwardActivity;
import com.galderia.tracker.activities.ViewPagerActivity;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.datatypes.NotificationItem;
import com.galderia.tracker.fcm.FcmUtils;
import com.galderia.tracker.utils.Config;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Tapping a pushed notification opens its details through NotificationForwardActivity. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDetailsTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /** Taps the posted notification: its PendingIntent starts the forwarder, which opens the details. */
    private NotificationDetailsActivity tap(Notification notification) {
        // The saved intent of the content PendingIntent is what tapping the notification would
        // send.
        Intent forward = shadowOf(notification.contentIntent).getSavedIntent();
        // Only create() is run, so the forwarder must start the details activity and finish within
        // onCreate.
        assertTrue(Robolectric.buildActivity(NotificationForwardActivity.class, forward).create().get().isFinishing());
        // The forwarder's start is recorded on the Application's shadow, so that is where the
        // details intent is read from.
        Intent details = shadowOf((Application) standIns.context).getNextStartedActivity();
        assertEquals(NotificationDetailsActivity.class.getName(), details.getComponent().getClassName());
        return Robolectric.buildActivity(NotificationDetailsActivity.class, details).setup().get();
    }

    private static String text(NotificationDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void locatorEventShowsWhereItHappenedAndIsMarkedRead() throws Exception {
        standIns.signIn();
        Data.getUserLocators(standIns.context, true);
        JSONObject push = standIns.server.pushes().getJSONObject(0);
        // The push's locator field is itself a JSON string. Its first key is the locator key, and
        // the value under it carries the event's geopoint.
        JSONObject event = new JSONObject(push.getString("locator"));
        String key = event.keys().next();
        JSONObject geopoint = event.getJSONObject(key).getJSONObject("geopoint");

        NotificationDetailsActivity activity = tap(NotificationsListTest.deliver(push));
        // The address text is filled only after the geo-address lookup answers, so the test waits
        // until it is non-empty.
        StandIns.waitFor(() -> text(activity, R.id.tvLocatorActualAddress1).length() > 0);

        assertEquals(activity.getString(R.string.harsh_brake), text(activity, R.id.tv_notification_title).trim());
        assertTrue(text(activity, R.id.tv_notification_message).startsWith(activity.getString(R.string.notification_alert_text)));
        // The lookup must be asked for the event's own latitude; it is compared as the text form
        // of the double from the push.
        assertEquals(String.valueOf(geopoint.getDouble("lat")), standIns.server.lastParams("iiaGetGeoAddress").get("latitude"));
        // A harsh-brake event shows no video section.
        assertEquals(View.GONE, activity.findViewById(R.id.video_container).getVisibility());
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mapActualPosition)).getMapAsync(m -> map[0] = m);
        // Idling delivers the map callback. The first marker must stand at the event's geopoint.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(geopoint.getDouble("lat"), geopoint.getDouble("lng")), map[0].getMarkers().get(0).getPosition());
        // Opening the details alone marks the stored notification as read. The newest stored entry
        // must carry the event's key.
        List<NotificationItem> stored = FcmUtils.loadNotificationsFromDb(standIns.context);
        assertEquals(key, stored.get(0).getKey());
        assertTrue(stored.get(0).isReaded());

        activity.findViewById(R.id.btn_open_locator_details).performClick();
        assertEquals(ViewPagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The locator-details button stores the event's key as the current locator API key before
        // it opens ViewPagerActivity.
        assertEquals(key, new Config(activity).getLocatorApiKey());
    }

    @Test
    public void messageIsShownAndCanBeDeleted() throws Exception {
        standIns.signIn();
        // Keeps the last push that has a notification field, meaning a plain message rather than a
        // locator event.
        JSONObject push = null;
        for (int i = 0; i < standIns.server.pushes().length(); i++)
            if (standIns.server.pushes().getJSONObject(i).has("notification")) push = standIns.server.pushes().getJSONObject(i);
        JSONObject message = new JSONObject(push.getString("notification"));

        NotificationDetailsActivity activity = tap(NotificationsListTest.deliver(push));

        assertEquals(message.getString("title"), text(activity, R.id.tv_notification_title));
        assertEquals(message.getString("body"), text(activity, R.id.tv_notification_message));
        // A plain message has no position, so the map container is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_map_container).getVisibility());
        assertTrue(FcmUtils.loadNotificationsFromDb(standIns.context).get(0).isReaded());

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(FcmUtils.loadNotificationsFromDb(standIns.context).iterator().hasNext());
    }
}
