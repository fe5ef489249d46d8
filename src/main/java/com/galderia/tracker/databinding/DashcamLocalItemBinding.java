/*
 * Wraps the dashcam_local_item layout in a binding whose date text and thumbnail image are typed,
 * non-null fields. The inflate overloads create the card and hand its root to bind. bind finds
 * event_date and then thumbnail beneath that root, casts it to MaterialCardView and throws if a
 * child is missing.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.galderia.tracker.R;

/**
 * Holds the views of the dashcam_local_item layout: a card with a day's thumbnail and date.
 */
public final class DashcamLocalItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView eventDate;

  @NonNull
  public final ImageView thumbnail;

  private DashcamLocalItemBinding(@NonNull MaterialCardView rootView, @NonNull TextView eventDate,
      @NonNull ImageView thumbnail) {
    this.rootView = rootView;
    this.eventDate = eventDate;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashcamLocalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashcamLocalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the card itself, not the parent, is what bind receives. A non-null
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.dashcam_local_item, parent, false);
    // A true flag with a null parent makes the addView call throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashcamLocalItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first missing view; id then names it in the exception.
    missingId: {
      id = R.id.event_date;
      TextView eventDate = ViewBindings.findChildViewById(rootView, id);
      if (eventDate == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // Runs only after both lookups succeed, and throws ClassCastException if the root is not a
      // MaterialCardView.
      return new DashcamLocalItemBinding((MaterialCardView) rootView, eventDate, thumbnail);
    }
    // The name comes back as package:type/name, for example ending in id/thumbnail, so the message
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
