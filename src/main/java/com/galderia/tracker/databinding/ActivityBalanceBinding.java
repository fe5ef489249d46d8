/*
 * Gives typed access to the balance screen's views: the root ConstraintLayout, the app bar, the
 * tab row, the toolbar and the ViewPager. inflate builds the layout and passes its top view to
 * bind, which can also be called directly on an existing tree. bind resolves the four required
 * children by ID in a fixed order and returns a binding only when all are present. Otherwise it
 * throws a NullPointerException that names the first ID it could not find.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.galderia.tracker.R;

public final class ActivityBalanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout balanceAppBar;

  @NonNull
  public final ViewPager balancePager;

  @NonNull
  public final TabLayout balanceTabs;

  @NonNull
  public final MaterialToolbar balanceToolbar;

  private ActivityBalanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout balanceAppBar, @NonNull ViewPager balancePager,
      @NonNull TabLayout balanceTabs, @NonNull MaterialToolbar balanceToolbar) {
    this.rootView = rootView;
    this.balanceAppBar = balanceAppBar;
    this.balancePager = balancePager;
    this.balanceTabs = balanceTabs;
    this.balanceToolbar = balanceToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards makes inflate return the layout root
    // rather than the parent, so bind searches the right tree.
    View root = inflater.inflate(R.layout.activity_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBalanceBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is left early on the first null lookup. At that point id still holds the
    // ID that failed, and the code after the block reports it.
    missingId: {
      id = R.id.balance_app_bar;
      AppBarLayout balanceAppBar = ViewBindings.findChildViewById(rootView, id);
      if (balanceAppBar == null) {
        break missingId;
      }

      id = R.id.balance_pager;
      ViewPager balancePager = ViewBindings.findChildViewById(rootView, id);
      if (balancePager == null) {
        break missingId;
      }

      id = R.id.balance_tabs;
      TabLayout balanceTabs = ViewBindings.findChildViewById(rootView, id);
      if (balanceTabs == null) {
        break missingId;
      }

      id = R.id.balance_toolbar;
      MaterialToolbar balanceToolbar = ViewBindings.findChildViewById(rootView, id);
      if (balanceToolbar == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout; otherwise this cast throws ClassCastException,
      // even though all four children were found.
      return new ActivityBalanceBinding((ConstraintLayout) rootView, balanceAppBar, balancePager,
          balanceTabs, balanceToolbar);
    }
    // getResourceName turns the integer ID into its full resource name, so the message shows a
    // readable name such as balance_tabs rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
