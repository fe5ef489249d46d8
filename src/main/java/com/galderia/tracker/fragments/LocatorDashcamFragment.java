/*
 * Shows a paged list of dashcam media events grouped by day, with the list, a day cursor, a
 * loading flag and a last-page flag all kept in a view model shared with the host activity.
 * loadFirstPage resets the cursor to the end of today and shows a single null placeholder row.
 * loadMoreItems then runs a background task that fetches events up to the cursor, merges them
 * after the days already loaded and publishes the whole list back to the view model, whose
 * observer hands it to the adapter. Scrolling near the end requests the next page, and a refresh
 * flag raised after a deletion reloads from the first page. Play and FAB clicks go to the host
 * activity only when it implements OnDashcamVideoPlayRequest.
 */
package com.galderia.tracker.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.galderia.tracker.R;
import com.galderia.tracker.activities.DashcamListActivity;
import com.galderia.tracker.activities.ViewPagerActivity;
import com.galderia.tracker.adapters.DashcamVideoDaysAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.FragmentLocatorDashcamBinding;
import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.DayMediaEvents;
import com.galderia.tracker.datatypes.EventTriggerType;
import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.exceptions.LocatorCodeMissingException;
import com.galderia.tracker.exceptions.LocatorDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorDoesNotHaveDashcamServiceEnabledException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.DashcamUtils;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.utils.dashcam.DeleteMediaEventTask;
import com.galderia.tracker.viewable.OnDashcamVideoPlayRequest;
import com.galderia.tracker.viewmodels.ViewPagerActivityViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LocatorDashcamFragment extends Fragment {
    private ViewPagerActivityViewModel viewModel;
    /**
     * Valid only between onCreateView and onDestroyView; loadMoreItems reads it, so pages must be
     * requested while the view exists.
     */
    private FragmentLocatorDashcamBinding binding;

    /**
     * The latest fetch task, kept so that a new request can cancel one still running.
     */
    private GetLocatorMediaEvents getLocatorMediaEvents;

    /**
     * Supplies the locator contract code that every fetch sends as its apikey.
     */
    private Config config;

    public LocatorDashcamFragment() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the loaded days and paging state outlive this fragment's
        // view.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewPagerActivityViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentLocatorDashcamBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Load first page if nothing has been loaded yet
        if (viewModel.getLastMediaEventDay() == null) {
            // onViewCreated has already run at this point, so config and binding used by
            // loadMoreItems are set; a non-null cursor keeps the existing list on resume instead
            // of refetching.
            loadFirstPage();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        config = new Config(getContext());

        binding.videoRows.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        binding.videoRows.setLayoutManager(mLayoutManager);

        DashcamVideoDaysAdapter adapter = new DashcamVideoDaysAdapter();
        adapter.setOnDashcamVideoDaysClickListener(new DashcamVideoDaysAdapter.OnDashcamVideoDaysClickListener() {
            @Override
            public void onVideoClick(MediaEvent mediaEvent, DashcamDirection direction) {
                FragmentActivity activity = getActivity();
                // If the host does not implement the interface, the click is ignored.
                if (activity instanceof OnDashcamVideoPlayRequest)
                    ((OnDashcamVideoPlayRequest) activity).playVideo(mediaEvent, direction);
            }

            @Override
            public void onVideoShareClick(MediaEvent mediaEvent) {
                IkolAlerter.showToast(getContext(),
                        "Will be implemented soon!", IkolAlerter.LENGTH_SHORT, IkolAlerter.WARNING);
            }

            @Override
            public void onVideoDownloadClick(MediaEvent mediaEvent, DashcamDirection direction) {
                DashcamUtils.downloadVideo(requireContext(), mediaEvent, direction);
            }

            @Override
            public void onVideoDeleteClick(MediaEvent mediaEvent) {
                Context context = getContext();
                // The fragment may be detached by the time the click arrives, so no dialog is
                // built without a context.
                if (context == null)
                    return;

                MaterialAlertDialogBuilder materialAlertDialogBuilder =
                        new MaterialAlertDialogBuilder(getContext())
                                .setMessage(R.string.confirm_delete_media_event)
                                .setNegativeButton(R.string.cancel, (dialog, id) -> dialog.dismiss())
                                .setPositiveButton(R.string.delete, (dialog, id) -> {
                                    if (mediaEvent != null) {
                                        // The callback sets shouldRefresh, which the observer at
                                        // the end of onViewCreated turns into a reload from the
                                        // first page, and also sets shouldExitPlayer.
                                        new DeleteMediaEventTask(getContext(), mediaEvent.getCode(), () -> {
                                            viewModel.setShouldRefresh(true);
                                            viewModel.setShouldExitPlayer(true);
                                        }).execute();
                                    } else {
                                        IkolAlerter.showToast(context,
                                                getString(R.string.event_does_not_exist),
                                                IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                                    }
                                });

                materialAlertDialogBuilder.show();
            }

            @Override
            public void onSeeMoreClick(long day) {
                Intent intent = new Intent(getContext(), DashcamListActivity.class);
                // The day value from the adapter is passed to the list activity under the key
                // "date".
                intent.putExtra("date", day);
                ViewPagerActivity.exit = false;
                startActivity(intent);
            }
        });
        binding.videoRows.setAdapter(adapter);

        binding.videoRows.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // With 10 items, 3 visible and the first visible at 6, 3 + 6 = 9 >= 10 - 1, so a
                // page is requested one row before the end; findFirstVisibleItemPosition returns
                // -1 when nothing is laid out, which the second check excludes.
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

                // Prevents overlapping requests and stops paging once an empty page has been
                // returned.
                if (!viewModel.isLoadingMediaEvents() && !viewModel.isMediaEventsLastPage()) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= (totalItemCount - 1)
                            && firstVisibleItemPosition >= 0) {
                        // Set before the placeholder is shown so further scroll callbacks cannot
                        // start a second request.
                        viewModel.setLoadingMediaEvents(true);

                        // The view model's list is copied and a single null placeholder is
                        // appended at the end; it is shown only until the task publishes its
                        // result.
                        ArrayList<DayMediaEvents> newList = new ArrayList<>(viewModel.getMediaEvents().getValue());
                        if (!newList.contains(null))
                            newList.add(null);
                        adapter.submitList(newList);

                        loadMoreItems();
                    }
                }
            }
        });

        binding.fabDashcamMenu.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity instanceof OnDashcamVideoPlayRequest)
                ((OnDashcamVideoPlayRequest) activity).showFabs();
        });

        viewModel.getMediaEvents().observe(getViewLifecycleOwner(), dayMediaEvents -> {
            // The loading placeholder makes the list size 1, so the empty text stays hidden while
            // a page loads.
            binding.tvEmptyList.setVisibility(dayMediaEvents.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.submitList(dayMediaEvents);
        });

        // Cleared before observing, so a leftover true does not start a reload the moment the
        // observer attaches.
        viewModel.setShouldRefresh(false);
        viewModel.shouldRefresh().observe(getViewLifecycleOwner(), shouldRefresh -> {
            if (shouldRefresh)
                loadFirstPage();
        });
    }

    /**
     * The cursor set here is the end of today, which doInBackground compares against to tell the
     * first page from later ones, so the first page never merges old days.
     */
    private void loadFirstPage() {
        viewModel.setLastMediaEventDay(Utils.formatDateUTC(Utils.getEndingOfDayTimestamp(System.currentTimeMillis())));
        viewModel.setMediaEventsLastPage(false);
        viewModel.setLoadingMediaEvents(true);
        ArrayList<DayMediaEvents> dummyList = new ArrayList<>();
        dummyList.add(null);
        viewModel.setMediaEvents(dummyList);
        loadMoreItems();
    }

    private void loadMoreItems() {
        // AsyncTask does not call onPostExecute for a cancelled task, so a superseded request
        // cannot overwrite the list.
        if (getLocatorMediaEvents != null && !getLocatorMediaEvents.isCancelled()) {
            getLocatorMediaEvents.cancel(true);
        }

        getLocatorMediaEvents = new GetLocatorMediaEvents(binding.getRoot().getContext(),
                config.getLocatorContractCode(), viewModel.getLastMediaEventDay());
        getLocatorMediaEvents.execute();
    }

    /**
     * Inner class: it reads and writes the fragment's view model directly.
     */
    private class GetLocatorMediaEvents extends AsyncTask<String, Void, Exception> {

        private final Context context;
        private final String apikey;
        /**
         * The day cursor sent with the request.
         */
        private final String stopTime;

        /**
         * True only when the response held no events.
         */
        private boolean isLastPage = false;
        /**
         * The list to publish: days from earlier pages first, then the days from this response.
         */
        private final ArrayList<DayMediaEvents> dayMediaEvents;

        public GetLocatorMediaEvents(Context context, String apikey, String stopTime) {
            this.context = context;
            this.apikey = apikey;
            this.stopTime = stopTime;
            dayMediaEvents = new ArrayList<>();
        }

        @Override
        protected Exception doInBackground(String... params) {
            try {
                // Adds all previous day items to current response
                if (!stopTime.equals(Utils.formatDateUTC(
                        Utils.getEndingOfDayTimestamp(System.currentTimeMillis())))) {

                    // Null placeholders are skipped so that only real days are carried over.
                    ArrayList<DayMediaEvents> currentList = viewModel.getMediaEvents().getValue();
                    if (currentList != null) {
                        for (DayMediaEvents dme : currentList) {
                            if (dme != null)
                                dayMediaEvents.add(dme);
                        }
                    }
                }

                ArrayList<MediaEvent> mediaEvents = Data.getLocatorMediaEvents(context, apikey,
                        EventTriggerType.automatic, 5,
                        5, 1, null, stopTime,
                        null,0, "DATE:DESC").getMediaEvents();

                // A non-empty page never marks the end; paging stops only after an empty response.
                isLastPage = mediaEvents.isEmpty();

                // Map new media events to days
                Map<Long, ArrayList<MediaEvent>> mappedMediaEvents = new HashMap<>();
                for (MediaEvent me : mediaEvents) {
                    long eventTimestamp = Utils.convertUtcStringDateToTimestamp(me.getEventDate());
                    // Events are keyed by the start of their day, so events at 09:00 and 17:00 on
                    // the same day share one entry and keep their response order.
                    long day = Utils.getBeginningOfDayTimestamp(eventTimestamp);

                    ArrayList<MediaEvent> listForDay = mappedMediaEvents.get(day);
                    if (listForDay == null)
                        listForDay = new ArrayList<>();

                    listForDay.add(me);
                    mappedMediaEvents.put(day, listForDay);
                }

                // Sort days, newest first
                ArrayList<Long> days = new ArrayList<>(mappedMediaEvents.keySet());
                // HashMap keys have no order, so days are sorted descending here.
                Collections.sort(days, (l1, l2) -> Long.compare(l2, l1));

                for (long day : days) {
                    // Appended after the carried-over days, which keeps the oldest day at the end
                    // of the list.
                    dayMediaEvents.add(new DayMediaEvents(day, mappedMediaEvents.get(day)));
                }
            } catch (Exception e) {
                return e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            // On error the last-page flag and cursor are left unchanged, so scrolling can retry.
            // Exception types not listed here show a generic error message.
            if (e != null) {
                if (e instanceof NoAuthorizationException) {
                    // An authorization failure signs the user out instead of showing a message.
                    new SignOutAsyncTask(context).execute();
                } else if (e instanceof RequestFailedException) {
                    IkolAlerter.showToast(context, context.getString(R.string.no_internet_connection),
                            IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof UserPermissionException) {
                    IkolAlerter.showToast(context, context.getString(R.string.user_permission_error),
                            IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof LocatorCodeMissingException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_code_not_provided),
                            IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof LocatorDoesNotExistException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_does_not_exist),
                            IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof LocatorDoesNotHaveDashcamServiceEnabledException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_dashcam_service_not_enabled),
                            IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof UnknownException) {
                    String msg = e.getMessage();

                    // The server message is shown when present, otherwise the generic text.
                    IkolAlerter.showToast(context, Utils.isNullOrEmpty(msg) ? context.getString(R.string.unexpected_error_occurred) : msg,
                            IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else {
                    IkolAlerter.showToast(context, context.getString(R.string.unexpected_error_occurred),
                            IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            } else {
                // Both flags in the view model are updated only after a successful fetch.
                viewModel.setMediaEventsLastPage(isLastPage);

                if (!dayMediaEvents.isEmpty()) {
                    // The next cursor is the end of the day before the oldest loaded day, so if
                    // the oldest is the 12th the next request is made with the end of the 11th; an
                    // empty result leaves the cursor unchanged.
                    viewModel.setLastMediaEventDay(Utils.formatDateUTC(Utils.getEndingOfDayTimestamp(
                            Utils.getPreviousDayTimestamp(dayMediaEvents.get(dayMediaEvents.size() - 1).getTimestamp()))));
                }
            }

            // Runs on success and on error: the published list replaces the placeholder, so it
            // holds the earlier days carried over before a failed request, or nothing if the first
            // page fails.
            viewModel.setLoadingMediaEvents(false);
            viewModel.setMediaEvents(dayMediaEvents);
        }
    }
}
