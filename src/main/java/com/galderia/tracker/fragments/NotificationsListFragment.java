/*
 * Shows stored push notifications as a list grouped under per-day header rows, marks a tapped one
 * as read and opens a details screen for it. onViewCreated cancels the app's status-bar
 * notifications, builds the adapter and loads rows on a background task, and that task's
 * completion starts a runnable that reloads the list every minute. A local broadcast receiver also
 * reloads the list when a push completes. Reloads are skipped while a database write-back task
 * runs, tracked by a shared busy flag. onResume and onPause also add elapsed foreground time to
 * Config.
 */
package com.galderia.tracker.fragments;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.activities.MainActivity;
import com.galderia.tracker.activities.NotificationDetailsActivity;
import com.galderia.tracker.adapters.NotificationRowAdapter;
import com.galderia.tracker.databinding.FragmentNotificationsListBinding;
import com.galderia.tracker.datatypes.NotificationItem;
import com.galderia.tracker.fcm.FcmUtils;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IOnBackPressed;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.viewable.HeaderItemDecoration;

import java.util.ArrayList;

public class NotificationsListFragment extends Fragment implements IOnBackPressed {

    /**
     * Drives the per-minute refresh; its pending callbacks are removed in onPause and re-posted in
     * onResume.
     */
    private final Handler handler = new Handler();

    /**
     * Built in onViewCreated; first posted by LoadNotificationsFromDbTask.onPostExecute, after
     * which it reschedules itself.
     */
    private Runnable updateRunnable;

    private Context context;
    private FragmentNotificationsListBinding binding;
    private NotificationRowAdapter notificationAdapter;
    /**
     * Stays null until the load task assigns it, so refreshList does nothing before the first
     * load; refreshList later refills this same list in place.
     */
    private ArrayList<NotificationItem> notificationItems;
    private BroadcastReceiver pushBroadcastReceiver;

    /**
     * Zero until the first onResume, so an onPause before any resume adds no time.
     */
    private long startTime = 0;
    /**
     * Only ever set true here in onResume, and when true onPause resets session time and
     * increments the launch count.
     */
    private boolean exit = false;

    /**
     * True from onPreExecute to onPostExecute of RefreshNotificationDbTask; refreshList skips its
     * reload while it is set.
     */
    private boolean isDbTaskBusy = false;

    /**
     * The first resume does not post updateRunnable because the load task posts it once data is
     * loaded; later resumes re-post it after onPause removed it.
     */
    private boolean firstOnResume = true;

    /**
     * Clears the unread counter and reads all rows off the main thread, then on the main thread
     * shows either the list or the empty view and starts the minute loop.
     */
    private class LoadNotificationsFromDbTask extends AsyncTask<String, Void, String> {
        private final Context context;

        public LoadNotificationsFromDbTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            FcmUtils.clearUnreadedNotificationsCounter(context);

            notificationItems = FcmUtils.loadNotificationsFromDb(context);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Exceptions are swallowed, for example when binding was nulled by onDestroyView
            // before the load finished.
            try {
                if (notificationItems.size() > 0) {
                    binding.notificationsListView.setVisibility(View.VISIBLE);
                    binding.llNoNotifications.setVisibility(View.GONE);

                    submitList(notificationItems);
                } else {
                    binding.notificationsListView.setVisibility(View.GONE);
                    binding.llNoNotifications.setVisibility(View.VISIBLE);
                }

                // The loop starts only here, after notificationItems is non-null, so refreshList's
                // null check passes from then on.
                handler.post(updateRunnable);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Writes a snapshot of the items back to the database on a background thread, setting
     * isDbTaskBusy for the duration.
     */
    private class RefreshNotificationDbTask extends AsyncTask<String, Void, String> {
        private final Context context;
        private final ArrayList<NotificationItem> items;

        public RefreshNotificationDbTask(Context context, ArrayList<NotificationItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        protected String doInBackground(String... params) {
            FcmUtils.refreshNotificationDb(context, items);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            isDbTaskBusy = false;
        }

        @Override
        protected void onPreExecute() {
            isDbTaskBusy = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentNotificationsListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The elapsed time is current minus startTime; resuming at 10,000 ms and pausing at 70,000
        // ms adds 60,000 ms.
        long current = System.currentTimeMillis();

        Config config = new Config(context);

        if (exit) {
            if (App.isEnabledLogcat()) {
                Log.i("HomeButton", "Home button is pressed");
            }

            config.setCurrentSessionTimeMillis(0);
            config.increaseLaunchCount();
            config.addToForegroundTimeMillis(current - startTime);
        } else {
            if (startTime > 0) {
                config.addToForegroundTimeMillis(current - startTime);
                config.addToCurrentSessionTimeMillis(current - startTime);
            }
        }

        // Stops the minute loop and push updates while paused; onResume restarts both.
        handler.removeCallbacks(updateRunnable);

        LocalBroadcastManager.getInstance(context).unregisterReceiver(pushBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        exit = true;
        startTime = System.currentTimeMillis();

        if (firstOnResume) {
            firstOnResume = false;
        } else {
            handler.removeCallbacks(updateRunnable);
            handler.post(updateRunnable);
        }

        // The receiver is created in onViewCreated, so this registers it once the view exists.
        if (pushBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(pushBroadcastReceiver, new IntentFilter("com.galderia.tracker.fcm.COMPLETED"));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the host.
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app posted to the status bar.
        manager.cancelAll();

        binding.notificationsListView.setHasFixedSize(true);
        // The adapter list mixes date header strings with NotificationItems, so only item rows
        // react to a click.
        notificationAdapter = new NotificationRowAdapter(position -> {
            Object item = notificationAdapter.getCurrentList().get(position);
            if (item instanceof NotificationItem) {
                NotificationItem node = (NotificationItem) item;

                // Marks the row read in memory and redraws it, then persists the change through
                // the delayed write-back task.
                node.setReaded(1);
                notificationAdapter.notifyDataSetChanged();
                runRefreshNotificationDbTask();

                // The selected item is handed over through a static field, not intent extras.
                NotificationDetailsActivity.notification = node;
                startActivity(new Intent(context, NotificationDetailsActivity.class));
            }
        });
        binding.notificationsListView.setAdapter(notificationAdapter);
        binding.notificationsListView.addItemDecoration(new HeaderItemDecoration(binding.notificationsListView, notificationAdapter));

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        binding.notificationsListView.setLayoutManager(layoutManager);

        updateRunnable = new Runnable() {
            public void run() {
                refreshList();
                // Re-posts itself every 60 * 1000 = 60,000 ms until onPause removes it.
                handler.postDelayed(this, 60 * 1000);
            }
        };

        pushBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    refreshList();
                } catch (Exception ignored) {
                }
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } catch (Exception ignored) {
            }
        }

        new LoadNotificationsFromDbTask(context).execute();
    }

    /**
     * Called on the main thread by both the handler and the local broadcast, so the database read
     * here is synchronous on that thread.
     */
    private void refreshList() {
        if (notificationAdapter != null) {
            if ((notificationItems != null) && !isDbTaskBusy) {
                // Clearing and refilling keeps the same list object that the click handler and
                // write-back copy read.
                notificationItems.clear();
                notificationItems.addAll(FcmUtils.loadNotificationsFromDb(context));
                submitList(notificationItems);
                int unreadNotificationCount = FcmUtils.getNumberOfUnreadedNotifications(context);

                if (unreadNotificationCount > 0) {
                    // Updates both the in-fragment badge and MainActivity's badge; a host of
                    // another type makes the cast throw, which is ignored.
                    if (binding != null) {
                        binding.rlUnreadedBadge.setVisibility(View.VISIBLE);
                        binding.tvUnreadedCount.setText("" + unreadNotificationCount);

                        try {
                            ((MainActivity) getActivity()).setNotificationsBadge(unreadNotificationCount);
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    if (binding != null) {
                        binding.rlUnreadedBadge.setVisibility(View.GONE);
                        try {
                            ((MainActivity) getActivity()).setNotificationsBadge(0);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
    }

    private void runRefreshNotificationDbTask() {
        // The background write gets its own copy, so a later clear in refreshList cannot empty the
        // list it is saving.
        ArrayList<NotificationItem> itemsCopy = new ArrayList<>();
        itemsCopy.addAll(notificationItems);

        // This local handler posts the write after 100 ms and is not cancelled by onPause.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The thread-pool executor lets this task run alongside other AsyncTasks instead
                // of queueing on the default serial one.
                new RefreshNotificationDbTask(context, itemsCopy).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }, 100);
    }

    /**
     * Builds a mixed list in which a date header string precedes the first item of each day, and
     * shows the empty view when there are no items.
     */
    private void submitList(ArrayList<NotificationItem> items) {
        try {
            if (items.size() > 0) {
                binding.notificationsListView.setVisibility(View.VISIBLE);
                binding.llNoNotifications.setVisibility(View.GONE);

                ArrayList<Object> list = new ArrayList<>(items);

                // Walking backwards means each insert at i shifts only already-visited entries.
                // For A and B on day 1 and C on day 2: i=2 inserts a header before C, i=1 matches
                // A's day, i=0 inserts one before A, giving [h1, A, B, h2, C].
                for (int i = list.size() - 1; i >= 0; i--) {
                    Object item = list.get(i);

                    if (item != null) {
                        NotificationItem prevItem = null;
                        if (i > 0) {
                            // The entry at i - 1 is still an original item because headers are
                            // only inserted at index i or later.
                            prevItem = (NotificationItem)list.get(i - 1);
                        }

                        boolean newDateTile = false;

                        // -1 only marks a missing predecessor; the null check on prevItem already
                        // forces a header for the first item.
                        long prevDate = -1;
                        if (prevItem != null) {
                            prevDate = Utils.getBeginningOfDayTimestamp(
                                    Utils.convertUtcStringDateToTimestamp(prevItem.getDate()));
                        }

                        long date = Utils.getBeginningOfDayTimestamp(
                                Utils.convertUtcStringDateToTimestamp(((NotificationItem) item).getDate()));
                        if ((prevItem == null) || (date != prevDate)) {
                            newDateTile = true;
                        }

                        if (newDateTile) {
                            try {
                                long now = Utils.getBeginningOfDayTimestamp(System.currentTimeMillis());
                                String dateStr = Utils.convertUtcToLocalDateShortMonth(((NotificationItem) item).getDate(), context);
                                // Both sides are start-of-day timestamps, so any item from today
                                // gets the "today" prefix.
                                if (date == now) {
                                    dateStr = context.getString(R.string.today) + ", " + dateStr;
                                }
                                // If date conversion throws, that day simply gets no header.
                                list.add(i, dateStr);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                notificationAdapter.submitList(list);
            } else {
                binding.notificationsListView.setVisibility(View.GONE);
                binding.llNoNotifications.setVisibility(View.VISIBLE);
            }
            // Forces a full redraw in addition to the diffed submitList.
            notificationAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }
}
