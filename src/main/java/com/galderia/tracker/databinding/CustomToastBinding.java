/*
 * Inflates or wraps the custom_toast layout and keeps its three child views as typed, non-null
 * fields, so callers reach them without their own findViewById calls. Both inflate overloads end
 * in bind. bind looks up each child by id beneath the given root and casts that root to
 * FrameLayout, throwing if a view is absent.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

/**
 * Binds custom_toast: a FrameLayout root with a tintable background image under an icon and a
 * text.
 */
public final class CustomToastBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCustomToast;

  @NonNull
  public final ImageView toastBackground;

  @NonNull
  public final TextView tvCustomToast;

  private CustomToastBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCustomToast,
      @NonNull ImageView toastBackground, @NonNull TextView tvCustomToast) {
    this.rootView = rootView;
    this.ivCustomToast = ivCustomToast;
    this.toastBackground = toastBackground;
    this.tvCustomToast = tvCustomToast;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so inflate returns the layout's own root rather than the
    // parent, which is the view bind must search. A non-null parent still supplies the layout
    // params.
    View root = inflater.inflate(R.layout.custom_toast, parent, false);
    if (attachToParent) {
      // The parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomToastBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first missing view; id then names it in the exception.
    missingId: {
      id = R.id.ivCustomToast;
      ImageView ivCustomToast = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomToast == null) {
        break missingId;
      }

      id = R.id.toastBackground;
      ImageView toastBackground = ViewBindings.findChildViewById(rootView, id);
      if (toastBackground == null) {
        break missingId;
      }

      id = R.id.tvCustomToast;
      TextView tvCustomToast = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomToast == null) {
        break missingId;
      }

      // The cast runs only after all three children were found, and throws ClassCastException if
      // the root is not a FrameLayout.
      return new CustomToastBinding((FrameLayout) rootView, ivCustomToast, toastBackground,
          tvCustomToast);
    }
    // getResourceName returns package:type/name, for example ending in id/tvCustomToast, so the
    // message names the view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
