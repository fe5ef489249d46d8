/*
 * Binds the activity_add_locator layout, a ConstraintLayout root holding a MaterialToolbar, two
 * TextViews and a ViewPager2, to public final fields. Inflating goes through bind, which finds the
 * four views by ID in field order. It throws a NullPointerException naming the first absent view
 * instead of returning a partial binding.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.galderia.tracker.R;

public final class ActivityAddLocatorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialToolbar toolbarAddLocator;

  @NonNull
  public final TextView tvToolbarStep;

  @NonNull
  public final TextView tvToolbarTitle;

  /**
   * Typed as ViewPager2, so a different view class under vp_add_locator fails the cast on
   * assignment in bind with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final ViewPager2 vpAddLocator;

  private ActivityAddLocatorBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialToolbar toolbarAddLocator, @NonNull TextView tvToolbarStep,
      @NonNull TextView tvToolbarTitle, @NonNull ViewPager2 vpAddLocator) {
    this.rootView = rootView;
    this.toolbarAddLocator = toolbarAddLocator;
    this.tvToolbarStep = tvToolbarStep;
    this.tvToolbarTitle = tvToolbarTitle;
    this.vpAddLocator = vpAddLocator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddLocatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the returned view is the layout root rather than parent, then
   * adds it only when attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static ActivityAddLocatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_locator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddLocatorBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its ID.
    int id;
    // For example, if toolbar_add_locator and tv_toolbar_step are found but tv_toolbar_title is
    // not, the break leaves id as R.id.tv_toolbar_title and the message names that ID.
    missingId: {
      id = R.id.toolbar_add_locator;
      MaterialToolbar toolbarAddLocator = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAddLocator == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_step;
      TextView tvToolbarStep = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarStep == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_title;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      id = R.id.vp_add_locator;
      ViewPager2 vpAddLocator = ViewBindings.findChildViewById(rootView, id);
      if (vpAddLocator == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast fails with ClassCastException if the
      // view passed in is not a ConstraintLayout.
      return new ActivityAddLocatorBinding((ConstraintLayout) rootView, toolbarAddLocator,
          tvToolbarStep, tvToolbarTitle, vpAddLocator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
