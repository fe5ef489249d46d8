/*
 * Lists media events in a RecyclerView and appends one extra trailing "see more" row whenever the
 * list is non-empty. Each event row shows the thumbnail for its media's preferred direction, can
 * flip between the front and back pictures, and offers a popup menu with download, share and
 * delete. Clicks go to a single OnMediaEventClickListener. The item is looked up by adapter
 * position at click time and is passed along with the direction the row currently shows. With no
 * listener set, clicks are only logged, and only when logcat is enabled. The constructor is
 * protected, so instances come from this package or from subclasses.
 */
package com.galderia.tracker.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.databinding.DashcamVideoLastItemBinding;
import com.galderia.tracker.databinding.DashcamVideoListItemBinding;
import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.utils.glide.GlideTools;

public class DashcamHorizontalMediaEventAdapter extends ListAdapter<MediaEvent, RecyclerView.ViewHolder> {

    /**
     * The trailing row does not use this value; it takes the default view type the base adapter
     * returns.
     */
    public static final int VIEW_TYPE_ITEM = 1;

    private OnMediaEventClickListener listener;

    protected DashcamHorizontalMediaEventAdapter() {
        // Rows match by code and are redrawn only when the type id or the event date changes.
        // Other changes to an event, such as its media, do not cause a rebind.
        super(new DiffUtil.ItemCallback<MediaEvent>() {
            @Override
            public boolean areContentsTheSame(@NonNull MediaEvent oldItem, @NonNull MediaEvent newItem) {
                return oldItem.getType().getId() == newItem.getType().getId() &&
                        oldItem.getEventDate().equals(newItem.getEventDate());
            }

            @Override
            public boolean areItemsTheSame(@NonNull MediaEvent oldItem, @NonNull MediaEvent newItem) {
                return oldItem.getCode().equals(newItem.getCode());
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, three events give four rows: positions 0 to 2 are events and position 3 is
        // the see-more row. An empty list shows nothing, not even the see-more row.
        int itemCount = super.getItemCount();
        if (itemCount > 0) {
            return itemCount + 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a count of 4, positions 0 to 2 are items. Position 3 falls through to the base
        // method, whose default of 0 differs from VIEW_TYPE_ITEM, so it becomes the last-item row.
        if (position < getItemCount() - 1) {
            return VIEW_TYPE_ITEM;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The see-more holder is skipped, so getItem is never called for the position past the end
        // of the list.
        if (holder instanceof MediaEventViewHolder) {
            ((MediaEventViewHolder) holder).bind(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            DashcamVideoListItemBinding binding = DashcamVideoListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new MediaEventViewHolder(binding);
        } else {
            DashcamVideoLastItemBinding lastItemBinding = DashcamVideoLastItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new LastItemViewHolder(lastItemBinding);
        }
    }

    public void setOnMediaEventClickListener(OnMediaEventClickListener listener) {
        this.listener = listener;
    }

    interface OnMediaEventClickListener {
        void onSeeMoreClick();

        void onMediaEventClick(MediaEvent mediaEvent, DashcamDirection currentlyDisplayedDirection);

        void onMediaEventDownloadClick(MediaEvent mediaEvent, DashcamDirection currentlyDisplayedDirection);

        void onMediaEventShareClick(MediaEvent mediaEvent);

        void onMediaEventDeleteClick(MediaEvent mediaEvent);
    }

    class MediaEventViewHolder extends RecyclerView.ViewHolder {

        private final DashcamVideoListItemBinding binding;
        /**
         * Set by bind from the media's preferred direction and flipped by the switch button. It is
         * then passed to the click and download callbacks.
         */
        private DashcamDirection currentlyDisplayedThumbnail;

        public MediaEventViewHolder(@NonNull DashcamVideoListItemBinding binding) {
            super(binding.getRoot());

            this.binding = binding;

            binding.switchCamera.setOnClickListener(v -> {
                // Clicks are ignored while the row has no adapter position, for example while it
                // is being removed.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    MediaEvent mediaEvent = getItem(position);
                    String thumbnailUrl;
                    int drawablePlaceholderId;

                    // Front switches to back. Any other value switches to front.
                    if (currentlyDisplayedThumbnail == DashcamDirection.front) {
                        currentlyDisplayedThumbnail = DashcamDirection.back;
                        thumbnailUrl = mediaEvent.getMedia().getFiles().getBack().getThumbnail();
                        drawablePlaceholderId = R.drawable.ic_dashcam_error_back;
                    } else {
                        currentlyDisplayedThumbnail = DashcamDirection.front;
                        thumbnailUrl = mediaEvent.getMedia().getFiles().getFront().getThumbnail();
                        drawablePlaceholderId = R.drawable.ic_dashcam_error_front;
                    }

                    // The drawable id passed with the URL matches the newly shown direction.
                    GlideTools.loadImage(thumbnailUrl, binding.thumbnail, drawablePlaceholderId);
                }
            });

            binding.menu.setOnClickListener(v -> {
                // A new popup is built and inflated from the menu resource on every tap.
                PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.menu_dashcam_media_event, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(item -> {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            if (item.getItemId() == R.id.download) {
                                listener.onMediaEventDownloadClick(getItem(position), currentlyDisplayedThumbnail);
                            } else if (item.getItemId() == R.id.share) {
                                listener.onMediaEventShareClick(getItem(position));
                            } else if (item.getItemId() == R.id.delete) {
                                listener.onMediaEventDeleteClick(getItem(position));
                            }
                        }
                    } else {
                        if (App.isEnabledLogcat()) Log.d("MediaEventViewHolder", "No click listener set!");
                    }

                    // Returns true for every item, marking the click handled even when no listener
                    // or position is available.
                    return true;
                });
                popupMenu.show();
            });

            binding.getRoot().setOnClickListener(v -> {
                if (listener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // Passes the direction the user is viewing, which may differ from the
                        // preferred direction after a switch.
                        listener.onMediaEventClick(getItem(position), currentlyDisplayedThumbnail);
                    }
                } else {
                    if (App.isEnabledLogcat()) Log.d("MediaEventViewHolder", "No click listener set!");
                }
            });
        }

        public void bind(MediaEvent mediaEvent) {
            // Rebinding resets the row to the preferred direction, discarding any earlier switch
            // made on this recycled holder.
            currentlyDisplayedThumbnail = mediaEvent.getMedia().getPreferred();

            int drawablePlaceholderId = R.drawable.ic_dashcam_error_front;
            // Any direction other than front gets the back placeholder.
            if (currentlyDisplayedThumbnail != DashcamDirection.front) {
                drawablePlaceholderId = R.drawable.ic_dashcam_error_back;
            }

            GlideTools.loadImage(mediaEvent.getPreferredThumbnail(), binding.thumbnail, drawablePlaceholderId);

            binding.eventTitle.setText(mediaEvent.getType().getName());

            // The UTC date string is turned into a timestamp and then formatted as local time
            // showing hours.
            long timestamp = Utils.convertUtcStringDateToTimestamp(mediaEvent.getEventDate());
            String eventDate = Utils.convertTimestampToLocalDateOnlyHours(itemView.getContext(), timestamp);
            binding.timestamp.setText(eventDate);

            // The switch appears only when both pictures exist; with a single picture there is
            // nothing to switch to.
            if (mediaEvent.getMedia().isPictureFrontAvailable() && mediaEvent.getMedia().isPictureBackAvailable()) {
                binding.switchCamera.setVisibility(View.VISIBLE);
            } else {
                binding.switchCamera.setVisibility(View.GONE);
            }

            // The play icon shows when at least one direction has a video and is hidden only when
            // neither does.
            if (!mediaEvent.getMedia().isVideoFrontAvailable() && !mediaEvent.getMedia().isVideoBackAvailable()) {
                binding.play.setVisibility(View.GONE);
            } else {
                binding.play.setVisibility(View.VISIBLE);
            }
        }
    }

    class LastItemViewHolder extends RecyclerView.ViewHolder {
        public LastItemViewHolder(@NonNull DashcamVideoLastItemBinding binding) {
            super(binding.getRoot());

            // Tapping anywhere in the see-more row calls onSeeMoreClick. This row carries no item,
            // so it needs no position lookup.
            binding.getRoot().setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSeeMoreClick();
                } else {
                    if (App.isEnabledLogcat()) Log.d("LastItemViewHolder", "No click listener set!");
                }
            });
        }
    }
}
