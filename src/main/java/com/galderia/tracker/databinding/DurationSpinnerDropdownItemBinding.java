/*
 * Wraps a layout whose root is itself a CheckedTextView, so the root and the single field text1
 * are the same view. inflate creates the view and passes it to bind, which needs no id lookup
 * because there are no children to find.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galderia.tracker.R;

public final class DurationSpinnerDropdownItemBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView text1;

  private DurationSpinnerDropdownItemBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DurationSpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DurationSpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.duration_spinner_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DurationSpinnerDropdownItemBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException named rootView for a null argument, because
    // @NonNull is not enforced at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException for any root that is not a CheckedTextView. Both
    // constructor arguments are the same object.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new DurationSpinnerDropdownItemBinding((CheckedTextView) rootView, text1);
  }
}
