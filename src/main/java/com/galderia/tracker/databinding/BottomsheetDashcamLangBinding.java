/*
 * Turns the bottomsheet_dashcam_lang layout into an object whose fields point straight at its
 * title TextView and its RadioGroup, under a LinearLayout root. Both inflate overloads end in
 * bind. bind looks up each child by ID and either builds the binding or throws an exception naming
 * the first view it could not find.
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

@SuppressWarnings("CanBeFinal")
public final class BottomsheetDashcamLangBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final RadioGroup rgList;

  private BottomsheetDashcamLangBinding(@NonNull LinearLayout rootView,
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
  public static BottomsheetDashcamLangBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetDashcamLangBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always passed false, so the parent only supplies layout parameters and the
    // root is attached by hand below. If attachToParent is true, parent must not be null, or
    // addView throws.
    View root = inflater.inflate(R.layout.bottomsheet_dashcam_lang, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetDashcamLangBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the exception.
    int id;
    // The views are checked in order, dialog_title and then rg_list, so if both are missing only
    // dialog_title is reported.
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

      // The cast needs the layout's top element to be a LinearLayout; any other root throws
      // ClassCastException here instead of the missing-view message.
      return new BottomsheetDashcamLangBinding((LinearLayout) rootView, dialogTitle, rgList);
    }
    // This line runs only after a break, so id still holds the ID that failed. Example: if rg_list
    // is absent, the message ends with its full resource name, such as package:id/rg_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
