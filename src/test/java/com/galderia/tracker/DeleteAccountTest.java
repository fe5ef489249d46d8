/*
 * Walks account deletion from the profile details screen through DeleteAccountActivity against the
 * StandIns server. Each test signs in first, as an ordinary user, as the main user or through a
 * Microsoft sign-in. deleteFromDetails then loads the user and company data, opens the confirm
 * dialog, ticks its box and builds the deletion screen from the intent that fires. dialog, message
 * and answer read and press the latest dialog; results are checked in the server's users array and
 * in the parameters of its last iiaDeleteUser call.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.galderia.tracker.activities.DeleteAccountActivity;
import com.galderia.tracker.activities.LoginActivity;
import com.galderia.tracker.activities.ProfileDetailsActivity;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SigningConnection;
import com.galderia.tracker.utils.Config;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.SignInStandIn;

/** Deleting one's own user, or as the main user the whole account. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private static AlertDialog dialog() {
        // Always returns the most recent dialog, so once a new dialog appears, later calls refer
        // to it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void answer(int button) {
        dialog().getButton(button).performClick();
        // Idling the main looper runs the work posted by the click before the test looks at its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Loads the user and the company as MainActivity does at its start, then taps the delete item of
     * the details screen and confirms; returns the screen it opens, and the question asked in asked[0].
     */
    private DeleteAccountActivity deleteFromDetails(String[] asked) throws Exception {
        // Both loads run before the details screen opens, so that for the main user the question
        // can name the company.
        Data.getUserApiRequest(standIns.context);
        Data.getCustomerApiRequest(standIns.context);
        ProfileDetailsActivity details = Robolectric.buildActivity(ProfileDetailsActivity.class).setup().get();
        ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_delete, 0);
        asked[0] = message();
        // The positive button stays disabled until the confirm box is ticked.
        assertFalse(dialog().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((CheckBox) dialog().findViewById(R.id.cb_confirm_operation)).setChecked(true);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The confirmation only records the started intent, so the deletion screen is built by
        // hand from it.
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(DeleteAccountActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DeleteAccountActivity.class, intent).setup().get();
    }

    private static void delete(DeleteAccountActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.ti_password)).setText(password);
        // Sends whatever text was set, including an empty string, which the password test relies
        // on.
        activity.findViewById(R.id.btn_delete_account).performClick();
    }

    private boolean userExists(String code) throws Exception {
        // Looks users up by code in the server state, so a deletion is confirmed on the server
        // side.
        JSONArray users = standIns.server.state().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("code").equals(code)) return true;
        }
        return false;
    }

    @Test
    public void userDeletesTheirProfileAndIsSignedOut() throws Exception {
        SigningConnection.loginSession(standIns.context, "marta.wojcik@galderia.example", "Service-2024", null, null, null);
        String[] asked = new String[1];
        DeleteAccountActivity activity = deleteFromDetails(asked);
        // An ordinary user is asked the profile question, which names no company.
        assertEquals(activity.getString(R.string.profile_confirm_delete), asked[0]);

        delete(activity, "Service-2024");
        // Success is reported in a dialog rather than a toast, so its message is awaited.
        StandIns.waitFor(() -> dialog().isShowing() && activity.getString(R.string.account_deleted).equals(message()));
        assertFalse(userExists("U1003"));
        assertEquals("U1003", standIns.server.lastParams("iiaDeleteUser").get("code"));
        // The password path sends the user's code with verification_method set to password.
        assertEquals("password", standIns.server.lastParams("iiaDeleteUser").get("verification_method"));

        // Confirming the success dialog finishes the screen, starts LoginActivity and clears the
        // stored SID.
        answer(DialogInterface.BUTTON_POSITIVE);
        StandIns.waitFor(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(new Config(activity).getSID());
    }

    @Test
    public void mainUserWithUnpaidInvoicesIsSentToPayThem() throws Exception {
        standIns.signIn();
        String[] asked = new String[1];
        DeleteAccountActivity activity = deleteFromDetails(asked);
        // The main user's question names the company, wrapped in quotes.
        assertEquals(activity.getString(R.string.account_confirm_delete, "\"Galderia Logistics Sp. z o.o.\""), asked[0]);

        delete(activity, StandIns.PASSWORD);
        // The dialog message joins the two strings with a single space.
        String expected = activity.getString(R.string.outstanding_payments) + " " + activity.getString(R.string.click_ok_to_manage_payments);
        StandIns.waitFor(() -> dialog().isShowing() && expected.equals(message()));
        answer(DialogInterface.BUTTON_POSITIVE);

        // OK opens the payments panel through a view intent and closes the screen, while user
        // U1001 is kept.
        Intent panel = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, panel.getAction());
        assertTrue(panel.getDataString().endsWith("/panel/payments"));
        assertTrue(activity.isFinishing());
        assertTrue(userExists("U1001"));
    }

    @Test
    public void passwordIsRequiredAndChecked() throws Exception {
        SigningConnection.loginSession(standIns.context, "marta.wojcik@galderia.example", "Service-2024", null, null, null);
        DeleteAccountActivity activity = deleteFromDetails(new String[1]);
        delete(activity, "");
        // An empty password is caught on the device: a toast appears and no iiaDeleteUser call
        // reaches the server.
        assertEquals(activity.getString(R.string.empty_password), StandIns.latestToast());
        assertNull(standIns.server.lastParams("iiaDeleteUser"));

        delete(activity, "Wrong-2024");
        // A wrong password is refused by the server, the user remains and the screen stays open.
        StandIns.waitFor(() -> activity.getString(R.string.invalid_password).equals(StandIns.latestToast()));
        assertTrue(userExists("U1003"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ssoUserIsDeletedWithoutAPassword() throws Exception {
        // The sign-in account is set up before LoginActivity is built, so the Microsoft button
        // signs in with it.
        SignInStandIn.setAccount(SignInStandIn.MICROSOFT, "piotr.zielinski@galderia.example", "Piotr", "Zieliński");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_log_in_with_microsoft).performClick();
        StandIns.waitFor(login::isFinishing);

        DeleteAccountActivity activity = deleteFromDetails(new String[1]);
        // No delete button is shown; the deletion runs without a password and sends
        // verification_method none.
        assertFalse(activity.findViewById(R.id.btn_delete_account).isShown());
        StandIns.waitFor(() -> dialog().isShowing() && activity.getString(R.string.account_deleted).equals(message()));
        assertEquals("none", standIns.server.lastParams("iiaDeleteUser").get("verification_method"));
        assertFalse(userExists("U1002"));
    }
}
