/*
 * Bottom sheet calendar dialog that marks the days that have trips and loads the trips of a chosen
 * day. onCreateDialog builds the calendar, adds a decorator that colors today's text, and asks for
 * the trip days of the current and previous months. Each getLocatorTripDaysOfMonth result adds
 * circle decorators and appends its days to daysList, and onMonthChanged asks for one more month
 * each time the user pages. Tapping a day in daysList calls openRoutesDetailsOfSelectedDay. If a
 * dateSelectedListener is set, the listener receives the day and the dialog closes; otherwise
 * GetLocatorTrips fetches that day's summary and opens or updates LargeMapActivity.
 */
package com.galderia.tracker.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.activities.LargeMapActivity;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.datatypes.HistoryItem;
import com.galderia.tracker.exceptions.ExceededHistoryException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoContractException;
import com.galderia.tracker.exceptions.NoInternetException;
import com.galderia.tracker.exceptions.NoLocatorException;
import com.galderia.tracker.exceptions.NoPaymentException;
import com.galderia.tracker.exceptions.NoTripsException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Bottom sheet calendar that marks the days with trips and opens the trips of a selected day
 */
public class CalendarFragment extends AppCompatDialogFragment
        implements
        OnDateSelectedListener,
        OnMonthChangedListener {

    private MaterialCalendarView widget;
    /**
     * Days with trips from every month loaded so far; onDateSelected only opens days found in this
     * list.
     */
    private ArrayList<CalendarDay> daysList = new ArrayList<>();
    private CalendarDay selectedDate;
    private ProgressBar calendarProgress;
    /**
     * Created in onCreateDialog and passed to GetLocatorTrips so the sheet can be dismissed once
     * trips load.
     */
    private BottomSheetDialog dialog = null;
    /**
     * When set, a loaded day is shown in this existing activity instead of starting a new
     * LargeMapActivity.
     */
    private LargeMapActivity largeMapActivity = null;
    /**
     * When set, it takes precedence over fetching trips: it receives the start-of-day string and
     * the sheet closes.
     */
    private OnTripDateSelectedListener dateSelectedListener = null;
    /**
     * Only used as an intent extra when a new LargeMapActivity is started.
     */
    private boolean hasDashcam = false;

    /**
     * Fill calendar of current month and previous one with days that have trips
     */
    private void fillCurrentMonthWithTripDays() {
        // Calendar.MONTH is zero-based, so one is added and the result is padded to two digits:
        // MONTH 2 gives "03".
        Calendar calendar = Calendar.getInstance();
        // Get current month
        String month = StringUtils.leftPad("" + (calendar.get(Calendar.MONTH) + 1), 2, '0');
        String year = calendar.get(Calendar.YEAR) + "";

        //Fill it
        new getLocatorTripDaysOfMonth(getActivity(), year, month).execute();
        // Repeat for previous month
        calendar.add(Calendar.MONTH, -1);
        // Calendar.add rolls the year over, so in January this becomes month "12" of the year
        // before.
        month = StringUtils.leftPad("" + (calendar.get(Calendar.MONTH) + 1), 2, '0');
        year = calendar.get(Calendar.YEAR) + "";

        //Fill it
        new getLocatorTripDaysOfMonth(getActivity(), year, month).execute();
    }

    /**
     * Open LargeMapActivity with specific day
     */
    private void openRoutesDetailsOfSelectedDay() {

        if (selectedDate != null) {

            // Milliseconds of the selected day, used to build the start and end bounds of that
            // day.
            long timestamp = selectedDate.getCalendar().getTimeInMillis();

            // Start-of-day bound formatted as a UTC string; the listener path and the trip query
            // both use it.
            String startDay = Utils.formatDateUTC(Utils.getBeginningOfDayTimestamp(timestamp));
            // Let the listener change the selected day

            if(dateSelectedListener != null){
                dateSelectedListener.changeDay(startDay);
                if(dialog != null)
                    dialog.dismiss();
                return;
            }

            // End-of-day bound, only needed when trips are fetched here.
            String finishDay = Utils.formatDateUTC(Utils.getEndingOfDayTimestamp(timestamp));
            // Load trips of the day
            new GetLocatorTrips(getActivity(), startDay, finishDay, dialog).execute();

        } else IkolAlerter.showToast(getContext(), getString(R.string.date_not_selected), IkolAlerter.LENGTH_SHORT, IkolAlerter.WARNING);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated without a parent because the view becomes the content of the bottom sheet
        // below.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.calendar, null);
        calendarProgress = contentView.findViewById(R.id.calendarProgress);
        widget = contentView.findViewById(R.id.calendarView);
        widget.setOnDateChangedListener(this);
        widget.setOnMonthChangedListener(this);
        widget.setTileHeightDp(46);

        try {
            // Applies the first day of the week from Utils; any failure is ignored and the
            // calendar's default stays.
            widget.state().edit().setFirstDayOfWeek(Utils.getFirstDayOfWeek(getContext())).commit();
        } catch (Exception ignored) { }

        widget.addDecorator(new DayViewDecorator() {
            @Override
            public void decorate(DayViewFacade dayViewFacade) {
                // Today with colored text
                dayViewFacade.addSpan(new ForegroundColorSpan(getResources().getColor(R.color.calendar_today)));
            }

            @Override
            public boolean shouldDecorate(CalendarDay calendarDay) {
                Calendar today = Calendar.getInstance();
                Calendar pickDay = calendarDay.getCalendar();
                // Year and day-of-year are compared together, so the same date in another year
                // does not count as today.
                return pickDay.get(Calendar.YEAR) == today.get(Calendar.YEAR) && pickDay.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
            }
        });

        // Runs after widget is assigned, so the fetch results can add their decorators to it.
        fillCurrentMonthWithTripDays();
        dialog = new BottomSheetDialog(getContext());
        dialog.setContentView(contentView);
        int screenHeight = Utils.getScreenHeight(getContext());
        // Uses the screen height as the peek height so the sheet opens fully; if the height is not
        // positive, 5000 px is used instead.
        dialog.getBehavior().setPeekHeight(screenHeight <= 0 ? 5000 : screenHeight, false);
        View cancel = dialog.findViewById(R.id.btCancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        // Closing the sheet calls this fragment's own onResume.
        dialog.setOnDismissListener(dialogInterface -> onResume());
        return dialog;
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Stored even when the day has no trips.
        selectedDate = date;
        // Matches by CalendarDay equality against the days loaded so far; a day from a month not
        // yet loaded counts as having no trips.
        if (!daysList.contains(date))
            IkolAlerter.showToast(widget.getContext(), getString(R.string.no_trips), IkolAlerter.LENGTH_SHORT, IkolAlerter.WARNING);
        else
            openRoutesDetailsOfSelectedDay();

    }

    /**
     * Fill calendar with the days that have trips in the month before the changed one
     * @param widget The calendar
     * @param date The day reported by the calendar for the changed month
     */
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        Calendar calendar = Calendar.getInstance();
        // Starts from the day the calendar reports, then steps back one month, so paging to a
        // month also loads the month before it.
        calendar.set(date.getYear(), date.getMonth(), date.getDay());
        calendar.add(Calendar.MONTH, -1); // go back to prev month
        // Add one since Calendar months go from 0 to 11 (January to December)
        String month = StringUtils.leftPad("" + (calendar.get(Calendar.MONTH) + 1), 2, '0');
        // Logs the year and padded month joined together, only when logcat output is enabled.
        if (App.isEnabledLogcat()) Log.i("monthChanged", calendar.get(Calendar.YEAR) + month);

        new getLocatorTripDaysOfMonth(getActivity(), calendar.get(Calendar.YEAR) + "", month).execute();
    }

    public void setDateSelected(final String date) {
        // Posted to the handler of the current thread so the selection runs after the current
        // work; any failure, such as an unparsable date or a widget not yet created, is swallowed.
        new Handler().post(()-> {
            try {
                long milis = Utils.convertUtcStringDateToTimestamp(date);
                widget.setDateSelected(new java.util.Date(milis), true);
            }catch (Exception e){}
        });
    }

    public void setDateSelectedListener(OnTripDateSelectedListener dateSelectedListener) {
        this.dateSelectedListener = dateSelectedListener;
    }

    public void setHasDashcam(boolean hasDashcam) {
        this.hasDashcam = hasDashcam;
    }

    public void setLargeMapActivity(LargeMapActivity largeMapActivity) {
        this.largeMapActivity = largeMapActivity;
    }

    private class getLocatorTripDaysOfMonth extends AsyncTask<String, Void, String> {
        private Activity context;
        /**
         * The SID and API key are read from Config when the task is created, not when it runs.
         */
        private String yearString, monthString, sid, apikey;
        private Config config;
        private ArrayList<CalendarDay> tmpList;

        public getLocatorTripDaysOfMonth(Activity context, String year, String month) {
            this.context = context;
            config = new Config(context);
            this.apikey = config.getLocatorApiKey();
            this.sid = config.getSID();
            this.yearString = year;
            this.monthString = month;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Only an authorization failure is caught, and it becomes the toast text; on
                // success the error is null.
                tmpList = Data.getLocatorTripDaysOfMonth(yearString, monthString, sid, apikey);
            } catch (NoAuthorizationException e) {
                e.printStackTrace();
                return App.getContext().getString(R.string.auth_problem);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String error) {
            if (error != null) {
                // show toast
                IkolAlerter.showToast(getContext(), error, IkolAlerter.LENGTH_SHORT, IkolAlerter.WARNING);
            } else {
                // Decorators are added only when the month has trip days that are not all in
                // daysList yet, so loading a month again adds nothing.
                if (tmpList.size() > 0 && !daysList.containsAll(tmpList)) {
                    if (widget != null) {
                        // Posted to the widget's queue; the first decorator marks trip days other
                        // than today and the second marks today when it has trips.
                        widget.post(() -> {
                            widget.addDecorator(new CircleDecorator(context, R.drawable.calendar_decorator, tmpList, false));
                            widget.addDecorator(new CircleDecorator(context, R.drawable.calendar_today_decorator, tmpList, true));
                        });
                    }

                    // Updated in onPostExecute, so daysList is only changed on the main thread.
                    daysList.addAll(tmpList);
                }
            }
        }
    }

    /**
     * If the day has trips, opens them in LargeMapActivity and dismisses the calendar; otherwise shows a toast
     */
    private class GetLocatorTrips extends AsyncTask<String, Void, String> {
        private Activity context;
        private String starttime, stoptime, apikey;
        HistoryItem tripSummary;
        private BottomSheetDialog dialog;
        private Config config;

        public GetLocatorTrips(Activity context, String start, String stop, BottomSheetDialog dialog) {
            this.context = context;
            config = new Config(context);
            this.apikey = config.getLocatorApiKey();
            this.starttime = start;
            this.stoptime = stop;
            this.dialog = dialog;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                // Each exception from the fetch is turned into a message for the toast;
                // NoLocatorException uses the unknown-error text.
                tripSummary = Data.getTripsSummaryOfDay(context, apikey, starttime, stoptime);

            } catch (NoTripsException e) {
                e.printStackTrace();
                return App.getContext().getString(R.string.no_trips);
            } catch (NoAuthorizationException e) {
                e.printStackTrace();
                return App.getContext().getString(R.string.auth_problem);
            } catch (NoInternetException e) {
                e.printStackTrace();
                return App.getContext().getString(R.string.no_internet_connection);
            } catch (NoContractException e) {
                e.printStackTrace();
                return App.getContext().getString(R.string.no_contract);
            } catch (ExceededHistoryException e) {
                e.printStackTrace();
                return App.getContext().getString(R.string.exceeded_history);
            } catch (NoLocatorException e) {
                e.printStackTrace();
                return App.getContext().getString(R.string.unknown_error);
            } catch (NoPaymentException e) {
                e.printStackTrace();
                return App.getContext().getString(R.string.no_payment_error);
            }

            // Show toast if it is null
            if (tripSummary == null) {
                return App.getContext().getString(R.string.no_trips);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // The calendar is made INVISIBLE, not GONE, so the sheet keeps its size while the
            // progress bar shows.
            calendarProgress.setVisibility(View.VISIBLE);
            widget.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPostExecute(String error) {
            calendarProgress.setVisibility(View.GONE);
            widget.setVisibility(View.VISIBLE);
            // Show toast in this method
            if (error != null) {
                IkolAlerter.showToast(getContext(), error, IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
            } else if (tripSummary != null) {
                if (dialog != null)
                    dialog.dismiss();

                // The summary is handed to LargeMapActivity through a static setter before the
                // activity is started or updated.
                LargeMapActivity.setItemParent(tripSummary);

                if (largeMapActivity == null) {
                    // A new activity gets the day of the journey and the dashcam flag as extras.
                    Intent intentMap = new Intent(context, LargeMapActivity.class);
                    intentMap.putExtra("dayOfJourney", tripSummary.getDayOfJourney());
                    try {
                        intentMap.putExtra("hasDashcam", hasDashcam);
                    } catch (Exception ignored) {
                    }
                    context.startActivity(intentMap);
                } else {
                    try {
                        // Any failure while switching the day in the existing activity is ignored.
                        largeMapActivity.changeDayOfJourney(tripSummary.getDayOfJourney());
                    }catch (Exception ignored) { }
                }
            }
        }
    }

    /**
     * Custom decorator for material Calendar that helps the application to place circles in the days that
     * has trips associated to
     */
    private class CircleDecorator implements DayViewDecorator {
        private final Drawable drawable;
        private final HashSet<CalendarDay> dates;
        private final boolean onlyToday;

        /**
         * Copies the days into a HashSet, so later changes to the caller's list do not affect this
         * decorator and membership checks are fast.
         */
        public CircleDecorator(Context context, int drawableRes, Collection<CalendarDay> dates, boolean onlyToday) {
            drawable = ContextCompat.getDrawable(context, drawableRes);
            this.dates = new HashSet<>(dates);
            this.onlyToday = onlyToday;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            Calendar today = Calendar.getInstance();
            Calendar pickDay = day.getCalendar();
            boolean isToday = pickDay.get(Calendar.YEAR) == today.get(Calendar.YEAR) && pickDay.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
            // The onlyToday flag must equal isToday, so one instance decorates every trip day
            // except today and the other decorates only today.
            return dates.contains(day) && onlyToday == isToday;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setBackgroundDrawable(drawable);
            // Today's trip day uses the today text color; other trip days use the selected-text
            // color.
            view.addSpan(new ForegroundColorSpan(getResources().getColor(onlyToday ? R.color.calendar_today : R.color.calendar_selected_text)));
        }
    }

    /**
     * Lets a host take over day selection; changeDay receives the start of the chosen day as a UTC
     * string.
     */
    public interface OnTripDateSelectedListener {
        void changeDay(String date);
    }
}
