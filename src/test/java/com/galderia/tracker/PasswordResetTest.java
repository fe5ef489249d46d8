/*
 * Drives the password-reset flow through Robolectric from two ends. resetScreen walks from the
 * login chooser to ResetPasswordActivity with an e-mail, and resetCode reads the code the server
 * state now holds for that user. enterNewPassword replays the reset link through LoginActivity to
 * reach the new-password form inside its NavController. The tests then check toasts, the
 * parameters the server last received for each call, and where navigation lands. Server state is
 * read again on each resetCode call rather than cached.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.galderia.tracker.activities.LoginActivity;
import com.galderia.tracker.activities.ResetPasswordActivity;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SigningConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Asking for a password-reset code, and setting a new password with it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {
    /**
     * The rule supplies the context and the server whose state and last parameters the tests read.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Opens the e-mail login step and waits for its reset button, which does not exist right after
     * the click. It then types the address and taps reset. The started intent is checked and then
     * used to build the reset screen, so the e-mail reaches that screen only through the intent.
     */
    private ResetPasswordActivity resetScreen(String email) {
        LoginActivity login = login();
        login.findViewById(R.id.btn_log_in_with_email).performClick();
        StandIns.waitFor(() -> login.findViewById(R.id.btn_reset_password) != null);
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        login.findViewById(R.id.btn_reset_password).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
    }

    /** The reset code the stand-in holds for the user, as the e-mail to the user carries it. */
    private String resetCode(String email) throws Exception {
        // Scans the users array and matches on login; it returns null when no user matches or when
        // the matching user has no reset_code yet.
        JSONArray users = standIns.server.state().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("login").equals(email)) return user.optString("reset_code", null);
        }
        return null;
    }

    /** The new-password form, opened by the reset e-mail's link as a browser hands it on, in a task of its own. */
    private EnterNewPassword enterNewPassword(String email, String token) {
        // The e-mail and token go into the query as they are, without encoding; the new-task flag
        // is what a browser adds when it hands a link to another app.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://system.company-pl.example/password-reset?email=" + email + "&token=" + token))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checks that the manifest routes this link to LoginActivity before driving it, so a
        // changed intent filter fails here rather than deeper in the flow.
        assertEquals(LoginActivity.class.getName(), standIns.context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // Navigation starts the link again in a cleared task, with the login screen under the form.
        Intent restarted = shadowOf(Robolectric.buildActivity(LoginActivity.class, link).setup().get()).getNextStartedActivity();
        // The first instance only relaunches; this second one, built from the restarted intent, is
        // the one whose nav host shows the form.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, restarted).setup().get();
        // Idling the main looper lets navigation to the link's destination run before the
        // controller is read.
        shadowOf(Looper.getMainLooper()).idle();
        NavController nav = ((NavHostFragment) login.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
        return new EnterNewPassword(login, nav);
    }

    /**
     * Keeps the activity and its NavController together so a test can fill the form and then check
     * the current destination.
     */
    private static final class EnterNewPassword {
        final LoginActivity activity;
        final NavController nav;

        EnterNewPassword(LoginActivity activity, NavController nav) {
            this.activity = activity;
            this.nav = nav;
        }

        /**
         * Types and taps save without waiting; callers wait on a toast or a destination
         * themselves.
         */
        void save(String password) {
            ((EditText) activity.findViewById(R.id.ti_password)).setText(password);
            activity.findViewById(R.id.btn_save).performClick();
        }
    }

    /**
     * The reset is requested for the prefilled e-mail. The check-email panel appears, the server
     * receives the address as identifier, and a six-character code now exists for the user.
     */
    @Test
    public void resetLinkIsSentToTheEmailEntered() throws Exception {
        ResetPasswordActivity activity = resetScreen(StandIns.EMAIL);
        assertEquals(StandIns.EMAIL, ((EditText) activity.findViewById(R.id.ti_email)).getText().toString());

        activity.findViewById(R.id.btn_save).performClick();
        StandIns.waitFor(() -> activity.findViewById(R.id.ll_check_email).getVisibility() == View.VISIBLE);

        assertEquals(activity.getString(R.string.email_sent_successfully), StandIns.latestToast());
        assertEquals(StandIns.EMAIL, standIns.server.lastParams("iiaCreateUserPasswordResetCode").get("identifier"));
        assertEquals(6, resetCode(StandIns.EMAIL).length());
    }

    /**
     * An empty address is refused locally, so no reset request reaches the server and lastParams
     * stays null; an unknown address is refused asynchronously and the check-email panel stays
     * hidden.
     */
    @Test
    public void resetRequestChecksTheEmail() {
        ResetPasswordActivity empty = resetScreen("");
        empty.findViewById(R.id.btn_save).performClick();
        assertEquals(empty.getString(R.string.empty_email), StandIns.latestToast());
        assertNull(standIns.server.lastParams("iiaCreateUserPasswordResetCode"));

        ResetPasswordActivity unknown = resetScreen("nobody@galderia.example");
        unknown.findViewById(R.id.btn_save).performClick();
        StandIns.waitFor(() -> unknown.getString(R.string.invalid_identifier).equals(StandIns.latestToast()));
        assertEquals(View.GONE, unknown.findViewById(R.id.ll_check_email).getVisibility());
    }

    @Test
    public void newPasswordWithTheCodeSignsIn() throws Exception {
        // Creates the reset code directly through Data, skipping the request screen, so resetCode
        // can read it before the link is built.
        Data.createUserPasswordResetCode(standIns.context, StandIns.EMAIL);
        EnterNewPassword screen = enterNewPassword(StandIns.EMAIL, resetCode(StandIns.EMAIL));
        assertEquals(R.id.enterNewPasswordFragment, screen.nav.getCurrentDestination().getId());

        // The surrounding spaces check trimming: the server receives the password without them, as
        // asserted below.
        screen.save("  Fresh-Pass-2025 ");
        StandIns.waitFor(() -> screen.nav.getCurrentDestination().getId() == R.id.loginChooserFragment);

        assertEquals(screen.activity.getString(R.string.password_changed), StandIns.latestToast());
        assertEquals("Fresh-Pass-2025", standIns.server.lastParams("iiaModifyUserPassword").get("new_password"));
        // Signing in with the trimmed password confirms it is the one the account now holds.
        SigningConnection.loginSession(standIns.context, StandIns.EMAIL, "Fresh-Pass-2025", null, null, null);
    }

    @Test
    public void newPasswordErrorsAreShown() throws Exception {
        Data.createUserPasswordResetCode(standIns.context, StandIns.EMAIL);
        // Picks a token that differs from the real code: 000000 unless that happens to be the
        // code, then 111111.
        EnterNewPassword wrongCode = enterNewPassword(StandIns.EMAIL, "000000".equals(resetCode(StandIns.EMAIL)) ? "111111" : "000000");
        wrongCode.save("Fresh-Pass-2025");
        StandIns.waitFor(() -> wrongCode.activity.getString(R.string.password_reset_token_wrong).equals(StandIns.latestToast()));
        // A wrong code keeps the user on the form so the attempt can be repeated.
        assertEquals(R.id.enterNewPasswordFragment, wrongCode.nav.getCurrentDestination().getId());

        // resetCode is read again before each attempt, so each form gets whatever code the server
        // holds at that moment.
        EnterNewPassword weak = enterNewPassword(StandIns.EMAIL, resetCode(StandIns.EMAIL));
        weak.save("short");
        StandIns.waitFor(() -> weak.activity.getString(R.string.password_too_weak).equals(StandIns.latestToast()));

        // Saving the password the account already has is refused as identical.
        EnterNewPassword same = enterNewPassword(StandIns.EMAIL, resetCode(StandIns.EMAIL));
        same.save(StandIns.PASSWORD);
        StandIns.waitFor(() -> same.activity.getString(R.string.password_is_identical).equals(StandIns.latestToast()));
    }
}
