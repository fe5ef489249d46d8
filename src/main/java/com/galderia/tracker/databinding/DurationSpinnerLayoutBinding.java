/*
 * Wraps a layout whose root is a single TextView, which is exposed both through getRoot and as
 * text1. inflate creates the view and passes it to bind, which only checks and casts the root
 * instead of searching for children.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galderia.tracker.R;

public final class DurationSpinnerLayoutBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private DurationSpinnerLayoutBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DurationSpinnerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DurationSpinnerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.duration_spinner_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException
    // before bind runs.
    return bind(root);
  }

  @NonNull
  public static DurationSpinnerLayoutBinding bind(@NonNull View rootView) {
    // A null argument throws NullPointerException named rootView, since the @NonNull annotation
    // has no run-time effect.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any TextView subclass passes this cast, including a CheckedTextView. Other view types throw
    // ClassCastException.
    TextView text1 = (TextView) rootView;

    return new DurationSpinnerLayoutBinding((TextView) rootView, text1);
  }
}
