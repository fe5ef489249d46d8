/*
 * Opens LegalNoteActivity under Robolectric with or without a note type in its intent. For the
 * privacy policy, it checks the toolbar title and subtitle, the HTML loaded into the web view and
 * the type sent to the server. A missing or unknown type must finish the screen with the generic
 * error toast.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.galderia.tracker.activities.LegalNoteActivity;
import com.galderia.tracker.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reading a legal note such as the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class LegalNoteTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private LegalNoteActivity open(String type) {
        Intent intent = new Intent(standIns.context, LegalNoteActivity.class);
        // A null type leaves the extra out entirely, so the missing-extra case is tested apart
        // from an unknown value.
        if (type != null) intent.putExtra(LegalNoteActivity.ARG_LEGAL_NOTE_TYPE, type);
        return Robolectric.buildActivity(LegalNoteActivity.class, intent).setup().get();
    }

    @Test
    public void privacyPolicyIsShown() {
        LegalNoteActivity activity = open("privacypolicy");
        Toolbar toolbar = activity.findViewById(R.id.toolbar_legal_note);
        StandIns.waitFor(() -> "Privacy policy".contentEquals(String.valueOf(toolbar.getTitle())));

        // The subtitle is expected to be the last_updated string, filled with the server's
        // timestamp as converted by Utils.convertUtcToLocalDate.
        assertEquals(activity.getString(R.string.last_updated, Utils.convertUtcToLocalDate("20240101000000", activity)), toolbar.getSubtitle());
        WebView page = activity.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, page.getVisibility());
        // Reads the data last passed to loadData on the web view's shadow.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("This stand-in keeps data in memory only."));
        assertEquals("privacypolicy", standIns.server.lastParams("iiaGetLegalNote").get("type"));
    }

    @Test
    public void missingOrUnknownTypeClosesTheScreen() {
        LegalNoteActivity none = open(null);
        // No wait is used here, so finishing and the toast must both happen during setup, before
        // any server call.
        assertTrue(none.isFinishing());
        assertEquals(none.getString(R.string.unknown_error_occured), StandIns.latestToast());

        LegalNoteActivity unknown = open("cookies");
        // An unknown type is only rejected after the server answers, so the test waits for
        // finishing.
        StandIns.waitFor(unknown::isFinishing);
        assertEquals(unknown.getString(R.string.unknown_error_occured), StandIns.latestToast());
    }
}
