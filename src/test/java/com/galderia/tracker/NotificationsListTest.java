/*
 * Delivers every push the server offers, then checks the notifications tab. Before the tab opens,
 * the badge must count all pushes. Once the tab is shown, the list must group items by day, newest
 * first, with a header row before each group, and the badge must clear. Tapping a row must open
 * its details and mark it read. deliver() is also used by NotificationDetailsTest to get hold of
 * the posted notification.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.activities.MainActivity;
import com.galderia.tracker.activities.NotificationDetailsActivity;
import com.galderia.tracker.adapters.NotificationRowAdapter;
import com.galderia.tracker.datatypes.NotificationItem;
import com.galderia.tracker.fcm.FcmUtils;
import com.galderia.tracker.utils.Utils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The notifications tab lists the received notifications under day headers and clears the badge. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsListTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /** Hands one of the stand-in's pushes to the app's messaging service, as FCM does; gives the notification posted last. */
    static Notification deliver(JSONObject push) throws JSONException {
        // After the push is handed over, the last notification in the manager's list is taken as
        // the one this push posted.
        StandIns.receive(push);
        List<Notification> shown = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
        return shown.get(shown.size() - 1);
    }

    @Test
    public void tabShowsNotificationsByDayAndClearsTheBadge() throws Exception {
        standIns.signIn();
        int pushes = standIns.server.pushes().length();
        for (int i = 0; i < pushes; i++) deliver(standIns.server.pushes().getJSONObject(i));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.finishQueuedTasks();
        BottomNavigationView navView = activity.findViewById(R.id.nav_view);
        StandIns.waitFor(() -> navView.getBadge(R.id.navigation_notifications) != null);
        // Before the tab is opened, the badge counts every delivered push.
        assertEquals(pushes, navView.getBadge(R.id.navigation_notifications).getNumber());

        navView.setSelectedItemId(R.id.navigation_notifications);
        StandIns.waitFor(() -> activity.findViewById(R.id.notificationsListView) != null);
        RecyclerView list = activity.findViewById(R.id.notificationsListView);
        NotificationRowAdapter adapter = (NotificationRowAdapter) list.getAdapter();
        // Header rows make the list longer than the number of pushes. The badge clears once the
        // tab is shown, so the test waits for both conditions together.
        StandIns.waitFor(() -> adapter.getCurrentList().size() > pushes && navView.getBadge(R.id.navigation_notifications) == null);

        List<Object> rows = adapter.getCurrentList();
        // day starts at -1 so that the first item counts as a new day and must have a header row
        // before it; that also means row 0 cannot be an item.
        long day = -1;
        int items = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (!(rows.get(i) instanceof NotificationItem)) continue;
            items++;
            // The item's UTC date string becomes a timestamp and is then cut back to the start of
            // its day. Two items from the same day get the same itemDay, so no header may stand
            // between them.
            long itemDay = Utils.getBeginningOfDayTimestamp(Utils.convertUtcStringDateToTimestamp(((NotificationItem) rows.get(i)).getDate()));
            if (itemDay != day) {
                assertTrue("header before " + i, rows.get(i - 1) instanceof String);
                // A group dated today has a header that begins with the today string.
                if (itemDay == Utils.getBeginningOfDayTimestamp(System.currentTimeMillis()))
                    assertTrue(((String) rows.get(i - 1)).startsWith(activity.getString(R.string.today)));
            } else {
                assertTrue(rows.get(i - 1) instanceof NotificationItem);
            }
            // Day starts may only stay equal or fall from one item to the next, which is what
            // newest first means here.
            assertTrue("newest first", day == -1 || itemDay <= day);
            day = itemDay;
        }
        assertEquals(pushes, items);

        // Measuring and laying out the list at 1080 by 4000 creates view holders, so position 1
        // has a view that can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // Row 0 is always a header, so row 1 is the newest notification.
        NotificationItem first = (NotificationItem) rows.get(1);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(NotificationDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The tapped item is handed over through the static
        // NotificationDetailsActivity.notification.
        assertEquals(first.getDate(), NotificationDetailsActivity.notification.getDate());
        // The read flag is written asynchronously, so the test waits until the stored copy with
        // the same date is marked read.
        StandIns.waitFor(() -> FcmUtils.loadNotificationsFromDb(standIns.context).stream()
                .anyMatch(n -> n.getDate().equals(first.getDate()) && n.isReaded()));
    }
}
