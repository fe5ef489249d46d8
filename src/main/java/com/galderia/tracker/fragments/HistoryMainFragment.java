/*
 * Shows a scrollable trip history built from per-day summaries that background tasks load.
 * onResume starts the first load for the day that contains currentTime. Each finished
 * GetLocatorTrips task publishes its items into historyItems and renders the first day at once. It
 * then queues another load with isPrevious set, and that load's items are held until
 * showPreviousDay appends them to the routes container; the previous-day button or scrolling near
 * the bottom triggers the next one. Static fields (the task list, currentTime, the calendar and
 * lock flags) are shared by all instances, and usedStarttimesList stops the same day start from
 * being requested twice.
 */
package com.galderia.tracker.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.activities.ViewPagerActivity;
import com.galderia.tracker.adapters.DailySummaryRowAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.HistoryMainFragmentBinding;
import com.galderia.tracker.datatypes.HistoryItem;
import com.galderia.tracker.exceptions.ExceededHistoryException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoContractException;
import com.galderia.tracker.exceptions.NoInternetException;
import com.galderia.tracker.exceptions.NoLocatorException;
import com.galderia.tracker.exceptions.NoPaymentException;
import com.galderia.tracker.exceptions.NoTripsException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.Utils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class HistoryMainFragment extends Fragment {

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARG_SHOW_DASHCAM = "showDashcam";

    private Config config;
    private HistoryMainFragmentBinding binding;
    /**
     * Static, so the list is shared across fragment instances: tasks are added in
     * startGetLocatorTripsTask, removed in onPostExecute and cancelled in clearAsyncTasks, and the
     * scroll poller checks whether it is empty to decide whether to keep waiting.
     */
    private static final ArrayList<GetLocatorTrips> asyncTasks = new ArrayList<>();

    private Context context;
    /**
     * Holds the items of the most recently finished load; each task's onPreExecute resets it to
     * empty, so showPreviousDay renders whatever the latest task produced.
     */
    private ArrayList<HistoryItem> historyItems = new ArrayList<>();
    /**
     * Millisecond timestamp whose day bounds each load requests; 0 means unset in onViewCreated,
     * and in loadPreviousDayWithoutShowing it stops any further loads.
     */
    private static long currentTime = 0;
    private static boolean loadCalendar = false;
    /**
     * UTC bounds of the first day that finished loading; while both are null, onResume starts the
     * initial load, and swipe refresh uses them afterwards.
     */
    private String firstStartTime = null;
    private String firstStopTime = null;
    /**
     * UTC day-start strings already requested; a failed load seen while the fragment is visible
     * removes its entry so the day can be requested again.
     */
    private final ArrayList<String> usedStarttimesList = new ArrayList<>();
    private boolean shouldApplyThemeToMap = true;
    private boolean hasDashcam = false;
    /**
     * Counts loads that returned no error message; above 31 automatic loading stops, and below 7
     * the buffering chain keeps going.
     */
    private int loadedDaysCounter = 0;
    /**
     * Static; while true, updateListView adds no rows at all.
     */
    private static boolean isLoadingLocked = false;
    /**
     * Set from onPreExecute until onPostExecute, and also by the scroll listener while it waits,
     * so bottom-scroll triggers do not stack.
     */
    private boolean isLocatorTripsLoaderBusy = false;
    private int dayCounter = 0;

    public static HistoryMainFragment newInstance(boolean hasDashcam) {
        HistoryMainFragment fragment = new HistoryMainFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_DASHCAM, hasDashcam);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built without newInstance; hasDashcam then
        // stays false.
        if (getArguments()!=null) {
            hasDashcam = getArguments().getBoolean(ARG_SHOW_DASHCAM, false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = HistoryMainFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every task in the static list, including tasks started by other instances,
        // before binding is cleared.
        clearAsyncTasks();
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (App.isEnabledLogcat()) Log.i("clearCalendarTripDays", "clear");
        Data.clearCalendarTripDays();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on context and config set in onViewCreated, which runs before onResume; once a
        // first day is known, resuming does not reload.
        if (firstStartTime == null && firstStopTime == null) {
            startGetLocatorTripsTask(context, config, false, 0, false);
        }
        if (shouldLoadCalendar()) {
            binding.calendarFloating.show();
        } else {
            binding.calendarFloating.hide();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = requireActivity();
        config = new Config(context);

        binding.historySwipe.setEnabled(true);
        // Refresh does anything only when the first loaded day is today; it then reloads that
        // day's summary through GetFirstDayTrips.
        binding.historySwipe.setOnRefreshListener(() -> {
            if (firstStartTime != null && firstStopTime != null) {
                if (Utils.isUtcStringEqualsToday(firstStartTime)) {
                    binding.historySwipe.setRefreshing(true);
                    new GetFirstDayTrips(context, firstStartTime, firstStopTime).execute();
                }
            }
        });

        // A timestamp set through setTimestampToGetTrips is kept unless Data reports that the trip
        // update interval was exceeded; the zero case is when nothing has set it yet.
        if (currentTime == 0 || Data.isTripsUpdateIntervalExceeded()) {
            currentTime = System.currentTimeMillis();
        }

        binding.calendarFloating.setOnClickListener(view1 -> {
            CalendarFragment newFragment = new CalendarFragment();
            ViewPagerActivity.exit = false;
            newFragment.setHasDashcam(hasDashcam);
            newFragment.show(getChildFragmentManager(), "datePicker");
        });

        // Appends the buffered day first, then queues the next load so the one after it is ready
        // in the background.
        binding.btHistPreviousDay.setOnClickListener(view12 -> {
            showPreviousDay();
            loadPreviousDayWithoutShowing(true);
        });

        shouldApplyThemeToMap = Utils.shouldApplyThemeToMap(context);
    }

    /**
     * Loads the trips for one UTC day range off the main thread and, on the main thread, either
     * renders them directly (initial load) or leaves them in historyItems for showPreviousDay
     * (isPrevious loads).
     */
    private class GetLocatorTrips extends AsyncTask<String, Void, String> {

        private final Context context;
        private final String starttime;
        private final String stoptime;
        private final String apikey;
        private final boolean isPrevious;
        /**
         * A View visibility constant: 0 (View.VISIBLE, passed by onResume) enables the
         * previous-day button during the load, while View.GONE from loadPreviousDayWithoutShowing
         * disables it.
         */
        private final int progressVisible;
        private final boolean isRefreshing;
        private final Config config;
        private boolean shouldLoadPreviousDay;
        private ArrayList<HistoryItem> loadedItems = new ArrayList<>();

        public GetLocatorTrips(Context context, String locatorApiKey, String starttime, String stoptime,
                               boolean isPrevious, int progressVisible, boolean isRefreshing, boolean shouldLoadPreviousDay) {
            this.context = context;
            config = new Config(context);
            apikey = locatorApiKey;
            this.starttime = starttime;
            this.stoptime = stoptime;
            this.isPrevious = isPrevious;
            this.progressVisible = progressVisible;
            this.isRefreshing = isRefreshing;
            this.shouldLoadPreviousDay = shouldLoadPreviousDay;
        }

        @Override
        protected String doInBackground(String... voids) {
            try {
                final long startDownload = System.currentTimeMillis();
                // Runs off the main thread, so the result stays in the task until onPostExecute
                // publishes it. dayCounter sums trip items, not days.
                loadedItems = Data.getLocatorTrips(context, apikey, starttime, stoptime, isPrevious, isRefreshing);

                // Only the initial load fetches the current month's trip days; the code treats
                // getMonth as zero-based, so a value of 2 becomes "03" after the +1 and the
                // padding.
                if (!isPrevious) {
                    CalendarDay calendarDay = new CalendarDay();
                    String stringMonth = StringUtils.leftPad("" + (calendarDay.getMonth() + 1), 2, '0');
                    String stringYear = "" + calendarDay.getYear();
                    Data.getLocatorTripDaysOfMonth(stringYear, stringMonth, config.getSID(), apikey);
                }

                final long endDownload = System.currentTimeMillis();
                final long operationTimeInMillis = endDownload - startDownload;
                // Keeps a minimum visible duration: a 200 ms download sleeps another 300 ms (about
                // 500 ms in total), and a 450 ms one ends at about 750 ms.
                if (operationTimeInMillis < 500) {
                    Thread.sleep(300L);
                }
            } catch (NoLocatorException e) {
                e.printStackTrace();
            } catch (NoTripsException e) {
                e.printStackTrace();
                return App.getContext().getString(R.string.no_trips);
            } catch (NoAuthorizationException e) {
                e.printStackTrace();
                return App.getContext().getString(R.string.auth_problem);
            } catch (NoInternetException e) {
                e.printStackTrace();
                // Empties the result so nothing from this attempt is published as historyItems.
                loadedItems = new ArrayList<>();
                return App.getContext().getString(R.string.no_internet_connection);
            } catch (NoContractException e) {
                e.printStackTrace();
                return App.getContext().getString(R.string.no_contract);
            } catch (ExceededHistoryException e) {
                e.printStackTrace();
                return App.getContext().getString(R.string.exceeded_history);
            } catch (NoPaymentException e) {
                e.printStackTrace();
                return App.getContext().getString(R.string.no_payment_error);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String exception) {
            // Removed from the static list before anything else, so the scroll poller can see that
            // no load is pending; historyItems is published even when the view is gone.
            asyncTasks.remove(this);
            historyItems = loadedItems;
            dayCounter += loadedItems.size();
            if (binding==null) return;

            if (exception == null)
                loadedDaysCounter++;

            binding.btHistPreviousDay.setVisibility(View.GONE);
            // The first task to finish fixes the day used by swipe refresh and by the onResume
            // guard.
            if (firstStartTime == null && firstStopTime == null) {
                firstStartTime = starttime;
                firstStopTime = stoptime;
            }
            // Initial load: its rows go straight into the first-route container, and the following
            // day is then loaded into the buffer.
            if (!isPrevious) {
                updateListView(binding.llHistoryFirstRoute, historyItems);
                loadPreviousDayWithoutShowing(true);
            }
            // Chained buffering: a load started with shouldLoadPreviousDay shows its items at once
            // and queues another load, and that load chains further only while fewer than 7 loads
            // have succeeded. At a count of 7, for example, the next load just buffers. The flag
            // is reset before logging, so the log always prints false.
            if (isPrevious && shouldLoadPreviousDay) {
                shouldLoadPreviousDay = false;
                if (App.isEnabledLogcat()) Log.i("Buffering Previous Day", shouldLoadPreviousDay + "");
                showPreviousDay();
                loadPreviousDayWithoutShowing(loadedDaysCounter < 7);
            }
            if (!isVisible()) {
                // do nothing;
            } else {
                // Errors free the day start for a retry; an authorization failure signs out, and
                // no internet shows an enabled previous-day button in place of the spinner.
                if (exception != null) {
                    usedStarttimesList.remove(starttime);
                    if (exception.equalsIgnoreCase(App.getContext().getString(R.string.auth_problem))) {
                        new SignOutAsyncTask(context).execute();
                    } else if (exception.equalsIgnoreCase(App.getContext().getString(R.string.no_internet_connection))) {
                        binding.btHistPreviousDay.setVisibility(View.VISIBLE);
                        binding.btHistPreviousDay.setEnabled(true);
                        binding.histProgressSpinner.setVisibility(View.GONE);
                    }
                }
                if (App.isEnabledLogcat()) Log.i("timeToGetTrips", currentTime + "");

                // With no timestamp there is nothing further to load, so the loading controls are
                // hidden; pull-to-refresh is also turned off if at most one load succeeded.
                if (currentTime == 0) {
                    binding.btHistPreviousDay.setVisibility(View.GONE);
                    binding.histProgressSpinner.setVisibility(View.INVISIBLE);
                    if (loadedDaysCounter<=1) binding.historySwipe.setEnabled(false);
                }
            }

            // Static and only ever set true here, once more than one trip item has accumulated
            // across loads.
            if (dayCounter>1) loadCalendar = true;
            if (shouldLoadCalendar()){
                binding.calendarFloating.show();
            } else {
                binding.calendarFloating.hide();
            }

            isLocatorTripsLoaderBusy = false;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the busy flag and the cleared
            // historyItems are in place before any scroll callback can see them.
            isLocatorTripsLoaderBusy = true;
            binding.histProgressSpinner.setVisibility(View.VISIBLE);
            binding.btHistPreviousDay.setEnabled(progressVisible == 0);
            // Each task installs a fresh listener, replacing the previous one.
            binding.historyScroller.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (App.isEnabledLogcat()) Log.i("OnScroll", "scrollX: " + scrollX + " scrollY: " + scrollY + " oldScrollX: " + oldScrollX + " oldScrollY: " + oldScrollY);

                    SwipeRefreshLayout swipe = binding.historySwipe;
                    // Pull-to-refresh is enabled only at the top, so scrolling the list never
                    // starts a refresh.
                    if (scrollY == 0) {
                        swipe.setEnabled(true);
                    } else if (swipe.isEnabled()) {
                        binding.historySwipe.setEnabled(false);
                    }

                    Context context = App.getContext();
                    int bottomOffset = (int) context.getResources().getDimension(R.dimen.summary_day_padding_top);
                    // Example: 2000 px of content in an 800 px viewport gives maxScrollY 1200, and
                    // a bottomOffset of 40 triggers past 1120.
                    final int maxScrollY = v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight();

                    // Fires only when the spinner is showing and no load is running; setting the
                    // busy flag blocks repeated triggers while the poll waits.
                    if (scrollY > maxScrollY - bottomOffset * 2 && binding.histProgressSpinner.getVisibility() == View.VISIBLE && !isLocatorTripsLoaderBusy) {
                        if (App.isEnabledLogcat()) Log.i("OnScroll", "BOTTOM SCROLL");
                        isLocatorTripsLoaderBusy = true;
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Waits for the buffered day to have items, retrying every 500
                                    // ms while a load is still running; while it stays empty,
                                    // nothing is appended.
                                    if (historyItems.size() > 0) {
                                        showPreviousDay();
                                        loadPreviousDayWithoutShowing(true);
                                        // Posted so the scroll is applied after the appended rows
                                        // are laid out, keeping the view at the old bottom.
                                        binding.historyScroller.post(() -> binding.historyScroller.scrollTo(0, maxScrollY));
                                        handler.removeCallbacks(this);
                                    } else if (binding != null && !asyncTasks.isEmpty()) {
                                        handler.postDelayed(this, 500L);
                                    } else {
                                        // No items and no task pending: the busy flag is released
                                        // so a later scroll can try again.
                                        isLocatorTripsLoaderBusy = false;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 100L);
                    }
                }
            });
            historyItems = new ArrayList<>();
        }
    }

    /**
     * True when any part of the view falls inside the scroller's hit rectangle.
     */
    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        binding.historyScroller.getHitRect(scrollBounds);
        return view.getLocalVisibleRect(scrollBounds);

    }

    /**
     * Cancels with interruption, then clears the list after the loop so it is not modified while
     * being iterated.
     */
    public static void clearAsyncTasks() {
        for (GetLocatorTrips task : asyncTasks) {
            task.cancel(true);
        }
        asyncTasks.clear();
    }

    /**
     * Appends rows without removing existing ones; GetFirstDayTrips clears its container before
     * calling this.
     */
    private void updateListView(LinearLayout llHistoryDailySummary, ArrayList<HistoryItem> result) {
        if (isLoadingLocked) {
            // do nothing in case of loading locked
        } else {
            DailySummaryRowAdapter adapter = new DailySummaryRowAdapter(context, R.layout.history_row, result, shouldApplyThemeToMap, hasDashcam);
            fillViewWithRoutes(llHistoryDailySummary, adapter);
        }
    }

    private void fillViewWithRoutes(LinearLayout ll, DailySummaryRowAdapter adapter) {
        try {
            // Each row is built fresh with a null convertView; an exception stops the remaining
            // rows but keeps those already added.
            final int adapterCount = adapter.getCount();
            for (int i = 0; i < adapterCount; i++) {
                ll.addView(adapter.getView(i, null, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swipe-refresh reload of the first day's summary, replacing the rows in the first-route
     * container.
     */
    private class GetFirstDayTrips extends AsyncTask<Object, Object, ArrayList<HistoryItem>> {
        private final Context context;
        private final String apikey;
        private final String starttime;
        private final String stoptime;

        public GetFirstDayTrips(Context context, String firstDayStarttime, String firstDayStoptime) {
            this.context = context;
            apikey = new Config(context).getLocatorApiKey();
            starttime = firstDayStarttime;
            stoptime = firstDayStoptime;
        }

        @Override
        protected ArrayList<HistoryItem> doInBackground(Object... objects) {
            ArrayList<HistoryItem> histItems = new ArrayList<>();

            try {
                // Yields at most one item; each listed exception leaves the list empty, and an
                // empty result keeps the rows already shown.
                HistoryItem result = Data.getTripsSummaryOfDay(context, apikey, starttime, stoptime);
                if (result != null) histItems.add(result);

            } catch (NoLocatorException e) {
                e.printStackTrace();
            } catch (NoTripsException e) {
                e.printStackTrace();
            } catch (ExceededHistoryException e) {
                e.printStackTrace();
            } catch (NoContractException e) {
                e.printStackTrace();
            } catch (NoAuthorizationException e) {
                e.printStackTrace();
            } catch (NoInternetException e) {
                e.printStackTrace();
            } catch (NoPaymentException e) {
                e.printStackTrace();
            }
            return histItems;
        }

        @Override
        protected void onPostExecute(ArrayList<HistoryItem> result) {
            if (binding==null) return;

            binding.historySwipe.setRefreshing(false);
            // A failed or empty refresh leaves the old rows in place, and only the refresh
            // indicator stops.
            if ((result != null) && (result.size() > 0)) {
                LinearLayout ll = binding.llHistoryFirstRoute;
                ll.removeAllViews();
                updateListView(ll, result);
            }
        }
    }

    private void showPreviousDay() {
        // Appends whatever historyItems holds at that moment; an empty list adds nothing.
        updateListView(binding.llHistoryRoutesContainer, historyItems);
    }

    private void startGetLocatorTripsTask(Context context, Config config, boolean isPrevious, int progressVisible, boolean shouldLoadPreviousDay) {
        try {
            // After more than 31 successful loads, automatic loading stops and the calendar button
            // takes over.
            if (loadedDaysCounter > 31) {
                binding.btHistOpenCalendar.setVisibility(View.VISIBLE);
                binding.btHistOpenCalendar.setOnClickListener(view -> {
                    CalendarFragment newFragment = new CalendarFragment();
                    newFragment.setHasDashcam(hasDashcam);
                    newFragment.show(getChildFragmentManager(), "datePicker");
                });
                binding.histProgressSpinner.setVisibility(View.GONE);
            } else {
                // The day bounds come from currentTime and are formatted as UTC; the start string
                // is the dedup key, so the same day is never started twice while it stays in the
                // list.
                final long beginningOfDayTimestamp = Utils.getBeginningOfDayTimestamp(currentTime);
                final long endingOfDayTimestamp = Utils.getEndingOfDayTimestamp(currentTime);
                String startDateUtc = Utils.formatDateUTC(beginningOfDayTimestamp);
                String stopDateUtc = Utils.formatDateUTC(endingOfDayTimestamp);
                if (!usedStarttimesList.contains(startDateUtc)) {
                    usedStarttimesList.add(startDateUtc);
                    GetLocatorTrips asyncTask = new GetLocatorTrips(context, config.getLocatorApiKey(),
                            startDateUtc, stopDateUtc, isPrevious, progressVisible, false, shouldLoadPreviousDay);
                    asyncTasks.add(asyncTask);
                    asyncTask.execute();
                }
            }
        } catch (Exception e) {
            // Exceptions here, for example when called after binding is cleared, are only printed
            // and no task starts.
            e.printStackTrace();
        }
    }

    private void loadPreviousDayWithoutShowing(boolean shouldLoadPreviousDay) {
        // Always passes View.GONE, so the previous-day button stays disabled while these loads
        // run.
        if (currentTime > 0) {
            startGetLocatorTripsTask(context, config, true, View.GONE, shouldLoadPreviousDay);
        } else {
            binding.btHistPreviousDay.setVisibility(View.GONE);
            binding.histProgressSpinner.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static, so the calendar button state is shared across instances and read again in onResume
     * and onPostExecute.
     */
    public static void setLoadCalendar(boolean isLoadCalendar) {
        loadCalendar = isLoadCalendar;
    }

    public static boolean shouldLoadCalendar() {
        return loadCalendar;
    }

    /**
     * Static lock for all instances; while set, loads still finish, but no rows are rendered.
     */
    public static void lock(boolean loadingLocked) {
        isLoadingLocked = loadingLocked;
    }

    /**
     * Sets the day for the next load; onViewCreated replaces it with the current time when Data
     * reports the update interval exceeded.
     */
    public static void setTimestampToGetTrips(long timestampToGetTrips) {
        currentTime = timestampToGetTrips;
    }

}
