/*
 * Wraps the history_main_fragment layout: a ConstraintLayout root and eight required children,
 * namely two Buttons, a FloatingActionButton, a ProgressBar, a SwipeRefreshLayout, two
 * LinearLayouts and the app's HistoryScrollView. Both inflate overloads end in bind, which finds
 * each child by id in a fixed order and constructs the binding only once all eight are present.
 * When one is absent the search stops there and a NullPointerException names that id; otherwise
 * the binding only hands out the views it was given.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galderia.tracker.R;
import com.galderia.tracker.viewable.HistoryScrollView;

public final class HistoryMainFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btHistOpenCalendar;

  @NonNull
  public final Button btHistPreviousDay;

  @NonNull
  public final FloatingActionButton calendarFloating;

  @NonNull
  public final ProgressBar histProgressSpinner;

  /**
   * Declared as the app's HistoryScrollView, so the view under history_scroller must be that class
   * for bind to succeed.
   */
  @NonNull
  public final HistoryScrollView historyScroller;

  @NonNull
  public final SwipeRefreshLayout historySwipe;

  @NonNull
  public final LinearLayout llHistoryFirstRoute;

  @NonNull
  public final LinearLayout llHistoryRoutesContainer;

  /**
   * Private; bind is the only caller and passes views it has already null-checked.
   */
  private HistoryMainFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btHistOpenCalendar, @NonNull Button btHistPreviousDay,
      @NonNull FloatingActionButton calendarFloating, @NonNull ProgressBar histProgressSpinner,
      @NonNull HistoryScrollView historyScroller, @NonNull SwipeRefreshLayout historySwipe,
      @NonNull LinearLayout llHistoryFirstRoute,
      @NonNull LinearLayout llHistoryRoutesContainer) {
    this.rootView = rootView;
    this.btHistOpenCalendar = btHistOpenCalendar;
    this.btHistPreviousDay = btHistPreviousDay;
    this.calendarFloating = calendarFloating;
    this.histProgressSpinner = histProgressSpinner;
    this.historyScroller = historyScroller;
    this.historySwipe = historySwipe;
    this.llHistoryFirstRoute = llHistoryFirstRoute;
    this.llHistoryRoutesContainer = llHistoryRoutesContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryMainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no LayoutParams taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself, which bind requires; any given parent
    // only shapes the LayoutParams.
    View root = inflater.inflate(R.layout.history_main_fragment, parent, false);
    // parent has to be non-null when attachToParent is true, as addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryMainFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Any failed lookup breaks here, bypassing the constructor with id still naming the absent
    // view.
    missingId: {
      id = R.id.btHistOpenCalendar;
      Button btHistOpenCalendar = ViewBindings.findChildViewById(rootView, id);
      if (btHistOpenCalendar == null) {
        break missingId;
      }

      id = R.id.btHistPreviousDay;
      Button btHistPreviousDay = ViewBindings.findChildViewById(rootView, id);
      if (btHistPreviousDay == null) {
        break missingId;
      }

      id = R.id.calendarFloating;
      FloatingActionButton calendarFloating = ViewBindings.findChildViewById(rootView, id);
      if (calendarFloating == null) {
        break missingId;
      }

      id = R.id.histProgressSpinner;
      ProgressBar histProgressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (histProgressSpinner == null) {
        break missingId;
      }

      // Ids mix snake_case and camelCase, e.g. history_scroller here; the field names stay
      // camelCase either way, so search the layout by id, not by field name.
      id = R.id.history_scroller;
      // A view with this id but another class fails the cast on assignment with ClassCastException
      // instead of the missing-view error.
      HistoryScrollView historyScroller = ViewBindings.findChildViewById(rootView, id);
      if (historyScroller == null) {
        break missingId;
      }

      id = R.id.history_swipe;
      SwipeRefreshLayout historySwipe = ViewBindings.findChildViewById(rootView, id);
      if (historySwipe == null) {
        break missingId;
      }

      id = R.id.llHistoryFirstRoute;
      LinearLayout llHistoryFirstRoute = ViewBindings.findChildViewById(rootView, id);
      if (llHistoryFirstRoute == null) {
        break missingId;
      }

      id = R.id.llHistoryRoutesContainer;
      LinearLayout llHistoryRoutesContainer = ViewBindings.findChildViewById(rootView, id);
      if (llHistoryRoutesContainer == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the root itself must be a ConstraintLayout or
      // the cast throws.
      return new HistoryMainFragmentBinding((ConstraintLayout) rootView, btHistOpenCalendar,
          btHistPreviousDay, calendarFloating, histProgressSpinner, historyScroller, historySwipe,
          llHistoryFirstRoute, llHistoryRoutesContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
