/*
 * Turns the activity_profile layout into an object with typed fields: twelve views under a
 * CoordinatorLayout root. These are an avatar image, a map style row, a toolbar, several text
 * views and two plain dividers. inflate loads the layout without attaching, adds it to the parent
 * when asked, and passes the root to bind. bind looks up each view by id in a fixed order and
 * builds the binding only if all twelve exist; otherwise it throws naming the first missing id.
 * All fields are final and set once in the private constructor.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.imageview.ShapeableImageView;
import com.galderia.tracker.R;

public final class ActivityProfileBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ShapeableImageView ivEmployeeAvatar;

  @NonNull
  public final RelativeLayout rlMapStyle;

  @NonNull
  public final MaterialToolbar toolbarActivityEmployeeDetails;

  @NonNull
  public final TextView tvMoreClearCache;

  @NonNull
  public final TextView tvNameSurname;

  @NonNull
  public final TextView tvProfileCustomerPanel;

  @NonNull
  public final TextView tvProfileDeleteDemoLocators;

  @NonNull
  public final TextView tvProfileEdit;

  @NonNull
  public final TextView tvProfileSettingsIkol;

  @NonNull
  public final TextView tvSelectedMapStyle;

  /**
   * Typed as plain View, so any view class under this id binds; only its presence is checked.
   */
  @NonNull
  public final View vProfileCustomerPanelDivider;

  @NonNull
  public final View vProfileDeleteDemoLocatorsDivider;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check.
   */
  private ActivityProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ShapeableImageView ivEmployeeAvatar, @NonNull RelativeLayout rlMapStyle,
      @NonNull MaterialToolbar toolbarActivityEmployeeDetails, @NonNull TextView tvMoreClearCache,
      @NonNull TextView tvNameSurname, @NonNull TextView tvProfileCustomerPanel,
      @NonNull TextView tvProfileDeleteDemoLocators, @NonNull TextView tvProfileEdit,
      @NonNull TextView tvProfileSettingsIkol, @NonNull TextView tvSelectedMapStyle,
      @NonNull View vProfileCustomerPanelDivider, @NonNull View vProfileDeleteDemoLocatorsDivider) {
    this.rootView = rootView;
    this.ivEmployeeAvatar = ivEmployeeAvatar;
    this.rlMapStyle = rlMapStyle;
    this.toolbarActivityEmployeeDetails = toolbarActivityEmployeeDetails;
    this.tvMoreClearCache = tvMoreClearCache;
    this.tvNameSurname = tvNameSurname;
    this.tvProfileCustomerPanel = tvProfileCustomerPanel;
    this.tvProfileDeleteDemoLocators = tvProfileDeleteDemoLocators;
    this.tvProfileEdit = tvProfileEdit;
    this.tvProfileSettingsIkol = tvProfileSettingsIkol;
    this.tvSelectedMapStyle = tvSelectedMapStyle;
    this.vProfileCustomerPanelDivider = vProfileCustomerPanelDivider;
    this.vProfileDeleteDemoLocatorsDivider = vProfileDeleteDemoLocatorsDivider;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the root given to bind, not a new inflation, so repeated calls give the same
    // instance.
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, and attaching is done by addView below. That
    // call needs a non-null parent whenever attachToParent is true, or it throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so a break on null leaves the id of the first
    // missing view. No later id is searched after that.
    missingId: {
      id = R.id.iv_employee_avatar;
      // findChildViewById returns its generic type unchecked, so a view of another class under
      // this id throws ClassCastException at this assignment.
      ShapeableImageView ivEmployeeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivEmployeeAvatar == null) {
        break missingId;
      }

      id = R.id.rl_map_style;
      RelativeLayout rlMapStyle = ViewBindings.findChildViewById(rootView, id);
      if (rlMapStyle == null) {
        break missingId;
      }

      id = R.id.toolbar_activity_employee_details;
      MaterialToolbar toolbarActivityEmployeeDetails = ViewBindings.findChildViewById(rootView, id);
      if (toolbarActivityEmployeeDetails == null) {
        break missingId;
      }

      id = R.id.tv_more_clear_cache;
      TextView tvMoreClearCache = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreClearCache == null) {
        break missingId;
      }

      id = R.id.tv_name_surname;
      TextView tvNameSurname = ViewBindings.findChildViewById(rootView, id);
      if (tvNameSurname == null) {
        break missingId;
      }

      id = R.id.tv_profile_customer_panel;
      TextView tvProfileCustomerPanel = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileCustomerPanel == null) {
        break missingId;
      }

      id = R.id.tv_profile_delete_demo_locators;
      TextView tvProfileDeleteDemoLocators = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileDeleteDemoLocators == null) {
        break missingId;
      }

      id = R.id.tv_profile_edit;
      TextView tvProfileEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileEdit == null) {
        break missingId;
      }

      id = R.id.tv_profile_settings_ikol;
      TextView tvProfileSettingsIkol = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileSettingsIkol == null) {
        break missingId;
      }

      id = R.id.tv_selected_map_style;
      TextView tvSelectedMapStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedMapStyle == null) {
        break missingId;
      }

      id = R.id.v_profile_customer_panel_divider;
      View vProfileCustomerPanelDivider = ViewBindings.findChildViewById(rootView, id);
      if (vProfileCustomerPanelDivider == null) {
        break missingId;
      }

      id = R.id.v_profile_delete_demo_locators_divider;
      View vProfileDeleteDemoLocatorsDivider = ViewBindings.findChildViewById(rootView, id);
      if (vProfileDeleteDemoLocatorsDivider == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a CoordinatorLayout, the
      // type getRoot promises.
      return new ActivityProfileBinding((CoordinatorLayout) rootView, ivEmployeeAvatar, rlMapStyle,
          toolbarActivityEmployeeDetails, tvMoreClearCache, tvNameSurname, tvProfileCustomerPanel,
          tvProfileDeleteDemoLocators, tvProfileEdit, tvProfileSettingsIkol, tvSelectedMapStyle,
          vProfileCustomerPanelDivider, vProfileDeleteDemoLocatorsDivider);
    }
    // Reached only through a break. For example, if the first nine views exist but
    // tv_selected_map_style does not, the message ends with that id's resource name and the two
    // divider ids are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
