/*
 * Drives ChangePasswordActivity under Robolectric against the server held by the StandIns rule,
 * filling both password fields and tapping save through one helper. One test checks that a
 * successful change closes the screen, sends the new password trimmed, and leaves only the new
 * password able to sign in. The other checks that blank input is refused on the phone and that
 * server refusals leave the screen open with their messages.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.widget.EditText;

import com.galderia.tracker.activities.ChangePasswordActivity;
import com.galderia.tracker.connections.SigningConnection;
import com.galderia.tracker.exceptions.NoAuthorizationException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Changing the password of the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Sets both fields and clicks save, so each call sends whatever the fields hold at that
     * moment; the screen stays open for further calls when it does not finish.
     */
    private static void save(ChangePasswordActivity activity, String oldPassword, String newPassword) {
        ((EditText) activity.findViewById(R.id.ti_old_password)).setText(oldPassword);
        ((EditText) activity.findViewById(R.id.ti_new_password)).setText(newPassword);
        activity.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void newPasswordReplacesTheOld() throws Exception {
        standIns.signIn();
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // The surrounding spaces are deliberate: the new_password assertion below expects the
        // server to receive the value without them.
        save(activity, StandIns.PASSWORD, " Tracker-2025 ");
        StandIns.waitFor(activity::isFinishing);

        assertEquals(activity.getString(R.string.password_changed), StandIns.latestToast());
        assertEquals("Tracker-2025", standIns.server.lastParams("iiaModifyUserPassword").get("new_password"));
        // Signing in with the old password must now throw NoAuthorizationException, while the call
        // after it with the new password must complete without throwing.
        assertThrows(NoAuthorizationException.class,
                () -> SigningConnection.loginSession(standIns.context, StandIns.EMAIL, StandIns.PASSWORD, null, null, null));
        SigningConnection.loginSession(standIns.context, StandIns.EMAIL, "Tracker-2025", null, null, null);
    }

    @Test
    public void emptyFieldsAndRefusalsKeepTheScreen() throws Exception {
        standIns.signIn();
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // A new password of only spaces counts as empty, so the toast is checked at once and the
        // null lastParams proves no request was made.
        save(activity, StandIns.PASSWORD, "   ");
        assertEquals(activity.getString(R.string.fill_in_all_fields), StandIns.latestToast());
        assertNull(standIns.server.lastParams("iiaModifyUserPassword"));

        // Refusals from the server arrive later than the click, so the toasts are waited for
        // instead of asserted directly.
        save(activity, "Wrong-2024", "Tracker-2025");
        StandIns.waitFor(() -> activity.getString(R.string.wrong_old_password).equals(StandIns.latestToast()));
        save(activity, StandIns.PASSWORD, "short");
        StandIns.waitFor(() -> activity.getString(R.string.password_too_weak).equals(StandIns.latestToast()));
        assertFalse(activity.isFinishing());
    }
}
