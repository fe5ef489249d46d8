/*
 * Exercises ProfileActivity and ProfileDetailsActivity after signIn, which logs in and then loads
 * the user the way MainActivity does. The dialog helpers read the latest dialog and tap its
 * buttons, idling the main looper so the click's work runs. demoLocators sums the demo flags in
 * server state to prove deletion. Other tests check entries shown only to admins, the saved map
 * style, and which detail rows are hidden when the user lacks a value.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galderia.tracker.activities.AccountDetailsActivity;
import com.galderia.tracker.activities.ProfileActivity;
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

/** The profile hub and the user's details. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /** Signs in and loads the user as MainActivity does at its start. */
    private void signIn(String email, String password) throws Exception {
        SigningConnection.loginSession(standIns.context, email, password, null, null, null);
        // Loading the user here is what lets the hub show the name at once, without a wait.
        Data.getUserApiRequest(standIns.context);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Cast to the AndroidX AlertDialog, the type the profile screens show.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idles the main looper after the click, so the dialog's listener and anything it posts run
     * before the test checks.
     */
    private static void answer(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds up each locator's demo flag; optInt treats a missing flag as 0. After deletion, the sum
     * must be 0.
     */
    private int demoLocators() throws Exception {
        int demo = 0;
        JSONArray locators = standIns.server.state().getJSONArray("locators");
        for (int i = 0; i < locators.length(); i++) demo += locators.getJSONObject(i).optInt("demo");
        return demo;
    }

    @Test
    public void hubShowsTheUserAndDeletesDemoLocators() throws Exception {
        signIn(StandIns.EMAIL, StandIns.PASSWORD);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Anna Nowak", text(activity, R.id.tv_name_surname));
        View delete = activity.findViewById(R.id.tv_profile_delete_demo_locators);
        // The delete entry becomes visible only after loading, so the test waits for it.
        StandIns.waitFor(() -> delete.getVisibility() == View.VISIBLE);

        delete.performClick();
        assertEquals(activity.getString(R.string.confirm_delete_demo_locators),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // Confirming starts the deletion; the entry hides when it completes.
        answer(DialogInterface.BUTTON_POSITIVE);
        StandIns.waitFor(() -> delete.getVisibility() == View.GONE);

        assertEquals(activity.getString(R.string.demo_locators_deleted), StandIns.latestToast());
        assertEquals(0, demoLocators());
    }

    @Test
    public void hubOpensDetailsAndTheCompanyForAdmins() throws Exception {
        signIn(StandIns.EMAIL, StandIns.PASSWORD);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        activity.findViewById(R.id.tv_profile_edit).performClick();
        // getNextStartedActivity takes one intent per call, so the two checks read the two started
        // activities in the order they were clicked.
        assertEquals(ProfileDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_profile_customer_panel).performClick();
        assertEquals(AccountDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Signing in as a second user replaces the session, and the new hub hides the customer
        // panel for this user.
        signIn("piotr.zielinski@galderia.example", "Driver-2024");
        ProfileActivity driver = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Piotr Zieliński", text(driver, R.id.tv_name_surname));
        assertEquals(View.GONE, driver.findViewById(R.id.tv_profile_customer_panel).getVisibility());
    }

    @Test
    public void mapStyleChoiceIsKept() throws Exception {
        signIn(StandIns.EMAIL, StandIns.PASSWORD);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        activity.findViewById(R.id.rl_map_style).performClick();
        // Item 0 of the style list is chosen; Config stores it as 100, and it shows as the
        // grayscale label.
        dialog().getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, new Config(activity).getSelectedMapStyle());
        assertEquals(activity.getString(R.string.map_grayscale), text(activity, R.id.tv_selected_map_style));

        // A fresh activity reading the same Config shows that the choice outlives the first
        // instance.
        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(activity.getString(R.string.map_grayscale), text(again, R.id.tv_selected_map_style));
    }

    @Test
    public void detailsShowTheUserFromTheServer() throws Exception {
        signIn(StandIns.EMAIL, StandIns.PASSWORD);
        ProfileDetailsActivity activity = Robolectric.buildActivity(ProfileDetailsActivity.class).setup().get();
        // Details load from the server, so the test waits for the name before reading the other
        // fields.
        StandIns.waitFor(() -> text(activity, R.id.tv_name).equals("Anna"));
        assertEquals("Nowak", text(activity, R.id.tv_surname));
        assertEquals(StandIns.EMAIL, text(activity, R.id.tv_email));
        assertEquals("+48600100200", text(activity, R.id.tv_cell_phone));
        assertEquals("+48225006071", text(activity, R.id.tv_phone));
        assertEquals("Fleet manager", text(activity, R.id.tvDescription));
    }

    @Test
    public void detailsHideWhatTheUserHasNot() throws Exception {
        // This user has a cell phone but no landline, so the phone row and its label are both
        // hidden.
        signIn("marta.wojcik@galderia.example", "Service-2024");
        ProfileDetailsActivity activity = Robolectric.buildActivity(ProfileDetailsActivity.class).setup().get();
        StandIns.waitFor(() -> text(activity, R.id.tv_name).equals("Marta"));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_phone).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_phone_label).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_cell_phone).getVisibility());
    }
}
