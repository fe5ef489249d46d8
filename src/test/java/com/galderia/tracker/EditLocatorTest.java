/*
 * Drives the locator edit screen and the dashcam settings screen the way a user reaches them, from
 * the Octavia's toolbar menu, then checks what the rule's server stored and what Config kept on
 * the device. Each test goes through fromMenu, changes fields or list rows, taps save and waits
 * for the screen to finish. The results are read back through octavia() and a fresh Config. Two
 * tests check refusals instead: unchanged settings send nothing, and a rejected label leaves both
 * the server and the app as they were.
 */
package com.galderia.tracker;

import static com.galderia.tracker.LocatorInfoTest.OCTAVIA;
import static com.galderia.tracker.LocatorInfoTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.activities.EditLocatorActivity;
import com.galderia.tracker.activities.LocatorConfigActivity;
import com.galderia.tracker.activities.ViewPagerActivity;
import com.galderia.tracker.fragments.LocatorIconCreatorDialog;
import com.galderia.tracker.utils.Config;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Editing a locator, choosing its icon, and the dashcam settings. */
@RunWith(RobolectricTestRunner.class)
public class EditLocatorTest {
    /**
     * The rule's server holds the state every test reads back; its first locator is the Octavia
     * that all screens here edit.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    /** Opens the Octavia's screen and the screen its toolbar menu item starts. */
    private <T extends Activity> T fromMenu(int item, Class<T> screen) throws Exception {
        // The menu action only records the intent it would start, so the test reads that intent,
        // checks its target class and builds the screen from it, which gives the new screen the
        // same extras the real tap would.
        ViewPagerActivity activity = LocatorInfoTest.open(standIns, OCTAVIA);
        ((Toolbar) activity.findViewById(R.id.viewPagerToolbar)).getMenu().performIdentifierAction(item, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Writes into the EditText inside the TextInputLayout, the same field the screen reads when
     * saving.
     */
    private static void field(Activity activity, int id, String value) {
        ((TextInputLayout) activity.findViewById(id)).getEditText().setText(value);
    }

    /** Waits for the list to lay out its rows, then taps the row at position. */
    private static void tapRow(RecyclerView list, int position) {
        // The list binds its rows on later layout passes, and findViewHolderForAdapterPosition
        // returns null until the row at that position exists.
        StandIns.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Reads the locator from the server's state after a save, so the asserts see what actually
     * arrived, not what the screen shows.
     */
    private JSONObject octavia() throws Exception {
        return standIns.server.state().getJSONArray("locators").getJSONObject(0);
    }

    @Test
    public void editSendsLabelVehicleAndGroup() throws Exception {
        EditLocatorActivity edit = fromMenu(R.id.locator_edit, EditLocatorActivity.class);
        // The category selector shows only once the screen has finished loading, so editing before
        // that could be overwritten by the load.
        StandIns.waitFor(() -> edit.findViewById(R.id.tv_locator_category_select).getVisibility() == View.VISIBLE);
        field(edit, R.id.til_label, "Pool car");
        field(edit, R.id.til_vehicle_model, "Octavia RS");
        edit.findViewById(R.id.mcv_locator_category).performClick();
        Dialog groups = ShadowDialog.getLatestDialog();
        // Position 1 is the second group row; the asserts below expect it to be "Service vans",
        // which the server records under the id G2.
        tapRow(groups.findViewById(R.id.rv_vehicle_groups), 1);
        assertEquals("Service vans", text(edit.findViewById(android.R.id.content), R.id.tv_locator_category));
        edit.findViewById(R.id.btn_save).performClick();
        StandIns.waitFor(edit::isFinishing);

        JSONObject octavia = octavia();
        assertEquals("Pool car", octavia.getString("label"));
        assertEquals("G2", octavia.getString("group"));
        assertEquals("Octavia RS", octavia.getJSONObject("vehicle").getString("model"));
        // A new Config reads back what the save stored; the actual name is expected to end in the
        // new model, prefixed by the vehicle's make.
        Config config = new Config(edit);
        assertEquals("Skoda Octavia RS", config.getLocatorActualName());
        assertEquals("Service vans", config.getLocatorGroupName());
        assertEquals(edit.getString(R.string.locator_updated_successfully), StandIns.latestToast());
    }

    @Test
    public void iconPickerChangesIconAndColour() throws Exception {
        EditLocatorActivity edit = fromMenu(R.id.locator_edit, EditLocatorActivity.class);
        ImageView icon = edit.findViewById(R.id.iv_locator_icon);
        // getCreatedFromResId tells which drawable resource the ImageView shows, so the icon can
        // be compared before and after the picker.
        assertEquals(R.drawable.car, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        // The picker is a fragment added asynchronously, so the wait needs the fragment, then its
        // view, then a visible save button, in that order.
        StandIns.waitFor(() -> picker(edit) != null && picker(edit).getView() != null
                && picker(edit).getView().findViewById(R.id.btn_save_changes).isShown());
        View sheet = picker(edit).getView();
        // Icon row 1 and colour row 2 are expected to give the van icon in colour 43A047, which
        // the asserts after saving check.
        tapRow(sheet.findViewById(R.id.rv_icon_picker), 1);
        tapRow(sheet.findViewById(R.id.rv_color_picker), 2);
        sheet.findViewById(R.id.btn_save_changes).performClick();
        // picker() returns null once the dialog has been removed from the fragment manager,
        // meaning the choice has been applied.
        StandIns.waitFor(() -> picker(edit) == null);
        assertEquals(R.drawable.van, shadowOf(icon.getDrawable()).getCreatedFromResId());
        edit.findViewById(R.id.btn_save).performClick();
        StandIns.waitFor(edit::isFinishing);

        // The server keeps the icon as the number 3, while the request parameter carries it as the
        // string "3".
        assertEquals(3, octavia().getInt("icon"));
        assertEquals("3", standIns.server.lastParams("iiaModifyContract").get("icon"));
        Config config = new Config(edit);
        assertEquals("van", config.getLocatorIconBase());
        assertEquals("43A047", config.getLocatorIconColor());
    }

    private static DialogFragment picker(EditLocatorActivity edit) {
        // Returns the first LocatorIconCreatorDialog among the activity's fragments, or null when
        // none is attached.
        for (Fragment f : edit.getSupportFragmentManager().getFragments())
            if (f instanceof LocatorIconCreatorDialog) return (DialogFragment) f;
        return null;
    }

    @Test
    public void dashcamSettingsAreSaved() throws Exception {
        LocatorConfigActivity settings = fromMenu(R.id.locator_config, LocatorConfigActivity.class);
        CompoundButton audio = settings.findViewById(R.id.s_record_audio);
        // The audio switch is checked only after the saved configuration has loaded, so the
        // language below is read from loaded data.
        StandIns.waitFor(() -> audio.isChecked());
        assertEquals(settings.getString(R.string.polish), text(settings.findViewById(android.R.id.content), R.id.tv_lang_of_sound_messages));

        audio.setChecked(false);
        settings.findViewById(R.id.ll_lang_of_sound_messages).performClick();
        ViewGroup languages = ShadowDialog.getLatestDialog().findViewById(R.id.rg_list);
        // The first language in the dialog's list is English, which the server stores as "en".
        languages.getChildAt(0).performClick();
        settings.findViewById(R.id.btn_save).performClick();
        StandIns.waitFor(settings::isFinishing);

        JSONObject dashcam = octavia().getJSONObject("dashcam");
        assertEquals(0, dashcam.getJSONObject("audio").getInt("enabled"));
        // The back camera was not touched, so it must still be enabled after the save.
        assertEquals(1, dashcam.getJSONObject("video").getJSONObject("back_camera").getInt("enabled"));
        assertEquals("en", dashcam.getJSONObject("sound").getString("lang"));
        assertEquals(settings.getString(R.string.modify_locator_config_success), StandIns.latestToast());
    }

    @Test
    public void unchangedSettingsAreNotSent() throws Exception {
        LocatorConfigActivity settings = fromMenu(R.id.locator_config, LocatorConfigActivity.class);
        StandIns.waitFor(() -> ((CompoundButton) settings.findViewById(R.id.s_record_audio)).isChecked());
        settings.findViewById(R.id.btn_save).performClick();

        assertEquals(settings.getString(R.string.no_changes), StandIns.latestToast());
        assertFalse(settings.isFinishing());
        // With nothing changed, the save only shows the toast; no modify request reaches the
        // server, so it has no parameters recorded.
        assertNull(standIns.server.lastParams("iiaModifyLocatorConfiguration"));
    }

    @Test
    public void refusedLabelIsReportedAndTheScreenStays() throws Exception {
        EditLocatorActivity edit = fromMenu(R.id.locator_edit, EditLocatorActivity.class);
        // The server refuses labels past sixty-four characters, so this save comes back as an
        // error.
        field(edit, R.id.til_label, "A label far longer than the sixty-four characters the server accepts");
        edit.findViewById(R.id.btn_save).performClick();
        StandIns.waitFor(() -> edit.getString(R.string.invalid_label).equals(StandIns.latestToast()));

        assertFalse(edit.isFinishing());
        // Neither the server nor the device copy in Config may take the refused label; both keep
        // the original one.
        assertEquals("Octavia WX 12345", octavia().getString("label"));
        assertEquals("Octavia WX 12345", new Config(edit).getLocatorLabel());
    }
}
