/*
 * Wraps the view tree of the opinion-rating layout so callers reach its single text field through
 * a typed field instead of repeated lookups. Either inflate overload creates the tree and hands it
 * to bind, which finds the EditText, checks that it exists and builds the binding. bind can also
 * be called directly on a tree inflated elsewhere.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

/**
 * A view binding that represents the {@code rate_opinion_layout.xml}.
 */
public final class RateOpinionLayoutBinding implements ViewBinding {

  /**
   * The root view, which is the root {@link RelativeLayout} in {@code rate_opinion_layout.xml}.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etOpinion;

  /**
   * Private, so every instance comes from bind, which has already checked that the EditText is
   * non-null.
   */
  private RateOpinionLayoutBinding(@NonNull RelativeLayout rootView, @NonNull EditText etOpinion) {
    this.rootView = rootView;
    this.etOpinion = etOpinion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateOpinionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateOpinionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so inflate returns the layout's own root rather
    // than the parent, and the parent only supplies layout parameters. When attachToParent is
    // true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.rate_opinion_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateOpinionLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.etOpinion;
      EditText etOpinion = ViewBindings.findChildViewById(rootView, id);
      if (etOpinion == null) {
        break missingId;
      }

      return new RateOpinionLayoutBinding((RelativeLayout) rootView, etOpinion);
    }
    // Reached only through the break. id still holds the identifier that failed, and its resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
