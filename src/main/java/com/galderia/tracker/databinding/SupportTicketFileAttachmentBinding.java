/*
 * Gives typed access to the views of one support-ticket attachment entry: a delete ImageButton, an
 * inner ConstraintLayout, an image, a Material circular progress indicator and a name label. Both
 * inflate overloads end in bind, which looks up the five children in a fixed order and stops at
 * the first absent one with a NullPointerException naming its identifier. Otherwise bind passes
 * all of them to the private constructor. The binding keeps these references for its whole life
 * and never changes the views itself.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.galderia.tracker.R;

/**
 * A view binding that represents the {@code support_ticket_file_attachment.xml}.
 */
public final class SupportTicketFileAttachmentBinding implements ViewBinding {
  /**
   * The root ConstraintLayout. clNoteFileAttachmentArea is a different view found below it,
   * because lookups never match the root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnEventNoteFileAttachmentDelete;

  @NonNull
  public final ConstraintLayout clNoteFileAttachmentArea;

  @NonNull
  public final ImageView ivEventNoteFileImg;

  @NonNull
  public final CircularProgressIndicator progressEventNoteFileAttachment;

  @NonNull
  public final TextView tvNoteFileAttachmentName;

  /**
   * Private and called only from bind, once all five children have been found non-null.
   */
  private SupportTicketFileAttachmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnEventNoteFileAttachmentDelete,
      @NonNull ConstraintLayout clNoteFileAttachmentArea, @NonNull ImageView ivEventNoteFileImg,
      @NonNull CircularProgressIndicator progressEventNoteFileAttachment,
      @NonNull TextView tvNoteFileAttachmentName) {
    this.rootView = rootView;
    this.btnEventNoteFileAttachmentDelete = btnEventNoteFileAttachmentDelete;
    this.clNoteFileAttachmentArea = clNoteFileAttachmentArea;
    this.ivEventNoteFileImg = ivEventNoteFileImg;
    this.progressEventNoteFileAttachment = progressEventNoteFileAttachment;
    this.tvNoteFileAttachmentName = tvNoteFileAttachmentName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SupportTicketFileAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SupportTicketFileAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so the inflater returns this layout's root rather than the parent. The
    // parent is used only for layout parameters.
    View root = inflater.inflate(R.layout.support_ticket_file_attachment, parent, false);
    // When true, parent must be non-null, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupportTicketFileAttachmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // First check: if the delete button is missing, id stays
      // R.id.btn_event_note_file_attachment_delete and no later lookup runs.
      id = R.id.btn_event_note_file_attachment_delete;
      ImageButton btnEventNoteFileAttachmentDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnEventNoteFileAttachmentDelete == null) {
        break missingId;
      }

      id = R.id.cl_note_file_attachment_area;
      ConstraintLayout clNoteFileAttachmentArea = ViewBindings.findChildViewById(rootView, id);
      if (clNoteFileAttachmentArea == null) {
        break missingId;
      }

      id = R.id.iv_event_note_file_img;
      ImageView ivEventNoteFileImg = ViewBindings.findChildViewById(rootView, id);
      if (ivEventNoteFileImg == null) {
        break missingId;
      }

      // A view with this id but of another type fails at the typed assignment with
      // ClassCastException rather than being reported as missing.
      id = R.id.progress_event_note_file_attachment;
      CircularProgressIndicator progressEventNoteFileAttachment =
          ViewBindings.findChildViewById(rootView, id);
      if (progressEventNoteFileAttachment == null) {
        break missingId;
      }

      id = R.id.tv_note_file_attachment_name;
      TextView tvNoteFileAttachmentName = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteFileAttachmentName == null) {
        break missingId;
      }

      // The root is cast last, so a missing child is reported before a root that is not a
      // ConstraintLayout would be.
      return new SupportTicketFileAttachmentBinding((ConstraintLayout) rootView,
          btnEventNoteFileAttachmentDelete, clNoteFileAttachmentArea, ivEventNoteFileImg,
          progressEventNoteFileAttachment, tvNoteFileAttachmentName);
    }
    // Converts the identifier left by the break into its resource name for the message, e.g.
    // package:id/tv_note_file_attachment_name when the name label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
