/*
 * Binds the bottomsheet_dashcam_list_filter layout, whose LinearLayout root holds ten views:
 * apply, reset and close buttons, a RecyclerView of event types, start and stop hour inputs with
 * their labels, an empty-list text and a title. Each of these views becomes a public final field.
 * Both inflate overloads pass through bind, which resolves the views by ID in a fixed order. It
 * either returns a complete binding or throws an exception naming the first ID it did not find.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.galderia.tracker.R;

@SuppressWarnings("CanBeFinal")
public final class BottomsheetDashcamListFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnApplyFilters;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final MaterialButton btnResetFilters;

  @NonNull
  public final RecyclerView rvEventTypesList;

  @NonNull
  public final TextInputLayout tilHoursStart;

  @NonNull
  public final TextInputLayout tilHoursStop;

  @NonNull
  public final TextView tvEmptyList;

  @NonNull
  public final TextView tvHoursEndLabel;

  @NonNull
  public final TextView tvHoursStartLabel;

  @NonNull
  public final TextView tvTitle;

  /**
   * The constructor is private, so bind is the only way to create an instance, and bind passes
   * each view only after checking it is not null. As a result, no field of a binding is ever null.
   */
  private BottomsheetDashcamListFilterBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnApplyFilters, @NonNull ImageButton btnClose,
      @NonNull MaterialButton btnResetFilters, @NonNull RecyclerView rvEventTypesList,
      @NonNull TextInputLayout tilHoursStart, @NonNull TextInputLayout tilHoursStop,
      @NonNull TextView tvEmptyList, @NonNull TextView tvHoursEndLabel,
      @NonNull TextView tvHoursStartLabel, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnApplyFilters = btnApplyFilters;
    this.btnClose = btnClose;
    this.btnResetFilters = btnResetFilters;
    this.rvEventTypesList = rvEventTypesList;
    this.tilHoursStart = tilHoursStart;
    this.tilHoursStop = tilHoursStop;
    this.tvEmptyList = tvEmptyList;
    this.tvHoursEndLabel = tvHoursEndLabel;
    this.tvHoursStartLabel = tvHoursStartLabel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetDashcamListFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root takes no layout parameters from any container
    // and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetDashcamListFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView separately means the inflated root reaches bind, not
    // the parent; with true, inflate would return the parent instead. If attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.bottomsheet_dashcam_list_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetDashcamListFilterBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the exception.
    int id;
    // Each step sets id before its lookup and breaks out on null. The order of the ten checks
    // therefore decides which view is reported when several are absent.
    missingId: {
      id = R.id.btn_apply_filters;
      MaterialButton btnApplyFilters = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyFilters == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_reset_filters;
      MaterialButton btnResetFilters = ViewBindings.findChildViewById(rootView, id);
      if (btnResetFilters == null) {
        break missingId;
      }

      id = R.id.rv_event_types_list;
      RecyclerView rvEventTypesList = ViewBindings.findChildViewById(rootView, id);
      if (rvEventTypesList == null) {
        break missingId;
      }

      id = R.id.til_hours_start;
      TextInputLayout tilHoursStart = ViewBindings.findChildViewById(rootView, id);
      if (tilHoursStart == null) {
        break missingId;
      }

      id = R.id.til_hours_stop;
      TextInputLayout tilHoursStop = ViewBindings.findChildViewById(rootView, id);
      if (tilHoursStop == null) {
        break missingId;
      }

      id = R.id.tv_empty_list;
      TextView tvEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyList == null) {
        break missingId;
      }

      id = R.id.tv_hours_end_label;
      TextView tvHoursEndLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvHoursEndLabel == null) {
        break missingId;
      }

      id = R.id.tv_hours_start_label;
      TextView tvHoursStartLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvHoursStartLabel == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout; if it is not, a
      // ClassCastException is thrown instead.
      return new BottomsheetDashcamListFilterBinding((LinearLayout) rootView, btnApplyFilters,
          btnClose, btnResetFilters, rvEventTypesList, tilHoursStart, tilHoursStop, tvEmptyList,
          tvHoursEndLabel, tvHoursStartLabel, tvTitle);
    }
    // Example: if the first six lookups succeed and tv_empty_list is absent, id equals
    // R.id.tv_empty_list. The exception then reads "Missing required view with ID: " followed by
    // that resource's full name, such as package:id/tv_empty_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
