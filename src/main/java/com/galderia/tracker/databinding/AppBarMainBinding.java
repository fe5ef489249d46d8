/*
 * Gives typed access to the views of the app_bar_main layout, rooted in a CoordinatorLayout: two
 * toolbars, a SearchView with a back button, a notifications button with a count text and circle
 * image, and a search button. inflate builds the layout and delegates to bind. bind checks eight
 * ids one by one in a fixed order and either constructs the binding with all of them or throws on
 * the first one it cannot find. Because a returned binding has every view resolved, callers can
 * use the public fields without null checks.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

/**
 * 应用工具栏视图绑定封装类
 */
public final class AppBarMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final SearchView locListSearch;

  @NonNull
  public final LinearLayout locListSearchBackButton;

  @NonNull
  public final Toolbar mainToolbar;

  /**
   * A second Toolbar, distinct from mainToolbar, bound from its own id mainToolbarSearchView.
   */
  @NonNull
  public final Toolbar mainToolbarSearchView;

  @NonNull
  public final ImageView notificationsNumberCircle;

  @NonNull
  public final RelativeLayout toolbarNotificationsButton;

  @NonNull
  public final TextView toolbarNotificationsNumber;

  @NonNull
  public final RelativeLayout toolbarSearchButton;

  /**
   * Private; bind is its only caller and passes only non-null views.
   */
  private AppBarMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SearchView locListSearch, @NonNull LinearLayout locListSearchBackButton,
      @NonNull Toolbar mainToolbar, @NonNull Toolbar mainToolbarSearchView,
      @NonNull ImageView notificationsNumberCircle,
      @NonNull RelativeLayout toolbarNotificationsButton,
      @NonNull TextView toolbarNotificationsNumber, @NonNull RelativeLayout toolbarSearchButton) {
    this.rootView = rootView;
    this.locListSearch = locListSearch;
    this.locListSearchBackButton = locListSearchBackButton;
    this.mainToolbar = mainToolbar;
    this.mainToolbarSearchView = mainToolbarSearchView;
    this.notificationsNumberCircle = notificationsNumberCircle;
    this.toolbarNotificationsButton = toolbarNotificationsButton;
    this.toolbarNotificationsNumber = toolbarNotificationsNumber;
    this.toolbarSearchButton = toolbarSearchButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent and nothing attached, so the inflated root receives no layout
   * params from a container.
   */
  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the CoordinatorLayout root itself. With true it
    // would return parent, and bind would search parent's tree instead. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    // Tracks the current lookup so the error after the block reports which id failed.
    int id;
    missingId: {
      // Lookups run in this order, and only the first absent view is reported even if several are
      // missing.
      id = R.id.locListSearch;
      SearchView locListSearch = ViewBindings.findChildViewById(rootView, id);
      if (locListSearch == null) {
        break missingId;
      }

      id = R.id.locListSearchBackButton;
      LinearLayout locListSearchBackButton = ViewBindings.findChildViewById(rootView, id);
      if (locListSearchBackButton == null) {
        break missingId;
      }

      id = R.id.mainToolbar;
      Toolbar mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }

      id = R.id.mainToolbarSearchView;
      Toolbar mainToolbarSearchView = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbarSearchView == null) {
        break missingId;
      }

      id = R.id.notificationsNumberCircle;
      ImageView notificationsNumberCircle = ViewBindings.findChildViewById(rootView, id);
      if (notificationsNumberCircle == null) {
        break missingId;
      }

      id = R.id.toolbarNotificationsButton;
      RelativeLayout toolbarNotificationsButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarNotificationsButton == null) {
        break missingId;
      }

      id = R.id.toolbarNotificationsNumber;
      TextView toolbarNotificationsNumber = ViewBindings.findChildViewById(rootView, id);
      if (toolbarNotificationsNumber == null) {
        break missingId;
      }

      id = R.id.toolbarSearchButton;
      RelativeLayout toolbarSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearchButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout.
      return new AppBarMainBinding((CoordinatorLayout) rootView, locListSearch,
          locListSearchBackButton, mainToolbar, mainToolbarSearchView, notificationsNumberCircle,
          toolbarNotificationsButton, toolbarNotificationsNumber, toolbarSearchButton);
    }
    // getResourceName gives the full package:type/entry form, e.g.
    // com.galderia.tracker:id/mainToolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers are not forced to catch it; it signals a layout that
    // lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
