/*
 * Gives typed access to the views of the loc_list_fragment layout: a RelativeLayout root and
 * thirteen required child views. Callers either inflate the layout with one of the two inflate
 * overloads, both of which finish in bind, or call bind on a view they have already inflated. bind
 * looks up every child by id in a fixed order. It builds the object through the private
 * constructor only when all of them are found, and otherwise throws before any binding exists. All
 * references are final, so one instance stays tied to the single view tree it was bound to.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.galderia.tracker.R;

@SuppressWarnings("all")
public final class LocListFragmentBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot, which exposes it with its concrete
   * RelativeLayout type rather than plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Public final fields are assigned once in the constructor, so callers can read them directly
   * but cannot swap them for other views.
   */
  @NonNull
  public final AppBarLayout appbarLocList;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Button btnAddLocator;

  @NonNull
  public final Button btnBannerAddLocator;

  @NonNull
  public final ImageButton btnBannerDemoClose;

  @NonNull
  public final Button btnBannerDemoDelete;

  @NonNull
  public final ConstraintLayout clBannerDemo;

  @NonNull
  public final LinearLayout llLocListNoLocators;

  @NonNull
  public final LinearLayout locListProgressSpinner;

  @NonNull
  public final ExpandableListView lvLocatorsList;

  @NonNull
  public final MaterialToolbar toolbarLocList;

  @NonNull
  public final TextView tvBannerDemoMessage;

  @NonNull
  public final TextView tvLocListNoLocators;

  /**
   * The constructor is private, so bind is the only path that creates an instance, and it calls
   * the constructor only after every argument has passed its null check.
   */
  private LocListFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appbarLocList, @NonNull Barrier barrier,
      @NonNull Button btnAddLocator, @NonNull Button btnBannerAddLocator,
      @NonNull ImageButton btnBannerDemoClose, @NonNull Button btnBannerDemoDelete,
      @NonNull ConstraintLayout clBannerDemo, @NonNull LinearLayout llLocListNoLocators,
      @NonNull LinearLayout locListProgressSpinner, @NonNull ExpandableListView lvLocatorsList,
      @NonNull MaterialToolbar toolbarLocList, @NonNull TextView tvBannerDemoMessage,
      @NonNull TextView tvLocListNoLocators) {
    this.rootView = rootView;
    this.appbarLocList = appbarLocList;
    this.barrier = barrier;
    this.btnAddLocator = btnAddLocator;
    this.btnBannerAddLocator = btnBannerAddLocator;
    this.btnBannerDemoClose = btnBannerDemoClose;
    this.btnBannerDemoDelete = btnBannerDemoDelete;
    this.clBannerDemo = clBannerDemo;
    this.llLocListNoLocators = llLocListNoLocators;
    this.locListProgressSpinner = locListProgressSpinner;
    this.lvLocatorsList = lvLocatorsList;
    this.toolbarLocList = toolbarLocList;
    this.tvBannerDemoMessage = tvBannerDemoMessage;
    this.tvLocListNoLocators = tvLocListNoLocators;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout_* attributes have no parent to build LayoutParams from,
   * so this form suits views that are positioned later by whatever adds them.
   */
  @NonNull
  public static LocListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the inflater returns the layout's own root rather than
    // the parent, which bind needs. The parent, when given, still supplies the LayoutParams, and
    // the separate addView below handles attachment.
    View root = inflater.inflate(R.layout.loc_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocListFragmentBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      // id is reassigned before each lookup, so after a break it still holds the id that failed.
      // For example, if the app bar and barrier are found but btn_add_locator is not, id equals
      // R.id.btn_add_locator and the message names that entry.
      id = R.id.appbarLocList;
      AppBarLayout appbarLocList = ViewBindings.findChildViewById(rootView, id);
      if (appbarLocList == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.btn_add_locator;
      Button btnAddLocator = ViewBindings.findChildViewById(rootView, id);
      if (btnAddLocator == null) {
        break missingId;
      }

      id = R.id.btn_banner_add_locator;
      Button btnBannerAddLocator = ViewBindings.findChildViewById(rootView, id);
      if (btnBannerAddLocator == null) {
        break missingId;
      }

      id = R.id.btn_banner_demo_close;
      ImageButton btnBannerDemoClose = ViewBindings.findChildViewById(rootView, id);
      if (btnBannerDemoClose == null) {
        break missingId;
      }

      id = R.id.btn_banner_demo_delete;
      Button btnBannerDemoDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnBannerDemoDelete == null) {
        break missingId;
      }

      id = R.id.cl_banner_demo;
      ConstraintLayout clBannerDemo = ViewBindings.findChildViewById(rootView, id);
      if (clBannerDemo == null) {
        break missingId;
      }

      id = R.id.llLocListNoLocators;
      LinearLayout llLocListNoLocators = ViewBindings.findChildViewById(rootView, id);
      if (llLocListNoLocators == null) {
        break missingId;
      }

      id = R.id.locListProgressSpinner;
      LinearLayout locListProgressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (locListProgressSpinner == null) {
        break missingId;
      }

      id = R.id.lvLocatorsList;
      ExpandableListView lvLocatorsList = ViewBindings.findChildViewById(rootView, id);
      if (lvLocatorsList == null) {
        break missingId;
      }

      id = R.id.toolbarLocList;
      MaterialToolbar toolbarLocList = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLocList == null) {
        break missingId;
      }

      id = R.id.tv_banner_demo_message;
      TextView tvBannerDemoMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerDemoMessage == null) {
        break missingId;
      }

      id = R.id.tvLocListNoLocators;
      TextView tvLocListNoLocators = ViewBindings.findChildViewById(rootView, id);
      if (tvLocListNoLocators == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a RelativeLayout, and a different root type
      // fails here with a ClassCastException.
      return new LocListFragmentBinding((RelativeLayout) rootView, appbarLocList, barrier,
          btnAddLocator, btnBannerAddLocator, btnBannerDemoClose, btnBannerDemoDelete, clBannerDemo,
          llLocListNoLocators, locListProgressSpinner, lvLocatorsList, toolbarLocList,
          tvBannerDemoMessage, tvLocListNoLocators);
    }
    // getResourceName turns the numeric id into its full "package:id/entry" name, so the exception
    // text is readable instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
