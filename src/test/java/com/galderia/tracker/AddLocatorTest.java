/*
 * Robolectric tests of the add-locator wizard. They open it from a QR link delivered to a running
 * MainActivity, pass the SMS-code dialog, fill steps 2 and 3, and add the locator on the summary
 * page. The standIns rule supplies the signed-in context and a server whose JSON state the tests
 * read back. That state gives them the issued SMS code in "units" and the created entry in
 * "locators". The helpers build on one another: fromLink, then verificationDialog, then typeCode;
 * toSummary runs both of the last two before walking steps 2 to 4.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galderia.tracker.activities.AddLocatorActivity;
import com.galderia.tracker.activities.MainActivity;
import com.galderia.tracker.fragments.AddLocatorStep1Fragment;
import com.galderia.tracker.fragments.VerifyPhoneNumberDialog;
import com.galderia.tracker.utils.Config;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Adding a locator, from a QR web link, with the phone number verified by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class AddLocatorTest {
    /**
     * Sent as locator_code, matched against each unit's "imei" in server state, and expected as
     * the new locator's "key".
     */
    static final String IMEI = "359000000000119";
    /**
     * The activation code the link carries; nextWithWrongActivationCode stores a different one to
     * make the server refuse.
     */
    static final String ACTIVATION = "DC4P9Q";

    /**
     * Rule giving each test its context, its server and signIn.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * VIEW intent for the add link with the given query appended; qrLinkOpensTheWizardWithTheCodes
     * also uses it to check which activity the manifest resolves.
     */
    private static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://system.company-pl.example/locator/add?" + query));
    }

    /**
     * Scans the server's "units" array for the entry whose "imei" equals IMEI; returns null when
     * no entry matches.
     */
    private JSONObject unit() {
        JSONArray units = standIns.server.state().optJSONArray("units");
        for (int i = 0; i < units.length(); i++) if (units.optJSONObject(i).optString("imei").equals(IMEI)) return units.optJSONObject(i);
        return null;
    }

    /**
     * Text of the EditText held by the TextInputLayout with the given id.
     */
    private static String text(View root, int layout) {
        return ((TextInputLayout) root.findViewById(layout)).getEditText().getText().toString();
    }

    /** The wizard opened from a QR link while the app runs, as the link handling starts it. */
    private AddLocatorActivity fromLink() throws Exception {
        // Sign-in comes before MainActivity is built.
        standIns.signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // newIntent hands the link to the already running activity, not as its launch intent.
        main.newIntent(link("locator_code=" + IMEI + "&activation_code=" + ACTIVATION));
        // The wizard is built from the intent MainActivity started, so it gets whatever extras the
        // link handling put in.
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AddLocatorActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AddLocatorActivity.class, started).setup().get();
    }

    /**
     * First fragment of the given type in the activity's own fragment manager, or null; child
     * fragments are not searched.
     */
    private static Fragment page(FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }

    /** Step 1 with its fields filled: taps "next" and returns the verification dialog. */
    private VerifyPhoneNumberDialog verificationDialog(AddLocatorActivity activity) throws Exception {
        // waitFor polls until the condition holds. The button is clicked only once it reports
        // enabled.
        StandIns.waitFor(() -> page(activity, AddLocatorStep1Fragment.class) != null);
        Fragment step1 = page(activity, AddLocatorStep1Fragment.class);
        StandIns.waitFor(() -> step1.requireView().findViewById(R.id.btn_goto_step_2).isEnabled());
        step1.requireView().findViewById(R.id.btn_goto_step_2).performClick();
        // The dialog is a child fragment of step 1; index 0 is taken once that list is non-empty.
        StandIns.waitFor(() -> !step1.getChildFragmentManager().getFragments().isEmpty());
        VerifyPhoneNumberDialog dialog = (VerifyPhoneNumberDialog) step1.getChildFragmentManager().getFragments().get(0);
        // The dialog is returned only after the server has stored a sms_code for the unit, so
        // callers can read the real code with unit().
        StandIns.waitFor(() -> unit().has("sms_code"));
        return dialog;
    }

    /**
     * One character per box. For "4821", boxes 0 to 3 get "4", "8", "2", "1". A code shorter than
     * four characters makes substring throw.
     */
    private static void typeCode(VerifyPhoneNumberDialog dialog, String code) {
        int[] boxes = {R.id.til_code_0, R.id.til_code_1, R.id.til_code_2, R.id.til_code_3};
        for (int i = 0; i < 4; i++) {
            ((TextInputLayout) dialog.requireView().findViewById(boxes[i])).getEditText().setText(code.substring(i, i + 1));
        }
    }

    /**
     * Waits until row 0 has a view holder, then clicks that row.
     */
    private static void clickFirst(RecyclerView list) {
        StandIns.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /**
     * Checks that the link fills the IMEI and activation fields of step 1, and that Config holds
     * no QR locator code once the wizard is open.
     */
    @Test
    public void qrLinkOpensTheWizardWithTheCodes() throws Exception {
        AddLocatorActivity activity = fromLink();
        StandIns.waitFor(() -> page(activity, AddLocatorStep1Fragment.class) != null);
        View step1 = page(activity, AddLocatorStep1Fragment.class).requireView();

        assertEquals(IMEI, text(step1, R.id.ti_locator_imei));
        assertEquals(ACTIVATION, text(step1, R.id.ti_activation_code));
        assertNull(new Config(activity).getQRLocatorCode());
        // The manifest must send any link of this form, whatever its codes, to MainActivity.
        assertEquals(MainActivity.class.getName(), standIns.context.getPackageManager()
                .resolveActivity(link("locator_code=1&activation_code=2"), 0).activityInfo.name);
    }

    /**
     * One code arrives at launch and the other in a later link. Nothing is stored and no activity
     * starts, so codes from separate links are not combined.
     */
    @Test
    public void linkWithoutBothCodesStoresNothing() throws Exception {
        standIns.signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, link("locator_code=" + IMEI)).setup();
        main.newIntent(link("activation_code=" + ACTIVATION));

        assertNull(new Config(main.get()).getQRLocatorCode());
        assertNull(new Config(main.get()).getQRActivationCode());
        // Null here means MainActivity started nothing.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    /**
     * A wrong code is refused and leaves the wizard on page 0; the real code moves it to page 1.
     */
    @Test
    public void smsCodeVerifiesThePhoneNumber() throws Exception {
        AddLocatorActivity activity = fromLink();
        VerifyPhoneNumberDialog dialog = verificationDialog(activity);
        // Spaces are removed before comparing, so "+48 600 100 200" as sent also passes.
        assertEquals("+48600100200", standIns.server.lastParams("iiaCreateLocatorVerificationCode").get("phone").replace(" ", ""));

        String code = unit().getString("sms_code");
        // Always differs from the real code: "1111" when the real code is "0000", otherwise
        // "0000".
        typeCode(dialog, code.equals("0000") ? "1111" : "0000");
        StandIns.waitFor(() -> activity.getString(R.string.incorrect_sms_code).equals(StandIns.latestToast()));
        // The refused code leaves the pager on its first page.
        assertEquals(0, ((ViewPager2) activity.findViewById(R.id.vp_add_locator)).getCurrentItem());

        ((TextInputLayout) dialog.requireView().findViewById(R.id.til_code_0)).getEditText().requestFocus();
        typeCode(dialog, code);
        ViewPager2 pager = activity.findViewById(R.id.vp_add_locator);
        // The correct code moves the pager to page 1. The server must have received that same
        // code.
        StandIns.waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(code, standIns.server.lastParams("iiaVerifyLocatorVerificationCode").get("sms_code"));
    }

    /** Goes through steps 1-3 as the user does and returns on the summary of step 4. */
    private ViewPager2 toSummary(AddLocatorActivity activity) throws Exception {
        // Passes verification with the real code, then waits for page 1 with its vehicle fields
        // laid out.
        typeCode(verificationDialog(activity), unit().getString("sms_code"));
        ViewPager2 pager = activity.findViewById(R.id.vp_add_locator);
        StandIns.waitFor(() -> pager.getCurrentItem() == 1 && activity.findViewById(R.id.til_vehicle_make) != null);

        ((TextInputLayout) activity.findViewById(R.id.til_vehicle_make)).getEditText().performClick();
        // Takes the first make in the makes dialog; wizardAddsTheLocator expects "Ford" there.
        clickFirst(ShadowDialog.getLatestDialog().findViewById(R.id.rv_vehicle_makes));
        ((TextInputLayout) activity.findViewById(R.id.til_vehicle_model)).getEditText().setText("Corolla");
        ((TextInputLayout) activity.findViewById(R.id.til_vehicle_plate_numbers)).getEditText().setText("WX 77777");
        // The category is not typed by the test; the wizard must show "Sales" before step 3 is
        // opened.
        StandIns.waitFor(() -> "Sales".equals(((TextView) activity.findViewById(R.id.tv_locator_category)).getText().toString()));
        activity.findViewById(R.id.btn_goto_step_3).performClick();

        StandIns.waitFor(() -> pager.getCurrentItem() == 2 && activity.findViewById(R.id.rv_subscription_plans) != null);
        RecyclerView plans = activity.findViewById(R.id.rv_subscription_plans);
        StandIns.waitFor(() -> plans.findViewHolderForAdapterPosition(0) != null);
        // Chooses the first plan, which the summary shows as "GPS Pro" and the server stores as
        // contract type "GPS-PRO".
        plans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_choose_this_plan).performClick();
        // The terms area appears only after a plan is chosen; both boxes are ticked before going
        // on.
        StandIns.waitFor(() -> activity.findViewById(R.id.ll_terms_and_conditions_area).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.cb_terms_and_conditions).performClick();
        activity.findViewById(R.id.cb_price_list_and_technical_specs).performClick();
        // Waits for the default period "Monthly", then picks row 1 of the periods dialog. The
        // summary shows that row as "Yearly" and the server stores it as subscription_period 2.
        StandIns.waitFor(() -> "Monthly".equals(((TextInputLayout) activity.findViewById(R.id.til_billing_period)).getEditText().getText().toString()));
        ((TextInputLayout) activity.findViewById(R.id.til_billing_period)).getEditText().performClick();
        RecyclerView periods = ShadowDialog.getLatestDialog().findViewById(R.id.rv_billing_periods);
        StandIns.waitFor(() -> periods.findViewHolderForAdapterPosition(1) != null);
        periods.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.btn_goto_step_4).performClick();

        // Page 3 is the summary; the helper returns once its add button exists.
        StandIns.waitFor(() -> pager.getCurrentItem() == 3 && activity.findViewById(R.id.btn_add_locator) != null);
        return pager;
    }

    /**
     * Checks the summary, then adds the locator. Expects page 4 titled locator_added and a new
     * server entry with the chosen values.
     */
    @Test
    public void wizardAddsTheLocator() throws Exception {
        AddLocatorActivity activity = fromLink();
        ViewPager2 pager = toSummary(activity);
        assertEquals("Ford", ((TextView) activity.findViewById(R.id.tv_make)).getText().toString());
        assertEquals("WX 77777", ((TextView) activity.findViewById(R.id.tv_plate)).getText().toString());
        assertEquals("GPS Pro", ((TextView) activity.findViewById(R.id.tv_contract_type)).getText().toString());
        assertEquals("Yearly", ((TextView) activity.findViewById(R.id.tv_billing_period)).getText().toString());
        activity.findViewById(R.id.btn_add_locator).performClick();

        StandIns.waitFor(() -> pager.getCurrentItem() == 4);
        assertEquals(activity.getString(R.string.locator_added), ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
        JSONArray locators = standIns.server.state().getJSONArray("locators");
        // The test takes the last entry of "locators" as the new one.
        JSONObject added = locators.getJSONObject(locators.length() - 1);
        assertEquals(IMEI, added.getString("key"));
        assertEquals("Corolla", added.getJSONObject("vehicle").getString("model"));
        assertEquals("Ford", added.getJSONObject("vehicle").getString("make"));
        assertEquals("G1", added.getString("group"));
        assertEquals("GPS-PRO", added.getString("contract_type"));
        assertEquals(2, added.getInt("subscription_period"));
        assertTrue(added.getString("signee").contains("Nowak"));
    }

    /**
     * A locator with the same key under another customer is added to server state after the
     * summary is reached. The add is then refused with could_not_create_contract, and the pager
     * stays on page 3.
     */
    @Test
    public void unitAlreadyInUseIsRefused() throws Exception {
        AddLocatorActivity activity = fromLink();
        ViewPager2 pager = toSummary(activity);
        standIns.server.state().getJSONArray("locators").put(new JSONObject().put("key", IMEI).put("customer", "C9999"));
        activity.findViewById(R.id.btn_add_locator).performClick();

        StandIns.waitFor(() -> activity.getString(R.string.could_not_create_contract).equals(StandIns.latestToast()));
        assertEquals(3, pager.getCurrentItem());
    }

    /** The wizard opened with a wrong activation code, once "next" has shown the verification dialog. */
    private AddLocatorActivity nextWithWrongActivationCode() throws Exception {
        // The codes go straight into Config and the activity is built with no intent, so the
        // wizard reads them from Config.
        standIns.signIn();
        new Config(standIns.context).setQRLocatorCode(IMEI);
        new Config(standIns.context).setQRActivationCode("WRONG1");
        AddLocatorActivity activity = Robolectric.buildActivity(AddLocatorActivity.class).setup().get();
        StandIns.waitFor(() -> page(activity, AddLocatorStep1Fragment.class) != null);
        Fragment step1 = page(activity, AddLocatorStep1Fragment.class);
        StandIns.waitFor(() -> step1.requireView().findViewById(R.id.btn_goto_step_2).isEnabled());
        step1.requireView().findViewById(R.id.btn_goto_step_2).performClick();
        // Runs the pending transactions so the verification dialog is attached before the helper
        // returns; callers look it up at index 0.
        step1.getChildFragmentManager().executePendingTransactions();
        return activity;
    }

    /**
     * A wrong activation code shows incorrect_activation_code, removes the dialog and keeps page
     * 0.
     */
    @Test
    public void wrongActivationCodeClosesTheVerification() throws Exception {
        AddLocatorActivity activity = nextWithWrongActivationCode();
        Fragment step1 = page(activity, AddLocatorStep1Fragment.class);

        StandIns.waitFor(() -> activity.getString(R.string.incorrect_activation_code).equals(StandIns.latestToast()));
        StandIns.waitFor(() -> step1.getChildFragmentManager().getFragments().isEmpty());
        assertEquals(0, ((ViewPager2) activity.findViewById(R.id.vp_add_locator)).getCurrentItem());
    }

    /**
     * The dialog is dismissed before the refusal arrives; the toast must still be shown.
     */
    @Test
    public void refusedSendIsReportedAfterTheDialogIsClosed() throws Exception {
        AddLocatorActivity activity = nextWithWrongActivationCode();
        ((VerifyPhoneNumberDialog) page(activity, AddLocatorStep1Fragment.class).getChildFragmentManager().getFragments().get(0)).dismissNow();
        StandIns.waitFor(() -> activity.getString(R.string.incorrect_activation_code).equals(StandIns.latestToast()));
    }

    /**
     * A wrong SMS code followed by a dismissed dialog must still report incorrect_sms_code.
     */
    @Test
    public void refusedCodeIsReportedAfterTheDialogIsClosed() throws Exception {
        AddLocatorActivity activity = fromLink();
        VerifyPhoneNumberDialog dialog = verificationDialog(activity);
        typeCode(dialog, unit().getString("sms_code").equals("0000") ? "1111" : "0000");
        dialog.dismissNow();
        StandIns.waitFor(() -> activity.getString(R.string.incorrect_sms_code).equals(StandIns.latestToast()));
    }
}
