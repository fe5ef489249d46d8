/*
 * Drives DashcamConnectWifiActivity against a DashcamDevice started on fixed local ports before
 * each test and stopped after it. wifiIntent opens the dashcam locator and loads its information
 * before building the intent; connect grants location permission, taps connect, fires the one
 * registered network callback's onAvailable, and waits for the success panel and a loaded day
 * list. Tests compare the day tiles with days derived from the device's recording paths, check
 * that losing the network shows the error panel, that Wi-Fi switched off leads to the settings
 * panel, and that a locator without dashcam Wi-Fi closes the screen.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.activities.DashcamConnectWifiActivity;
import com.galderia.tracker.activities.DashcamLocalListActivity;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.MacAddressCacheDbHelper;
import com.galderia.tracker.datatypes.MediaEventLocalDay;
import com.galderia.tracker.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubs.DashcamDevice;

/** Connecting the phone to the dashcam's own Wi-Fi lists the recordings it holds by day. */
@RunWith(RobolectricTestRunner.class)
public class DashcamConnectWifiTest {
    /**
     * Expected in the instruction text, as the key of the cached MAC address, and as the SSID
     * extra passed to the local list.
     */
    static final String SSID = "DASHCAM-0011";

    @Rule
    public final StandIns standIns = new StandIns();

    DashcamDevice device;

    @Before
    public void dashcam() throws Exception {
        // The device is stopped in stopDashcam after every test, so the next test can start it on
        // the same ports.
        device = DashcamDevice.start(2345, 13455, 13456);
    }

    @After
    public void stopDashcam() {
        device.stop();
    }

    /** The locator screen's Wi-Fi action, with the dashcam's network credentials the server handed out. */
    static Intent wifiIntent(StandIns standIns) throws Exception {
        LocatorDashcamTest.openLocator(standIns, LocatorDashcamTest.DASHCAM_KEY);
        // The locator's information is loaded before the intent is built, so the screen can find
        // the dashcam network credentials when it starts.
        Data.getLocatorInformation(standIns.context, LocatorDashcamTest.DASHCAM_KEY);
        return new Intent(standIns.context, DashcamConnectWifiActivity.class)
                .putExtra(DashcamConnectWifiActivity.ARG_LOCATOR_TITLE, "Octavia WX 12345")
                .putExtra(DashcamConnectWifiActivity.ARG_LOCATOR_SUBTITLE, "Jan Kowalski, WX 12345");
    }

    /** Taps "connect", lets the system join the dashcam's network and waits for the day tiles. */
    static DashcamConnectWifiActivity connect(StandIns standIns, Intent intent) {
        shadowOf((Application) standIns.context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DashcamConnectWifiActivity activity = Robolectric.buildActivity(DashcamConnectWifiActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_connect_wifi).performClick();
        ConnectivityManager cm = (ConnectivityManager) standIns.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connect tap must register exactly one network callback; the loop below delivers the
        // new network to it.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        // Walks over a copy, so the loop stays valid if callbacks are added or removed while they
        // run.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            // Each callback runs on its own new thread, leaving the test thread free to poll with
            // waitFor while the activity reacts to the network.
            new Thread(() -> callback.onAvailable(ShadowNetwork.newInstance(11))).start();
        }
        StandIns.waitFor(() -> activity.findViewById(R.id.cl_connection_success).getVisibility() == View.VISIBLE);
        // A non-empty day list with no null entries is taken as the days being loaded.
        StandIns.waitFor(() -> !days(activity).isEmpty() && !days(activity).contains(null));
        return activity;
    }

    @SuppressWarnings("unchecked")
    static List<MediaEventLocalDay> days(DashcamConnectWifiActivity activity) {
        return ((ListAdapter<MediaEventLocalDay, ?>) ((RecyclerView) activity.findViewById(R.id.rv_local_events)).getAdapter()).getCurrentList();
    }

    /** The local days of the recordings the dashcam holds, newest first. */
    static List<Long> recordedDays(DashcamDevice device) throws Exception {
        List<Long> days = new ArrayList<>();
        for (String path : device.recordings()) {
            // The 15 characters after the last slash are the yyyyMMdd_HHmmss stamp of the file
            // name, parsed in the default zone and reduced to the start of that local day.
            long day = Utils.getBeginningOfDayTimestamp(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                    .parse(path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('/') + 16)).getTime());
            // Several recordings of one day yield one entry; the list is then sorted newest first
            // to match the tile order.
            if (!days.contains(day)) days.add(day);
        }
        days.sort(Collections.reverseOrder());
        return days;
    }

    @Test
    public void connectingListsTheDashcamDaysAndOpensOne() throws Exception {
        ScanResult seen = new ScanResult();
        seen.SSID = SSID;
        seen.BSSID = "02:11:22:33:44:55";
        WifiManager wifi = (WifiManager) standIns.context.getSystemService(Context.WIFI_SERVICE);
        // The scan result gives the network's BSSID, which must end up in the MAC cache under the
        // SSID.
        shadowOf(wifi).setScanResults(Collections.singletonList(seen));

        DashcamConnectWifiActivity activity = connect(standIns, wifiIntent(standIns));
        assertTrue(((TextView) activity.findViewById(R.id.tv_instruction)).getText().toString().contains(SSID));
        assertEquals("Octavia WX 12345", ((TextView) activity.findViewById(R.id.tv_locator_title)).getText().toString());
        assertEquals("02:11:22:33:44:55", MacAddressCacheDbHelper.getMacAddressFromDb(activity, SSID));

        List<Long> recorded = recordedDays(device);
        StandIns.waitFor(() -> days(activity).size() == recorded.size());
        List<Long> shown = new ArrayList<>();
        for (MediaEventLocalDay day : days(activity)) shown.add(day.getDate());
        assertEquals(recorded, shown);

        RecyclerView tiles = activity.findViewById(R.id.rv_local_events);
        // Tapping the second tile must start the local list with the second newest recorded day as
        // ARG_DATE, so the device needs recordings on at least two days.
        tiles.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashcamLocalListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals((long) recorded.get(1), list.getLongExtra(DashcamLocalListActivity.ARG_DATE, 0));
        assertEquals(SSID, list.getStringExtra(DashcamLocalListActivity.ARG_SSID));
    }

    @Test
    public void losingTheDashcamNetworkOffersToConnectAgain() throws Exception {
        DashcamConnectWifiActivity activity = connect(standIns, wifiIntent(standIns));
        ConnectivityManager cm = (ConnectivityManager) standIns.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            // onLosing is called on the test thread and the panels are checked at once, without
            // waiting.
            callback.onLosing(ShadowNetwork.newInstance(11), 0);
        }

        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_connection_error).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_connection_success).getVisibility());
    }

    @Test
    public void wifiSwitchedOffSendsTheUserToTheSettingsPanel() throws Exception {
        ((WifiManager) standIns.context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        shadowOf((Application) standIns.context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DashcamConnectWifiActivity activity = Robolectric.buildActivity(DashcamConnectWifiActivity.class, wifiIntent(standIns)).setup().get();
        activity.findViewById(R.id.btn_connect_wifi).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.wifi_not_enabled_info), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The settings panel may be started after the click returns, so the test waits for a
        // started activity before reading its action.
        StandIns.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void locatorWithoutDashcamWifiClosesTheScreen() throws Exception {
        LocatorDashcamTest.openLocator(standIns, "358000000000029");
        Data.getLocatorInformation(standIns.context, "358000000000029");
        // Built without extras on a locator that has no dashcam Wi-Fi; the screen must finish at
        // once with the generic error toast.
        DashcamConnectWifiActivity activity = Robolectric.buildActivity(DashcamConnectWifiActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.unexpected_error_occurred), StandIns.latestToast());
    }
}
