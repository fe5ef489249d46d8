/*
 * Shows one day's dashcam media events in a paged list, with a calendar to change the day and a
 * bottom sheet to filter by hour range and event type. The view model holds the applied filters,
 * the temporary copies edited in the sheet, and the list that the adapter observes. refreshData
 * resets paging and calls loadMoreItems, which builds the request and starts GetMediaEvents; its
 * result replaces or extends the list and updates offset, isLoading and isLastPage. Scrolling near
 * the end asks for the next page, and a null entry in the list stands for the loading footer.
 * GetMediaEventTypes fills the event types and, when only remote events were asked for, selects a
 * manual type and starts the first load.
 */
package com.galderia.tracker.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.galderia.tracker.R;
import com.galderia.tracker.adapters.DashcamEventTypeListAdapter;
import com.galderia.tracker.adapters.DashcamListAdapter;
import com.galderia.tracker.adapters.TimeDefinitionAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.ActivityDashcamListBinding;
import com.galderia.tracker.databinding.BottomsheetDashcamListFilterBinding;
import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.LocatorMediaEventsResponse;
import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.datatypes.MediaEventType;
import com.galderia.tracker.exceptions.LocatorCodeMissingException;
import com.galderia.tracker.exceptions.LocatorDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorDoesNotHaveDashcamServiceEnabledException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.fragments.DashcamCalendarFragment;
import com.galderia.tracker.fragments.DashcamVideoPlayFragment;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.DashcamUtils;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.utils.dashcam.DeleteMediaEventTask;
import com.galderia.tracker.viewmodels.DashcamListActivityViewModel;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.List;

public class DashcamListActivity extends AppCompatActivity {
    /**
     * ARG_DATE is read both as an intent extra and as a saved-state key, so a restored instance
     * keeps the day the user last picked rather than the day it was launched with.
     */
    public static final String ARG_DATE = "date";
    /**
     * Only written to saved state, so that onCreate can reopen the calendar dialog after
     * recreation.
     */
    public static final String ARG_CALENDAR_IS_ON = "calendarIsOn";
    /**
     * When true, onCreate skips the first load and leaves it to GetMediaEventTypes, which loads
     * once a manual event type is selected.
     */
    public static final String ARG_ONLY_REMOTE = "onlyRemote";
    /**
     * Options for the hour dropdowns, filled in onCreate: start hours 0 to 23 and stop hours 1 to
     * 24, so 24 entries each.
     */
    private final List<Integer> startTimes = new ArrayList<>();
    private final List<Integer> stopTimes = new ArrayList<>();
    /**
     * The page request in flight, kept so loadMoreItems can cancel it before starting another one.
     */
    private GetMediaEvents getMediaEvents;
    private DashcamListAdapter adapter;
    private ActivityDashcamListBinding binding;
    private DashcamListActivityViewModel viewModel;
    private DashcamCalendarFragment calendarFragment;
    /**
     * Epoch milliseconds of the day being shown; it is formatted into tvDate and converted into
     * the view model's start and stop times.
     */
    private long currentDay;
    /**
     * Set before a page is requested and cleared only after a successful result; while it is set,
     * the scroll listener does not ask for another page.
     */
    private boolean isLoading;
    private boolean isLastPage;
    /**
     * Paging offset of the next request: 0 starts from the first page, and after each success it
     * becomes the returned pagination offset plus count.
     */
    private int offset;
    private boolean onlyRemote;

    /**
     * The chip is inflated against cgFilters without attaching it, so it gets that group's layout
     * params, and is then added explicitly.
     */
    private void addFilterChip(String value, View.OnClickListener onCloseIconClickListener) {
        Chip chip = (Chip) getLayoutInflater().inflate(R.layout.chip_filter_item, binding.cgFilters, false);
        chip.setText(value);
        chip.setOnCloseIconClickListener(onCloseIconClickListener);
        binding.cgFilters.addView(chip);
    }

    /**
     * Rebuilds the filter chip row and the toolbar filter icon from the applied filters; the from
     * and to strings are the UTC times that loadMoreItems formats and passes in.
     */
    private void loadFilterViews(String from, int startHour, String to, int stopHour, ArrayList<Integer> selectedEventTypes) {
        // A stop hour of 0 means no upper bound, which is shown as 23:59, so only a non-zero stop
        // hour counts as an active filter; a start hour of 0 likewise means the day starts at
        // midnight.
        boolean filtersActive = startHour > 0 || stopHour != 0 || selectedEventTypes != null && !selectedEventTypes.isEmpty();

        binding.toolbar.getMenu().findItem(R.id.menu_filter).setIcon(filtersActive ? R.drawable.ic_filter_on : R.drawable.ic_filter_off);
        binding.cgFilters.setVisibility(filtersActive ? View.VISIBLE : View.GONE);
        // All chips are removed first, so each call shows exactly the current filters and never
        // stacks chips from earlier loads.
        binding.cgFilters.removeAllViews();

        if (startHour > 0) {
            // Closing a chip clears just that filter and calls refreshData; that reaches this
            // method again through loadMoreItems, so the chip row is rebuilt without the removed
            // chip.
            addFilterChip(getString(R.string.from_hour, Utils.convertUtcToLocalDateOnlyHours(from, DashcamListActivity.this)), v -> {
                viewModel.setStartHour(0);
                refreshData();
            });
        }

        if (stopHour != 0) {
            addFilterChip(getString(R.string.to_hour, Utils.convertUtcToLocalDateOnlyHours(to, DashcamListActivity.this)), v -> {
                viewModel.setStopHour(0);
                refreshData();
            });
        }

        // Event type chips are labelled from the loaded types, so a selected id with no matching
        // loaded type gets no chip, and no type chips appear until GetMediaEventTypes has
        // finished.
        List<MediaEventType> eventTypes = viewModel.getMediaEventTypes().getValue();
        if (eventTypes != null && selectedEventTypes != null && !selectedEventTypes.isEmpty()) {
            for (MediaEventType eventType : eventTypes) {
                if (selectedEventTypes.contains(eventType.getId())) {
                    addFilterChip(eventType.getName(), v -> {
                        viewModel.removeSelectedEventType(eventType.getId());
                        refreshData();
                    });
                }
            }
        }
    }

    /**
     * Builds the request from the applied filters in the view model and starts one page load at
     * the current offset; both refreshData and the scroll listener reach the server through here.
     */
    private void loadMoreItems() {
        String startTime = Utils.formatDateUTC(viewModel.getStartTime());
        int startHour = viewModel.getStartHour();
        String stopTime = Utils.formatDateUTC(viewModel.getStopTime());
        int stopHour = viewModel.getStopHour();
        ArrayList<Integer> selectedEventTypes = viewModel.getSelectedEventTypes();

        // Selected type ids are joined with commas, so [3, 7] becomes "3,7".
        StringBuilder stringBuilder = new StringBuilder();
        if (selectedEventTypes != null) {
            for (int i = 0; i < selectedEventTypes.size(); i++) {
                if (i > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(selectedEventTypes.get(i));
            }
        }
        String _selectedEventTypes = stringBuilder.toString();
        // An empty selection is sent as null rather than an empty string.
        if (_selectedEventTypes.isEmpty()) {
            _selectedEventTypes = null;
        }

        loadFilterViews(startTime, startHour, stopTime, stopHour, selectedEventTypes);

        Config config = new Config(this);
        AsyncTask getMediaEvents = this.getMediaEvents;
        // A previous request is cancelled first, so a late page from an older filter or offset
        // cannot be merged into the new list; a cancelled AsyncTask does not run onPostExecute.
        if (null != getMediaEvents && !getMediaEvents.isCancelled()) {
            this.getMediaEvents.cancel(true);
        }

        this.getMediaEvents = (GetMediaEvents) new GetMediaEvents(this, config.getLocatorContractCode(), offset, startTime, stopTime, _selectedEventTypes).execute();
    }

    /**
     * Opens the date picker; the listener it is given changes the day only for dates the picker
     * accepts and then reloads from the first page.
     */
    private void openCalendarFragment() {
        calendarFragment = new DashcamCalendarFragment();
        Bundle args = new Bundle();
        args.putParcelable("listener", new DashcamCalendarFragment.OnDashcamDateSelectedListener() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                long newDate = date.getCalendar().getTimeInMillis();
                // A date is accepted only if it is not in the future and, while the picker is
                // open, the picker reports it as one it contains; any other date gets the
                // no-recordings warning and the picker stays open.
                if (newDate <= System.currentTimeMillis() && (calendarFragment == null || calendarFragment.contains(date))) {
                    currentDay = newDate;
                    binding.tvDate.setText(Utils.getFormattedDate(currentDay, DashcamListActivity.this));
                    // Both hour filters are read before setStartTime and written back afterwards,
                    // so the chosen hours stay in force whatever setStartTime does to them.
                    int startHour = viewModel.getStartHour();
                    int stopHour = viewModel.getStopHour();
                    viewModel.setStartTime(Utils.getBeginningOfDayTimestamp(currentDay));
                    viewModel.setStartHour(startHour);
                    viewModel.setStopHour(stopHour);
                    refreshData();

                    if (calendarFragment != null) {
                        // The picker is closed through onCancel, and the field is then cleared so
                        // that onSaveInstanceState no longer reports the calendar as open.
                        calendarFragment.onCancel(null);
                    }

                    calendarFragment = null;
                } else {
                    IkolAlerter.showToast(widget.getContext(), getString(R.string.no_recordings), IkolAlerter.LENGTH_SHORT, IkolAlerter.WARNING);
                }
            }

            @Override
            public void onCancel() {
                // Clearing the field on cancel keeps ARG_CALENDAR_IS_ON false once the user has
                // closed the picker.
                calendarFragment = null;
            }

            @Override
            public void writeToParcel(@NonNull Parcel parcel, int flags) {
            }
        });
        // Passes the current day so the picker opens on it.
        args.putLong("selectedDate", currentDay);
        calendarFragment.setArguments(args);
        calendarFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Starts again from the first page: offset 0 makes GetMediaEvents replace the list instead of
     * appending, and isLoading is set so the scroll listener does not start a second request
     * meanwhile.
     */
    private void refreshData() {
        setOffset(0);
        isLastPage = false;
        isLoading = true;
        ArrayList<MediaEvent> list = new ArrayList<>();
        // The list is replaced by the single footer entry, so earlier results disappear at once
        // while the first page loads.
        list.add(null);
        viewModel.setMediaEvents(list); // Add the footer loader to the list
        loadMoreItems();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showPickFilterDialog(Context context) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        BottomsheetDashcamListFilterBinding bottomsheetDashcamListFilterBinding = BottomsheetDashcamListFilterBinding.inflate(getLayoutInflater());
        bottomSheetDialog.setContentView(bottomsheetDashcamListFilterBinding.getRoot());
        int screenHeight = Utils.getScreenHeight(context);
        // Peek height is set to the screen height, or to a large fallback when that height is not
        // positive, so the sheet opens at full height.
        bottomSheetDialog.getBehavior().setPeekHeight(screenHeight > 0 ? screenHeight : 5000, false);
        // The dropdowns and fields use 12-hour text only when the logged time format is exactly
        // "12H"; any other value gives 24-hour text.
        boolean is12HourFormat = "12H".equals(new Config(context).getLoggedTimeFormat());

        viewModel.copyFilters();

        // The reset button starts hidden and is shown only while some filter is active.
        if (viewModel.areFilersActive()) {
            bottomsheetDashcamListFilterBinding.btnResetFilters.setVisibility(View.VISIBLE);
        }

        bottomsheetDashcamListFilterBinding.tilHoursStart.getEditText().setText(Utils.formatHours(viewModel.getTempStartHour(), 0, is12HourFormat));

        int tempStopHour = viewModel.getTempStopHour();
        // A temporary stop hour of 0 is shown as 23:59, the end of the day; any other stop hour is
        // shown on the full hour.
        bottomsheetDashcamListFilterBinding.tilHoursStop.getEditText().setText(Utils.formatHours(tempStopHour == 0 ? 23 : tempStopHour, tempStopHour == 0 ? 59 : 0, is12HourFormat));
        AutoCompleteTextView tvHoursStartEditText = (AutoCompleteTextView) bottomsheetDashcamListFilterBinding.tilHoursStart.getEditText();
        TimeDefinitionAdapter hoursStartAdapter = new TimeDefinitionAdapter(DashcamListActivity.this, startTimes, is12HourFormat, false);
        tvHoursStartEditText.setAdapter(hoursStartAdapter);
        AutoCompleteTextView tvHoursStopEditText = (AutoCompleteTextView) bottomsheetDashcamListFilterBinding.tilHoursStop.getEditText();
        TimeDefinitionAdapter hoursStopAdapter = new TimeDefinitionAdapter(DashcamListActivity.this, stopTimes, is12HourFormat, true);
        tvHoursStopEditText.setAdapter(hoursStopAdapter);

        bottomsheetDashcamListFilterBinding.tilHoursStart.setEndIconOnClickListener(v -> {
            tvHoursStartEditText.showDropDown();
            // After the dropdown opens, it is scrolled to the position of the current temporary
            // start hour.
            tvHoursStartEditText.setListSelection(hoursStartAdapter.getPosition(viewModel.getTempStartHour()));
        });

        tvHoursStartEditText.setOnClickListener(v -> tvHoursStartEditText.setListSelection(hoursStartAdapter.getPosition(viewModel.getTempStartHour())));

        // Picking a start hour keeps the range valid: if the stop hour is not after it, the stop
        // moves to one hour later, and 24 wraps to 0, which means end of day.
        tvHoursStartEditText.setOnItemClickListener((parent, _view, position, id) -> {
            int value = (int) hoursStartAdapter.getItem(position);
            viewModel.setTempStartHour(value);
            int startHour2 = value;
            int stopHourVal = viewModel.getTempStopHour();
            // A stop of 0 counts as 24 here. For example, with stop 10 and start 10 picked, stop
            // becomes 11; with stop 5 and start 23, stop becomes 24, wraps to 0 and shows as
            // 23:59; with stop 0, any start from 0 to 23 is below 24 and stop stays.
            int mustBeGreaterThan = stopHourVal == 0 ? 24 : stopHourVal;

            if (mustBeGreaterThan <= value) {
                startHour2++;
                if (startHour2 == 24) {
                    startHour2 = 0;
                }
                viewModel.setTempStopHour(startHour2);
                tvHoursStopEditText.setText(Utils.formatHours(startHour2 == 0 ? 23 : startHour2, startHour2 == 0 ? 59 : 0, is12HourFormat), false);
            }

            if (viewModel.areFilersActive()) {
                bottomsheetDashcamListFilterBinding.btnResetFilters.setVisibility(View.VISIBLE);
            }
        });

        // Focus is cleared when the dropdown closes, so the field does not stay highlighted after
        // a choice.
        tvHoursStartEditText.setOnDismissListener(tvHoursStartEditText::clearFocus);

        bottomsheetDashcamListFilterBinding.tilHoursStop.setEndIconOnClickListener(v -> {
            tvHoursStopEditText.showDropDown();
            tvHoursStopEditText.setListSelection(hoursStopAdapter.getPosition(viewModel.getTempStopHour()));
        });

        tvHoursStopEditText.setOnClickListener(v -> tvHoursStopEditText.setListSelection(hoursStopAdapter.getPosition(viewModel.getTempStopHour())));

        // Picking a stop hour keeps the range valid the other way: if the start hour is not before
        // the stop, the start moves to one hour before it.
        tvHoursStopEditText.setOnItemClickListener((parent, _view, position, id) -> {
            int value = (int) hoursStopAdapter.getItem(position);
            viewModel.setTempStopHour(value);
            int startHourVal;
            // A stop of 0 counts as 24. For example, with start 15 and stop 9 picked, start
            // becomes 8; with start 23 and stop 24 picked, start becomes 23, which is 24 minus 1,
            // so it does not change.
            int mustBeLowerThan = value == 0 ? 24 : value;

            if (viewModel.getTempStartHour() >= mustBeLowerThan) {
                startHourVal = mustBeLowerThan - 1;
                viewModel.setTempStartHour(startHourVal);
                tvHoursStartEditText.setText(Utils.formatHours(startHourVal, 0, is12HourFormat), false);
            }

            if (viewModel.areFilersActive()) {
                bottomsheetDashcamListFilterBinding.btnResetFilters.setVisibility(View.VISIBLE);
            }
        });

        tvHoursStopEditText.setOnDismissListener(tvHoursStopEditText::clearFocus);

        DashcamEventTypeListAdapter dashcamEventTypeListAdapter = new DashcamEventTypeListAdapter();
        // Checkbox changes only update the temporary selection; a null item is ignored, but the
        // reset button check still runs.
        dashcamEventTypeListAdapter.setOnCheckedListenerAndCheckedItems((item, isChecked) -> {
            if (item != null) {
                if (isChecked) {
                    viewModel.addTempSelectedEventType(item.getId());
                } else {
                    viewModel.removeTempSelectedEventType(item.getId());
                }
            }

            if (viewModel.areFilersActive()) {
                bottomsheetDashcamListFilterBinding.btnResetFilters.setVisibility(View.VISIBLE);
            }
        }, viewModel.getTempSelectedEventTypes());

        LinearLayoutManager layoutManager = new LinearLayoutManager(DashcamListActivity.this);
        bottomsheetDashcamListFilterBinding.rvEventTypesList.setLayoutManager(layoutManager);
        bottomsheetDashcamListFilterBinding.rvEventTypesList.setAdapter(dashcamEventTypeListAdapter);

        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) bottomsheetDashcamListFilterBinding.rvEventTypesList.getItemAnimator();
        if (simpleItemAnimator != null) { // Disables change animations when selecting/unselecting list items
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }
        // The observer is added each time the sheet opens, and the dismiss listener below removes
        // it, so observers do not pile up over repeated openings.
        viewModel.getMediaEventTypes().observe(this, mediaEventTypes -> {
            bottomsheetDashcamListFilterBinding.tvEmptyList.setVisibility(mediaEventTypes != null && !mediaEventTypes.isEmpty() ? View.GONE : View.VISIBLE);
            dashcamEventTypeListAdapter.submitList(mediaEventTypes);
        });

        bottomsheetDashcamListFilterBinding.btnClose.setOnClickListener(v -> bottomSheetDialog.dismiss());
        // Reset clears only the temporary values and the fields, showing 00:00 and 23:59; nothing
        // reaches the list until apply is pressed.
        bottomsheetDashcamListFilterBinding.btnResetFilters.setOnClickListener(v -> {
            viewModel.setTempStartHour(0);
            viewModel.setTempStopHour(0);
            tvHoursStartEditText.setText(Utils.formatHours(0, 0, is12HourFormat), false);
            tvHoursStopEditText.setText(Utils.formatHours(23, 59, is12HourFormat), false);
            dashcamEventTypeListAdapter.clearAllCheckedItems();
            v.setVisibility(View.GONE);
        });
        // Apply commits the temporary filters, closes the sheet and reloads from the first page.
        bottomsheetDashcamListFilterBinding.btnApplyFilters.setOnClickListener(v -> {
            viewModel.applyFilters();
            bottomSheetDialog.dismiss();
            refreshData();
        });

        // removeObservers drops every observer that this activity has on the event types LiveData;
        // in this code that is only the sheet's observer.
        bottomSheetDialog.setOnDismissListener(dialog -> viewModel.getMediaEventTypes().removeObservers(DashcamListActivity.this));
        bottomSheetDialog.show();
    }


    void setOffset(int offset) {
        this.offset = offset;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityDashcamListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The intent date defaults to now; a saved state then takes priority over it.
        currentDay = getIntent().getLongExtra(ARG_DATE, System.currentTimeMillis());
        onlyRemote = getIntent().getBooleanExtra(ARG_ONLY_REMOTE, false);

        if (null != savedInstanceState) {
            currentDay = savedInstanceState.getLong(ARG_DATE, currentDay);

            // The picker is recreated here rather than restored, because its listener is an
            // anonymous object tied to this activity instance.
            if (savedInstanceState.getBoolean(ARG_CALENDAR_IS_ON, false)) {
                openCalendarFragment();
            }
        }

        binding.tvDate.setText(Utils.getFormattedDate(currentDay, DashcamListActivity.this));
        binding.loader.setColorSchemeResources(R.color.loader_foreground);
        binding.loader.setProgressBackgroundColorSchemeResource(R.color.loader_background);
        // Pull to refresh reloads from the first page; GetMediaEvents turns the spinner off when
        // it finishes.
        binding.loader.setOnRefreshListener(this::refreshData);

        binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());
        binding.toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_calendar) {
                openCalendarFragment();
                return true;
            } else if (item.getItemId() == R.id.menu_filter) {
                showPickFilterDialog(DashcamListActivity.this);
                return true;
            }

            return false;
        });

        binding.rvList.setHasFixedSize(true);
        adapter = new DashcamListAdapter();
        adapter.setOnClickListener(new DashcamListAdapter.OnDashcamListItemClickListener() {
            @Override
            public void onItemClick(MediaEvent mediaEvent, DashcamDirection preferredDashcamDirection) {
                // Each tap replaces whatever player fragment is in the container with a new one
                // for the tapped event.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(binding.playerContainer.getId(), DashcamVideoPlayFragment.newInstance(mediaEvent, preferredDashcamDirection))
                        .commit();
            }

            @Override
            public void onMediaEventDeleteClick(MediaEvent mediaEvent) {
                new MaterialAlertDialogBuilder(DashcamListActivity.this)
                        .setMessage(R.string.confirm_delete_media_event)
                        .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(R.string.delete, (dialog, which) -> {
                            if (mediaEvent != null) {
                                // When the delete succeeds, the event is removed from a copy of
                                // the displayed list, which is then submitted through the view
                                // model; the refresh and exit-player flags are left for other
                                // observers of the view model.
                                new DeleteMediaEventTask(DashcamListActivity.this, mediaEvent.getCode(), () -> {
                                    List<MediaEvent> list = new ArrayList<>(adapter.getCurrentList());
                                    list.remove(mediaEvent);
                                    viewModel.setMediaEvents(list);
                                    viewModel.setShouldRefresh(true);
                                    viewModel.setShouldExitPlayer(true);
                                }).execute();
                            } else {
                                // A null event is reported as no longer existing instead of
                                // sending a delete request.
                                IkolAlerter.showToast(DashcamListActivity.this, getString(R.string.event_does_not_exist), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                            }
                        }).show();
            }

            @Override
            public void onMediaEventDownloadClick(MediaEvent mediaEvent, DashcamDirection preferredDashcamDirection) {
                DashcamUtils.downloadVideo(DashcamListActivity.this, mediaEvent, preferredDashcamDirection);
            }

            @Override
            public void onMediaEventShareClick(MediaEvent mediaEvent) {
                IkolAlerter.showToast(DashcamListActivity.this, "Will be implemented soon!", IkolAlerter.LENGTH_SHORT, IkolAlerter.WARNING);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        binding.rvList.setLayoutManager(linearLayoutManager);
        // Infinite scroll: the next page is requested once the last visible item is within five
        // items of the end of the list.
        binding.rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                if (!isLoading && !isLastPage) {
                    // For example, with 20 items, the first visible at 12 and 4 visible, 12 + 4 =
                    // 16 >= 15 and a load starts; a negative first position, as in an empty
                    // layout, never triggers one.
                    if ((visibleItemCount + firstVisibleItemPosition) >= (totalItemCount - 5)
                            && firstVisibleItemPosition >= 0) {
                        isLoading = true;

                        List<MediaEvent> list = new ArrayList<>(adapter.getCurrentList());

                        // At most one footer entry is added, even if a footer is already in the
                        // list.
                        if (!list.contains(null)) {
                            list.add(null);
                        }

                        viewModel.setMediaEvents(list); // Add the footer loader to the list
                        loadMoreItems();
                    }
                }
            }
        });

        binding.rvList.setAdapter(adapter);
        // The view model survives configuration changes, so the filters and the last list outlive
        // recreation of the activity.
        viewModel = new ViewModelProvider(this).get(DashcamListActivityViewModel.class);
        viewModel.getMediaEvents().observe(this, list -> {
            // An empty list shows the no-recordings text; a list holding only the footer entry is
            // not empty, so the text stays hidden while loading.
            binding.tvNoRecordings.setVisibility(list != null && !list.isEmpty() ? View.GONE : View.VISIBLE);
            adapter.submitList(list);
        });

        viewModel.setShouldRefresh(false);
        // The day's start and stop times are set before any load, because loadMoreItems formats
        // them into the request.
        viewModel.setStartTime(Utils.getBeginningOfDayTimestamp(currentDay));
        viewModel.setStopTime(Utils.getEndingOfDayTimestamp(currentDay));

        for (int i = 0; i <= 24; i++) {
            if (i < 24) {
                startTimes.add(i);
            }

            if (i > 0) {
                stopTimes.add(i);
            }
        }

        // In onlyRemote mode, the first load waits for GetMediaEventTypes to select a manual type.
        if (!onlyRemote) {
            refreshData();
        }

        // Event types are fetched on every creation; they feed the filter sheet, the type chips
        // and the onlyRemote selection.
        new GetMediaEventTypes(DashcamListActivity.this).execute();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The picker counts as open exactly while calendarFragment is non-null, since every close
        // path in the listener clears it.
        outState.putBoolean(ARG_CALENDAR_IS_ON, calendarFragment != null);
        outState.putLong(ARG_DATE, currentDay);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        if (calendarFragment != null) {
            // dismissAllowingStateLoss is used because onStop can run after the state has been
            // saved, when a plain dismiss could throw.
            calendarFragment.dismissAllowingStateLoss();
        }

        // The list is emptied when the activity leaves view, and onRestart loads it again.
        viewModel.setMediaEvents(new ArrayList<>());
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The list was emptied in onStop, so it is loaded again from the first page.
        refreshData();
    }

    /**
     * Fetches one page of media events off the main thread; all arguments are captured when the
     * task is built, so later filter changes do not affect a request already in flight.
     */
    private class GetMediaEvents extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private final String apikey;
        private final int currentOffset;
        private final String startTime;
        private final String stopTime;
        private final String eventTypes;
        private LocatorMediaEventsResponse response;

        public GetMediaEvents(Context context, String apikey, int currentOffset, String startTime, String stopTime, String eventTypes) {
            this.context = context;
            this.apikey = apikey;
            this.currentOffset = currentOffset;
            this.startTime = startTime;
            this.stopTime = stopTime;
            this.eventTypes = eventTypes;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                // Any exception is returned instead of thrown, so onPostExecute can handle it on
                // the main thread; results are requested with the sort value "DATE:DESC".
                response = Data.getLocatorMediaEvents(context, apikey, null, -1, -1, -1, startTime, stopTime, eventTypes, currentOffset, "DATE:DESC");
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            // The refresh spinner is stopped on both success and error.
            binding.loader.setRefreshing(false);
            if (null != e) {
                // A missing authorization signs the user out; every other error only shows a
                // toast, and UnknownException shows its own message when that message is not
                // empty.
                if (e instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                } else if (e instanceof RequestFailedException) {
                    IkolAlerter.showToast(context, context.getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof UserPermissionException) {
                    IkolAlerter.showToast(context, context.getString(R.string.user_permission_error), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof LocatorCodeMissingException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_code_not_provided), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof LocatorDoesNotExistException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_does_not_exist), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof LocatorDoesNotHaveDashcamServiceEnabledException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_dashcam_service_not_enabled), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof UnknownException) {
                    String message = e.getMessage();
                    IkolAlerter.showToast(context, !Utils.isNullOrEmpty(message) ? message : context.getString(R.string.unexpected_error_occurred), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else {
                    IkolAlerter.showToast(context, context.getString(R.string.unexpected_error_occurred), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            } else {
                // The activity's offset field decides the merge: refreshData sets it to 0, so a
                // first page replaces the list, and a later page is appended after the footer
                // entry is removed.
                if (offset != 0) {
                    List<MediaEvent> list = new ArrayList<>(adapter.getCurrentList());
                    list.remove(null); // Remove footer loader

                    // Events already in the list, as judged by list.contains and so by
                    // MediaEvent's equals, are skipped, so pages that overlap do not show
                    // duplicates.
                    for (MediaEvent mediaEvent : response.getMediaEvents()) { // Skip records already in the list
                        if (!list.contains(mediaEvent)) {
                            list.add(mediaEvent);
                        }
                    }

                    viewModel.setMediaEvents(list);
                } else {
                    viewModel.setMediaEvents(response.getMediaEvents());
                }

                // Paging moves on by what the server returned. For example, offset 0, count 20 and
                // total 45 give a next offset of 20 and more pages; offset 40 with count 5 reaches
                // 45 >= 45 and marks the last page.
                setOffset(response.getPagination().getOffset() + response.getPagination().getCount());
                isLastPage = response.getPagination().getOffset() + response.getPagination().getCount() >= response.getPagination().getTotal();
                isLoading = false;
            }
        }
    }

    /**
     * Loads the list of media event types once; on success it stores them in the view model, where
     * the filter sheet and the chips read them.
     */
    private class GetMediaEventTypes extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private ArrayList<MediaEventType> response;

        public GetMediaEventTypes(Context context) {
            this.context = context;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                response = Data.getLocatorMediaEventTypes(context);
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (null != e) {
                // The same error mapping as for page loads, without the locator-specific cases.
                if (e instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                } else if (e instanceof RequestFailedException) {
                    IkolAlerter.showToast(context, context.getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof UserPermissionException) {
                    IkolAlerter.showToast(context, context.getString(R.string.user_permission_error), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof UnknownException) {
                    String message = e.getMessage();
                    IkolAlerter.showToast(context, !Utils.isNullOrEmpty(message) ? message : context.getString(R.string.unexpected_error_occurred), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else {
                    IkolAlerter.showToast(context, context.getString(R.string.unexpected_error_occurred), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            } else {
                if (null != response) {
                    // The result is applied only when both the response and the view model exist.
                    if (null != viewModel) {
                        viewModel.setMediaEventTypes(response);

                        // In onlyRemote mode, the first manual type in the response is selected,
                        // applied with applyOnlyTypes and loaded; the loop stops at that first
                        // match, and if no type is manual, nothing is loaded here.
                        if (onlyRemote) {
                            for (MediaEventType eventType : response) {
                                if (eventType.isManual()) {
                                    viewModel.addTempSelectedEventType(eventType.getId());
                                    viewModel.applyOnlyTypes();
                                    refreshData();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
