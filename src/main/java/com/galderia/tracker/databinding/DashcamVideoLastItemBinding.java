/*
 * Holds the views of the dashcam_video_last_item layout, whose root is a MaterialCardView
 * containing an image and a title. The inflate methods inflate the layout and pass its root to
 * bind. bind looks up both children by id and either builds the binding or throws naming the
 * missing one.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.galderia.tracker.R;

public final class DashcamVideoLastItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ShapeableImageView image;

  @NonNull
  public final TextView title;

  private DashcamVideoLastItemBinding(@NonNull MaterialCardView rootView,
      @NonNull ShapeableImageView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashcamVideoLastItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashcamVideoLastItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the card gets layout parameters from it; the
    // optional attach follows and requires a non-null parent.
    View root = inflater.inflate(R.layout.dashcam_video_last_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashcamVideoLastItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.image;
      ShapeableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if bind is given a root that is not a
      // MaterialCardView, even when both children were found.
      return new DashcamVideoLastItemBinding((MaterialCardView) rootView, image, title);
    }
    // image is checked before title, so when both are missing the message names image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
