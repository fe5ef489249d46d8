/*
 * Drives the two ways the app ends a session by itself. In one, MainActivity finds that the server
 * no longer knows the stored SID. In the other, LoginActivity starts with
 * App.SIGN_OUT_AFTER_TOKEN_CHANGE set. Both tests sign in through StandIns, then check that the
 * screen finishes, that LoginActivity is started, that Config loses the SID and that the server
 * side is ended as well.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galderia.tracker.activities.LoginActivity;
import com.galderia.tracker.activities.MainActivity;
import com.galderia.tracker.connections.SigningConnection;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.fcm.FcmUtils;
import com.galderia.tracker.utils.Config;
import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Signing out when the server no longer knows the session, or after an FCM token change. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /** Hands the server's first push to the app's messaging service, as FCM does. */
    private void receivePush() throws Exception {
        // Registers Firebase's init provider before the messaging service is created, then replays
        // the first push the server queued.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.galderia.tracker.firebaseinitprovider");
        JSONObject push = standIns.server.pushes().getJSONObject(0);
        StandIns.receive(push);
    }

    private static Intent startedLogin(Activity activity) {
        // Drains the started-activity queue in order, skipping other screens, and returns the
        // first intent for LoginActivity, or null.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (LoginActivity.class.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    @Test
    public void sessionUnknownToTheServerSignsOut() throws Exception {
        Config config = standIns.signIn();
        String sid = config.getSID();
        receivePush();
        NotificationManager tray = (NotificationManager) standIns.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is in the tray here, so the empty check later shows that sign-out
        // removed it.
        assertEquals(1, shadowOf(tray).getAllNotifications().size());
        // The server drops the session behind the app's back while Config still holds sid.
        SigningConnection.logoutSession(sid);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The check runs in background work, so the main looper is pumped until MainActivity
        // finishes.
        StandIns.waitFor(main::isFinishing);

        Intent login = startedLogin(main);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The app still sends iaLogoutSession with the stale sid before it clears its local state.
        assertEquals(sid, standIns.server.lastParams("iaLogoutSession").get("sid"));
        assertNull(config.getSID());
        assertNull(config.getLoggedEmail());
        assertTrue(FcmUtils.loadNotificationsFromDb(standIns.context).isEmpty());
        assertTrue(shadowOf(tray).getAllNotifications().isEmpty());
        // Started with that clear-top intent, the login screen stays open instead of finishing
        // again.
        assertFalse(Robolectric.buildActivity(LoginActivity.class, login).setup().get().isFinishing());
    }

    @Test
    public void tokenChangeEndsTheSessionAtStart() throws Exception {
        String sid = standIns.signIn().getSID();
        // The flag is static and outlives the test, so the finally block resets it even when an
        // assertion fails.
        App.SIGN_OUT_AFTER_TOKEN_CHANGE = true;
        try {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            StandIns.waitFor(activity::isFinishing);
            // LoginActivity clears the flag once it has acted on it.
            assertFalse(App.SIGN_OUT_AFTER_TOKEN_CHANGE);
            assertEquals(LoginActivity.class.getName(), startedLogin(activity).getComponent().getClassName());
        } finally {
            App.SIGN_OUT_AFTER_TOKEN_CHANGE = false;
        }
        assertNull(new Config(standIns.context).getSID());
        // The server rejects the old sid, which shows the session was ended remotely and not only
        // forgotten locally.
        assertThrows(NoAuthorizationException.class, () -> SigningConnection.logoutSession(sid));
    }
}
