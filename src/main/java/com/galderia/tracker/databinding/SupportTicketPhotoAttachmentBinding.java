/*
 * Holds typed references to the views of the support ticket photo attachment layout. The inflate
 * methods build the tree from R.layout.support_ticket_photo_attachment and pass its root to bind.
 * bind looks up the delete button, the image and the progress indicator and wraps them with the
 * ConstraintLayout root. bind also works on its own for a tree inflated elsewhere. Instances come
 * only from bind, and every field is final.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.galderia.tracker.R;

public final class SupportTicketPhotoAttachmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnSupportTicketPhotoAttachmentDelete;

  @NonNull
  public final ShapeableImageView ivSupportTicketPhotoAttachment;

  @NonNull
  public final CircularProgressIndicator progressSupportTicketPhotoAttachment;

  private SupportTicketPhotoAttachmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnSupportTicketPhotoAttachmentDelete,
      @NonNull ShapeableImageView ivSupportTicketPhotoAttachment,
      @NonNull CircularProgressIndicator progressSupportTicketPhotoAttachment) {
    this.rootView = rootView;
    this.btnSupportTicketPhotoAttachmentDelete = btnSupportTicketPhotoAttachmentDelete;
    this.ivSupportTicketPhotoAttachment = ivSupportTicketPhotoAttachment;
    this.progressSupportTicketPhotoAttachment = progressSupportTicketPhotoAttachment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SupportTicketPhotoAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SupportTicketPhotoAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout params. The root is added
    // below only when attachToParent is true, and a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.support_ticket_photo_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupportTicketPhotoAttachmentBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // Lookups run in the order delete button, image, progress indicator. The first one that
    // returns null breaks out, so only that id is reported.
    missingId: {
      id = R.id.btn_support_ticket_photo_attachment_delete;
      ImageButton btnSupportTicketPhotoAttachmentDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnSupportTicketPhotoAttachmentDelete == null) {
        break missingId;
      }

      id = R.id.iv_support_ticket_photo_attachment;
      ShapeableImageView ivSupportTicketPhotoAttachment = ViewBindings.findChildViewById(rootView, id);
      if (ivSupportTicketPhotoAttachment == null) {
        break missingId;
      }

      id = R.id.progress_support_ticket_photo_attachment;
      CircularProgressIndicator progressSupportTicketPhotoAttachment = ViewBindings.findChildViewById(rootView, id);
      if (progressSupportTicketPhotoAttachment == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the bound tree is not a
      // ConstraintLayout.
      return new SupportTicketPhotoAttachmentBinding((ConstraintLayout) rootView,
          btnSupportTicketPhotoAttachmentDelete, ivSupportTicketPhotoAttachment,
          progressSupportTicketPhotoAttachment);
    }
    // Reached only by a break; getResourceName turns the int id into a readable resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
