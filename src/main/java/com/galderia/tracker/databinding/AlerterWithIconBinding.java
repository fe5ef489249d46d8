/*
 * Binds the alerter_with_icon layout, a LinearLayout holding an ImageView and a TextView
 * identified as ivAlerter and tvAlerter. Both inflate methods end in bind, which finds the two
 * children by id and throws with the missing id's name if either is absent.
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

/**
 * Instances are created only through bind, so ivAlerter and tvAlerter are never null.
 */
public final class AlerterWithIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAlerter;

  @NonNull
  public final TextView tvAlerter;

  private AlerterWithIconBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAlerter,
      @NonNull TextView tvAlerter) {
    this.rootView = rootView;
    this.ivAlerter = ivAlerter;
    this.tvAlerter = tvAlerter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlerterWithIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlerterWithIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns this layout's root instead of parent, and the
    // manual addView keeps that root for bind.
    View root = inflater.inflate(R.layout.alerter_with_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlerterWithIconBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivAlerter;
      ImageView ivAlerter = ViewBindings.findChildViewById(rootView, id);
      if (ivAlerter == null) {
        break missingId;
      }

      id = R.id.tvAlerter;
      TextView tvAlerter = ViewBindings.findChildViewById(rootView, id);
      if (tvAlerter == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws.
      return new AlerterWithIconBinding((LinearLayout) rootView, ivAlerter, tvAlerter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
