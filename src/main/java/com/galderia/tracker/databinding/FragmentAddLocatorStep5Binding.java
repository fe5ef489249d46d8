/*
 * Binds the three views of the fragment_add_locator_step5 layout under a ConstraintLayout root.
 * inflate creates the tree and passes its root to bind, which requires all three ids to be
 * present. If any is absent, bind throws a NullPointerException naming it.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

public final class FragmentAddLocatorStep5Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCheckIcon;

  @NonNull
  public final TextView tvLocatorAddedMessage;

  @NonNull
  public final TextView tvSummary;

  private FragmentAddLocatorStep5Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCheckIcon, @NonNull TextView tvLocatorAddedMessage,
      @NonNull TextView tvSummary) {
    this.rootView = rootView;
    this.ivCheckIcon = ivCheckIcon;
    this.tvLocatorAddedMessage = tvLocatorAddedMessage;
    this.tvSummary = tvSummary;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddLocatorStep5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddLocatorStep5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout's own root; when attachToParent is
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_add_locator_step5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddLocatorStep5Binding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    // Example: if iv_check_icon is found but tv_locator_added_message is not, id holds
    // R.id.tv_locator_added_message at the break, so the message names that resource.
    missingId: {
      id = R.id.iv_check_icon;
      ImageView ivCheckIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckIcon == null) {
        break missingId;
      }

      id = R.id.tv_locator_added_message;
      TextView tvLocatorAddedMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorAddedMessage == null) {
        break missingId;
      }

      id = R.id.tv_summary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentAddLocatorStep5Binding((ConstraintLayout) rootView, ivCheckIcon,
          tvLocatorAddedMessage, tvSummary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
