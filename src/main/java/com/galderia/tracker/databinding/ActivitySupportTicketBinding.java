/*
 * Binds the views of the activity_support_ticket layout, three floating action buttons, a save
 * button, a list, text inputs, a toolbar and two labels, to typed final fields. inflate builds the
 * tree from the layout resource and hands its root to bind. bind checks the twelve ids one after
 * another and constructs the binding only if every view is present. Callers get either a binding
 * whose public fields are all non-null or a NullPointerException that names the first id it could
 * not find.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.galderia.tracker.R;
import com.galderia.tracker.viewable.NoGifEditText;

public final class ActivitySupportTicketBinding implements ViewBinding {
  /**
   * The root is kept private and exposed through getRoot, which the ViewBinding interface
   * requires. Its type fixes the layout's top element as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton btnAddAttFile;

  @NonNull
  public final FloatingActionButton btnAddAttFromCamera;

  @NonNull
  public final FloatingActionButton btnAddAttFromGallery;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final RecyclerView rvSupportTicketAttachmentsList;

  @NonNull
  public final NoGifEditText tiText;

  @NonNull
  public final TextInputLayout tilLocator;

  @NonNull
  public final TextInputLayout tilText;

  @NonNull
  public final MaterialToolbar toolbarHelp;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvLocatorLabel;

  private ActivitySupportTicketBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton btnAddAttFile,
      @NonNull FloatingActionButton btnAddAttFromCamera,
      @NonNull FloatingActionButton btnAddAttFromGallery, @NonNull Button btnSave,
      @NonNull ConstraintLayout clContainer,
      @NonNull RecyclerView rvSupportTicketAttachmentsList, @NonNull NoGifEditText tiText,
      @NonNull TextInputLayout tilLocator, @NonNull TextInputLayout tilText,
      @NonNull MaterialToolbar toolbarHelp, @NonNull TextView tvInfo,
      @NonNull TextView tvLocatorLabel) {
    this.rootView = rootView;
    this.btnAddAttFile = btnAddAttFile;
    this.btnAddAttFromCamera = btnAddAttFromCamera;
    this.btnAddAttFromGallery = btnAddAttFromGallery;
    this.btnSave = btnSave;
    this.clContainer = clContainer;
    this.rvSupportTicketAttachmentsList = rvSupportTicketAttachmentsList;
    this.tiText = tiText;
    this.tilLocator = tilLocator;
    this.tilText = tilText;
    this.toolbarHelp = toolbarHelp;
    this.tvInfo = tvInfo;
    this.tvLocatorLabel = tvLocatorLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySupportTicketBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the detached form: no parent is used for layout params and nothing is attached, so
    // the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here while still giving the parent keeps the inflater from returning the
    // parent. The root gets the parent's layout params, and addView then attaches it only when
    // asked.
    View root = inflater.inflate(R.layout.activity_support_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySupportTicketBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // A failed lookup leaves id at the value tried, so the code after the labelled block reports
      // exactly which view was missing. Later lookups are skipped once one fails.
      id = R.id.btn_add_att_file;
      FloatingActionButton btnAddAttFile = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAttFile == null) {
        break missingId;
      }

      id = R.id.btn_add_att_from_camera;
      FloatingActionButton btnAddAttFromCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAttFromCamera == null) {
        break missingId;
      }

      id = R.id.btn_add_att_from_gallery;
      FloatingActionButton btnAddAttFromGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAttFromGallery == null) {
        break missingId;
      }

      // R.id constants are shared across the whole app, so btn_save, cl_container and tv_info are
      // the same numbers other bindings use. The search is limited to this rootView's children, so
      // only this layout's views are found.
      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cl_container;
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.rv_support_ticket_attachments_list;
      RecyclerView rvSupportTicketAttachmentsList = ViewBindings.findChildViewById(rootView, id);
      if (rvSupportTicketAttachmentsList == null) {
        break missingId;
      }

      // Example: if ti_text is missing, the six views before it are found and the block breaks
      // with id set to R.id.ti_text. The remaining lookups for til_locator through
      // tv_locator_label are skipped.
      id = R.id.ti_text;
      NoGifEditText tiText = ViewBindings.findChildViewById(rootView, id);
      if (tiText == null) {
        break missingId;
      }

      id = R.id.til_locator;
      TextInputLayout tilLocator = ViewBindings.findChildViewById(rootView, id);
      if (tilLocator == null) {
        break missingId;
      }

      id = R.id.til_text;
      TextInputLayout tilText = ViewBindings.findChildViewById(rootView, id);
      if (tilText == null) {
        break missingId;
      }

      id = R.id.toolbar_help;
      MaterialToolbar toolbarHelp = ViewBindings.findChildViewById(rootView, id);
      if (toolbarHelp == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_locator_label;
      TextView tvLocatorLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorLabel == null) {
        break missingId;
      }

      // This is reached only after all twelve views were found. The cast throws ClassCastException
      // if rootView is not a ConstraintLayout.
      return new ActivitySupportTicketBinding((ConstraintLayout) rootView, btnAddAttFile,
          btnAddAttFromCamera, btnAddAttFromGallery, btnSave, clContainer,
          rvSupportTicketAttachmentsList, tiText, tilLocator, tilText, toolbarHelp, tvInfo,
          tvLocatorLabel);
    }
    // This line is reached only through a break. It resolves id to its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
