/*
 * Tests the locator info tab against the local server of the StandIns rule. It checks both what
 * the screen shows and what the server received and stored. open is shared with HistoryTest: it
 * signs in, picks the locator by key from the list request, has Utils build the screen intent from
 * a host activity, and waits until the info container is visible and an address is shown. info,
 * infoFragment, visible, text and row read the rendered tab. locator returns the server's JSON for
 * a key, so a test can seed data before opening and check stored changes afterwards. Most tests
 * click a card, confirm in the dialog or sheet that opens, wait for the tab to change, then check
 * lastParams and the server state.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galderia.tracker.activities.LoginActivity;
import com.galderia.tracker.activities.TestDriveActivity;
import com.galderia.tracker.activities.ViewPagerActivity;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.datatypes.LocatorItem;
import com.galderia.tracker.fragments.LocatorInfoFragment;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.Utils;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The info tab of a locator opened from the list (state, address, promoted
 * synapses, action cards) and what its cards and menu send to the fleet server.
 */
@RunWith(RobolectricTestRunner.class)
public class LocatorInfoTest {
    /**
     * Two locator keys: OCTAVIA has the service cards and three tabs, while PHONE has neither
     * those cards nor the third tab.
     */
    static final String OCTAVIA = "358000000000011", PHONE = "358000000000037";

    @Rule
    public final StandIns standIns = new StandIns();

    /** Signs in and opens the locator's screen the way the list does, then waits for its first render. */
    static ViewPagerActivity open(StandIns standIns, String key) throws Exception {
        standIns.signIn();
        LocatorItem chosen = null;
        // The last item with the key wins. If none matches, chosen stays null.
        for (List<LocatorItem> items : Data.getUserLocatorsApiRequest(standIns.context, true).values())
            for (LocatorItem item : items) if (item.getApiKey().equals(key)) chosen = item;
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The host activity only captures the intent that Utils starts; the customer's synapses
        // are loaded first and passed along.
        Utils.loadAndOpenLocatorInfoScreen(chosen, list, Data.getCustomerSynapses(standIns.context));
        Intent intent = shadowOf(list).getNextStartedActivity();
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        // The info fragment's view appearing is not enough. The test also waits for the container
        // to be visible and the first address line to be non-empty, which fill in later.
        StandIns.waitFor(() -> info(activity) != null && visible(info(activity), R.id.lllocInfoContainer)
                && text(info(activity), R.id.tvLocatorActualAddress1).length() > 0);
        return activity;
    }

    /**
     * Null until the LocatorInfoFragment exists and has a view, so callers poll it.
     */
    static View info(ViewPagerActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof LocatorInfoFragment) return f.getView();
        return null;
    }

    static LocatorInfoFragment infoFragment(ViewPagerActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof LocatorInfoFragment) return (LocatorInfoFragment) f;
        return null;
    }

    static boolean visible(View root, int id) {
        // The id must exist under root; otherwise findViewById returns null and this throws.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The value of the info row titled title, or null if no row has that title. */
    private static String row(View root, String title) {
        // Title ids are resolved by name for tvLocatorInfoTitle0 to tvLocatorInfoTitle17. A title
        // is matched against the row's hint, not its text, and the first match returns that row's
        // content.
        for (int i = 0; i < 18; i++) {
            int t = root.getResources().getIdentifier("tvLocatorInfoTitle" + i, "id", root.getContext().getPackageName());
            int c = root.getResources().getIdentifier("tvLocatorInfoContent" + i, "id", root.getContext().getPackageName());
            if (title.equals(String.valueOf(((TextView) root.findViewById(t)).getHint()))) return text(root, c);
        }
        return null;
    }

    private JSONObject locator(String key) throws Exception {
        // Linear search of the server state's "locators" by "key". It returns the live object, so
        // changes made to it affect what the server later serves.
        for (int i = 0; i < standIns.server.state().getJSONArray("locators").length(); i++) {
            JSONObject l = standIns.server.state().getJSONArray("locators").getJSONObject(i);
            if (l.getString("key").equals(key)) return l;
        }
        return null;
    }

    @Test
    public void infoTabShowsStateAddressSynapsesAndCards() throws Exception {
        ViewPagerActivity activity = open(standIns, OCTAVIA);
        View info = info(activity);
        Config config = new Config(activity);
        // The movement-alert card shows later than the rest of the tab, so the test waits for it
        // before asserting.
        StandIns.waitFor(() -> visible(info, R.id.mcv_alert_movement));

        assertEquals(activity.getString(R.string.not_moving_state), text(info, R.id.tvLocatorActualState));
        assertEquals(activity.getString(R.string.ignition_off), row(info, activity.getString(R.string.ignition)));
        assertEquals("12.6 V", row(info, activity.getString(R.string.power)));
        // The expected street depends on which position the server gave, read back from the
        // latitude stored in Config.
        String street = config.getLocatorPositionLat() == 52.2318 ? "Prosta 20" : "Przejazdowa 3";
        assertTrue(text(info, R.id.tvLocatorActualAddress1), text(info, R.id.tvLocatorActualAddress1).contains(street));

        LinearLayout promoted = info.findViewById(R.id.llPromotedSynapses);
        // Exactly one promoted synapse group, with its current value.
        assertEquals(1, promoted.getChildCount());
        assertEquals("Service", text(promoted.getChildAt(0), R.id.tvSynapseGroupName));
        assertEquals("Needs washing", text(promoted.getChildAt(0), R.id.tvSynapseGroupValue));

        for (int card : new int[]{R.id.callButton, R.id.mcvTestDrive, R.id.mcvIgnitionCtrlTurnedOn, R.id.mcvBusinessTripEditableOn,
                R.id.mcv_alert_etoll}) {
            // The card's resource name is the failure message, to tell which card is hidden.
            assertTrue(activity.getResources().getResourceEntryName(card), visible(info, card));
        }
        assertEquals(activity.getString(R.string.movement_alert_enabled_short), text(info, R.id.tv_alert_movement_status));
        assertEquals(activity.getString(R.string.etoll_enabled_short), text(info, R.id.tv_alert_etoll_status));
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals("Skoda Octavia", text(activity.findViewById(android.R.id.content), R.id.tvToolbarLocatorTitle));
    }

    @Test
    public void serviceBitsLeaveOutWhatThePhoneDoesNotHave() throws Exception {
        ViewPagerActivity activity = open(standIns, PHONE);
        View info = info(activity);
        // This locator has one tab fewer, and every card and the actions heading are gone while
        // the map stays.
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());
        for (int card : new int[]{R.id.callButton, R.id.mcvTestDrive, R.id.mcvIgnitionCtrlTurnedOn, R.id.mcvIgnitionCtrlTurnedOff,
                R.id.mcvBusinessTripEditableOn, R.id.mcv_alert_movement, R.id.mcv_alert_etoll, R.id.tvActions}) {
            assertEquals(activity.getResources().getResourceEntryName(card), View.GONE, info.findViewById(card).getVisibility());
        }
        assertEquals(View.VISIBLE, info.findViewById(R.id.llMapContainer).getVisibility());
    }

    @Test
    public void shareSendsTheActionCodeLink() throws Exception {
        ViewPagerActivity activity = open(standIns, OCTAVIA);
        ((Toolbar) activity.findViewById(R.id.viewPagerToolbar)).getMenu().performIdentifierAction(R.id.share, 0);
        StandIns.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser, and the ACTION_SEND is wrapped in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share must have made the server create an action code for this key with the action
        // "lastposition".
        JSONObject code = standIns.server.state().getJSONArray("action_codes").getJSONObject(0);
        assertEquals(OCTAVIA, code.getString("key"));
        assertEquals("lastposition", code.getString("action"));
        // The shared text is the link string, the locator name, ": ", the server host, "share/"
        // and the code.
        assertEquals(activity.getString(R.string.link) + "Skoda Octavia: " + Data.url_host + "share/" + code.getString("code"),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void synapseFromThePromotedGroupReplacesTheGroupsValue() throws Exception {
        // Seeded before the screen opens, so the first load already shows these synapses.
        locator(OCTAVIA).put("synapses", new JSONArray("[2]"));
        ViewPagerActivity activity = open(standIns, OCTAVIA);
        View info = info(activity);
        ((LinearLayout) info.findViewById(R.id.llPromotedSynapses)).getChildAt(0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView synapses = sheet.findViewById(R.id.synapsesList);
        View washing = synapses.getAdapter().getView(0, null, synapses);
        assertEquals("Needs washing", text(washing, R.id.rbSynapse));
        washing.findViewById(R.id.rbSynapse).performClick();
        StandIns.waitFor(() -> !sheet.isShowing() && text(((LinearLayout) info.findViewById(R.id.llPromotedSynapses)).getChildAt(0),
                R.id.tvSynapseGroupValue).equals("Needs washing"));

        // Choosing "Needs washing" must replace the seeded [2] with [1] rather than add to it.
        assertEquals("[1]", locator(OCTAVIA).getJSONArray("synapses").toString());
        assertEquals("1", standIns.server.lastParams("iaSetLocatorSynapseStatus").get("synapse_status"));
    }

    @Test
    public void ignitionCardImmobilisesTheCar() throws Exception {
        ViewPagerActivity activity = open(standIns, OCTAVIA);
        View info = info(activity);
        info.findViewById(R.id.mcvIgnitionCtrlTurnedOn).performClick();
        // The ignition change takes effect only after the dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        StandIns.waitFor(() -> visible(info, R.id.mcvIgnitionCtrlTurnedOff));

        // Turning ignition off is sent as state "0" and stored as status 0.
        assertEquals("0", standIns.server.lastParams("iaSetLocatorIgnitionControl").get("state"));
        assertEquals(0, locator(OCTAVIA).getJSONObject("tech").getJSONObject("ignitioncrtl").getInt("status"));
        assertEquals(View.GONE, info.findViewById(R.id.mcvIgnitionCtrlTurnedOn).getVisibility());
    }

    @Test
    public void tripCardSwitchesToPrivate() throws Exception {
        ViewPagerActivity activity = open(standIns, OCTAVIA);
        View info = info(activity);
        info.findViewById(R.id.mcvBusinessTripEditableOn).performClick();
        // The private switch is tapped in the dialog, so the trip card must flip to its private
        // variant.
        ShadowDialog.getLatestDialog().findViewById(R.id.llPrivateTripSwitch).performClick();
        StandIns.waitFor(() -> visible(info, R.id.mcvPrivateTripEditableOn));

        // Switching to private is sent as state "1", and the server stores usetype 2.
        assertEquals("1", standIns.server.lastParams("iaSetLocatorVirtualInput").get("state"));
        assertEquals(2, locator(OCTAVIA).getJSONObject("extra").getJSONObject("usetype").getInt("type"));
        assertEquals(View.GONE, info.findViewById(R.id.mcvBusinessTripEditableOn).getVisibility());
    }

    @Test
    public void callButtonDialsTheOperationsCentre() throws Exception {
        ViewPagerActivity activity = open(standIns, OCTAVIA);
        info(activity).findViewById(R.id.callButton).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Skoda Octavia", text(sheet.findViewById(android.R.id.content), R.id.tvMakeModel));
        // This is the sheet's own callButton, not the card button with the same id on the tab.
        sheet.findViewById(R.id.callButton).performClick();

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent must use the operator phone held in the server state.
        assertEquals("tel:" + standIns.server.state().getString("operator_phone"), dial.getDataString());
    }

    @Test
    public void headerRenamesTheLabel() throws Exception {
        ViewPagerActivity activity = open(standIns, PHONE);
        activity.findViewById(R.id.llToolbarLocator).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.input_label);
        assertEquals("Anna's phone", input.getText().toString());
        // Save stays disabled while the label is unchanged.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        input.setText("Phone of Anna");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIns.waitFor(() -> text(activity.findViewById(android.R.id.content), R.id.tvToolbarLocatorOwnerName).endsWith("Phone of Anna"));

        // A rename is sent as iiaModifyContract with the locator's contract code.
        assertEquals("K1003", standIns.server.lastParams("iiaModifyContract").get("code"));
        assertEquals("Phone of Anna", locator(PHONE).getString("label"));
        // The header shows the owner name and the new label, separated by a comma.
        assertEquals("Anna Nowak, Phone of Anna", text(activity.findViewById(android.R.id.content), R.id.tvToolbarLocatorOwnerName));
    }

    @Test
    public void movementAlertCardSwitchesTheAlertOff() throws Exception {
        ViewPagerActivity activity = open(standIns, OCTAVIA);
        View info = info(activity);
        StandIns.waitFor(() -> visible(info, R.id.mcv_alert_movement));
        info.findViewById(R.id.mcv_alert_movement).performClick();
        // The sheet is added to the info fragment's child manager under this tag, not the
        // activity's manager.
        StandIns.waitFor(() -> infoFragment(activity).getChildFragmentManager().findFragmentByTag("movement_alert_setup") != null);
        Fragment sheet = infoFragment(activity).getChildFragmentManager().findFragmentByTag("movement_alert_setup");
        // A non-empty status text shows the sheet has loaded the alert, so the button acts on the
        // real state.
        StandIns.waitFor(() -> sheet.getView() != null && text(sheet.getView(), R.id.tv_alert_status).length() > 0);
        // The alert starts enabled, so this tap switches it off.
        sheet.getView().findViewById(R.id.btn_alert_enable).performClick();
        StandIns.waitFor(() -> text(info, R.id.tv_alert_movement_status).equals(activity.getString(R.string.movement_alert_disabled_short)));

        assertEquals("0", standIns.server.lastParams("iiaModifyLocatorAlert").get("enable"));
        // The server must store stat 0 for START under alert "4".
        assertEquals(0, locator(OCTAVIA).getJSONObject("alerts").getJSONObject("4").getJSONObject("modes").getJSONObject("START").getInt("stat"));
    }

    /** Saves the alert of the card with the given days, then changes the days again and discards that. */
    private static void discardAfterSaveKeepsTheSavedDays(ViewPagerActivity activity, int card, String tag, int savedDays) {
        // Opens the alert sheet for the card and waits until it has loaded before touching its
        // settings.
        info(activity).findViewById(card).performClick();
        StandIns.waitFor(() -> infoFragment(activity).getChildFragmentManager().findFragmentByTag(tag) != null);
        Fragment sheet = infoFragment(activity).getChildFragmentManager().findFragmentByTag(tag);
        StandIns.waitFor(() -> sheet.getView() != null && text(sheet.getView(), R.id.tv_alert_status).length() > 0);
        View settings = sheet.getView().findViewById(R.id.l_alert_settings);
        sheet.getView().findViewById(R.id.btn_alert_settings).performClick();
        settings.findViewById(savedDays).performClick();
        // Clearing earlier toasts makes the wait below react only to this save's toast.
        ShadowToast.reset();
        settings.findViewById(R.id.btn_save).performClick();
        StandIns.waitFor(() -> activity.getString(R.string.alert_changes_saved_successfully).equals(StandIns.latestToast()));

        sheet.getView().findViewById(R.id.btn_alert_settings).performClick();
        // Picks custom days, then backs out and confirms the discard prompt, so nothing is saved.
        settings.findViewById(R.id.btn_days_custom).performClick();
        settings.findViewById(R.id.btn_back).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the discard finish before the checked button is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The toggle group must be back on the days saved before, not on the discarded custom
        // choice.
        assertEquals(savedDays, ((MaterialButtonToggleGroup) settings.findViewById(R.id.mbtg_alert_days_type)).getCheckedButtonId());
        ((DialogFragment) sheet).dismissNow();
    }

    @Test
    public void discardedChangeGoesBackToTheLastSave() throws Exception {
        ViewPagerActivity activity = open(standIns, OCTAVIA);
        StandIns.waitFor(() -> visible(info(activity), R.id.mcv_alert_movement));
        // Both sheets go through the helper in turn; it dismisses each sheet before returning, so
        // the second opens fresh.
        discardAfterSaveKeepsTheSavedDays(activity, R.id.mcv_alert_movement, "movement_alert_setup", R.id.btn_days_every_day);
        discardAfterSaveKeepsTheSavedDays(activity, R.id.mcv_alert_etoll, "etoll_setup", R.id.btn_days_working_days);
    }

    @Test
    public void etollCardShowsTheBusinessIdAndSwitchesTheServiceOff() throws Exception {
        ViewPagerActivity activity = open(standIns, OCTAVIA);
        View info = info(activity);
        info.findViewById(R.id.mcv_alert_etoll).performClick();
        StandIns.waitFor(() -> infoFragment(activity).getChildFragmentManager().findFragmentByTag("etoll_setup") != null);
        Fragment sheet = infoFragment(activity).getChildFragmentManager().findFragmentByTag("etoll_setup");
        // The sheet must show this business id once loaded. A tap on it copies it to the
        // clipboard, which is read back.
        StandIns.waitFor(() -> sheet.getView() != null && text(sheet.getView(), R.id.tv_business_id).equals("PL5250001234"));
        sheet.getView().findViewById(R.id.tv_business_id).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("PL5250001234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        sheet.getView().findViewById(R.id.btn_alert_enable).performClick();
        StandIns.waitFor(() -> text(info, R.id.tv_alert_etoll_status).equals(activity.getString(R.string.etoll_disabled_short)));
        // Switching eToll off is sent with the contract code and stored as enabled 0.
        assertEquals("K1001", standIns.server.lastParams("iiaModifyLocatorEtoll").get("code"));
        assertEquals(0, locator(OCTAVIA).getJSONObject("etoll").getInt("enabled"));
    }

    @Test
    public void testDriveRegistersADealerPlate() throws Exception {
        ViewPagerActivity activity = open(standIns, OCTAVIA);
        info(activity).findViewById(R.id.mcvTestDrive).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OCTAVIA, intent.getStringExtra("apikey"));
        TestDriveActivity testDrive = Robolectric.buildActivity(TestDriveActivity.class, intent).setup().get();
        AutoCompleteTextView plates = (AutoCompleteTextView) ((TextInputLayout) testDrive.findViewById(R.id.tilChoosePlate)).getEditText();
        // The adapter is set only once the plates have loaded.
        StandIns.waitFor(() -> plates.getAdapter() != null);

        assertEquals(3, plates.getAdapter().getCount());
        // Calls the item listener directly for position 1, the same as picking the second plate.
        plates.getOnItemClickListener().onItemClick(null, null, 1, 1);
        testDrive.findViewById(R.id.btnRegisterPlate).performClick();
        // Registration ends with a dialog, whose message is checked below.
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Map<String, String> sent = standIns.server.lastParams("iaRegisterDealerPlateUsage");
        assertEquals("start", sent.get("type"));
        assertEquals("WX 0001T", sent.get("number"));
        // The server must assign the first dealer plate to this locator.
        assertEquals(OCTAVIA, standIns.server.state().getJSONArray("dealer_plates").getJSONObject(0).getString("assigned_vehicle"));
        assertEquals(testDrive.getString(R.string.dealer_plate_changed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The car now drives on the dealer plate, whose document runs to the end of its expiry day.
        StandIns.waitFor(() -> text(testDrive.getWindow().getDecorView(), R.id.tvActualPlateId).equals("WX 0001T"));
        assertEquals("DT/001/2024", text(testDrive.getWindow().getDecorView(), R.id.tvActualPlateIdInfo));
        // Only the expiry date's start is fixed, because the text in brackets is derived when
        // shown.
        assertTrue(text(testDrive.getWindow().getDecorView(), R.id.tvActualPlateIdDate).startsWith("2030-12-31 ("));
    }

    @Test
    public void noServerShowsTheRetryPanel() throws Exception {
        standIns.signIn();
        // Without an intent, the screen reads the locator's key and platform from Config, so they
        // are set here.
        new Config(standIns.context).setLocatorApiKey(OCTAVIA);
        new Config(standIns.context).setLocatorPlatform("V");
        // Stopping the server before building the screen makes the first info request fail.
        standIns.server.stop();
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        StandIns.waitFor(() -> info(activity) != null && visible(info(activity), R.id.lllocErrorInfo));

        assertEquals(activity.getString(R.string.no_server_connection), text(info(activity), R.id.tvLocErrorInfo));
        assertTrue(visible(info(activity), R.id.btLocInfoTryAgain));
    }

    @Test
    public void lostSessionOnTheInfoTabSignsOut() throws Exception {
        Config config = standIns.signIn();
        config.setLocatorApiKey(OCTAVIA);
        config.setLocatorPlatform("V");
        // A SID the server does not accept must send the user to the login screen and clear the
        // stored SID.
        config.setSID("expired");
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        StandIns.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(config.getSID());
    }

    @Test
    public void fullSynapseListIsRefusedAndTheChoiceReverts() throws Exception {
        // A limit of 1 with one synapse already set means any second choice must be refused.
        standIns.server.state().put("max_synapses", 1);
        locator(OCTAVIA).put("synapses", new JSONArray("[3]"));
        ViewPagerActivity activity = open(standIns, OCTAVIA);
        ((LinearLayout) info(activity).findViewById(R.id.llPromotedSynapses)).getChildAt(0).performClick();
        ListView synapses = ShadowDialog.getLatestDialog().findViewById(R.id.synapsesList);
        CompoundButton tyres = synapses.getAdapter().getView(1, null, synapses).findViewById(R.id.rbSynapse);
        tyres.performClick();
        // The refused choice must end up enabled and unchecked again.
        StandIns.waitFor(() -> tyres.isEnabled() && !tyres.isChecked());

        assertEquals(activity.getString(R.string.max_synapses_reached),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The refusal must leave the stored synapses unchanged.
        assertEquals("[3]", locator(OCTAVIA).getJSONArray("synapses").toString());
    }

    @Test
    public void ignitionChangeInProgressIsReported() throws Exception {
        // Seeding phase 2 makes the tab hide the ignition card and show the change card instead.
        locator(OCTAVIA).getJSONObject("tech").getJSONObject("ignitioncrtl").put("phase", 2);
        ViewPagerActivity activity = open(standIns, OCTAVIA);
        View info = info(activity);
        assertEquals(View.GONE, info.findViewById(R.id.mcvIgnitionCtrlTurnedOn).getVisibility());
        info.findViewById(R.id.mcvIgnitionCtrlChange).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null && activity.getString(R.string.ignition_change_in_progress)
                .equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));

        // Confirming sends state "1" and stores status 1, and the dialog then reports that a
        // change is in progress.
        assertEquals("1", standIns.server.lastParams("iaSetLocatorIgnitionControl").get("state"));
        assertEquals(1, locator(OCTAVIA).getJSONObject("tech").getJSONObject("ignitioncrtl").getInt("status"));
    }

    @Test
    public void shareWithoutServerTellsTheUser() throws Exception {
        ViewPagerActivity activity = open(standIns, OCTAVIA);
        // The server stops after the screen has loaded, so only the share's action-code request
        // fails.
        standIns.server.stop();
        ((Toolbar) activity.findViewById(R.id.viewPagerToolbar)).getMenu().performIdentifierAction(R.id.share, 0);
        StandIns.waitFor(() -> activity.getString(R.string.locator_actioncode_problem).equals(StandIns.latestToast()));
        // A failed share must start no chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
