package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A push handed to the app's messaging service shows as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void locatorEventPushShowsNotification() throws Exception {
        standIns.signIn();
        // As on a device, where the system starts the app's providers: Firebase sets itself up.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.galderia.tracker.firebaseinitprovider");
        // The server's first push: an event of the Skoda.
        JSONObject push = standIns.server.pushes().getJSONObject(0);
        StandIns.receive(push);

        List<Notification> shown = shadowOf((NotificationManager) standIns.context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        JSONObject vehicle = new JSONObject(push.getString("locator")).getJSONObject("358000000000011").getJSONObject("vehicle");
        assertEquals(1, shown.size());
        assertEquals(vehicle.getString("make") + " " + vehicle.getString("model") + " (" + vehicle.getString("plateid") + ")",
                shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
