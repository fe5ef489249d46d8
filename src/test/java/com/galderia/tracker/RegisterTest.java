/*
 * Walks RegisterActivity's four steps, each revealed by tapping Sign up: credentials, personal or
 * company details, address, then legal notes. signUpFromChooser reaches the screen from
 * LoginActivity, and pick runs a picker activity for a result and feeds the answer back.
 * addressAndLegalNotes finishes steps 3 and 4 and expects MainActivity next, and row looks up what
 * the server stored. The tests cover a business sign-up with a password, a sign-up from a Google
 * identity that has no account, each step's field checks, and refusals that keep step 1 showing.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.activities.BusinessTypesActivity;
import com.galderia.tracker.activities.CountriesActivity;
import com.galderia.tracker.activities.LoginActivity;
import com.galderia.tracker.activities.MainActivity;
import com.galderia.tracker.activities.RegisterActivity;
import com.galderia.tracker.utils.Config;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.SignInStandIn;

/** Creating an account from the chooser, with e-mail and password or a Google identity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Distinct from StandIns.EMAIL, which already has an account, as refusedEmailKeepsTheFirstStep
     * shows.
     */
    private static final String NEW_EMAIL = "ewa.lis@example.org";

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Waits until the Google SSO setting has been fetched into Config before any test uses the
     * chooser.
     */
    private LoginActivity login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StandIns.waitFor(() -> new Config(login).getSsoPublicGoogle() != null);
        return login;
    }

    /**
     * Taps Sign up on the chooser, checks the target of the started intent, and builds
     * RegisterActivity from it.
     */
    private RegisterActivity signUpFromChooser() {
        LoginActivity login = login();
        login.findViewById(R.id.btn_sign_up).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** Taps Sign up and waits for the step to show. */
    private static void next(RegisterActivity activity, int step) {
        activity.findViewById(R.id.btn_sign_up).performClick();
        StandIns.waitFor(() -> activity.findViewById(step).getVisibility() == View.VISIBLE);
    }

    /** Opens a picker from a field, taps its row and hands its answer back, as the system does. */
    private static void pick(Activity activity, int field, Class<? extends Activity> picker, int list, int row) {
        activity.findViewById(field).performClick();
        // The picker is started for a result; its intent both builds the picker and routes the
        // answer back.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(picker.getName(), asked.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(picker, asked.intent).setup().get();
        RecyclerView rows = screen.findViewById(list);
        // Waits until the row is bound and has a click listener, since performClick on a view
        // without one does nothing.
        StandIns.waitFor(() -> rows.findViewHolderForAdapterPosition(row) != null
                && rows.findViewHolderForAdapterPosition(row).itemView.hasOnClickListeners());
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Tapping a row finishes the picker at once, with its result set.
        assertTrue(screen.isFinishing());
        // receiveResult delivers the picker's result code and intent to the form, as the system
        // would.
        shadowOf(activity).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Steps 3 and 4: the address, then the legal notes, all accepted; signs up. */
    private static void addressAndLegalNotes(RegisterActivity activity) {
        type(activity, R.id.etStreet, "Chmielna 10");
        type(activity, R.id.etZipCode, "00-020");
        type(activity, R.id.etCity, "Warszawa");
        pick(activity, R.id.etCountry, CountriesActivity.class, R.id.lvCountriesList, 0);
        next(activity, R.id.llStep4);
        // A new account is shown three legal notes.
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.llLegalNotesContainer)).getChildCount());
        // A new account has accepted none of the required notes yet.
        assertFalse(activity.findViewById(R.id.btn_sign_up).isEnabled());
        // Select all ticks every note, which enables Sign up for the final tap.
        activity.findViewById(R.id.scSelectAll).performClick();
        activity.findViewById(R.id.btn_sign_up).performClick();
        // The form finishes once the account is created and signed in, and MainActivity is started
        // next.
        StandIns.waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the first row of a table in server state whose field equals value. optString reads a
     * missing field as empty, and no match gives null.
     */
    private JSONObject row(String table, String field, String value) throws Exception {
        JSONArray rows = standIns.server.state().getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equals(value)) return rows.getJSONObject(i);
        }
        return null;
    }

    @Test
    public void businessAccountWithEmailAndPassword() throws Exception {
        RegisterActivity activity = signUpFromChooser();
        // The business type is picked before step 1, so step 2 asks for company fields.
        activity.findViewById(R.id.btn_account_type_business).performClick();
        type(activity, R.id.etEmail, NEW_EMAIL);
        type(activity, R.id.etPassword, "Lis-Pass-2025");
        next(activity, R.id.llStep2);
        // The first Sign up already calls account creation, and that call carries a recaptcha
        // token.
        assertNotNull(standIns.server.lastParams("iiaCreateAccount").get("recaptcha_token"));

        type(activity, R.id.etName, "Ewa");
        type(activity, R.id.etSurname, "Lis");
        type(activity, R.id.etCompany, "Lis Transport");
        type(activity, R.id.etVatId, "5260001111");
        // Row 0 of the business types is what is stored as business_type 2 below.
        pick(activity, R.id.etBusinessCategory, BusinessTypesActivity.class, R.id.rvList, 0);
        next(activity, R.id.llStep3);
        addressAndLegalNotes(activity);

        Config config = new Config(activity);
        JSONObject user = row("users", "login", NEW_EMAIL);
        JSONObject customer = row("customers", "code", user.getString("customer"));
        assertEquals("Lis-Pass-2025", user.getString("password"));
        assertEquals("Ewa", user.getString("name"));
        // promo_accept is 1 because every note was selected in step 4.
        assertEquals(1, user.getInt("promo_accept"));
        assertEquals("Lis Transport", customer.getString("name"));
        // Customer type 2 is what the business choice stores.
        assertEquals(2, customer.getInt("type"));
        assertEquals(2, customer.getInt("business_type"));
        assertEquals("Chmielna 10", customer.getJSONObject("address").getString("street"));
        assertEquals("PL", customer.getString("country"));
        assertEquals(NEW_EMAIL, standIns.server.lastParams("iiaLogin").get("login"));
        assertEquals(NEW_EMAIL, config.getLoggedEmail());
        // Once signed in, the user-creation flag is cleared and the session is not marked as SSO.
        assertFalse(config.getUserCreation());
        assertFalse(config.getLoggedWithSso());
    }

    @Test
    public void googleIdentityWithoutAnAccountSignsUp() throws Exception {
        // The sign-in helper is set to return a Google account for the new address before the
        // chooser starts.
        SignInStandIn.setAccount(SignInStandIn.GOOGLE, NEW_EMAIL, "Ewa", "Lis");
        LoginActivity login = login();
        login.findViewById(R.id.btn_log_in_with_google).performClick();
        // With no account for this identity the app asks whether to register, and the positive
        // answer starts RegisterActivity.
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());

        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // The e-mail comes from the identity, so the field is locked and no password is asked for.
        assertFalse(activity.findViewById(R.id.etEmail).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.etPassword).getVisibility());
        next(activity, R.id.llStep2);
        // The surname from the identity is already filled in by step 2.
        assertEquals("Lis", ((EditText) activity.findViewById(R.id.etSurname)).getText().toString());
        next(activity, R.id.llStep3);
        addressAndLegalNotes(activity);

        JSONObject user = row("users", "login", NEW_EMAIL);
        // The user is stored with google as its only SSO provider and is signed in through it.
        assertEquals("[\"google\"]", user.getJSONArray("sso").toString());
        assertEquals("Ewa", user.getString("name"));
        assertEquals("google", standIns.server.lastParams("iiaLogin").get("sso:provider"));
        assertTrue(new Config(activity).getLoggedWithSso());
    }

    @Test
    public void eachStepChecksItsFields() {
        RegisterActivity activity = signUpFromChooser();
        // An empty e-mail and then a missing password are both caught before any request, so no
        // createAccount call reaches the server.
        activity.findViewById(R.id.btn_sign_up).performClick();
        assertEquals(activity.getString(R.string.empty_email), StandIns.latestToast());
        type(activity, R.id.etEmail, NEW_EMAIL);
        activity.findViewById(R.id.btn_sign_up).performClick();
        assertEquals(activity.getString(R.string.empty_password), StandIns.latestToast());
        assertNull(standIns.server.lastParams("iiaCreateAccount"));

        activity.findViewById(R.id.btn_account_type_business).performClick();
        type(activity, R.id.etPassword, "Lis-Pass-2025");
        next(activity, R.id.llStep2);
        type(activity, R.id.etName, "Ewa");
        type(activity, R.id.etSurname, "Lis");
        type(activity, R.id.etCompany, "Lis Transport");
        // With only name, surname and company filled, the business step is refused; the VAT id and
        // category are still empty.
        activity.findViewById(R.id.btn_sign_up).performClick();
        assertEquals(activity.getString(R.string.fill_in_all_fields), StandIns.latestToast());

        // Switching to a private account lets step 2 pass with the same fields.
        activity.findViewById(R.id.btn_account_type_private).performClick();
        next(activity, R.id.llStep3);
        type(activity, R.id.etStreet, "Chmielna 10");
        type(activity, R.id.etZipCode, "00-020");
        type(activity, R.id.etCity, "Warszawa");
        activity.findViewById(R.id.btn_sign_up).performClick();
        // Without a country the address step is refused and stays visible.
        assertEquals(activity.getString(R.string.country_required), StandIns.latestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llStep3).getVisibility());
    }

    @Test
    public void refusedEmailKeepsTheFirstStep() {
        RegisterActivity activity = signUpFromChooser();
        // The refusal of a malformed address arrives asynchronously, hence the wait on its toast.
        type(activity, R.id.etEmail, "not-an-email");
        type(activity, R.id.etPassword, "Lis-Pass-2025");
        activity.findViewById(R.id.btn_sign_up).performClick();
        StandIns.waitFor(() -> activity.getString(R.string.invalid_email).equals(StandIns.latestToast()));

        // An address that already has an account is refused with the generic error; step 1 stays
        // showing and no session id is stored.
        type(activity, R.id.etEmail, StandIns.EMAIL);
        activity.findViewById(R.id.btn_sign_up).performClick();
        StandIns.waitFor(() -> activity.getString(R.string.unknown_error_occured).equals(StandIns.latestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llStep1).getVisibility());
        assertNull(new Config(activity).getSID());
    }
}
