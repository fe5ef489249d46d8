/*
 * Binds the undo row layout: a FrameLayout root that is also exposed as lytContainer, holding
 * three TextViews for data, delete and undo. inflate builds the tree from R.layout.undo_row and
 * passes the root to bind. bind requires all three text views and reports the first one missing.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

public final class UndoRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout lytContainer;

  @NonNull
  public final TextView txtData;

  @NonNull
  public final TextView txtDelete;

  @NonNull
  public final TextView txtUndo;

  private UndoRowBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout lytContainer,
      @NonNull TextView txtData, @NonNull TextView txtDelete, @NonNull TextView txtUndo) {
    this.rootView = rootView;
    this.lytContainer = lytContainer;
    this.txtData = txtData;
    this.txtDelete = txtDelete;
    this.txtUndo = txtUndo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UndoRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UndoRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches here, and parent only shapes layout params. The root is added
    // below only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.undo_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UndoRowBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      // Taken from the root by cast, not by id, so a root of another type throws
      // ClassCastException before any lookup.
      FrameLayout lytContainer = (FrameLayout) rootView;

      // Lookup order is data, delete, undo. For example, with only txt_undo missing, the first two
      // lookups succeed and the exception names txt_undo.
      id = R.id.txt_data;
      TextView txtData = ViewBindings.findChildViewById(rootView, id);
      if (txtData == null) {
        break missingId;
      }

      id = R.id.txt_delete;
      TextView txtDelete = ViewBindings.findChildViewById(rootView, id);
      if (txtDelete == null) {
        break missingId;
      }

      id = R.id.txt_undo;
      TextView txtUndo = ViewBindings.findChildViewById(rootView, id);
      if (txtUndo == null) {
        break missingId;
      }

      return new UndoRowBinding((FrameLayout) rootView, lytContainer, txtData, txtDelete, txtUndo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
