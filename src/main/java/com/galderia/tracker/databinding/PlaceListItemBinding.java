/*
 * Binds the five named child views of place_list_item, under a RelativeLayout root, into final
 * fields. inflate builds the tree from the layout and passes it to bind. bind checks the children
 * in field order, constructs the binding only when all five are found, and otherwise throws a
 * NullPointerException naming the first one missing. Every field is final and set once, so a
 * binding stays tied to the one view tree it was built from.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

public final class PlaceListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llAddClientName;

  @NonNull
  public final LinearLayout llPlaceItem;

  @NonNull
  public final TextView tvAddClientName;

  @NonNull
  public final TextView tvPlaceMain;

  @NonNull
  public final TextView tvPlaceSecondary;

  private PlaceListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llAddClientName, @NonNull LinearLayout llPlaceItem,
      @NonNull TextView tvAddClientName, @NonNull TextView tvPlaceMain,
      @NonNull TextView tvPlaceSecondary) {
    this.rootView = rootView;
    this.llAddClientName = llAddClientName;
    this.llPlaceItem = llPlaceItem;
    this.tvAddClientName = tvAddClientName;
    this.tvPlaceMain = tvPlaceMain;
    this.tvPlaceSecondary = tvPlaceSecondary;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes from XML are not turned into layout params; a
    // caller adding the root to a container later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is split from inflation: parent lends layout params here, and addView below runs
    // only when asked; a null parent with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.place_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, reported below.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are missing only the earliest is
      // named: llAddClientName before llPlaceItem, and so on down to tvPlaceSecondary.
      id = R.id.llAddClientName;
      LinearLayout llAddClientName = ViewBindings.findChildViewById(rootView, id);
      if (llAddClientName == null) {
        break missingId;
      }

      id = R.id.llPlaceItem;
      LinearLayout llPlaceItem = ViewBindings.findChildViewById(rootView, id);
      if (llPlaceItem == null) {
        break missingId;
      }

      id = R.id.tvAddClientName;
      TextView tvAddClientName = ViewBindings.findChildViewById(rootView, id);
      if (tvAddClientName == null) {
        break missingId;
      }

      id = R.id.tvPlaceMain;
      TextView tvPlaceMain = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceMain == null) {
        break missingId;
      }

      id = R.id.tvPlaceSecondary;
      TextView tvPlaceSecondary = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceSecondary == null) {
        break missingId;
      }

      // Reached only after all five checks pass; the cast throws ClassCastException unless the
      // layout's root is a RelativeLayout, as getRoot() promises.
      return new PlaceListItemBinding((RelativeLayout) rootView, llAddClientName, llPlaceItem,
          tvAddClientName, tvPlaceMain, tvPlaceSecondary);
    }
    // id still holds the value assigned just before the failed lookup, so getResourceName reports
    // exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
