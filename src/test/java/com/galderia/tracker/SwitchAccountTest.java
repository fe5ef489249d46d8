/*
 * Exercises SwitchAccountActivity for a user with two customer accounts on the local FleetServer.
 * Picking the other row logs in again with that customer's code, replaces the SID and customer
 * name in Config, and starts MainActivity after the loader dialog has run. Picking the row already
 * selected only shows a toast. Native graphics mode lets the loader's window really be drawn frame
 * by frame.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.activities.MainActivity;
import com.galderia.tracker.activities.SwitchAccountActivity;
import com.galderia.tracker.utils.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Switching to another customer account the user has access to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwitchAccountTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Waits until the adapter holds both accounts and row 1 is bound, because view holders exist
     * only for rows that have been laid out.
     */
    private RecyclerView accounts(SwitchAccountActivity activity) {
        RecyclerView rows = activity.findViewById(R.id.rv_accounts);
        StandIns.waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        return rows;
    }

    private static TextView name(RecyclerView rows, int row) {
        return rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_account_name);
    }

    /** Draws the loader's window frame by frame, as the display does, until the screen has gone on. */
    private static void showLoader(SwitchAccountActivity activity) throws InterruptedException {
        View loader = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The bitmap is at least 1x1, because createBitmap rejects a zero width or height, which
        // an unmeasured window would give.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, loader.getWidth()), Math.max(1, loader.getHeight()), Bitmap.Config.ARGB_8888));
        // Each pass draws, sleeps 16 ms and advances the looper by 16 ms. The 300 frames cap the
        // loop at 4800 ms of looper time before the assertion.
        for (int frame = 0; frame < 300 && !activity.isFinishing(); frame++) {
            loader.draw(canvas);
            Thread.sleep(16);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherAccountIsSignedInTo() throws Exception {
        Config config = standIns.signIn();
        String sid = config.getSID();
        SwitchAccountActivity activity = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        RecyclerView rows = accounts(activity);
        assertEquals("Galderia Logistics Sp. z o.o.", name(rows, 0).getText().toString());
        // Row 0 is the account currently signed in to, and its radio button is checked.
        assertTrue(((RadioButton) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rb_account_selected)).isChecked());
        assertEquals("Galderia Rental Sp. z o.o.", name(rows, 1).getText().toString());

        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        StandIns.waitFor(() -> activity.getString(R.string.account_switched).equals(StandIns.latestToast()));

        // The re-login sends the second account's customer code.
        assertEquals("C2000", standIns.server.lastParams("iiaLogin").get("login_customer"));
        assertNotEquals(sid, config.getSID());
        assertEquals("Galderia Rental Sp. z o.o.", config.getLoggedCustomerName());
        assertEquals(StandIns.EMAIL, config.getLoggedEmail());
        // The locator API key is not carried over from the previous account.
        assertNull(config.getLocatorApiKey());
        // MainActivity is expected only after the loader has been drawn until the screen finishes.
        showLoader(activity);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void currentAccountStaysAsItIs() throws Exception {
        standIns.signIn();
        SwitchAccountActivity activity = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        accounts(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(activity.getString(R.string.account_selected), StandIns.latestToast());
        // The last iiaLogin call is still the one made by signIn, with no login_customer, so no
        // re-login took place.
        assertNull(standIns.server.lastParams("iiaLogin").get("login_customer"));
    }
}
