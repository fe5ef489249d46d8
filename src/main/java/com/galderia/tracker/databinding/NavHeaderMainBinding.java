/*
 * Holds typed references to the three views of the nav_header_main layout: a photo ImageView and
 * two TextViews, all under a LinearLayout root. inflate creates the layout without attaching it,
 * optionally adds it to the given parent, and then calls bind. bind finds each view by id and
 * constructs the holder, or throws a NullPointerException naming the first id it could not find.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivNavHeaderPhoto;

  @NonNull
  public final TextView tvNavHeaderEmail;

  @NonNull
  public final TextView tvNavHeaderName;

  /**
   * Private, so bind is the only source of instances; the two TextView parameters share a type, so
   * their order must match the fields.
   */
  private NavHeaderMainBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivNavHeaderPhoto,
      @NonNull TextView tvNavHeaderEmail, @NonNull TextView tvNavHeaderName) {
    this.rootView = rootView;
    this.ivNavHeaderPhoto = ivNavHeaderPhoto;
    this.tvNavHeaderEmail = tvNavHeaderEmail;
    this.tvNavHeaderName = tvNavHeaderName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout root itself, which
    // bind then casts to LinearLayout.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id records the id currently being looked up, so the code after the block can report which
    // view was missing.
    missingId: {
      // These ids are camelCase and match the field names exactly, unlike the snake_case ids in
      // the other layouts.
      id = R.id.ivNavHeaderPhoto;
      ImageView ivNavHeaderPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivNavHeaderPhoto == null) {
        break missingId;
      }

      id = R.id.tvNavHeaderEmail;
      TextView tvNavHeaderEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvNavHeaderEmail == null) {
        break missingId;
      }

      id = R.id.tvNavHeaderName;
      TextView tvNavHeaderName = ViewBindings.findChildViewById(rootView, id);
      if (tvNavHeaderName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here even though all three children were found.
      return new NavHeaderMainBinding((LinearLayout) rootView, ivNavHeaderPhoto, tvNavHeaderEmail,
          tvNavHeaderName);
    }
    // Reached only after a failed lookup has left the labeled block, with id still set to that
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
