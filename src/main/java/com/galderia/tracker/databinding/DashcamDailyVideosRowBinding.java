/*
 * Wraps the dashcam_daily_videos_row layout in a binding whose header text and videos list are
 * typed, non-null fields. inflate builds the view tree and passes its root to bind. bind resolves
 * header and then videos by id beneath that root, casts the root to LinearLayout and throws if
 * either child is absent.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

/**
 * Holds the views of the dashcam_daily_videos_row layout: a day header over a row of videos.
 */
public final class DashcamDailyVideosRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final RecyclerView videos;

  private DashcamDailyVideosRowBinding(@NonNull LinearLayout rootView, @NonNull TextView header,
      @NonNull RecyclerView videos) {
    this.rootView = rootView;
    this.header = header;
    this.videos = videos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashcamDailyVideosRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashcamDailyVideosRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is the row's own root and bind
    // searches it rather than the parent.
    View root = inflater.inflate(R.layout.dashcam_daily_videos_row, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashcamDailyVideosRowBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first missing view; id then names it in the exception.
    missingId: {
      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.videos;
      RecyclerView videos = ViewBindings.findChildViewById(rootView, id);
      if (videos == null) {
        break missingId;
      }

      // The cast is reached only when both children exist, and throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new DashcamDailyVideosRowBinding((LinearLayout) rootView, header, videos);
    }
    // Resolves the failing id to a name such as one ending in id/videos, so the exception says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
