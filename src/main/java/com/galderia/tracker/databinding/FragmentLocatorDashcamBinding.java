/*
 * Binds the dashcam locator screen's layout, which has a ConstraintLayout root with a floating
 * menu button, an empty-list text and a RecyclerView of video rows. Both inflate overloads build
 * the view tree and hand its root to bind. bind looks up each child by id and throws with the id's
 * resource name if any one is absent. A binding that is returned therefore holds all three views.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galderia.tracker.R;

public final class FragmentLocatorDashcamBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fabDashcamMenu;

  @NonNull
  public final TextView tvEmptyList;

  @NonNull
  public final RecyclerView videoRows;

  private FragmentLocatorDashcamBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fabDashcamMenu, @NonNull TextView tvEmptyList,
      @NonNull RecyclerView videoRows) {
    this.rootView = rootView;
    this.fabDashcamMenu = fabDashcamMenu;
    this.tvEmptyList = tvEmptyList;
    this.videoRows = videoRows;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocatorDashcamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocatorDashcamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that the call returns the layout's own root, which bind
    // needs, rather than parent. parent still supplies the layout parameters, and attaching is
    // done separately just below.
    View root = inflater.inflate(R.layout.fragment_locator_dashcam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocatorDashcamBinding bind(@NonNull View rootView) {
    // Any missing child view jumps out with its id to report it.
    int id;
    // Each lookup stores its id before searching, so a break reports the id that failed. Checks
    // run in field order, so only the first missing view is named even when several are absent.
    missingId: {
      id = R.id.fab_dashcam_menu;
      FloatingActionButton fabDashcamMenu = ViewBindings.findChildViewById(rootView, id);
      if (fabDashcamMenu == null) {
        break missingId;
      }

      id = R.id.tv_empty_list;
      TextView tvEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyList == null) {
        break missingId;
      }

      id = R.id.video_rows;
      RecyclerView videoRows = ViewBindings.findChildViewById(rootView, id);
      if (videoRows == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentLocatorDashcamBinding((ConstraintLayout) rootView, fabDashcamMenu,
          tvEmptyList, videoRows);
    }
    // getResourceName turns the numeric id into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
