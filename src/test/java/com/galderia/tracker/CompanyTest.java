/*
 * Checks the company details screen and the edit screen opened from it, both fed from the server
 * state held by the StandIns rule. details() signs in, runs the user request and waits until the
 * name field shows COMPANY; edit() goes on through the toolbar's edit item and builds
 * EditCustomerActivity from the intent that item started. Saving is verified against the server's
 * stored first customer, and the refusal of an empty name against that same record staying
 * unchanged.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galderia.tracker.activities.AccountDetailsActivity;
import com.galderia.tracker.activities.EditCustomerActivity;
import com.galderia.tracker.connections.Data;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The company's details and editing them. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {
    /**
     * The seeded company name; both screens are treated as loaded once their name field shows it.
     */
    private static final String COMPANY = "Galderia Logistics Sp. z o.o.";

    @Rule
    public final StandIns standIns = new StandIns();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private AccountDetailsActivity details() throws Exception {
        standIns.signIn();
        // The user request runs before the activity is built, so the screen starts only after that
        // call has returned.
        Data.getUserApiRequest(standIns.context);
        AccountDetailsActivity activity = Robolectric.buildActivity(AccountDetailsActivity.class).setup().get();
        StandIns.waitFor(() -> text(activity, R.id.tv_name).equals(COMPANY));
        return activity;
    }

    /** EditCustomerActivity as the details screen's edit item opens it, once it has filled the form. */
    private EditCustomerActivity edit() throws Exception {
        AccountDetailsActivity details = details();
        ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_edit, 0);
        // Robolectric records started activities instead of launching them, so the test builds
        // EditCustomerActivity from the recorded intent itself, keeping its extras.
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(EditCustomerActivity.class.getName(), intent.getComponent().getClassName());
        EditCustomerActivity activity = Robolectric.buildActivity(EditCustomerActivity.class, intent).setup().get();
        StandIns.waitFor(() -> text(activity, R.id.etClientName).equals(COMPANY));
        // Advances the main looper clock by 200 ms after the form is filled, so main-thread work
        // scheduled within that time has run before the test edits fields.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    private JSONObject customer() throws Exception {
        // The first entry of the server's customers array; the save and refusal tests read it
        // afresh after acting, to see what the server stored.
        return standIns.server.state().getJSONArray("customers").getJSONObject(0);
    }

    @Test
    public void detailsShowTheCompany() throws Exception {
        AccountDetailsActivity activity = details();
        assertEquals("525-000-12-34", text(activity, R.id.tv_vat_id));
        assertEquals("office@galderia.example", text(activity, R.id.tv_email));
        assertEquals("Prosta 20", text(activity, R.id.tv_main_street));
        assertEquals("00-850", text(activity, R.id.tv_main_zipcode));
        assertEquals("Polska", text(activity, R.id.tv_country));
        assertEquals("invoices@galderia.example", text(activity, R.id.tv_invoice_email));
        assertEquals(activity.getString(R.string.european_date), text(activity, R.id.tv_date_format));
        assertEquals(activity.getString(R.string.monday), text(activity, R.id.tv_first_day));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_fax).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_logo).getVisibility());
    }

    @Test
    public void loadStartedAgainOnResumeLeavesNoDialogBehind() throws Exception {
        standIns.signIn();
        Data.getUserApiRequest(standIns.context);
        ActivityController<AccountDetailsActivity> controller = Robolectric.buildActivity(AccountDetailsActivity.class).setup();
        // Pausing and resuming right after setup starts the load a second time; the test then
        // requires the name to arrive and no dialog left showing.
        controller.pause().resume();

        StandIns.waitFor(() -> text(controller.get(), R.id.tv_name).equals(COMPANY));
        // getShownDialogs keeps every dialog that was ever shown, so the check is that each one
        // has been dismissed, not that none appeared.
        StandIns.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void editedCompanyIsSaved() throws Exception {
        EditCustomerActivity activity = edit();
        assertEquals("Polska", text(activity, R.id.etMainCountry));
        ((EditText) activity.findViewById(R.id.etClientName)).setText("Galderia Logistics S.A.");
        ((EditText) activity.findViewById(R.id.etCity)).setText("Kraków");
        activity.findViewById(R.id.btn_save).performClick();
        StandIns.waitFor(activity::isFinishing);

        assertEquals(activity.getString(R.string.modify_employee_success), StandIns.latestToast());
        assertEquals("C1000", standIns.server.lastParams("iiaModifyCustomer").get("code"));
        assertEquals("Galderia Logistics S.A.", customer().getString("name"));
        assertEquals("Kraków", customer().getJSONObject("address_mail").getString("city"));
        // The form shows the country as Polska while storage must still hold PL after the save.
        assertEquals("PL", customer().getString("country"));
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        EditCustomerActivity activity = edit();
        ((EditText) activity.findViewById(R.id.etClientName)).setText("");
        activity.findViewById(R.id.btn_save).performClick();
        // A refusal is confirmed three ways: the invalid_name toast, the screen staying open, and
        // the stored name still being COMPANY.
        StandIns.waitFor(() -> activity.getString(R.string.invalid_name).equals(StandIns.latestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(COMPANY, customer().getString("name"));
    }
}
