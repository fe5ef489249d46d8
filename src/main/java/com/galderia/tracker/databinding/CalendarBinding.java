/*
 * Binds the calendar layout: a MaterialCalendarView, a ProgressBar and a cancel TextView, all
 * under a LinearLayout root. bind finds btCancel, calendarProgress and calendarView in that order
 * and builds the instance only when all three exist. Otherwise it throws for the first absent one,
 * reporting its resource name.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

/**
 * The binding class for the calendar.xml layout file.
 */
public final class CalendarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btCancel;

  @NonNull
  public final ProgressBar calendarProgress;

  /**
   * Type from the materialcalendarview library; its lookup is checked last, after the cancel view
   * and the progress bar.
   */
  @NonNull
  public final MaterialCalendarView calendarView;

  private CalendarBinding(@NonNull LinearLayout rootView, @NonNull TextView btCancel,
      @NonNull ProgressBar calendarProgress, @NonNull MaterialCalendarView calendarView) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.calendarProgress = calendarProgress;
    this.calendarView = calendarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is false in this call so bind receives the calendar layout's own root; joining
    // the parent is left to the check below.
    View root = inflater.inflate(R.layout.calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarBinding bind(@NonNull View rootView) {
    int id;
    // Example: if only calendarView is missing, two lookups succeed, the third returns null, and
    // the error names R.id.calendarView; the two views already found are discarded.
    missingId: {
      id = R.id.btCancel;
      TextView btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.calendarProgress;
      ProgressBar calendarProgress = ViewBindings.findChildViewById(rootView, id);
      if (calendarProgress == null) {
        break missingId;
      }

      id = R.id.calendarView;
      MaterialCalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      return new CalendarBinding((LinearLayout) rootView, btCancel, calendarProgress, calendarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
