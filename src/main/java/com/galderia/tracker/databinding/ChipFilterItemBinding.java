/*
 * Wraps a layout whose root is itself a Chip, so the binding holds no children and bind does no id
 * lookups.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;
import com.galderia.tracker.R;

/**
 * The binding class for the chip_filter_item.xml layout file.
 */
public final class ChipFilterItemBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  private ChipFilterItemBinding(@NonNull Chip rootView) {
    this.rootView = rootView;
  }

  /**
   * Returns the Chip typed as such, so callers can use Chip methods without a cast.
   */
  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static ChipFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChipFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chip_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChipFilterItemBinding bind(@NonNull View rootView) {
    // An explicit null check takes the place of the missing-view error, throwing with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException if the view passed in is not a Chip, such as the root
    // of another layout.
    return new ChipFilterItemBinding((Chip) rootView);
  }
}
