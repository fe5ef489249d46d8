/*
 * Binds the legal_note_list_item layout, a LinearLayout row with a SwitchCompat and a TextView, to
 * typed fields. inflate creates the views and hands the root to bind. bind resolves both children
 * by id in turn and throws a NullPointerException naming the first one it cannot find. Callers
 * read the switch and the text through the public fields and show the row through getRoot.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

public final class LegalNoteListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat scLegalNote;

  @NonNull
  public final TextView tvLegalNote;

  private LegalNoteListItemBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat scLegalNote, @NonNull TextView tvLegalNote) {
    this.rootView = rootView;
    this.scLegalNote = scLegalNote;
    this.tvLegalNote = tvLegalNote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LegalNoteListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LegalNoteListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.legal_note_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LegalNoteListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in a fixed order. If both views are missing, the error names scLegalNote,
    // because the first failure breaks out before the second lookup runs.
    missingId: {
      id = R.id.scLegalNote;
      SwitchCompat scLegalNote = ViewBindings.findChildViewById(rootView, id);
      if (scLegalNote == null) {
        break missingId;
      }

      id = R.id.tvLegalNote;
      TextView tvLegalNote = ViewBindings.findChildViewById(rootView, id);
      if (tvLegalNote == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if rootView is any other view type.
      return new LegalNoteListItemBinding((LinearLayout) rootView, scLegalNote, tvLegalNote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
