/*
 * Binds the bottomsheet_locators_cluster layout, a LinearLayout root with a remove ImageButton and
 * a RadioGroup, to public final fields. Either inflate overload ends in bind. bind looks up both
 * IDs and either returns the binding or throws an exception naming the first one missing.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

@SuppressWarnings("CanBeFinal")
public final class BottomsheetLocatorsClusterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ivRemove;

  @NonNull
  public final RadioGroup rgLocList;

  private BottomsheetLocatorsClusterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ivRemove, @NonNull RadioGroup rgLocList) {
    this.rootView = rootView;
    this.ivRemove = ivRemove;
    this.rgLocList = rgLocList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetLocatorsClusterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetLocatorsClusterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always passed false; attaching happens through addView, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.bottomsheet_locators_cluster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetLocatorsClusterBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      // This lookup uses the camel-case ID R.id.ivRemove, unlike the other IDs here. Renaming that
      // ID in the layout would change this reference.
      id = R.id.ivRemove;
      ImageButton ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      id = R.id.rg_loc_list;
      RadioGroup rgLocList = ViewBindings.findChildViewById(rootView, id);
      if (rgLocList == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new BottomsheetLocatorsClusterBinding((LinearLayout) rootView, ivRemove, rgLocList);
    }
    // Example: if rg_loc_list is absent, id equals R.id.rg_loc_list and the exception message ends
    // with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
