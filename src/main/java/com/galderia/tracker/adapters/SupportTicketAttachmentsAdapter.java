/*
 * Shows a RecyclerView list of support-ticket attachments, each drawn as either a photo row or a
 * file row. getItemViewType picks the layout from the item's photo path or, failing that, the MIME
 * type of its attachment path. onCreateViewHolder inflates the matching binding, and
 * onBindViewHolder hands the item to that holder's bind. Both holders switch between a progress
 * state and a finished state by the item's progress percentage, and both report delete taps
 * through the one listener stored on the adapter. ListAdapter replaces the list, and DIFF_CALLBACK
 * decides which rows rebind.
 */
package com.galderia.tracker.adapters;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.R;
import com.galderia.tracker.databinding.SupportTicketFileAttachmentBinding;
import com.galderia.tracker.databinding.SupportTicketPhotoAttachmentBinding;
import com.galderia.tracker.datatypes.AttachmentLocalItem;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.utils.glide.GlideTools;

import java.io.File;

public class SupportTicketAttachmentsAdapter extends ListAdapter<AttachmentLocalItem, RecyclerView.ViewHolder> {

    /**
     * getItemViewType and onCreateViewHolder must agree on these values; onCreateViewHolder
     * inflates any view type other than VIEW_TYPE_PHOTO as a file row.
     */
    private final int VIEW_TYPE_PHOTO = 0;
    private final int VIEW_TYPE_FILE = 1;

    /**
     * Shared by every holder and read only at tap time, so a listener set after rows are shown
     * still receives later taps.
     */
    private OnSupportTicketAttachmentClickListener onSupportTicketAttachmentClickListener;
    private final Context context;

    public SupportTicketAttachmentsAdapter(Context context) {
        super(DIFF_CALLBACK);
        this.context = context;
    }

    @Override
    public int getItemViewType(int fileImgIndex) {

        // A non-empty photo path always gives a photo row. Otherwise the attachment's MIME type
        // decides: a type containing "image", such as "image/jpeg", also gives a photo row, and
        // anything else, such as "application/pdf", gives a file row.
        if (getItem(fileImgIndex).getPhotoPath().isEmpty()) {
            String mimeType = Utils.getMimeType(Uri.parse(getItem(fileImgIndex).getAttachmentPath()), context);

            if (mimeType.contains("image")) {
                return VIEW_TYPE_PHOTO;
            } else {
                return VIEW_TYPE_FILE;
            }

        } else {
            return VIEW_TYPE_PHOTO;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int fileImgIndex) {

        if (holder instanceof SupportTicketPhotoAttachmentViewHolder) {
            ((SupportTicketPhotoAttachmentViewHolder) holder).bind(getItem(fileImgIndex));
        }
        else {

            ((SupportTicketFileAttachmentViewHolder) holder).bind(getItem(fileImgIndex));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_PHOTO) {
            SupportTicketPhotoAttachmentBinding binding = SupportTicketPhotoAttachmentBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new SupportTicketPhotoAttachmentViewHolder(binding);
        }
        else {
            SupportTicketFileAttachmentBinding binding = SupportTicketFileAttachmentBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new SupportTicketFileAttachmentViewHolder(binding);
        }
    }

    public void setOnSupportTicketAttachmentClickListener(OnSupportTicketAttachmentClickListener onSupportTicketAttachmentClickListener) {
        this.onSupportTicketAttachmentClickListener = onSupportTicketAttachmentClickListener;
    }

    public interface OnSupportTicketAttachmentClickListener {
        void onAttachmentDeleteClick(int index);
    }

    class SupportTicketPhotoAttachmentViewHolder extends RecyclerView.ViewHolder {

        private final SupportTicketPhotoAttachmentBinding binding;

        public SupportTicketPhotoAttachmentViewHolder(SupportTicketPhotoAttachmentBinding binding) {

            super(binding.getRoot());
            this.binding = binding;

            // The position is read when tapped, not when bound, so the index stays current after
            // earlier rows are removed; RecyclerView reports NO_POSITION while the holder has no
            // adapter position.
            binding.btnSupportTicketPhotoAttachmentDelete.setOnClickListener(v -> {

                if (onSupportTicketAttachmentClickListener != null) {
                    onSupportTicketAttachmentClickListener.onAttachmentDeleteClick(getAdapterPosition());
                } else {
                    Log.w("SuppTickAttachmentAdap", "No click listener set.");
                }
            });
        }

        /**
         * Progress 0 shows the indicator at zero, and any other value below 101, such as 45, shows
         * animated determinate progress. Only 101 and above counts as finished, which shows the
         * delete button, hides the indicator and loads the image, so a row cannot be deleted while
         * in progress.
         */
        public void bind(AttachmentLocalItem item) {

            if (item.getProgressPercentage() == 0) {

                // Holders are recycled, so the click listener and placeholder image are reset
                // here; without that, a row could keep the image of a finished attachment it
                // showed earlier.
                binding.ivSupportTicketPhotoAttachment.setOnClickListener(null);
                binding.ivSupportTicketPhotoAttachment.setImageResource(R.drawable.attachment_content_background);

                binding.btnSupportTicketPhotoAttachmentDelete.setVisibility(View.INVISIBLE);

                binding.progressSupportTicketPhotoAttachment.show();
                binding.progressSupportTicketPhotoAttachment.setProgress(item.getProgressPercentage());

            } else if (item.getProgressPercentage() < 101) {

                binding.ivSupportTicketPhotoAttachment.setOnClickListener(null);
                binding.ivSupportTicketPhotoAttachment.setImageResource(R.drawable.attachment_content_background);
                binding.btnSupportTicketPhotoAttachmentDelete.setVisibility(View.INVISIBLE);
                binding.progressSupportTicketPhotoAttachment.setIndeterminate(false);
                binding.progressSupportTicketPhotoAttachment.show();
                binding.progressSupportTicketPhotoAttachment.setProgressCompat(item.getProgressPercentage(), true);

            } else {

                binding.btnSupportTicketPhotoAttachmentDelete.setVisibility(View.VISIBLE);
                binding.progressSupportTicketPhotoAttachment.hide();

                Uri photoUri;

                // A non-empty attachment path takes precedence over the photo path. Paths
                // containing "content:" are shown from the item's byte content, and other paths
                // are wrapped as a file URI whose getPath returns the plain path for
                // GlideTools.loadImage.
                if (!item.getAttachmentPath().isEmpty()) {

                    photoUri = Uri.fromFile(new File(item.getAttachmentPath()));

                    if (!item.getAttachmentPath().isEmpty()) {

                        if (item.getAttachmentPath().contains("content:")) {

                            byte[] photoContent = item.getAttachmentContent();
                            GlideTools.loadImage(photoContent, binding.ivSupportTicketPhotoAttachment);
                            return;
                        }
                    }

                } else {
                    photoUri = Uri.parse(item.getPhotoPath());
                }

                GlideTools.loadImage(photoUri.getPath(), binding.ivSupportTicketPhotoAttachment);
            }
        }
    }

    class SupportTicketFileAttachmentViewHolder extends RecyclerView.ViewHolder {

        private final SupportTicketFileAttachmentBinding binding;

        public SupportTicketFileAttachmentViewHolder(SupportTicketFileAttachmentBinding binding) {

            super(binding.getRoot());
            this.binding = binding;

            binding.btnEventNoteFileAttachmentDelete.setOnClickListener(v -> {

                if (onSupportTicketAttachmentClickListener != null) {
                    onSupportTicketAttachmentClickListener.onAttachmentDeleteClick(getAdapterPosition());
                } else {
                    Log.w("SuppTickAttachmentAdap", "No click listener set.");
                }
            });
        }

        public void bind(AttachmentLocalItem item) {

            // The file name is set before the progress check, so it shows in every state,
            // including at progress 0.
            binding.tvNoteFileAttachmentName.setText(Utils.getFilenameFromPath(itemView.getContext(), item.getAttachmentPath()));

            if (item.getProgressPercentage() == 0) {

                binding.ivEventNoteFileImg.setVisibility(View.INVISIBLE);

                binding.btnEventNoteFileAttachmentDelete.setVisibility(View.INVISIBLE);
                binding.progressEventNoteFileAttachment.show();
                binding.progressEventNoteFileAttachment.setProgress(item.getProgressPercentage());

            } else if (item.getProgressPercentage() < 101) {

               binding.ivEventNoteFileImg.setVisibility(View.INVISIBLE);
               binding.btnEventNoteFileAttachmentDelete.setVisibility(View.INVISIBLE);
               binding.progressEventNoteFileAttachment.setIndeterminate(false);
               binding.progressEventNoteFileAttachment.show();
               binding.progressEventNoteFileAttachment.setProgressCompat(item.getProgressPercentage(), true);

            } else {

                binding.ivEventNoteFileImg.setVisibility(View.VISIBLE);
                binding.btnEventNoteFileAttachmentDelete.setVisibility(View.VISIBLE);
                binding.progressEventNoteFileAttachment.hide();
            }
        }
    }

    /**
     * areItemsTheSame matches rows by id, so an updated item keeps its row. areContentsTheSame
     * compares only the photo path, attachment path and progress, so a new progress value for the
     * same id rebinds the row and can move it between states, while changes to other fields alone
     * do not.
     */
    private static final DiffUtil.ItemCallback<AttachmentLocalItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<AttachmentLocalItem>() {

        @Override
        public boolean areContentsTheSame(@NonNull AttachmentLocalItem oldItem, @NonNull AttachmentLocalItem newItem) {

            return oldItem.getPhotoPath().equals(newItem.getPhotoPath()) &&
                    oldItem.getAttachmentPath().equals(newItem.getAttachmentPath()) &&
                    oldItem.getProgressPercentage() == newItem.getProgressPercentage();
        }

        @Override
        public boolean areItemsTheSame(@NonNull AttachmentLocalItem oldItem, @NonNull AttachmentLocalItem newItem) {

            return oldItem.getId() == newItem.getId();
        }
    };
}
