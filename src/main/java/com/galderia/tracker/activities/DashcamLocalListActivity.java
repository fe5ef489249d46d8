/*
 * Shows one day's dashcam recordings from the static allEvents map and lets the user play,
 * download or delete them, change the day, and filter by hour range and event type. onCreate sets
 * up the list and the day's start and stop times, then calls loadData. loadData takes the current
 * day's events from allEvents, keeps those that pass the view model's filters, and stores the
 * result in the view model; an observer sends that list to the adapter. Filters are edited on
 * temporary copies in a bottom sheet and take effect only when applied, after which loadData runs
 * again. Deletes and video saves run as AsyncTasks. A Wi-Fi receiver, registered in onStart and
 * unregistered in onStop, closes the screen once the dashcam network is lost.
 */
package com.galderia.tracker.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.galderia.tracker.R;
import com.galderia.tracker.adapters.DashcamEventTypeLocalListAdapter;
import com.galderia.tracker.adapters.DashcamLocalListAdapter;
import com.galderia.tracker.adapters.TimeDefinitionAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.databinding.ActivityDashcamListBinding;
import com.galderia.tracker.databinding.BottomsheetDashcamListFilterBinding;
import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.MediaEventLocal;
import com.galderia.tracker.datatypes.MediaEventTypeLocal;
import com.galderia.tracker.exceptions.DashcamCameraBusyException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.fragments.DashcamCalendarFragment;
import com.galderia.tracker.fragments.DashcamLocalVideoPlayFragment;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.DashcamUtils;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.SendFileAsyncTask;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.viewable.OnDashcamLocalVideoButtonsListener;
import com.galderia.tracker.viewmodels.DashcamLocalListActivityViewModel;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class DashcamLocalListActivity extends AppCompatActivity implements OnDashcamLocalVideoButtonsListener {

    /**
     * Intent and saved-state keys: ARG_SSID names the dashcam Wi-Fi network, ARG_DATE is the day
     * in epoch milliseconds, and ARG_CALENDAR_IS_ON records whether the date picker was open when
     * state was saved.
     */
    public static final String ARG_SSID = "ssid";
    public static final String ARG_DATE = "date";
    public static final String ARG_CALENDAR_IS_ON = "calendarIsOn";

    /**
     * Hour choices for the filter dropdowns, filled in onCreate: start hours run 0..23 and stop
     * hours run 1..24.
     */
    private final List<Integer> startTimes = new ArrayList<>();
    private final List<Integer> stopTimes = new ArrayList<>();

    private ActivityDashcamListBinding binding;
    private DashcamLocalListActivityViewModel viewModel;
    private DashcamLocalListAdapter adapter;
    private DashcamLocalListAdapter.OnDashcamLocalListItemClickListener clickListener;
    private DashcamCalendarFragment calendarFragment;
    private BroadcastReceiver wifiStateChangeReceiver;

    /**
     * Any instant within the shown day, in milliseconds. Every lookup first normalises it with
     * Utils.getBeginningOfDayTimestamp.
     */
    private long currentDay;
    private String ssid;

    /**
     * Static and shared, keyed by start-of-day timestamp. It may be null or have no entry for a
     * day; loadData and DeleteFileTask handle both cases by changing nothing.
     */
    public static HashMap<Long, List<MediaEventLocal>> allEvents;

    private void addFilterChip(String title, View.OnClickListener onCloseListener) {
        Chip chip = (Chip) getLayoutInflater().inflate(R.layout.chip_filter_item, binding.cgFilters, false);
        chip.setText(title);
        chip.setOnCloseIconClickListener(onCloseListener);
        binding.cgFilters.addView(chip);
    }

    /**
     * Reads the committed filters from the view model, redraws the filter chips, then filters the
     * current day's events. When the day has no entry, the view model's event list is left as it
     * was, so the screen keeps whatever it showed before.
     */
    private void loadData() {
        long startTime = viewModel.getStartTime();
        String requestStartTime = Utils.formatDateUTC(startTime);
        int startHour = viewModel.getStartHour();
        long stopTime = viewModel.getStopTime();
        String requestStopTime = Utils.formatDateUTC(stopTime);
        int stopHour = viewModel.getStopHour();
        ArrayList<String> selectedEventTypes = viewModel.getSelectedEventTypes();

        loadFilterViews(requestStartTime, startHour, requestStopTime, stopHour, selectedEventTypes);

        // The map is keyed by start of day, so currentDay must be normalised first or the lookup
        // misses.
        List<MediaEventLocal> dayEvents = null;
        if (allEvents != null) {
            dayEvents = allEvents.get(Utils.getBeginningOfDayTimestamp(currentDay));
        }

        Log.i("FilterDebug", "loadData " + (allEvents == null));
        if (dayEvents != null) {
            Log.i("FilterDebug", "dayEvents != null ");
            ArrayList<MediaEventLocal> events = new ArrayList<>();

            for(MediaEventLocal event: dayEvents) {
                Log.i("FilterDebug", "event " + startTime + ", " + event.getDate() + ", " + stopTime);

                // Both bounds are inclusive. An empty type selection means every type passes. For
                // example, with types {"A"} an event of type "B" is dropped even if it falls
                // within the time range.
                if (event.getDate() >= startTime && event.getDate() <= stopTime &&
                    (selectedEventTypes.isEmpty() || selectedEventTypes.contains(event.getTypeCode()))) {
                    events.add(event);
                }
            }
            // This is a new list, so the observer in onCreate receives a fresh list instead of a
            // mutated one.
            viewModel.setMediaEvents(events);
        }
    }

    //Hide and show filter views
    private void loadFilterViews(String startTime, int startHour, String stopTime, int stopHour, ArrayList<String> selectedEventTypes) {
        // A stop hour of 0 means "end of day", the unfiltered value, so any other stop hour counts
        // as an active filter.
        boolean showFilterViews = startHour > 0 || stopHour != 0 || (selectedEventTypes != null && !selectedEventTypes.isEmpty());

        // The filter icon and the chip row use the same flag, so the icon shows "on" exactly when
        // at least one chip is added below.
        binding.toolbar.getMenu().findItem(R.id.menu_filter).setIcon(showFilterViews ? R.drawable.ic_filter_on : R.drawable.ic_filter_off);
        binding.cgFilters.setVisibility(showFilterViews ? View.VISIBLE : View.GONE);
        // Chips are rebuilt from scratch on every call, so earlier chips and their close handlers
        // never build up.
        binding.cgFilters.removeAllViews();

        if (startHour > 0) {
            String localStartTime = Utils.convertUtcToLocalDateOnlyHours(startTime, this);
            // Closing this chip resets only the start hour to 0 and reloads. The other filters are
            // kept.
            addFilterChip(getString(R.string.from_hour, localStartTime), v -> {
                viewModel.setStartHour(0);
                loadData();
            });
        }
        if (stopHour != 0) {
            String localStopTime = Utils.convertUtcToLocalDateOnlyHours(stopTime, this);
            addFilterChip(getString(R.string.to_hour, localStopTime), v -> {
                viewModel.setStopHour(0);
                loadData();
            });
        }

        // Chips follow the order of DashcamUtils.localEventTypes, not the order of selection. A
        // selected code with no matching entry there gets no chip.
        if (selectedEventTypes != null && !selectedEventTypes.isEmpty()) {
            for (MediaEventTypeLocal eventType : DashcamUtils.localEventTypes) {
                String typeCode = eventType.getCode();
                if (selectedEventTypes.contains(typeCode)) {
                    // typeCode is captured per iteration, so each chip removes only its own type.
                    addFilterChip(getString(eventType.getNameRes()), v -> {
                        viewModel.removeSelectedEventType(typeCode);
                        loadData();
                    });
                }
            }
        }
    }

    /**
     * Creates a fresh picker each time and keeps it in calendarFragment. A non-null
     * calendarFragment means the picker is open, and onSaveInstanceState relies on that.
     */
    private void openCalendarFragment() {
        calendarFragment = new DashcamCalendarFragment();

        Bundle args = new Bundle();

        // The listener goes to the fragment as a Parcelable inside the arguments bundle.
        // writeToParcel writes nothing, so the object only works as a live reference.
        args.putParcelable("listener", new DashcamCalendarFragment.OnDashcamDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

                long mills = date.getCalendar().getTimeInMillis();

                // Rejects future instants and days the picker does not report as containing
                // recordings. The picker stays open and a warning toast is shown.
                if (mills > System.currentTimeMillis() || (calendarFragment != null && !calendarFragment.contains(date))) {
                    IkolAlerter.showToast(widget.getContext(), getString(R.string.no_recordings), IkolAlerter.LENGTH_SHORT, IkolAlerter.WARNING);
                    return;
                }

                currentDay = mills;
                binding.tvDate.setText(Utils.getFormattedDate(currentDay, DashcamLocalListActivity.this));

                // The hour filters are read before the start time changes and written back
                // afterwards, so the chosen hours carry over to the new day.
                int startHour = viewModel.getStartHour();
                int stopHour = viewModel.getStopHour();

                viewModel.setStartTime(Utils.getBeginningOfDayTimestamp(currentDay));
                viewModel.setStartHour(startHour);
                viewModel.setStopHour(stopHour);

                loadData();

                if (calendarFragment != null) {
                    // Closes the picker through its own cancel path before the field is cleared.
                    calendarFragment.onCancel(null);
                }

                calendarFragment = null;
            }

            @Override
            public void onCancel() {
                // Clearing the field here means a picker dismissed without a choice is not
                // reopened after recreation.
                calendarFragment = null;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(@NonNull Parcel parcel, int i) {

            }
        });
        // The current day is passed so the picker opens on it.
        args.putLong("selectedDate", currentDay);

        calendarFragment.setArguments(args);
        calendarFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Each call makes a new receiver and replaces the field. onStop unregisters only the receiver
     * held in this field.
     */
    private void registerStatusWifiReceiver() {
        this.wifiStateChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("DashcamLocalList", "wifiStateChangeReceiver");
                // UI changes are posted to the main thread before touching views.
                DashcamLocalListActivity.this.runOnUiThread(() -> {
                    // Connected to the expected SSID: the status label is shown. A null or empty
                    // ssid never matches, so the label never appears.
                    if (!Utils.isNullOrEmpty(ssid) && ssid.equals(Utils.getWifiSsid(context))) {
                        binding.tvWifiStatus.setVisibility(View.VISIBLE);
                    } else if (binding.tvWifiStatus.getVisibility() == View.VISIBLE) {
                        binding.tvWifiStatus.setVisibility(View.GONE);

                        IkolAlerter.showDialog(DashcamLocalListActivity.this,
                                DashcamLocalListActivity.this.getString(R.string.dashcam_wifi_lost_connection),
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    // Confirming the lost-connection dialog closes this screen.
                                    finish();
                                });
                    }
                });
            }
        };

        this.registerReceiver(this.wifiStateChangeReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showPickFilterDialog(Context context) {
        // The sheet edits temporary copies of the filters. Nothing reaches the list until Apply
        // calls applyFilters and loadData.
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        BottomsheetDashcamListFilterBinding filterBinding = BottomsheetDashcamListFilterBinding.inflate(getLayoutInflater());

        dialog.setContentView(filterBinding.getRoot());

        int screenHeight = Utils.getScreenHeight(context);
        // Falls back to 5000 px when the screen height is not positive. The large peek height
        // makes the sheet open at full height.
        dialog.getBehavior().setPeekHeight(screenHeight > 0 ? screenHeight : 5000, false);

        boolean is12HourFormat = "12H".equals(new Config(context).getLoggedTimeFormat());

        // Copies the committed filters into the temp fields. Closing without Apply throws the temp
        // edits away.
        viewModel.copyFilters();

        if (viewModel.areFilersActive()) {
            filterBinding.btnResetFilters.setVisibility(View.VISIBLE);
        }

        filterBinding.tilHoursStart.getEditText().setText(Utils.formatHours(viewModel.getTempStartHour(), 0, is12HourFormat));

        int tempStopHour = viewModel.getTempStopHour();
        // A temp stop hour of 0 is shown as 23:59. Any other hour h is shown as h:00.
        filterBinding.tilHoursStop.getEditText().setText(Utils.formatHours(tempStopHour == 0 ? 23 : tempStopHour, tempStopHour == 0 ? 59 : 0, is12HourFormat));

        AutoCompleteTextView tvStartHours = (AutoCompleteTextView) filterBinding.tilHoursStart.getEditText();
        TimeDefinitionAdapter startHoursAdapter = new TimeDefinitionAdapter(this, startTimes, is12HourFormat, false);
        tvStartHours.setAdapter(startHoursAdapter);

        AutoCompleteTextView tvStopHours = (AutoCompleteTextView) filterBinding.tilHoursStop.getEditText();
        TimeDefinitionAdapter stopHoursAdapter = new TimeDefinitionAdapter(this, stopTimes, is12HourFormat, true);
        tvStopHours.setAdapter(stopHoursAdapter);

        filterBinding.tilHoursStart.setEndIconOnClickListener(v -> {
            tvStartHours.showDropDown();
            // Highlights the current temp start hour in the dropdown so the list opens on it.
            tvStartHours.setListSelection(startHoursAdapter.getPosition(viewModel.getTempStartHour()));
        });

        tvStartHours.setOnClickListener(v -> {
            tvStartHours.setListSelection(startHoursAdapter.getPosition(viewModel.getTempStartHour()));
        });
        // Picking a start hour may push the stop hour forward so the range stays non-empty.
        tvStartHours.setOnItemClickListener((parent, view, position, id) -> {
            int startHour = startHoursAdapter.getItem(position);

            viewModel.setTempStartHour(startHour);

            int stopHour = viewModel.getTempStopHour();
            // Treats 0 as 24 (end of day) so the comparison with the start hour works.
            stopHour = stopHour == 0 ? 24 : stopHour;

            // Keep the stop hour after the start hour
            if (stopHour <= startHour) {
                startHour++;

                if (startHour == 24) {
                    startHour = 0;
                }

                // For example, with stop 5 and start 7 chosen, the stop becomes 8 and shows 08:00.
                // With stop 23 and start 23 chosen, 24 wraps to 0, which shows 23:59.
                viewModel.setTempStopHour(startHour);
                tvStopHours.setText(Utils.formatHours(startHour == 0 ? 23 : startHour, startHour == 0 ? 59 : 0, is12HourFormat), false);
            }

            // The reset button only ever becomes visible here; only the reset handler hides it
            // again.
            if (viewModel.areFilersActive()) {
                filterBinding.btnResetFilters.setVisibility(View.VISIBLE);
            }
        });
        tvStartHours.setOnDismissListener(() -> tvStartHours.clearFocus());

        filterBinding.tilHoursStop.setEndIconOnClickListener(v -> {
            tvStopHours.showDropDown();
            tvStopHours.setListSelection(stopHoursAdapter.getPosition(viewModel.getTempStopHour()));
        });

        tvStopHours.setOnClickListener(v -> {
            tvStopHours.setListSelection(stopHoursAdapter.getPosition(viewModel.getTempStopHour()));
        });
        // Picking a stop hour may pull the start hour back so the range stays non-empty.
        tvStopHours.setOnItemClickListener((parent, view, position, id) -> {
            int stopHour = stopHoursAdapter.getItem(position);

            viewModel.setTempStopHour(stopHour);

            // Only the local copy is mapped from 0 to 24, for the comparison. The view model keeps
            // the value as picked.
            stopHour = stopHour == 0 ? 24 : stopHour;

            // Keep the start hour before the stop hour
            if (viewModel.getTempStartHour() >= stopHour) {
                // For example, with start 10 and stop 6 chosen, the start becomes 5 and shows
                // 05:00.
                stopHour--;

                viewModel.setTempStartHour(stopHour);
                tvStartHours.setText(Utils.formatHours(stopHour, 0, is12HourFormat), false);
            }

            if (viewModel.areFilersActive()) {
                filterBinding.btnResetFilters.setVisibility(View.VISIBLE);
            }
        });
        tvStopHours.setOnDismissListener(() -> tvStopHours.clearFocus());

        DashcamEventTypeLocalListAdapter eventTypesAdapter = new DashcamEventTypeLocalListAdapter();


        // The adapter is given the temp selection, so boxes opened from it show the same checks.
        // Each toggle adds or removes a code in the temp list. A null item changes nothing but
        // still refreshes the reset button.
        eventTypesAdapter.setOnCheckedListenerAndCheckedItems((item, checked) -> {
            if (item != null) {
                if (checked) {
                    viewModel.addTempSelectedEventType(item.getCode());
                } else {
                    viewModel.removeTempSelectedEventType(item.getCode());
                }
            }

            if (viewModel.areFilersActive()) {
                filterBinding.btnResetFilters.setVisibility(View.VISIBLE);
            }
        }, viewModel.getTempSelectedEventTypes());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        filterBinding.rvEventTypesList.setLayoutManager(layoutManager);
        filterBinding.rvEventTypesList.setAdapter(eventTypesAdapter);

        // Change animations are turned off so toggling a checkbox rebinds the row without a
        // cross-fade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) filterBinding.rvEventTypesList.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }

        filterBinding.tvEmptyList.setVisibility(View.GONE);
        // Every local event type is listed, whether or not any of that day's events has that type.
        eventTypesAdapter.submitList(DashcamUtils.localEventTypes);

        filterBinding.btnClose.setOnClickListener(v -> dialog.dismiss());

        // Resets only the temp values and the fields on screen. The list does not change until
        // Apply is pressed.
        filterBinding.btnResetFilters.setOnClickListener(v -> {
            viewModel.setTempStartHour(0);
            viewModel.setTempStopHour(0);

            tvStartHours.setText(Utils.formatHours(0, 0, is12HourFormat), false);
            tvStopHours.setText(Utils.formatHours(23, 59, is12HourFormat), false);

            eventTypesAdapter.clearAllCheckedItems();

            v.setVisibility(View.GONE);
        });

        // Commits the temp filters first, then reloads the list with them.
        filterBinding.btnApplyFilters.setOnClickListener(v -> {
            viewModel.applyFilters();
            dialog.dismiss();

            loadData();
        });

        dialog.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDashcamListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The intent values are defaults. A saved state below overrides the date, so recreation
        // keeps the day the user picked.
        currentDay = getIntent().getLongExtra(ARG_DATE, System.currentTimeMillis());
        ssid = getIntent().getStringExtra(ARG_SSID);

        if(savedInstanceState != null) {
            currentDay = savedInstanceState.getLong(ARG_DATE, currentDay);
            boolean calendarIsOn = savedInstanceState.getBoolean(ARG_CALENDAR_IS_ON, false);
            // Reopens the picker if it was open when state was saved. Its listener only uses
            // viewModel once a date is chosen, which is after onCreate has set viewModel.
            if (calendarIsOn) {
                openCalendarFragment();
            }
        }

        binding.tvDate.setText(Utils.getFormattedDate(currentDay, this));

        // The loader is turned off because this screen has no pull-to-refresh; only its colours
        // are set.
        binding.loader.setEnabled(false);
        binding.loader.setColorSchemeResources(R.color.loader_foreground);
        binding.loader.setProgressBackgroundColorSchemeResource(R.color.loader_background);

        binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());
        binding.toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_calendar) {
                openCalendarFragment();
                return true;
            } else if (item.getItemId() == R.id.menu_filter) {
                showPickFilterDialog(this);
                return true;
            }

            return false;
        });
        binding.toolbar.setTitle(R.string.local_recordings);
        binding.rvList.setHasFixedSize(true);

        adapter = new DashcamLocalListAdapter();
        // The listener is kept in clickListener. It is also a Parcelable whose writeToParcel
        // writes nothing. Delete and download clicks go to this activity's own handlers.
        adapter.setOnClickListener(clickListener = new DashcamLocalListAdapter.OnDashcamLocalListItemClickListener() {
            @Override
            public void onItemClick(MediaEventLocal item, DashcamDirection direction) {
                // Plays the chosen item and direction by replacing whatever fragment is in the
                // player container.
                getSupportFragmentManager().beginTransaction()
                    .replace(binding.playerContainer.getId(), DashcamLocalVideoPlayFragment.newInstance(item, direction))
                    .commit();
            }

            @Override
            public void onMediaEventDeleteClick(MediaEventLocal event) {
                DashcamLocalListActivity.this.onMediaEventDeleteClick(event);
            }

            @Override
            public void onMediaEventDownloadClick(MediaEventLocal event, DashcamDirection direction) {
                DashcamLocalListActivity.this.onMediaEventDownloadClick(event, direction);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(@NonNull Parcel parcel, int i) {

            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.rvList.setLayoutManager(layoutManager);
        binding.rvList.setAdapter(adapter);

        // Obtained through ViewModelProvider so the filter state survives a configuration change.
        viewModel = new ViewModelProvider(this).get(DashcamLocalListActivityViewModel.class);

        // Shows the "no recordings" label for a null or empty list and sends the list to the
        // adapter.
        viewModel.getMediaEvents().observe(this, events -> {
            binding.tvNoRecordings.setVisibility(events != null && !events.isEmpty() ? View.GONE : View.VISIBLE);
            adapter.submitList(events);

            for (MediaEventLocal ev: adapter.getCurrentList()) {
                Log.i("DashcamTest", "allEvents: " + ev.getName());
            }
        });

        // Sets the default range to the whole current day. loadData compares event dates against
        // these bounds.
        viewModel.setStartTime(Utils.getBeginningOfDayTimestamp(currentDay));
        viewModel.setStopTime(Utils.getEndingOfDayTimestamp(currentDay));

        // A single pass fills both lists: start hours get i < 24 (0..23) and stop hours get i > 0
        // (1..24), so each list has 24 entries.
        for (int i = 0; i <= 24; i++) {
            if (i < 24) {
                startTimes.add(i);
            }

            if (i > 0) {
                stopTimes.add(i);
            }
        }

        // Runs last, after the view model, adapter and hour lists are ready.
        loadData();
    }

    @Override
    public void onMediaEventDeleteClick(MediaEventLocal item) {
        // Both paths are passed; DeleteFileTask later removes the matching event from allEvents.
        new DeleteFileTask(this, item.getPathFront(), item.getPathBack()).execute();
    }

    @Override
    public void onMediaEventDownloadClick(MediaEventLocal item, DashcamDirection direction) {
        String fileName = item.getName();
        // Any direction other than front uses the back path.
        String filePath = direction == DashcamDirection.front ?
                item.getPathFront() :
                item.getPathBack();

        try {
            OutputStream fos = null;

            // From Android Q the file goes into shared Movies/IKOL through MediaStore. Older
            // versions write straight to the public Downloads folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/IKOL");
                Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);

                // requireNonNull turns a failed MediaStore insert into a NullPointerException,
                // which the IOException catch below does not handle.
                fos = resolver.openOutputStream(Objects.requireNonNull(uri));
            } else {
                String imagesDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).toString();
                File file = new File(imagesDir, fileName);
                fos = new FileOutputStream(file);
            }

            // The open stream is handed to SaveVideoTask, which copies the video into it in the
            // background.
            new SaveVideoTask(this, filePath, fos).execute();
        } catch (IOException e) {
            // Only an IOException raised while opening the stream reaches this toast.
            IkolAlerter.showToast(this, getString(R.string.unexpected_error_occurred), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
        }
    }





    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // A non-null calendarFragment marks the picker as open, so onCreate reopens it after
        // recreation.
        outState.putBoolean(ARG_CALENDAR_IS_ON, calendarFragment != null);
        outState.putLong(ARG_DATE, currentDay);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The Wi-Fi receiver is registered only when fine location permission is granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            registerStatusWifiReceiver();
        }
    }

    @Override
    protected void onStop() {
        if (calendarFragment != null) {
            // Dismisses with state loss allowed, because onStop can run after state has been saved
            // and a normal dismiss would throw then.
            calendarFragment.dismissAllowingStateLoss();
        }

        super.onStop();

        // The receiver may never have been registered (permission denied), so unregisterReceiver
        // can throw. The exception is caught and only logged.
        try {
            unregisterReceiver(wifiStateChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class, so onPostExecute can reach binding, currentDay, allEvents and loadData.
     */
    private class DeleteFileTask extends AsyncTask<String, Void, Exception> {

        private final Context context;
        private final String pathFront;
        private final String pathBack;

        public DeleteFileTask(Context context, String pathFront, String pathBack) {
            this.context = context;
            this.pathFront = pathFront;
            this.pathBack = pathBack;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                Data.deleteDashcamFile(pathFront, pathBack);
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {

            // Does nothing if the activity's views are no longer set.
            if (binding == null) {
                return;
            }

            String message;
            int type;

            if (e != null) {
                // Failures use alert type 2 and success uses type 0 in the toast below.
                type = 2;

                if (e instanceof RequestFailedException) {
                    message = this.context.getString(R.string.no_internet_connection);
                } else if (e instanceof DashcamCameraBusyException) {
                    message = this.context.getString(R.string.camera_busy);
                } else if (e instanceof UnknownException) {
                    message = e.getMessage();

                    if (Utils.isNullOrEmpty(message)) {
                        message = this.context.getString(R.string.unexpected_error_occurred);
                    }
                } else {
                    // Any exception type not listed ends here without a toast.
                    return;
                }
            } else {
                message = this.context.getString(R.string.item_deleted);
                type = 0;

                // On success the deleted event is removed from the shared day list, so the list
                // changes without reloading from the device.
                long currentDayMills = Utils.getBeginningOfDayTimestamp(currentDay);
                List<MediaEventLocal> dayEvents = null;
                if (allEvents != null) {
                    dayEvents = allEvents.get(currentDayMills);
                }

                if (dayEvents != null) {
                    ArrayList<MediaEventLocal> events = new ArrayList<>();

                    // Keep every event except the one whose front and back paths both match the deleted files
                    for(MediaEventLocal event: dayEvents) {
                        // An event is kept when its front path differs or its back path differs.
                        // For example, after deleting front "a" and back "b", an event with
                        // "a"/"b" is removed, while one with "a"/"c" is kept.
                        if ((( pathFront != null || event.getPathFront() != null ) &&
                            ( Utils.isNullOrEmpty(pathFront) || !pathFront.equals(event.getPathFront()))) ||
                            (( pathBack != null || event.getPathBack() != null ) &&
                            ( Utils.isNullOrEmpty(pathBack) || !pathBack.equals(event.getPathBack())))) {
                            events.add(event);
                        }
                    }
                    // The day entry is replaced with the filtered copy, and loadData applies the
                    // current filters to it again.
                    allEvents.put(currentDayMills, events);
                    loadData();
                }
            }

            IkolAlerter.showToast(this.context, message, 2000, type);
        }
    }
    /**
     * Copies a dashcam video into the given output stream, showing a progress dialog while it
     * runs.
     */
    class SaveVideoTask extends SendFileAsyncTask {

        private final Context context;
        private final String path;
        private final OutputStream fos;

        private ProgressDialog progressDialog;

        public SaveVideoTask(Context context, String path, OutputStream fos) {
            this.context = context;
            this.path = path;
            this.fos = fos;
        }

        @Override
        protected Exception doInBackground(Void... voids) {

            try {
                // Data.saveDashcamVideo reports progress through the lambda to publishProgress, so
                // onProgressUpdate runs on the main thread.
                Data.saveDashcamVideo(path, fos, progress -> publishProgress(progress), this);
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onCancelled(Exception e) {
            super.onCancelled(e);

            // Cancellation skips onPostExecute, so the dialog has to be closed here as well.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(Exception e) {

            // The dialog is dismissed before the binding check, so it closes even when no toast
            // can be shown.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (binding == null) {
                return;
            }

            String message;
            int type;

            if (e != null) {
                type = 2;

                if (e instanceof RequestFailedException) {
                    message = this.context.getString(R.string.no_internet_connection);
                } else if (e instanceof DashcamCameraBusyException) {
                    message = this.context.getString(R.string.camera_busy);
                } else if (e instanceof UnknownException) {
                    message = e.getMessage();

                    if (Utils.isNullOrEmpty(message)) {
                        message = this.context.getString(R.string.unexpected_error_occurred);
                    }
                } else {
                    return;
                }
            } else {
                message = this.context.getString(R.string.downloading_file_success);
                type = 0;
            }

            IkolAlerter.showToast(this.context, message, 2000, type);
        }

        /**
         * publishProgress is protected, so SaveVideoProgressListener goes through this relay.
         */
        static void reportProgress(SaveVideoTask task, int progress) {
            task.publishProgress(progress);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // progressDialog is already set: onPreExecute creates it before the background work
            // starts, so no progress update can arrive before it exists.
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled; only onPostExecute or onCancelled dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.downloading_file));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
