/*
 * Gives typed access to the business types screen's views: a RecyclerView list, a search field
 * with its TextInputLayout, a toolbar, and a TextView for the empty case. inflate creates the
 * layout and passes its top view to bind, which can also be called on an existing view tree. bind
 * looks up five required children by ID in a fixed order and returns a binding only when every one
 * is found. A missing child produces a NullPointerException naming that child's ID, so a returned
 * instance never holds a null field.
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

public final class ActivityBusinessTypesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final NoGifEditText search;

  @NonNull
  public final TextInputLayout searchLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNoBusinessTypes;

  private ActivityBusinessTypesBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvList, @NonNull NoGifEditText search,
      @NonNull TextInputLayout searchLayout, @NonNull Toolbar toolbar,
      @NonNull TextView tvNoBusinessTypes) {
    this.rootView = rootView;
    this.rvList = rvList;
    this.search = search;
    this.searchLayout = searchLayout;
    this.toolbar = toolbar;
    this.tvNoBusinessTypes = tvNoBusinessTypes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBusinessTypesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBusinessTypesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached, so inflate gets the layout root back instead of the
    // parent. It is then added only if asked, which requires a non-null parent in that case.
    View root = inflater.inflate(R.layout.activity_business_types, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBusinessTypesBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in the order rvList, search, search_layout, toolbar, tvNoBusinessTypes. If
    // both search and toolbar were missing, only search would be reported, because the block exits
    // at the first null.
    missingId: {
      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.search;
      NoGifEditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.search_layout;
      TextInputLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvNoBusinessTypes;
      TextView tvNoBusinessTypes = ViewBindings.findChildViewById(rootView, id);
      if (tvNoBusinessTypes == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all five lookups succeed. A root of another type
      // therefore fails with ClassCastException rather than the missing-view message.
      return new ActivityBusinessTypesBinding((LinearLayout) rootView, rvList, search, searchLayout,
          toolbar, tvNoBusinessTypes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
