/*
 * Shows a bottom-sheet month calendar and marks the days that have dashcam media events, loading
 * those days one month at a time in background tasks. Creating the dialog reads a listener and an
 * optional preselected date from the arguments, then requests the current and the previous month;
 * every later month swipe requests the month now shown. Each task gathers days either from the
 * dashcam list host's in-memory events or from the server or the per-month cache. On success it
 * adds a pair of circle decorators and appends the days to the shared list. Errors become toasts,
 * except a lost authorization, which starts a sign-out.
 */
package com.galderia.tracker.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.activities.DashcamLocalListActivity;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.CalendarBinding;
import com.galderia.tracker.datatypes.MediaEventLocal;
import com.galderia.tracker.exceptions.LocatorCodeMissingException;
import com.galderia.tracker.exceptions.LocatorDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorDoesNotHaveDashcamServiceEnabledException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.SelectedDateSpanIsTooLargeException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DashcamCalendarFragment extends AppCompatDialogFragment implements OnMonthChangedListener {

    /**
     * Argument key for a long epoch-millisecond date to preselect; a missing value reads as -1 and
     * selects nothing.
     */
    public static final String ARG_SELECTED_DATE = "selectedDate";
    /**
     * Argument key for a Parcelable OnDashcamDateSelectedListener that receives the cancel and
     * date-tap callbacks.
     */
    public static final String ARG_LISTENER = "listener";

    private OnDashcamDateSelectedListener listener;

    /**
     * Every event day received so far, in arrival order and possibly repeated; read by contains
     * and used to skip batches that are already fully shown.
     */
    private ArrayList<CalendarDay> daysList = new ArrayList<>();
    /**
     * Built in onCreateDialog; it stays null when no context is available there.
     */
    private BottomSheetDialog dialog = null;
    private MaterialCalendarView widget;
    //Key: first day of month in UTC date format
    private HashMap<String, ArrayList<CalendarDay>> eventDaysOfMonthCache = new HashMap<>();

    /**
     * Starts two independent tasks, one for the current month and one for the previous month,
     * whose results may arrive in either order. Calendar.add rolls the year over, so in January
     * the second request covers December of the year before.
     */
    private void fillCurrentMonthWithEventDays() {
        Calendar calendar = Calendar.getInstance();
        long timestamp = calendar.getTimeInMillis();
        String firstDayOfMonStr = Utils.formatDateUTC(Utils.getBeginningOfMonthTimestamp(timestamp));
        String lastDayOfMonStr = Utils.formatDateUTC(Utils.getEndingOfMonthTimestamp(timestamp));

        GetLocatorMediaEventDays getLocatorMediaEventDays = new GetLocatorMediaEventDays(getActivity(), firstDayOfMonStr, lastDayOfMonStr);
        getLocatorMediaEventDays.execute();

        calendar.add(Calendar.MONTH, -1);
        timestamp = calendar.getTimeInMillis();
        firstDayOfMonStr = Utils.formatDateUTC(Utils.getBeginningOfMonthTimestamp(timestamp));
        lastDayOfMonStr = Utils.formatDateUTC(Utils.getEndingOfMonthTimestamp(timestamp));

        getLocatorMediaEventDays = new GetLocatorMediaEventDays(getActivity(), firstDayOfMonStr, lastDayOfMonStr);
        getLocatorMediaEventDays.execute();
    }

    /**
     * Before the first task finishes the list is empty, so this returns false for every day.
     */
    public boolean contains(CalendarDay calendarDay) {
        return daysList.contains(calendarDay);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        if (this.listener != null) {
            this.listener.onCancel();
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a context nothing is built and the dialog field is returned as it stands.
        Context context = getContext();
        if (context != null) {
            CalendarBinding binding = CalendarBinding.inflate(getLayoutInflater());
            this.dialog = new BottomSheetDialog(context);
            this.dialog.setContentView(binding.getRoot());

            this.widget = binding.calendarView;

            this.widget.setOnMonthChangedListener(this);
            this.widget.setTileHeightDp(46);
            try {
                // The week start comes from Utils.getFirstDayOfWeek; any exception keeps the
                // widget's default first day.
                this.widget.state().edit().setFirstDayOfWeek(Utils.getFirstDayOfWeek(getContext())).commit();
            } catch (Exception ex) { }

            // Only colors today's number; the circle decorators added by the tasks set the
            // backgrounds of event days.
            this.widget.addDecorator(new DayViewDecorator() {
                @Override
                public void decorate(DayViewFacade dayViewFacade) {
                    dayViewFacade.addSpan(new ForegroundColorSpan(getResources().getColor(R.color.calendar_today)));
                }

                @Override
                public boolean shouldDecorate(CalendarDay day) {
                    Calendar calendar = day.getCalendar();
                    Calendar todayCalendar = Calendar.getInstance();
                    // Compares year and day of year only, so the time of day held by either
                    // Calendar doesn't matter.
                    return calendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR);
                }
            });

            //set argument data
            Bundle arguments = getArguments();
            if (arguments != null) {
                this.listener = arguments.getParcelable(ARG_LISTENER);
                if (this.listener != null) {
                    // Date taps go straight to the listener; without a listener a tap produces no
                    // callback.
                    this.widget.setOnDateChangedListener(this.listener::onDateSelected);
                }

                // -1 marks "no preselected date", so a stored date of exactly -1 ms is never
                // selected.
                long dateInMillis = arguments.getLong(ARG_SELECTED_DATE, -1);
                if (dateInMillis != -1) {
                    setDateSelected(dateInMillis);
                }
            }

            // Runs after the widget is set up, because the tasks' results attach their decorators
            // to this widget.
            fillCurrentMonthWithEventDays();

            int screenHeight = Utils.getScreenHeight(context);
            // The peek height equals the screen height so the sheet opens fully; 5000 px is used
            // when the reported height is zero or negative, and false applies it without
            // animation.
            this.dialog.getBehavior().setPeekHeight(screenHeight > 0 ? screenHeight : 5000, false);
            binding.btCancel.setOnClickListener(view -> {
                DashcamCalendarFragment.this.onCancel(this.dialog);
            });
        }

        return this.dialog;
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        Calendar currentMonth = Calendar.getInstance();
        currentMonth.set(date.getYear(), date.getMonth(), date.getDay());
        long timestamp = currentMonth.getTimeInMillis();
        String firstDayOfMonStr = Utils.formatDateUTC(Utils.getBeginningOfMonthTimestamp(timestamp));
        String lastDayOfMonStr = Utils.formatDateUTC(Utils.getEndingOfMonthTimestamp(timestamp));

        if (App.isEnabledLogcat()) Log.i("monthChanged", firstDayOfMonStr + " - " + lastDayOfMonStr);

        GetLocatorMediaEventDays getLocatorMediaEventDays = new GetLocatorMediaEventDays(getActivity(), firstDayOfMonStr, lastDayOfMonStr);
        getLocatorMediaEventDays.execute();
    }

    /**
     * Selects the given date on the calendar; failures are ignored.
     * @param dateInMillis The selected date in millis.
     */
    public void setDateSelected(long dateInMillis) {
        // Passing true selects the day; a call before onCreateDialog meets a null widget, and the
        // catch swallows that too.
        try {
            this.widget.setDateSelected(new java.util.Date(dateInMillis), true);
        } catch (Exception ex) { }
    }

     /**
      * Draws a background drawable and a text color on days in its set. onlyToday splits the same
      * set into today (true) and all other days (false), so the two instances added per batch
      * cover each event day once.
      */
     private class CircleDecorator implements DayViewDecorator {

        private final Drawable drawable;
        private final HashSet<CalendarDay> dates;
        private final boolean onlyToday;
        private final int textColorResId;

        public CircleDecorator(Context context, @DrawableRes int drawableResId, Collection<CalendarDay> dates, boolean onlyToday) {
            this.drawable = ContextCompat.getDrawable(context, drawableResId);
            // Copied into a HashSet so shouldDecorate, which runs for every visible day, is a hash
            // lookup and later changes to the caller's list don't reach it.
            this.dates = new HashSet<>(dates);
            this.onlyToday = onlyToday;
            this.textColorResId = onlyToday ? R.color.calendar_today : R.color.calendar_selected_text;
        }

        @Override
        public boolean shouldDecorate(CalendarDay calendarDay) {
            Calendar calendar = calendarDay.getCalendar();
            Calendar todayCalendar = Calendar.getInstance();
            boolean isTodayDate = calendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR);
            // Example: if today has events, the onlyToday instance matches it and the other
            // instance skips it, so today gets the today drawable and color.
            return this.dates.contains(calendarDay) && this.onlyToday == isTodayDate;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setBackgroundDrawable(this.drawable);
            view.addSpan(new ForegroundColorSpan(getResources().getColor(this.textColorResId)));
        }
    }

    /**
     * Parcelable so it can travel in the fragment's arguments under ARG_LISTENER.
     */
    public interface OnDashcamDateSelectedListener extends Parcelable {
        void onCancel();

        void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected);
    }

    /**
     * Loads one month's event days off the main thread and returns any exception instead of
     * throwing it, so onPostExecute can turn it into a message.
     */
    private class GetLocatorMediaEventDays extends AsyncTask<String, Void, Exception> {

        private final Activity context;
        private final String apikey;
        private final String startTime;
        private final String stopTime;
        /**
         * Set in doInBackground and read in onPostExecute; on a cache hit it is the very list
         * object stored in the cache.
         */
        private ArrayList<CalendarDay> tmpList;

        public GetLocatorMediaEventDays(Activity context, String startTime, String stopTime) {
            this.context = context;
            Config config = new Config(context);
            // Read once on the creating thread and sent with the server request.
            this.apikey = config.getLocatorContractCode();
            this.startTime = startTime;
            this.stopTime = stopTime;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                // The recordings on the dashcam itself are the days of its own list only; the
                // other hosts show the server's days even after the dashcam was browsed.
                if (context instanceof DashcamLocalListActivity && DashcamLocalListActivity.allEvents != null) {
                    // Both bounds are parsed from the UTC strings; entries of allEvents whose keys
                    // fall between them, inclusive, belong to this month.
                    long from = Utils.convertUtcStringDateToTimestamp(this.startTime);
                    long to = Utils.convertUtcStringDateToTimestamp(this.stopTime);

                    Calendar calendar = Calendar.getInstance();
                    //set timestamp to get month and year
                    calendar.setTimeInMillis(from);
                    int month = calendar.get(Calendar.MONTH);
                    int year = calendar.get(Calendar.YEAR);
                    this.tmpList = new ArrayList<>();

                    for (Map.Entry<Long, List<MediaEventLocal>> entry : DashcamLocalListActivity.allEvents.entrySet()) {
                        if (entry.getKey() >= from && entry.getKey() <= to) {
                            for (MediaEventLocal mediaEvent : entry.getValue()) {
                                //set timestamp for every day of events
                                calendar.setTimeInMillis(mediaEvent.getDate());
                                // Year and month come from the range start and only the day of
                                // month from each event, so every day is placed in the requested
                                // month.
                                this.tmpList.add(CalendarDay.from(year, month, calendar.get(Calendar.DAY_OF_MONTH)));
                            }
                        }
                    }
                } else {
                    // The cache is only read for the server's days. Its key is the
                    // month's first-day string, so going back to a month that was already fetched
                    // skips the request.
                    ArrayList<CalendarDay> cached;
                    // Guarded because this read runs on a background thread while onPostExecute
                    // writes the map on the main thread.
                    synchronized (eventDaysOfMonthCache) {
                        cached = eventDaysOfMonthCache.get(this.startTime);
                    }
                    this.tmpList = cached != null
                            ? cached
                            : Data.getLocatorMediaEventDays(this.context, this.apikey, this.startTime, this.stopTime);
                }

                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {

            if (e != null) {
                if (e instanceof NoAuthorizationException) {
                    // A lost authorization signs the user out instead of showing a toast.
                    new SignOutAsyncTask(this.context).execute();
                } else {
                    String message = null;
                    if (e instanceof RequestFailedException) {
                        message = this.context.getString(R.string.no_internet_connection);
                    } else if (e instanceof UserPermissionException) {
                        message = this.context.getString(R.string.user_permission_error);
                    } else if (e instanceof LocatorCodeMissingException) {
                        message = this.context.getString(R.string.locator_code_not_provided);
                    } else if (e instanceof LocatorDoesNotExistException) {
                        message = this.context.getString(R.string.locator_does_not_exist);
                    } else if (e instanceof LocatorDoesNotHaveDashcamServiceEnabledException) {
                        message = this.context.getString(R.string.locator_dashcam_service_not_enabled);
                    } else if (e instanceof SelectedDateSpanIsTooLargeException) {
                        message = this.context.getString(R.string.selected_date_span_is_too_large);
                    } else if (e instanceof UnknownException) {
                        // Shows the exception's own text, falling back to a generic one when it is
                        // null or empty.
                        message = e.getMessage();
                        if (Utils.isNullOrEmpty(message)) {
                            message = this.context.getString(R.string.unexpected_error_occurred);
                        }
                    }

                    // Exception types not listed above leave message null and are dropped without
                    // a toast.
                    if (message != null) {
                        IkolAlerter.showToast(this.context, message, IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    }
                }
            } else {
                // Skips a batch whose every day is already known, such as a revisited month served
                // from the cache, so decorators aren't stacked again; one new day makes the whole
                // batch get a new decorator pair.
                if (tmpList.size() > 0 && !daysList.containsAll(tmpList)) {
                    if (widget != null) {
                        widget.post(() -> {
                            // Earlier pairs stay on the widget, so each new batch adds two more
                            // decorators.
                            widget.addDecorator(new CircleDecorator(context, R.drawable.calendar_decorator, tmpList, false));
                            widget.addDecorator(new CircleDecorator(context, R.drawable.calendar_today_decorator, tmpList, true));
                        });
                    }
                    // Appended without removing repeats, so days shared with earlier batches
                    // appear more than once.
                    daysList.addAll(tmpList);
                }

                //Cache request if it does not exist
                synchronized (eventDaysOfMonthCache) {
                    // The first result for a month is kept and later fetches don't replace it;
                    // results built from the dashcam list are stored under the same key too.
                    if (!eventDaysOfMonthCache.containsKey(this.startTime)) {
                        eventDaysOfMonthCache.put(this.startTime, this.tmpList);
                    }
                }
            }
        }
    }
}
