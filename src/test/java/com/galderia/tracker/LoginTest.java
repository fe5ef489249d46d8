/*
 * Drives LoginActivity under Robolectric through four paths: the e-mail form, a wrong password,
 * Google sign-in and an already stored session. Each test checks what the server was sent, what
 * Config stored and which activity came next. Every test builds the activity from the launcher
 * intent through start(). It then clicks views and waits on StandIns until the asynchronous
 * sign-in settles. The StandIns rule gives each test its context and server.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galderia.tracker.activities.LoginActivity;
import com.galderia.tracker.activities.MainActivity;
import com.galderia.tracker.utils.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.SignInStandIn;

/** Signing in from the launcher with e-mail and password, or with a Google account. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * The launcher intent comes from the package manager, so every test also proves that
     * LoginActivity is the app's launcher entry. setup() takes the activity through create, start
     * and resume before it is returned.
     */
    private LoginActivity start() {
        Intent launcher = standIns.context.getPackageManager().getLaunchIntentForPackage(standIns.context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    @Test
    public void emailAndPasswordLandOnMainActivity() {
        LoginActivity activity = start();
        activity.findViewById(R.id.btn_log_in_with_email).performClick();
        // The login button is not in the view tree until the e-mail option has been chosen, so the
        // test waits for it before clicking.
        StandIns.waitFor(() -> activity.findViewById(R.id.btn_login) != null);

        // Submitting with both fields empty must stop at the empty-email toast, before any
        // credentials are typed.
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.empty_email), StandIns.latestToast());

        ((EditText) activity.findViewById(R.id.etEmail)).setText(StandIns.EMAIL);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(StandIns.PASSWORD);
        activity.findViewById(R.id.btn_login).performClick();
        // A successful sign-in finishes LoginActivity, so Config is read only after that.
        StandIns.waitFor(activity::isFinishing);

        Config config = new Config(activity);
        assertEquals(StandIns.EMAIL, standIns.server.lastParams("iiaLogin").get("login"));
        // The SID must be present and must not be the literal text "null", which is what a null
        // written out as a string would give.
        assertTrue(config.getSID() != null && !config.getSID().equals("null"));
        assertFalse(config.getLoggedWithSso());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordKeepsTheUserSignedOut() {
        LoginActivity activity = start();
        activity.findViewById(R.id.btn_log_in_with_email).performClick();
        StandIns.waitFor(() -> activity.findViewById(R.id.btn_login) != null);
        ((EditText) activity.findViewById(R.id.etEmail)).setText(StandIns.EMAIL);
        ((EditText) activity.findViewById(R.id.etPassword)).setText("wrong");
        activity.findViewById(R.id.btn_login).performClick();
        // A failed sign-in gives no finish to wait for, so the test waits for the data_incorrect
        // toast instead.
        StandIns.waitFor(() -> activity.getString(R.string.data_incorrect).equals(StandIns.latestToast()));

        // After the rejected password no SID is stored and the activity is still open.
        assertNull(new Config(activity).getSID());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void googleAccountSignsIn() {
        // The Google account is set before start(), so it is already there when the activity
        // begins.
        SignInStandIn.setAccount(SignInStandIn.GOOGLE, StandIns.EMAIL, "Anna", "Nowak");
        LoginActivity activity = start();
        Config config = new Config(activity);
        // Config's public Google SSO value is filled in asynchronously after start. The Google
        // button is clicked only once that value is non-null.
        StandIns.waitFor(() -> config.getSsoPublicGoogle() != null);

        activity.findViewById(R.id.btn_log_in_with_google).performClick();
        StandIns.waitFor(activity::isFinishing);

        // The server call that signs in is tagged with the google provider.
        assertEquals("google", standIns.server.lastParams("iiaLogin").get("sso:provider"));
        assertTrue(config.getLoggedWithSso());
    }

    @Test
    public void aSessionGoesStraightToMainActivity() throws Exception {
        // A session is stored before the activity exists. LoginActivity then finishes during setup
        // and starts MainActivity without any click.
        standIns.signIn();
        LoginActivity activity = start();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
