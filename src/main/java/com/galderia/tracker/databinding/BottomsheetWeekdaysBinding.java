/*
 * Binds the weekdays bottom sheet, a title TextView and a RadioGroup, to typed fields. bind checks
 * dialog_title before rg_list and stops at the first one missing, so a layout lacking both reports
 * only dialog_title.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

/**
 * The binding class for the bottomsheet_weekdays.xml layout file.
 */
public final class BottomsheetWeekdaysBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final RadioGroup rgList;

  private BottomsheetWeekdaysBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogTitle, @NonNull RadioGroup rgList) {
    this.rootView = rootView;
    this.dialogTitle = dialogTitle;
    this.rgList = rgList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetWeekdaysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetWeekdaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the root that container's layout params even when it
    // is not attached.
    View root = inflater.inflate(R.layout.bottomsheet_weekdays, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetWeekdaysBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.rg_list;
      RadioGroup rgList = ViewBindings.findChildViewById(rootView, id);
      if (rgList == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; a root of another type makes this
      // throw ClassCastException instead of the missing-view error.
      return new BottomsheetWeekdaysBinding((LinearLayout) rootView, dialogTitle, rgList);
    }
    // getResourceName turns the numeric id into a readable package:id/name string for the message;
    // it throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
