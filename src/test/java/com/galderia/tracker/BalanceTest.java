/*
 * Robolectric tests of the balance screen. The summary must show the amount due in red, the
 * payee's name, address and account, and clicking the account number copies it. The invoices tab
 * must list three invoices, and clicking one opens its PDF link through an activity started for a
 * result.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.activities.BalanceActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The balance with its payment details, and the invoices with their PDFs. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
    /**
     * Rule giving the context, the server and signIn.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    private static TextView textView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Signs in and returns once the balance container is visible, which the tests treat as the
     * balance having loaded.
     */
    private BalanceActivity open() throws Exception {
        standIns.signIn();
        BalanceActivity activity = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        StandIns.waitFor(() -> activity.findViewById(R.id.ll_customer_balance_container).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void summaryShowsWhatIsDueAndWhereToPay() throws Exception {
        BalanceActivity activity = open();
        TextView total = textView(activity, R.id.tv_total_balance);
        // String.format uses the default locale, so the expected text has the same decimal
        // separator as the screen's.
        assertEquals(String.format("%.2f PLN", 344.40), total.getText().toString());
        // An amount due is drawn in red, and the excess-balance card stays hidden.
        assertEquals(ContextCompat.getColor(activity, R.color.red_color), total.getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.mcv_excess_balance).getVisibility());
        assertEquals("Galderia Telematics S.A.", textView(activity, R.id.tv_provider_name).getText().toString());
        assertEquals("Chmielna 73, 00-801 Warszawa", textView(activity, R.id.tv_provider_address).getText().toString());
        assertEquals("PL61 1090 1014 0000 0712 1981 2874", textView(activity, R.id.tv_account_number).getText().toString());
        // The balance request carried the signed-in customer's code.
        assertEquals("C1000", standIns.server.lastParams("iiaGetCustomerBalance").get("code"));

        // Clicking the account number must put it on the clipboard and toast copied_to_clipboard.
        activity.findViewById(R.id.tv_account_number).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("PL61 1090 1014 0000 0712 1981 2874", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copied_to_clipboard), StandIns.latestToast());
    }

    @Test
    public void invoicesOpenTheirPdf() throws Exception {
        BalanceActivity activity = open();
        ((TabLayout) activity.findViewById(R.id.balance_tabs)).getTabAt(1).select();
        // Lets the main looper finish the tab switch before the invoices list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView invoices = activity.findViewById(R.id.invoices_list);
        StandIns.waitFor(() -> invoices.getAdapter().getItemCount() == 3 && invoices.findViewHolderForAdapterPosition(0) != null);
        View first = invoices.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("FV/03/2024", ((TextView) first.findViewById(R.id.invoice_number)).getText().toString());

        first.findViewById(R.id.mcv_invoice).performClick();
        // The PDF is opened with startActivityForResult; the test waits until such an intent
        // exists.
        StandIns.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().endsWith("/invoices/INV3"));
    }
}
