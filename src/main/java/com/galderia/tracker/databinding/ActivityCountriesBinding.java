/*
 * Gives typed access to the countries screen's views: the list RecyclerView, the toolbar, a search
 * field with its TextInputLayout, and a TextView for when no countries show. Both inflate
 * overloads end in bind. bind can also wrap an already inflated tree whose top view is a
 * LinearLayout. It searches rootView's descendants for five required IDs in order, and a binding
 * is built only if all five resolve. Otherwise bind throws a NullPointerException carrying the
 * resource name of the first ID not found, so callers can rely on every public field being
 * non-null.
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

public final class ActivityCountriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView lvCountriesList;

  @NonNull
  public final Toolbar mainToolbar;

  @NonNull
  public final NoGifEditText searchCountries;

  @NonNull
  public final TextInputLayout searchCountriesLayout;

  @NonNull
  public final TextView tvNoCountries;

  private ActivityCountriesBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView lvCountriesList, @NonNull Toolbar mainToolbar,
      @NonNull NoGifEditText searchCountries, @NonNull TextInputLayout searchCountriesLayout,
      @NonNull TextView tvNoCountries) {
    this.rootView = rootView;
    this.lvCountriesList = lvCountriesList;
    this.mainToolbar = mainToolbar;
    this.searchCountries = searchCountries;
    this.searchCountriesLayout = searchCountriesLayout;
    this.tvNoCountries = tvNoCountries;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCountriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCountriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the call returns the countries layout itself. When
    // attachToParent is true, it is added to parent afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_countries, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCountriesBinding bind(@NonNull View rootView) {
    int id;
    // ViewBindings.findChildViewById returns null when no descendant has the ID, and each null
    // leaves this block with id set to that ID. For example, if lvCountriesList and mainToolbar
    // are found but search_countries is missing, the message names search_countries and the last
    // two lookups are skipped.
    missingId: {
      id = R.id.lvCountriesList;
      RecyclerView lvCountriesList = ViewBindings.findChildViewById(rootView, id);
      if (lvCountriesList == null) {
        break missingId;
      }

      id = R.id.mainToolbar;
      Toolbar mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }

      id = R.id.search_countries;
      NoGifEditText searchCountries = ViewBindings.findChildViewById(rootView, id);
      if (searchCountries == null) {
        break missingId;
      }

      id = R.id.search_countries_layout;
      TextInputLayout searchCountriesLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchCountriesLayout == null) {
        break missingId;
      }

      id = R.id.tvNoCountries;
      TextView tvNoCountries = ViewBindings.findChildViewById(rootView, id);
      if (tvNoCountries == null) {
        break missingId;
      }

      // The cast to LinearLayout is the only check on the root's type. It throws
      // ClassCastException if the layout's top view is anything else.
      return new ActivityCountriesBinding((LinearLayout) rootView, lvCountriesList, mainToolbar,
          searchCountries, searchCountriesLayout, tvNoCountries);
    }
    // getResourceName looks up the numeric ID through the view's Resources so the thrown message
    // carries a name rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
