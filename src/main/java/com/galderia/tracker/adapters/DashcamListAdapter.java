/*
 * Shows remote dashcam media events in a RecyclerView. A null list entry becomes a loading row,
 * and every other entry becomes a card with a thumbnail, title, time, camera switch, play icon and
 * status label. ListAdapter diffs each submitted list with the callback in the constructor,
 * matching events by code and redrawing them when date, media, type or locator IMEI change. Each
 * card holder remembers which camera's thumbnail it shows. bind sets it from the media's preferred
 * camera, the switch button flips it, and the card click and the download menu entry pass it to
 * the listener. Clicks look up the item by the holder's current adapter position and do nothing
 * when that position is gone or no listener is set.
 */
package com.galderia.tracker.adapters;

import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.databinding.DashcamListItemBinding;
import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.utils.glide.GlideTools;
import com.galderia.tracker.viewable.LoaderViewHolder;

import java.util.Objects;

public class DashcamListAdapter extends ListAdapter<MediaEvent, RecyclerView.ViewHolder> {

    /**
     * Returned for a null entry. onCreateViewHolder treats any type other than VIEW_TYPE_ITEM as a
     * loader.
     */
    private final int VIEW_TYPE_LOADER = 0;
    private final int VIEW_TYPE_ITEM = 1;

    private OnDashcamListItemClickListener listener;

    public DashcamListAdapter() {
        super(new DiffUtil.ItemCallback<MediaEvent>() {
            @Override
            public boolean areItemsTheSame(@NonNull MediaEvent oldItem, @NonNull MediaEvent newItem) {
                // Two entries are the same event when their codes match. The old item's code is
                // dereferenced, so it must not be null.
                return oldItem.getCode().equals(newItem.getCode());
            }

            @Override
            public boolean areContentsTheSame(@NonNull MediaEvent oldItem, @NonNull MediaEvent newItem) {
                // A matched event is rebound only when one of these four values differs. Media and
                // type go through Objects.equals and may be null. The old item's date and IMEI are
                // dereferenced and must be non-null.
                return oldItem.getEventDate().equals(newItem.getEventDate())
                        && Objects.equals(oldItem.getMedia(), newItem.getMedia())
                        && Objects.equals(oldItem.getType(), newItem.getType())
                        && oldItem.getLocatorImei().equals(newItem.getLocatorImei());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) == null) {
            return VIEW_TYPE_LOADER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loader holders have nothing to bind; only card holders receive the item.
        if (holder instanceof DashcamListViewHolder) {
            ((DashcamListViewHolder) holder).bind(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            DashcamListItemBinding binding = DashcamListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new DashcamListViewHolder(binding);
        } else {
            // Loader rows are built with an empty label string.
            return new LoaderViewHolder(parent, "");
        }
    }

    /**
     * Handlers read this field at click time, so setting or replacing it also affects rows already
     * on screen.
     */
    public void setOnClickListener(OnDashcamListItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The direction arguments carry the camera whose thumbnail the row shows at the moment of the
     * click. Share and delete get no direction.
     */
    public interface OnDashcamListItemClickListener {
        void onItemClick(MediaEvent mediaEvent, DashcamDirection dashcamDirection);
        void onMediaEventDownloadClick(MediaEvent mediaEvent, DashcamDirection dashcamDirection);
        void onMediaEventShareClick(MediaEvent mediaEvent);
        void onMediaEventDeleteClick(MediaEvent mediaEvent);
    }

    class DashcamListViewHolder extends RecyclerView.ViewHolder {
        private final DashcamListItemBinding binding;
        /**
         * bind resets it from the media's preferred camera, the switch button toggles it, and the
         * card and download handlers pass it on.
         */
        private DashcamDirection currentlyDisplayedThumbnail;

        public DashcamListViewHolder(@NonNull DashcamListItemBinding binding) {
            super(binding.getRoot());

            this.binding = binding;

            // Toggles the thumbnail: front goes to back, and any other value goes to front. Each
            // branch loads that camera's thumbnail with its own error drawable. Example: a row
            // bound with preferred back shows front after one tap and back again after a second.
            binding.switchCamera.setOnClickListener(v -> {
                // NO_POSITION means the holder no longer maps to a list entry, so the tap is
                // ignored.
                int adapterPosition = getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {

                    MediaEvent mediaEvent = getItem(adapterPosition);

                    if (currentlyDisplayedThumbnail == DashcamDirection.front) {
                        currentlyDisplayedThumbnail = DashcamDirection.back;

                        GlideTools.loadImage(mediaEvent.getMedia().getFiles().getBack().getThumbnail(),
                                binding.thumbnail, R.drawable.ic_dashcam_error_back);
                    } else {
                        currentlyDisplayedThumbnail = DashcamDirection.front;

                        GlideTools.loadImage(mediaEvent.getMedia().getFiles().getFront().getThumbnail(),
                                binding.thumbnail, R.drawable.ic_dashcam_error_front);
                    }
                }
            });

            binding.menu.setOnClickListener(v -> {
                // A new popup is built on each tap. The item is looked up only when an entry is
                // picked, using the row's position at that moment.
                PopupMenu popup = new PopupMenu(v.getContext(), v);

                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_dashcam_media_event, popup.getMenu());

                popup.setOnMenuItemClickListener(item -> {
                    if (listener != null) {
                        int adapterPosition = getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            // Any other menu id does nothing, yet the click is still reported as
                            // handled by the return below.
                            if (item.getItemId() == R.id.download) {
                                listener.onMediaEventDownloadClick(getItem(adapterPosition), currentlyDisplayedThumbnail);
                            } else if (item.getItemId() == R.id.share) {
                                listener.onMediaEventShareClick(getItem(adapterPosition));
                            } else if (item.getItemId() == R.id.delete) {
                                listener.onMediaEventDeleteClick(getItem(adapterPosition));
                            }
                        }
                    } else if (App.isEnabledLogcat()) {
                        Log.d("MediaEventViewHolder", "No click listener set!");
                    }
                    return true;
                });

                popup.show();
            });


            // A tap anywhere else on the card opens the item with the camera currently shown.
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

        public void bind(MediaEvent mediaEvent) {
            // Resetting on every bind stops a recycled holder from keeping the camera chosen on
            // the row it showed before.
            currentlyDisplayedThumbnail = mediaEvent.getMedia().getPreferred();

            int placeholder;
            // Any value other than front, including null, falls to the back error drawable.
            if (currentlyDisplayedThumbnail == DashcamDirection.front) {
                placeholder = R.drawable.ic_dashcam_error_front;
            } else {
                placeholder = R.drawable.ic_dashcam_error_back;
            }

            GlideTools.loadImage(mediaEvent.getPreferredThumbnail(), binding.thumbnail, placeholder);

            binding.eventTitle.setText(mediaEvent.getType().getName());
            // The event date arrives as a string, so it is converted to a timestamp before being
            // formatted with the card's context.
            binding.timestamp.setText(Utils.convertTimestampToLocalDateOnlyHours(itemView.getContext(),
                    Utils.convertUtcStringDateToTimestamp(mediaEvent.getEventDate())));

            // The camera switch appears only when both front and back pictures are available.
            if (mediaEvent.getMedia().isPictureFrontAvailable() && mediaEvent.getMedia().isPictureBackAvailable()) {
                binding.switchCamera.setVisibility(View.VISIBLE);
            } else {
                binding.switchCamera.setVisibility(View.GONE);
            }

            // Play shows when at least one camera has video.
            if (mediaEvent.getMedia().isVideoFrontAvailable() || mediaEvent.getMedia().isVideoBackAvailable()) {
                binding.play.setVisibility(View.VISIBLE);
            } else {
                binding.play.setVisibility(View.GONE);
            }

            // Every branch sets visibility, and both visible branches set tint, text color and
            // text, so a reused holder never keeps the previous row's label. Example: status 6
            // shows the red no-recording text, and any other id besides 1 with an empty name shows
            // the blue request-sent text.
            switch (mediaEvent.getStatus().getId()) {
                case 1:
                    binding.tvStatus.setVisibility(View.GONE);
                    break;
                case 6:
                    binding.tvStatus.setVisibility(View.VISIBLE);
                    int color = itemView.getContext().getResources().getColor(R.color.red_color);
                    TextViewCompat.setCompoundDrawableTintList(binding.tvStatus, ColorStateList.valueOf(color));
                    binding.tvStatus.setTextColor(color);
                    String status = itemView.getContext().getString(R.string.no_recording);
                    binding.tvStatus.setText(status);
                    break;
                default:
                    binding.tvStatus.setVisibility(View.VISIBLE);
                    color = itemView.getContext().getResources().getColor(R.color.blue_color);
                    TextViewCompat.setCompoundDrawableTintList(binding.tvStatus, ColorStateList.valueOf(color));
                    binding.tvStatus.setTextColor(color);
                    status = mediaEvent.getStatus().getName();
                    if (Utils.isNullOrEmpty(status)) {
                        status = itemView.getContext().getString(R.string.request_sent);
                    }
                    binding.tvStatus.setText(status);
                    break;
            }
        }
    }
}
