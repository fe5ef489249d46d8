/*
 * Shows one card per day of local dashcam recordings, with the formatted date and a thumbnail
 * taken from the front path when present, otherwise from the back path. A null entry gets a
 * loading row. Tapping a card reports that day's date to OnDaySelectedListener, stores the tapped
 * position in selectedPosition, and notifies both the old and new positions. bind does not read
 * selectedPosition, so those notifications only rebind the two rows.
 */
package com.galderia.tracker.adapters;

import com.galderia.tracker.connections.Data;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.Objects;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.databinding.DashcamLocalItemBinding;
import com.galderia.tracker.datatypes.MediaEventLocalDay;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.utils.glide.GlideTools;
import com.galderia.tracker.viewable.LoaderViewHolder;

public class DashcamLocalListDayAdapter extends ListAdapter<MediaEventLocalDay, RecyclerView.ViewHolder> {

    private static final String TAG = "LocalDayAdapter";

    private OnDaySelectedListener listener;

    /**
     * -1 until the first tap on a day.
     */
    private int selectedPosition = -1;

    public DashcamLocalListDayAdapter() {
        super(new DiffUtil.ItemCallback<MediaEventLocalDay>() {
            @Override
            public boolean areItemsTheSame(@NonNull MediaEventLocalDay oldItem, @NonNull MediaEventLocalDay newItem) {
                // A day is identified by its date alone.
                return oldItem.getDate() == newItem.getDate();
            }

            @Override
            public boolean areContentsTheSame(@NonNull MediaEventLocalDay oldItem, @NonNull MediaEventLocalDay newItem) {
                // The front and back paths may be null, so they are compared null-safely.
                return Objects.equals(oldItem.getPathFront(), newItem.getPathFront()) && Objects.equals(oldItem.getPathBack(), newItem.getPathBack());
            }
        });
    }

    public static final int VIEW_TYPE_ITEM = 1;

    @Override
    public int getItemViewType(int position) {
        // Null entries fall to the base adapter's default type, which is not VIEW_TYPE_ITEM, so
        // they get a loader.
        if (getItem(position) != null) {
            return VIEW_TYPE_ITEM;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LocalDayViewHolder) {
            ((LocalDayViewHolder) holder).bind(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any type other than VIEW_TYPE_ITEM gets a loader labelled with the loading_data string.
        if (viewType == VIEW_TYPE_ITEM) {
            DashcamLocalItemBinding binding = DashcamLocalItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new LocalDayViewHolder(binding);
        } else {
            return new LoaderViewHolder(parent, R.string.loading_data);
        }
    }

    protected class LocalDayViewHolder extends RecyclerView.ViewHolder {
        private final DashcamLocalItemBinding binding;

        public LocalDayViewHolder(@NonNull DashcamLocalItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            binding.getRoot().setOnClickListener(v -> {
                if (listener != null) {
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        // The listener is told before the selection moves. The previous and the
                        // new positions are then both notified.
                        listener.onDaySelected(getItem(adapterPosition).getDate());

                        notifyItemChanged(selectedPosition);
                        selectedPosition = adapterPosition;
                        notifyItemChanged(selectedPosition);
                    }

                } else if (App.isEnabledLogcat()) {
                    Log.d(TAG, "No click listener set!");
                }
            });
        }

        protected void bind(MediaEventLocalDay item) {
            binding.eventDate.setText(Utils.convertTimestampToLocalDateNoHours(itemView.getContext(), item.getDate()));

            // The front thumbnail wins whenever its path is non-empty. The label is the day's date
            // formatted in UTC, and the flag is true for front and false for back.
            if (!Utils.isNullOrEmpty(item.getPathFront())) {
                GlideTools.loadDashcamImage(Data.url_prefix_getVideoThumbnailInfo() + item.getPathFront(), binding.thumbnail, Utils.formatDateUTC(item.getDate()), true);
            } else {
                GlideTools.loadDashcamImage(Data.url_prefix_getVideoThumbnailInfo() + item.getPathBack(), binding.thumbnail, Utils.formatDateUTC(item.getDate()), false);
            }
        }
    }

    public void setOnDaySelectedListener(OnDaySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDaySelectedListener {
        void onDaySelected(long date);
    }
}
