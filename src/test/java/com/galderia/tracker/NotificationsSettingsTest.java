/*
 * Checks NotificationsSettingsActivity in two ways. Turning the main switch off must disable the
 * sound, vibration and LED switches while keeping their stored values, and a push afterwards must
 * post nothing. A changed switch must be read back from Config when the screen is opened again.
 * receivePush() sets up Firebase, delivers one push and returns every notification the manager
 * holds.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.CompoundButton;

import com.galderia.tracker.activities.NotificationsSettingsActivity;
import com.galderia.tracker.utils.Config;
import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Notification preferences, which the pushes then follow. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsSettingsTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * findViewById infers its return type, so each switch can be read as a CompoundButton without
     * a cast.
     */
    private static CompoundButton switchOf(NotificationsSettingsActivity activity, int id) {
        return activity.findViewById(id);
    }

    /** Hands one of the server's pushes to the app's messaging service; returns what the tray shows. */
    private List<Notification> receivePush(int index) throws Exception {
        // The Firebase provider is set up before delivery, so Firebase is initialised when the
        // messaging code runs.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.galderia.tracker.firebaseinitprovider");
        JSONObject push = standIns.server.pushes().getJSONObject(index);
        StandIns.receive(push);
        return shadowOf((NotificationManager) standIns.context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void notificationsOffShowNoPush() throws Exception {
        standIns.signIn();
        NotificationsSettingsActivity activity = Robolectric.buildActivity(NotificationsSettingsActivity.class).setup().get();
        // Notifications are on after a fresh sign-in.
        assertTrue(switchOf(activity, R.id.notifications_switch).isChecked());
        switchOf(activity, R.id.notifications_switch).performClick();

        Config config = new Config(activity);
        assertFalse(config.isNotificationsEnabled());
        // With notifications off, the three sub-switches are disabled but stay checked, and Config
        // still reports all three as on. Only the main setting changes.
        for (int id : new int[]{R.id.notifications_sound, R.id.notifications_vibration, R.id.notifications_led}) {
            assertFalse(switchOf(activity, id).isEnabled());
            assertTrue(switchOf(activity, id).isChecked());
        }
        assertTrue(config.isNotificationsSoundEnabled() && config.isNotificationsVibrationEnabled() && config.isNotificationsLedEnabled());
        // With notifications off, the first push leaves the tray empty.
        assertTrue(receivePush(0).isEmpty());
    }

    @Test
    public void choiceIsKeptForTheNextVisit() throws Exception {
        standIns.signIn();
        NotificationsSettingsActivity activity = Robolectric.buildActivity(NotificationsSettingsActivity.class).setup().get();
        switchOf(activity, R.id.notifications_vibration).performClick();
        // The first screen is finished before the second is built, so the second must read the
        // choice from Config rather than from a living view.
        activity.finish();

        NotificationsSettingsActivity again = Robolectric.buildActivity(NotificationsSettingsActivity.class).setup().get();
        assertTrue(switchOf(again, R.id.notifications_switch).isChecked());
        // Only vibration was switched off; the main switch and sound keep their earlier values.
        assertFalse(switchOf(again, R.id.notifications_vibration).isChecked());
        assertTrue(switchOf(again, R.id.notifications_sound).isChecked());
        assertFalse(new Config(again).isNotificationsVibrationEnabled());
    }
}
