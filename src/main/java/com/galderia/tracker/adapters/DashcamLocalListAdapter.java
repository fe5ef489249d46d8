/*
 * Lists dashcam recordings held as MediaEventLocal, using the same card layout as the remote list
 * but with no loading rows and no status label. ListAdapter matches recordings by name and date
 * and redraws them when duration, header title or formatted size change. Each holder tracks which
 * camera's thumbnail it shows, and builds thumbnail addresses by appending the front or back path
 * to Data.url_prefix_getVideoThumbnailInfo(). The card click and the download entry pass the
 * tracked camera to the listener, and delete goes through a confirmation dialog first. Pending
 * Glide loads on a card's thumbnail are cleared when its holder is recycled.
 */
package com.galderia.tracker.adapters;

import com.galderia.tracker.connections.Data;
import android.os.Parcelable;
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

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.databinding.DashcamListItemBinding;
import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.MediaEventLocal;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.utils.glide.GlideTools;

public class DashcamLocalListAdapter extends ListAdapter<MediaEventLocal, RecyclerView.ViewHolder> {

    /**
     * Read at click time, so replacing it affects existing rows too.
     */
    private OnDashcamLocalListItemClickListener listener;

    public DashcamLocalListAdapter() {
        super(new DiffUtil.ItemCallback<MediaEventLocal>() {
            @Override
            public boolean areItemsTheSame(@NonNull MediaEventLocal oldItem, @NonNull MediaEventLocal newItem) {
                // A recording is the same item only when both its name and its date match. The old
                // name is dereferenced and must be non-null.
                return oldItem.getName().equals(newItem.getName()) && oldItem.getDate() == newItem.getDate();
            }

            @Override
            public boolean areContentsTheSame(@NonNull MediaEventLocal oldItem, @NonNull MediaEventLocal newItem) {
                // These three values are compared with equals on the old item, so each must be
                // non-null. The paths are not part of the comparison.
                return oldItem.getDuration().equals(newItem.getDuration())
                        && oldItem.getHeaderTitle().equals(newItem.getHeaderTitle())
                        && oldItem.getFormatSize().equals(newItem.getFormatSize());
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter creates is a DashcamListViewHolder, since onCreateViewHolder
        // has no other branch.
        if (holder instanceof DashcamListViewHolder) {
            ((DashcamListViewHolder) holder).bind(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so viewType is ignored and every row is a card.
        DashcamListItemBinding binding = DashcamListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new DashcamListViewHolder(binding);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Clearing cancels any Glide request still bound to the thumbnail view, so an image for
        // the previous row cannot land on the reused card.
        super.onViewRecycled(holder);
        if (holder instanceof DashcamListViewHolder) {
            Glide.with(holder.itemView.getContext()).clear(((DashcamListViewHolder) holder).binding.thumbnail);
        }
    }

    public void setOnClickListener(OnDashcamLocalListItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implementations must also implement Parcelable.
     */
    public interface OnDashcamLocalListItemClickListener extends Parcelable {
        void onItemClick(MediaEventLocal mediaEvent, DashcamDirection dashcamDirection);
        void onMediaEventDownloadClick(MediaEventLocal mediaEvent, DashcamDirection dashcamDirection);
        void onMediaEventDeleteClick(MediaEventLocal mediaEvent);
    }

    class DashcamListViewHolder extends RecyclerView.ViewHolder {
        private final DashcamListItemBinding binding;
        /**
         * Starts at front. bind changes it only when the row lacks that camera's recording, so a
         * reused holder otherwise keeps the camera last chosen on whatever row it showed before.
         */
        private DashcamDirection currentlyDisplayedThumbnail = DashcamDirection.front;

        public DashcamListViewHolder(@NonNull DashcamListItemBinding binding) {
            super(binding.getRoot());

            this.binding = binding;

            // Same toggle as the remote list. The trailing flag is true for front loads and false
            // for back loads, as in bind, and the header title is passed along with each URL.
            binding.switchCamera.setOnClickListener(v -> {
                int adapterPosition = getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    MediaEventLocal mediaEvent = getItem(adapterPosition);
                    if (currentlyDisplayedThumbnail == DashcamDirection.front) {
                        currentlyDisplayedThumbnail = DashcamDirection.back;
                        GlideTools.loadDashcamImage(Data.url_prefix_getVideoThumbnailInfo() + mediaEvent.getPathBack(), binding.thumbnail, mediaEvent.getHeaderTitle(), false);
                    } else {
                        currentlyDisplayedThumbnail = DashcamDirection.front;
                        GlideTools.loadDashcamImage(Data.url_prefix_getVideoThumbnailInfo() + mediaEvent.getPathFront(), binding.thumbnail, mediaEvent.getHeaderTitle(), true);
                    }
                }
            });

            binding.menu.setOnClickListener(v -> {
                // The local menu is inflated fresh on each tap. The position is read only when an
                // entry is picked.
                PopupMenu popup = new PopupMenu(v.getContext(), v);

                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_dashcam_local_media_event, popup.getMenu());

                popup.setOnMenuItemClickListener(item -> {
                    if (listener != null) {
                        int adapterPosition = getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            // Download sends the camera currently shown on the card.
                            if (item.getItemId() == R.id.download) {
                                listener.onMediaEventDownloadClick(getItem(adapterPosition), currentlyDisplayedThumbnail);
                            } else if (item.getItemId() == R.id.delete) {

                                // Delete needs confirmation. The listener hears of it only on the
                                // positive button, using the item captured when the menu item
                                // was picked.
                                MediaEventLocal mediaEvent = getItem(adapterPosition);
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(v.getContext())
                                        .setMessage(R.string.delete_recording_confirmation_message)
                                        .setPositiveButton(R.string.delete, (dialog, which) -> {
                                            listener.onMediaEventDeleteClick(mediaEvent);
                                        })
                                        .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                            dialog.dismiss();
                                        });
                                builder.show();
                            }
                        }
                    } else if (App.isEnabledLogcat()) {
                        Log.d("MediaEventViewHolder", "No click listener set!");
                    }
                    // The click is reported as handled even when no listener is set.
                    return true;
                });

                popup.show();
            });


            // A tap on the card body opens the recording with the current camera.
            binding.getRoot().setOnClickListener(v -> {
                if (listener != null) {
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        listener.onItemClick(getItem(adapterPosition), currentlyDisplayedThumbnail);
                    }
                } else if (App.isEnabledLogcat()) {
                    Log.d("DashcamListViewHolder", "No click listener set!");
                }
            });
        }

        public void bind(MediaEventLocal mediaEvent) {
            // A row with only one recording moves the holder onto that camera. Front is loaded
            // only when the holder is on front and a front path exists. Otherwise the back path
            // is used.
            if (Utils.isNullOrEmpty(mediaEvent.getPathBack())) {
                currentlyDisplayedThumbnail = DashcamDirection.front;
            } else if (Utils.isNullOrEmpty(mediaEvent.getPathFront())) {
                currentlyDisplayedThumbnail = DashcamDirection.back;
            }
            // Example: a holder left on back by its previous row, given a row with both paths,
            // stays on back and loads the back thumbnail. Given a row with only a front path, it
            // is forced to front and loads front. When both paths are empty, the first check sets
            // front, the front test fails, and the else branch still requests the prefix plus the
            // back path value.
            if (currentlyDisplayedThumbnail == DashcamDirection.front && !Utils.isNullOrEmpty(mediaEvent.getPathFront())) {
                GlideTools.loadDashcamImage(Data.url_prefix_getVideoThumbnailInfo() + mediaEvent.getPathFront(), binding.thumbnail, mediaEvent.getHeaderTitle(), true);
            } else { // back
                GlideTools.loadDashcamImage(Data.url_prefix_getVideoThumbnailInfo() + mediaEvent.getPathBack(), binding.thumbnail, mediaEvent.getHeaderTitle(), false);
            }

            // Falls back to the recording name when it has no type name.
            binding.eventTitle.setText(Utils.isNullOrEmpty(mediaEvent.getTypeName()) ? mediaEvent.getName() : mediaEvent.getTypeName());
            // Unlike the remote list, the date is already a timestamp and is formatted directly.
            binding.timestamp.setText(Utils.convertTimestampToLocalDateOnlyHours(itemView.getContext(), mediaEvent.getDate()));

            // The switch is shown only when both camera paths are present.
            if (!Utils.isNullOrEmpty(mediaEvent.getPathFront()) && !Utils.isNullOrEmpty(mediaEvent.getPathBack())) {
                binding.switchCamera.setVisibility(View.VISIBLE);
            } else {
                binding.switchCamera.setVisibility(View.GONE);
            }

            // Play shows when at least one path is present.
            if (!Utils.isNullOrEmpty(mediaEvent.getPathFront()) || !Utils.isNullOrEmpty(mediaEvent.getPathBack())) {
                binding.play.setVisibility(View.VISIBLE);
            } else {
                binding.play.setVisibility(View.GONE);
            }

            // Local rows never show a status label.
            binding.tvStatus.setVisibility(View.GONE);
        }
    }
}
