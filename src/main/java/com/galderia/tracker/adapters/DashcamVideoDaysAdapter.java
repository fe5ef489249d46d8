/*
 * Shows a vertical list of days, where each row has a date header above its own horizontal list of
 * media events. Null items get a loading row instead of a day row. Every click from a nested list,
 * and every header click, goes through its row holder to the single listener set on this adapter.
 * If no listener is set, a click does nothing except write a debug log line when logcat output is
 * enabled.
 */
package com.galderia.tracker.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.databinding.DashcamDailyVideosRowBinding;
import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.DayMediaEvents;
import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.viewable.LoaderViewHolder;
import com.galderia.tracker.viewable.StartEndLinearSnapHelper;

public class DashcamVideoDaysAdapter extends ListAdapter<DayMediaEvents, RecyclerView.ViewHolder> {

    /**
     * View type for rows whose item is non-null; any other type makes onCreateViewHolder build a
     * loading row.
     */
    public static final int VIEW_TYPE_ITEM = 1;

    /**
     * Set through setOnDashcamVideoDaysClickListener and read on every click, so it may still be
     * null when rows are already on screen.
     */
    private OnDashcamVideoDaysClickListener listener;

    public interface OnDashcamVideoDaysClickListener {
        void onVideoClick(MediaEvent mediaEvent, DashcamDirection dashcamDirection);

        void onVideoDeleteClick(MediaEvent mediaEvent);

        void onVideoShareClick(MediaEvent mediaEvent);

        void onVideoDownloadClick(MediaEvent mediaEvent, DashcamDirection dashcamDirection);

        void onSeeMoreClick(long dayTimestamp);
    }

    public DashcamVideoDaysAdapter() {
        // Days match by timestamp alone. Contents count as unchanged when both hold the same
        // number of events, so two versions of a day with 3 events each are treated as equal
        // whatever those events are.
        super(new DiffUtil.ItemCallback<DayMediaEvents>() {
            @Override
            public boolean areItemsTheSame(@NonNull DayMediaEvents oldItem, @NonNull DayMediaEvents newItem) {
                return oldItem.getTimestamp() == newItem.getTimestamp();
            }

            @Override
            public boolean areContentsTheSame(@NonNull DayMediaEvents oldItem, @NonNull DayMediaEvents newItem) {
                return oldItem.getMediaEvents().size() == newItem.getMediaEvents().size();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // getItem can return null here; the superclass then returns its default type 0, which
        // falls into the loading branch of onCreateViewHolder.
        if (getItem(position) != null) {
            return VIEW_TYPE_ITEM;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull  RecyclerView.ViewHolder holder, int position) {
        // Loading holders have nothing to bind, so only day rows are filled.
        if (holder instanceof DayMediaEventsViewHolder) {
            ((DayMediaEventsViewHolder) holder).bind(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                // attachToRoot is false because RecyclerView adds the row view to the parent
                // itself.
                return new DayMediaEventsViewHolder(DashcamDailyVideosRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            default:
                return new LoaderViewHolder(parent, R.string.loading_data);
        }
    }

    public void setOnDashcamVideoDaysClickListener(OnDashcamVideoDaysClickListener listener) {
        this.listener = listener;
    }

    /**
     * Inner (non-static) class so it can read the outer listener and call getItem for its own
     * position.
     */
    class DayMediaEventsViewHolder extends RecyclerView.ViewHolder {

        private final DashcamDailyVideosRowBinding binding;
        private final DashcamHorizontalMediaEventAdapter adapter;

        public DayMediaEventsViewHolder(@NonNull DashcamDailyVideosRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // Each row holder creates its own layout manager and nested adapter once, then reuses
            // them on every later bind.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
            binding.videos.setLayoutManager(layoutManager);

            adapter = new DashcamHorizontalMediaEventAdapter();
            adapter.setOnMediaEventClickListener(new DashcamHorizontalMediaEventAdapter.OnMediaEventClickListener() {
                @Override
                public void onMediaEventClick(MediaEvent mediaEvent, DashcamDirection dashcamDirection) {
                    if(listener!= null){
                        // NO_POSITION means the holder is detached or waiting for layout, and in
                        // that case the click is dropped.
                        if (getAdapterPosition() != RecyclerView.NO_POSITION){
                            listener.onVideoClick(mediaEvent, dashcamDirection);
                        }
                    } else {
                        if (App.isEnabledLogcat()) {
                            Log.d("onMediaEventClick", "No click listener set!");
                        }
                    }
                }

                @Override
                public void onMediaEventDeleteClick(MediaEvent mediaEvent) {
                    if(listener!= null){
                        if (getAdapterPosition() != RecyclerView.NO_POSITION){
                            listener.onVideoDeleteClick(mediaEvent);
                        }
                    } else {
                        if (App.isEnabledLogcat()) {
                            Log.d("onMediaEventDeleteClick", "No click listener set!");
                        }
                    }
                }

                @Override
                public void onMediaEventDownloadClick(MediaEvent mediaEvent, DashcamDirection dashcamDirection) {
                    if (listener != null) {
                        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                            listener.onVideoDownloadClick(mediaEvent, dashcamDirection);
                        }
                    } else {
                        if (App.isEnabledLogcat()) {
                            Log.d("onMediaEventSaveClick", "No click listener set!");
                        }
                    }
                }

                @Override
                public void onMediaEventShareClick(MediaEvent mediaEvent) {
                    if(listener!= null){
                        if (getAdapterPosition() != RecyclerView.NO_POSITION){
                            listener.onVideoShareClick(mediaEvent);
                        }
                    } else {
                        if (App.isEnabledLogcat()) {
                            Log.d("onMediaEventShareClick", "No click listener set!");
                        }
                    }
                }

                // See-more requests from the nested list and header taps share one handler, so
                // both report the same day.
                @Override
                public void onSeeMoreClick() {
                    performSeeMoreClick();
                }
            });
            binding.videos.setAdapter(adapter);
            // Swapping the nested list's items does not change its own size, so size recalculation
            // is skipped.
            binding.videos.setHasFixedSize(true);
            new StartEndLinearSnapHelper().attachToRecyclerView(binding.videos);

            binding.header.setOnClickListener(view -> performSeeMoreClick());
        }

        /**
         * The day is looked up by the holder's current position when the click happens, not from
         * the item passed to bind, so it matches the list as it stands at that moment.
         */
        private void performSeeMoreClick() {
            if(listener!= null){
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION){
                    listener.onSeeMoreClick(getItem((position)).getTimestamp());
                }
            } else {
                if (App.isEnabledLogcat()) {
                    Log.d("onSeeMoreClick", "No click listener set!");
                }
            }
        }

        public void bind(DayMediaEvents dayMediaEvents) {
            binding.header.setText(Utils.convertTimestampToLocalDateNoHours(itemView.getContext(), dayMediaEvents.getTimestamp()));

            // The callback runs after the nested diff has been applied; scrolling to 0 makes a
            // reused row start at its first event instead of keeping the previous day's scroll
            // offset.
            adapter.submitList(dayMediaEvents.getMediaEvents(), () -> binding.videos.scrollToPosition(0));
        }
    }
}
