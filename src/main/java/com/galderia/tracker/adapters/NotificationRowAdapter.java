/*
 * Shows a mixed notification list in a RecyclerView, where NotificationItem entries become rows,
 * String entries become header rows that also stick at the top through HeaderItemDecoration, and
 * null entries become a loading row. getItemViewType picks the holder type from each entry's
 * class. The row holder parses the item's JSON content to fill the title, message, icon, time
 * labels and read state. The sticky header for any position is found by scanning back to the
 * nearest String entry. Row clicks report the current adapter position to the listener passed to
 * the constructor.
 */
package com.galderia.tracker.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.datatypes.NotificationItem;
import com.galderia.tracker.fcm.FcmUtils;
import com.galderia.tracker.utils.DashcamUtils;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.viewable.HeaderItemDecoration;
import com.galderia.tracker.viewable.LoaderViewHolder;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class NotificationRowAdapter extends ListAdapter<Object, RecyclerView.ViewHolder> implements HeaderItemDecoration.StickyHeaderInterface {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADER = 1;
    private final int VIEW_TYPE_HEADER = 2;
    /**
     * Receives the adapter position of a clicked row; it is set once in the constructor and shared
     * by every row holder.
     */
    private final OnNotificationClickedListener listener;

    public NotificationRowAdapter(OnNotificationClickedListener listener) {
        super(new DiffUtil.ItemCallback<Object>() {
            @Override
            public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                // Two notifications are the same item when both date and id match. Any two Strings
                // count as the same item, so a changed header text is handled as a content change.
                // A notification never matches a String.
                if (oldItem instanceof NotificationItem && newItem instanceof NotificationItem)
                    return ((NotificationItem) oldItem).getDate().equals(((NotificationItem) newItem).getDate())
                            && ((NotificationItem) oldItem).getId() == (((NotificationItem) newItem).getId());
                else if (oldItem instanceof String && newItem instanceof String)
                    return true;
                else
                    return false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                // A notification row is unchanged when both its raw JSON content and its date are
                // equal; headers compare by text.
                if (oldItem instanceof NotificationItem && newItem instanceof NotificationItem)
                    return ((NotificationItem) oldItem).getContent().equals(((NotificationItem) newItem).getContent())
                            && ((NotificationItem) oldItem).getDate().equals(((NotificationItem) newItem).getDate());
                else if (oldItem instanceof String && newItem instanceof String)
                    return oldItem.equals(newItem);
                else
                    return false;
            }
        });
        this.listener = listener;
    }

    public interface OnNotificationClickedListener {
        void onNotificationClicked(int position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gives the loader type, a NotificationItem the row type, and anything else
        // the header type; isHeader relies on this mapping.
        return getItem(position) == null ? VIEW_TYPE_LOADER
                : getItem(position) instanceof NotificationItem ? VIEW_TYPE_ITEM : VIEW_TYPE_HEADER;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loader holders fall through here with nothing to bind.
        if (holder instanceof NotificationViewHolder) {
            ((NotificationViewHolder) holder).bind(position, listener);
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than row or header, which means the loader type, gets a
        // LoaderViewHolder with the loading-notifications text.
        if (viewType == VIEW_TYPE_ITEM)
            return new NotificationRowAdapter.NotificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_row, parent, false));
        else if (viewType == VIEW_TYPE_HEADER)
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_sticky_header, parent, false));
        else
            return new LoaderViewHolder(parent, R.string.loading_notifications);

    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvNotificationTime;
        private final TextView tvNotificationTitle;
        private final TextView tvNotificationMessage;
        private final TextView tvNotificationHour;
        private final ShapeableImageView ivUnreadIcon;
        private final ImageView ivIcon;

        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNotificationTitle = itemView.findViewById(R.id.tv_notification_title);
            tvNotificationHour = itemView.findViewById(R.id.tv_notification_hour);
            tvNotificationMessage = itemView.findViewById(R.id.tv_notification_message);
            tvNotificationTime = itemView.findViewById(R.id.tv_notification_time);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            ivUnreadIcon = itemView.findViewById(R.id.iv_unread_icon);
        }

        /**
         * Reads the item through the outer adapter's getItem, so position must be current for this
         * adapter. Title and message start empty and stay empty for notification types other than
         * 1 and 2.
         */
        public void bind(int position, OnNotificationClickedListener listener) {
            String title = "";
            String message = "";

            NotificationItem notificationItem = (NotificationItem) getItem(position);
            try {
                // The content is a JSON object whose "message" field holds another JSON document
                // as a string, so it is parsed a second time to reach "type". Type 1 is a locator
                // notification and type 2 a general one.
                JSONObject notificationJson = new JSONObject(notificationItem.getContent());
                String messageJson = notificationJson.getString("message");
                int type = new JSONObject(messageJson).getInt("type");

                boolean isReaded = notificationItem.isReaded();
                if (type == 1) {
                    String locatorKey = notificationItem.getKey();
                    if (DashcamUtils.isLocatorMediaEventType(notificationJson)) {
                        //Parsing for media

                        try {
                            MediaEvent mediaEvent = DashcamUtils.parseMediaEventJson(notificationJson);
                            // Only media events whose type id is 240 fill the row. Any other media
                            // event leaves the title and message empty, and the icon cleared.
                            ivIcon.setImageBitmap(null);
                            if (mediaEvent != null && mediaEvent.getType().getId() == 240) {
                                // Status id 1 picks the ready and success strings; any other
                                // status id picks the unavailable and failure strings.
                                int status = mediaEvent.getStatus().getId();
                                String locatorTitle = FcmUtils.getTitleFromLocatorKey(locatorKey, null);
                                title = itemView.getContext().getString(R.string.remote_recording_request, itemView.getContext().getString(status == 1 ? R.string.ready : R.string.unavailable));
                                message = itemView.getContext().getString(status == 1 ? R.string.remote_recording_generation_success : R.string.remote_recording_generation_failure, locatorTitle);
                                new NotificationRowAdapter.IconsHandler(ivIcon, ivIcon.getContext(), locatorKey, type, isReaded).execute();
                            }
                        } catch (Exception me) {
                            me.printStackTrace();
                        }
                    } else {
                        // The "locator" field is itself a JSON string, and the object under this
                        // notification's locator key inside it holds the event.
                        String locatorJson = notificationJson.getString("locator");
                        JSONObject jsonEvent = (new JSONObject(locatorJson)).getJSONObject(locatorKey);
                        // The locator title goes to the message line, the event message to the title line
                        message = FcmUtils.getTitleFromLocatorKey(locatorKey, jsonEvent);
                        title = FcmUtils.getMessageFromJson(jsonEvent);
                        try {
                            // The icon is built from the event's vehicle icon_definition, where
                            // "base" picks the drawable and "color" is a hex value stored without
                            // the leading '#'. Any failure on the way, such as a missing field or
                            // a bad color, falls to the catch, which loads the icon by locator key
                            // instead.
                            JSONObject iconDef = jsonEvent.getJSONObject("vehicle").getJSONObject("icon_definition");
                            String iconColor = iconDef.getString("color");
                            String iconBase = iconDef.getString("base");
                            Drawable iconDrawable = AppCompatResources.getDrawable(itemView.getContext(), Utils.getLocatorIconDrawable(iconBase));
                            Bitmap iconBitmapColorized = Utils.tintImage(FcmUtils.drawableToBitmap(iconDrawable), Color.parseColor("#" + iconColor));
                            ivIcon.setImageBitmap(iconBitmapColorized);
                        } catch (Exception exIcon) {
                            new NotificationRowAdapter.IconsHandler(ivIcon, ivIcon.getContext(), locatorKey, type, isReaded).execute();
                        }
                    }
                } else if (type == 2) {
                    // The "notification" field is a JSON string that holds the title and an HTML
                    // body.
                    String notificationString = notificationJson.getString("notification");
                    JSONObject notification = new JSONObject(notificationString);
                    title = notification.getString("title");
                    // This icon depends only on read state, so the constructor without a locator
                    // key is used.
                    new NotificationRowAdapter.IconsHandler(ivIcon, ivIcon.getContext(), type, isReaded).execute();
                    //Special text format - HTML
                    message = FcmUtils.getContentTextType2FromJson(notification.getString("body"));
                }

                String messageDate = notificationItem.getDate();
                String strLocalDate = Utils.convertUtcToLocalDate(messageDate);
                String strLocalHour = Utils.convertUtcToLocalHours(messageDate);
                // The label is the local date, a space and the local hour, followed by the time
                // difference in parentheses.
                String notificationDateLabelString = strLocalDate + " " + strLocalHour;
                notificationDateLabelString += " (" + Utils.convertUtcToLocalFormattedDifferenceTime(messageDate) + ")";
                tvNotificationTime.setText(notificationDateLabelString);
                tvNotificationTitle.setText(title);
                // Messages from every branch go through HTML parsing, so any markup in them is
                // rendered.
                tvNotificationMessage.setText(Html.fromHtml(message));
            } catch (Exception e) {
                // Any parse or lookup failure above blanks the row, including the unread dot
                // image, so no text from a recycled row is left behind.
                e.printStackTrace();
                ivIcon.setImageBitmap(null);
                ivUnreadIcon.setImageBitmap(null);
                tvNotificationTitle.setText("");
                tvNotificationMessage.setText("");
                tvNotificationTime.setText("");
            }
            // This runs after the try even when parsing failed, so the read state is shown for
            // every row.
            if (!notificationItem.isReaded()) {
                ivUnreadIcon.setVisibility(View.VISIBLE);
                // A plain setTypeface with style NORMAL keeps a bold typeface as it is, so the
                // read branch below uses Typeface.create to get the regular variant back on a
                // recycled bold row.
                tvNotificationMessage.setTypeface(tvNotificationMessage.getTypeface(), Typeface.BOLD);

            } else {
                ivUnreadIcon.setVisibility(View.GONE);
                tvNotificationMessage.setTypeface(Typeface.create(tvNotificationMessage.getTypeface(), Typeface.NORMAL));
            }

            // The position is read at click time because the row may have moved since it was
            // bound. NO_POSITION means the row is being removed or the layout is still pending.
            itemView.setOnClickListener(view -> {
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onNotificationClicked(pos);
                }
            });
            /*
             * Setting notification time label
             */
            try {
                // The helper returns the no_data string when it cannot produce an hour, and that
                // string is shown as an empty label.
                String notificationHourLabelString = Utils.convertUtcToLocalDateOnlyHours(notificationItem.getDate(), tvNotificationTime.getContext());
                if (!tvNotificationHour.getContext().getString(R.string.no_data).equals(notificationHourLabelString)) {
                    tvNotificationHour.setText(notificationHourLabelString);
                } else {
                    tvNotificationHour.setText("");
                }
            } catch (Exception exc) {
                tvNotificationHour.setText("");
            }

            try {
                // Caps the title width to leave room for the margins, and for the hour label when
                // one is shown. For example, a 1080 px screen with a 200 px margin and a 150 px
                // hour margin gives 730 px. A result of zero or less, or any failure, leaves the
                // width unchanged.
                int screenWidth = Utils.getScreenWidth(tvNotificationTitle.getContext());
                int notificationMargin = (int) (App.getContext().getResources().getDimension(R.dimen.notification_margin));
                int hourMargin = (int) (App.getContext().getResources().getDimension(R.dimen.hour_margin));
                int maxLenghtStr = screenWidth - notificationMargin;
                if (tvNotificationHour.getText().length() > 0) {
                    maxLenghtStr -= hourMargin;
                }
                if (maxLenghtStr > 0) {
                    tvNotificationTitle.setMaxWidth(maxLenghtStr);
                }
            } catch (Exception exc) {
            }

        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvHeader;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tv_sticky_header);
        }

        public void bind(int position) {
            // The entry at a header position is a String, as getItemViewType defines it.
            String headerString = (String) getItem(position);
            tvHeader.setText(headerString);
        }
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Walks back from itemPosition to the nearest header and returns its index, or 0 when no
        // header is found before the start. For example, with headers at 0 and 5, item 7 checks 7
        // and 6, then stops at 5.
        int headerPosition = 0;
        do {
            if (this.isHeader(itemPosition)) {
                headerPosition = itemPosition;
                break;
            }
            itemPosition -= 1;
        } while (itemPosition >= 0);
        return headerPosition;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        // The sticky copy uses the same layout as the header rows, so bindHeaderData can look up
        // the same text view.
        return R.layout.notification_list_sticky_header;
    }

    /**
     * Fills the floating header with the same String that the header row at that position shows.
     */
    @Override
    public void bindHeaderData(View header, int headerPosition) {
        ((TextView) header.findViewById(R.id.tv_sticky_header)).setText((String) getItem(headerPosition));
    }

    @Override
    public boolean isHeader(int itemPosition) {
        return getItemViewType(itemPosition) == VIEW_TYPE_HEADER;
    }

    /**
     * Loads a notification icon and sets it on an image view. execute does the load directly on
     * the calling thread, which inside bind is the thread binding the row.
     */
    private class IconsHandler {
        /**
         * The view is held weakly, so the bitmap is set only if the view has not been collected.
         */
        private final WeakReference<ImageView> imageViewReference;
        private Context context;
        private String locatorKey;
        private int type;
        private boolean isReaded;

        public void execute() {
            Bitmap bp = null;
            // Type 1 loads by locator key and type 2 by read state. Any other type leaves the
            // bitmap null, which clears the image.
            if (type == 1) {
                bp = FcmUtils.loadNotificationBitmapType1Sync(context, locatorKey);
            } else if (type == 2) {
                bp = FcmUtils.loadNotificationBitmapType2Sync(context, isReaded);
            }
            ImageView imageView = imageViewReference.get();
            if (imageView != null)
                imageView.setImageBitmap(bp);
        }

        public IconsHandler(ImageView imageView, Context context, int type, boolean isReaded) {
            // Use a WeakReference to ensure the ImageView can be garbage collected
            imageViewReference = new WeakReference<>(imageView);
            this.context = context;
            // Type 2 icons need no key, so the key is left empty.
            this.locatorKey = "";
            this.type = type;
            this.isReaded = isReaded;
        }

        public IconsHandler(ImageView imageView, Context context, String locatorKey, int type, boolean isReaded) {
            // Use a WeakReference to ensure the ImageView can be garbage collected
            imageViewReference = new WeakReference<>(imageView);
            this.context = context;
            this.locatorKey = locatorKey;
            this.type = type;
            this.isReaded = isReaded;
        }
    }
}
