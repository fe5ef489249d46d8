/*
 * Turns the activity_places layout into an object with typed fields: a toolbar, a RecyclerView,
 * the app's NoGifEditText, its TextInputLayout and a TextView, under a LinearLayout root. inflate
 * loads the layout unattached, optionally adds it to the parent, then calls bind. bind finds each
 * view by id, stops at the first missing one and throws with its resource name.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.galderia.tracker.R;
import com.galderia.tracker.viewable.NoGifEditText;

public final class ActivityPlacesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar mainToolbar;

  @NonNull
  public final RecyclerView rvPlacesList;

  /**
   * Declared with the app's own edit text class, so a view of another class under search_places
   * makes bind's typed assignment throw ClassCastException.
   */
  @NonNull
  public final NoGifEditText searchPlaces;

  @NonNull
  public final TextInputLayout searchPlacesLayout;

  @NonNull
  public final TextView tvNoPlaces;

  private ActivityPlacesBinding(@NonNull LinearLayout rootView, @NonNull Toolbar mainToolbar,
      @NonNull RecyclerView rvPlacesList, @NonNull NoGifEditText searchPlaces,
      @NonNull TextInputLayout searchPlacesLayout, @NonNull TextView tvNoPlaces) {
    this.rootView = rootView;
    this.mainToolbar = mainToolbar;
    this.rvPlacesList = rvPlacesList;
    this.searchPlaces = searchPlaces;
    this.searchPlacesLayout = searchPlacesLayout;
    this.tvNoPlaces = tvNoPlaces;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlacesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false only resolves layout params. Attaching happens through
    // addView, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_places, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlacesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so a break leaves the first missing view's id for the
    // message below.
    missingId: {
      id = R.id.mainToolbar;
      Toolbar mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }

      id = R.id.rvPlacesList;
      RecyclerView rvPlacesList = ViewBindings.findChildViewById(rootView, id);
      if (rvPlacesList == null) {
        break missingId;
      }

      id = R.id.search_places;
      NoGifEditText searchPlaces = ViewBindings.findChildViewById(rootView, id);
      if (searchPlaces == null) {
        break missingId;
      }

      id = R.id.search_places_layout;
      TextInputLayout searchPlacesLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchPlacesLayout == null) {
        break missingId;
      }

      id = R.id.tvNoPlaces;
      TextView tvNoPlaces = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPlaces == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, matching getRoot's return type,
      // and throws ClassCastException otherwise.
      return new ActivityPlacesBinding((LinearLayout) rootView, mainToolbar, rvPlacesList,
          searchPlaces, searchPlacesLayout, tvNoPlaces);
    }
    // For example, if only tvNoPlaces is missing, all earlier lookups succeed and the message
    // names tvNoPlaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
