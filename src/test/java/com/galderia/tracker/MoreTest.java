/*
 * Exercises the More tab of MainActivity in four ways. It checks which activity or web page each
 * row opens and that the financial row is hidden for a non-admin user. It also checks that the
 * rate row opens the rating dialog and that the theme dialog sets the night mode. moreTab() is the
 * shared entry point: it waits for the user to load before opening the tab. tap() clicks one row
 * and returns the intent Robolectric recorded for it.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.galderia.tracker.activities.BalanceActivity;
import com.galderia.tracker.activities.LegalNoteActivity;
import com.galderia.tracker.activities.MainActivity;
import com.galderia.tracker.activities.NotificationsSettingsActivity;
import com.galderia.tracker.activities.ProfileActivity;
import com.galderia.tracker.activities.SupportTicketActivity;
import com.galderia.tracker.connections.SigningConnection;
import com.galderia.tracker.utils.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;

/** The More tab, whose rows open the app's other screens and pages. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /** MainActivity once it has loaded the user, with the More tab tapped. */
    private MainActivity moreTab() {
        // The greeting and the row visibility come from the user returned by iiaGetUser. The test
        // waits for that call, then runs one second of main-looper time so the result reaches the
        // views.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.waitFor(() -> standIns.server.lastParams("iiaGetUser") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.navigation_more).performClick();
        // Idling again lets the tab switch finish before any row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent tap(MainActivity activity, int row) {
        activity.findViewById(row).performClick();
        // Robolectric removes the intent it returns here, so each tap's intent is read exactly
        // once.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * AppCompat keeps, in a static set, the activities of the earlier tests of this run, which a new
     * night mode would recreate; on a device only the shown one is alive.
     */
    @SuppressWarnings("unchecked")
    private static void forgetEarlierActivities(AppCompatActivity shown) throws Exception {
        // sActivityDelegates is a private static field, so it is reached through reflection.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<WeakReference<AppCompatDelegate>>) delegates.get(null)).removeIf(ref -> ref.get() != shown.getDelegate());
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        standIns.signIn();
        MainActivity activity = moreTab();
        // The greeting shows the signed-in user's full name.
        assertEquals("Anna Nowak", ((TextView) activity.findViewById(R.id.tv_user_greeting)).getText().toString());

        // rows[i] pairs with screens[i]. The avatar and the greeting both open ProfileActivity.
        int[] rows = {R.id.iv_more_user_avatar, R.id.tv_user_greeting, R.id.tv_more_settings_notifications,
                R.id.tv_more_financial_panel, R.id.tv_more_help, R.id.tv_more_privacy_policy};
        Class<?>[] screens = {ProfileActivity.class, ProfileActivity.class, NotificationsSettingsActivity.class,
                BalanceActivity.class, SupportTicketActivity.class, LegalNoteActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Intent opened = tap(activity, rows[i]);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Only the last row, the privacy policy, is checked for the legal-note type extra.
            if (i == rows.length - 1) assertEquals("privacypolicy", opened.getStringExtra(LegalNoteActivity.ARG_LEGAL_NOTE_TYPE));
        }
        // None of these taps may set the static exit flag.
        assertEquals(false, MainActivity.exit);

        // These rows leave the app. Each must fire an ACTION_VIEW intent with an https address
        // rather than start one of the app's activities.
        int[] pages = {R.id.tv_more_settings_ikol, R.id.tv_more_ikol_shop, R.id.tv_more_ikol_x, R.id.tv_about_app};
        for (int page : pages) {
            Intent opened = tap(activity, page);
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("https", opened.getData().getScheme());
        }
    }

    @Test
    public void financialPanelIsForAdminsOnly() throws Exception {
        // This signs in as a different user straight through SigningConnection, with the last
        // three arguments null, instead of through standIns.signIn().
        SigningConnection.loginSession(standIns.context, "piotr.zielinski@galderia.example", "Driver-2024", null, null, null);
        MainActivity activity = moreTab();
        assertEquals("Piotr Zieliński", ((TextView) activity.findViewById(R.id.tv_user_greeting)).getText().toString());
        // For this user the financial panel row is GONE, not merely disabled.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_more_financial_panel).getVisibility());
    }

    @Test
    public void rateRowAsksForARating() throws Exception {
        standIns.signIn();
        MainActivity activity = moreTab();
        activity.findViewById(R.id.tv_more_rate_app).performClick();
        // The rate row must show a dialog whose message is the rating question.
        assertEquals(activity.getString(R.string.rating_question),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void themeRowSetsTheNightMode() throws Exception {
        Config config = standIns.signIn();
        MainActivity activity = moreTab();
        // This must run before the theme changes; otherwise switching night mode would try to
        // recreate activities left from earlier tests.
        forgetEarlierActivities(activity);
        activity.findViewById(R.id.rl_more_theme).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The test clicks the list item at position THEME_NIGHT, so the dialog's item order has to
        // match the Config theme constants.
        dialog.getListView().performItemClick(null, Config.THEME_NIGHT, Config.THEME_NIGHT);
        shadowOf(Looper.getMainLooper()).idle();
        try {
            assertEquals(Config.THEME_NIGHT, config.getSelectedTheme());
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
            // Picking an item also closes the dialog.
            assertTrue(!dialog.isShowing());
        } finally {
            // The default night mode is static in AppCompatDelegate. It is restored to
            // follow-system even when an assertion fails, so later tests start unaffected.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }
}
