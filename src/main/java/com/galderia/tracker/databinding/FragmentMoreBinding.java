/*
 * Wraps the fragment_more layout: its ConstraintLayout root plus sixteen required child views,
 * each held in a final field. Both inflate overloads end in bind, which looks up every child by
 * resource id in a fixed order and calls the constructor only after all sixteen lookups return
 * non-null. On the first absent id the lookups stop and a NullPointerException naming that id is
 * thrown, so a partly filled binding is never handed out. After construction the object only hands
 * out the views it was given.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.imageview.ShapeableImageView;
import com.galderia.tracker.R;

public final class FragmentMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView ivMoreUserAvatar;

  @NonNull
  public final RelativeLayout rlMoreTheme;

  @NonNull
  public final MaterialToolbar toolbarMore;

  @NonNull
  public final TextView tvAboutApp;

  @NonNull
  public final TextView tvMoreDebug;

  @NonNull
  public final TextView tvMoreFinancialPanel;

  @NonNull
  public final TextView tvMoreHelp;

  @NonNull
  public final TextView tvMoreIkolShop;

  @NonNull
  public final TextView tvMoreIkolX;

  @NonNull
  public final TextView tvMorePrivacyPolicy;

  @NonNull
  public final TextView tvMoreRateApp;

  @NonNull
  public final TextView tvMoreSettingsIkol;

  @NonNull
  public final TextView tvMoreSettingsNotifications;

  @NonNull
  public final TextView tvSelectedTheme;

  @NonNull
  public final TextView tvUserGreeting;

  @NonNull
  public final View vMoreFinancialPanelDivider;

  /**
   * Private so that bind is the only path to an instance; it receives views already checked for
   * null and just stores them.
   */
  private FragmentMoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView ivMoreUserAvatar, @NonNull RelativeLayout rlMoreTheme,
      @NonNull MaterialToolbar toolbarMore, @NonNull TextView tvAboutApp,
      @NonNull TextView tvMoreDebug, @NonNull TextView tvMoreFinancialPanel,
      @NonNull TextView tvMoreHelp, @NonNull TextView tvMoreIkolShop, @NonNull TextView tvMoreIkolX,
      @NonNull TextView tvMorePrivacyPolicy, @NonNull TextView tvMoreRateApp,
      @NonNull TextView tvMoreSettingsIkol, @NonNull TextView tvMoreSettingsNotifications,
      @NonNull TextView tvSelectedTheme, @NonNull TextView tvUserGreeting,
      @NonNull View vMoreFinancialPanelDivider) {
    this.rootView = rootView;
    this.ivMoreUserAvatar = ivMoreUserAvatar;
    this.rlMoreTheme = rlMoreTheme;
    this.toolbarMore = toolbarMore;
    this.tvAboutApp = tvAboutApp;
    this.tvMoreDebug = tvMoreDebug;
    this.tvMoreFinancialPanel = tvMoreFinancialPanel;
    this.tvMoreHelp = tvMoreHelp;
    this.tvMoreIkolShop = tvMoreIkolShop;
    this.tvMoreIkolX = tvMoreIkolX;
    this.tvMorePrivacyPolicy = tvMorePrivacyPolicy;
    this.tvMoreRateApp = tvMoreRateApp;
    this.tvMoreSettingsIkol = tvMoreSettingsIkol;
    this.tvMoreSettingsNotifications = tvMoreSettingsNotifications;
    this.tvSelectedTheme = tvSelectedTheme;
    this.tvUserGreeting = tvUserGreeting;
    this.vMoreFinancialPanelDivider = vMoreFinancialPanelDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the root gets no
   * LayoutParams from any container and the caller must add it somewhere itself.
   */
  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when a parent is given: the parent still supplies
    // LayoutParams, but inflate then returns the layout's own root, which bind needs, instead of
    // the parent.
    View root = inflater.inflate(R.layout.fragment_more, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Every failed lookup breaks out of this block, skipping the return below and falling through
    // to the throw with id still holding the absent view's id.
    missingId: {
      // Order matters for the error: only the first absent view in this sequence is reported, e.g.
      // with both rl_more_theme and tv_user_greeting absent, the break fires at rl_more_theme and
      // tv_user_greeting is never looked up.
      id = R.id.iv_more_user_avatar;
      // findChildViewById is generic, so the result is cast to the declared type on assignment; a
      // view of another class carrying this id would throw ClassCastException here rather than
      // break out.
      ShapeableImageView ivMoreUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreUserAvatar == null) {
        break missingId;
      }

      id = R.id.rl_more_theme;
      RelativeLayout rlMoreTheme = ViewBindings.findChildViewById(rootView, id);
      if (rlMoreTheme == null) {
        break missingId;
      }

      id = R.id.toolbar_more;
      MaterialToolbar toolbarMore = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMore == null) {
        break missingId;
      }

      id = R.id.tv_about_app;
      TextView tvAboutApp = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutApp == null) {
        break missingId;
      }

      id = R.id.tv_more_debug;
      TextView tvMoreDebug = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreDebug == null) {
        break missingId;
      }

      id = R.id.tv_more_financial_panel;
      TextView tvMoreFinancialPanel = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreFinancialPanel == null) {
        break missingId;
      }

      id = R.id.tv_more_help;
      TextView tvMoreHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreHelp == null) {
        break missingId;
      }

      id = R.id.tv_more_ikol_shop;
      TextView tvMoreIkolShop = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreIkolShop == null) {
        break missingId;
      }

      id = R.id.tv_more_ikol_x;
      TextView tvMoreIkolX = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreIkolX == null) {
        break missingId;
      }

      id = R.id.tv_more_privacy_policy;
      TextView tvMorePrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvMorePrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_more_rate_app;
      TextView tvMoreRateApp = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreRateApp == null) {
        break missingId;
      }

      id = R.id.tv_more_settings_ikol;
      TextView tvMoreSettingsIkol = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreSettingsIkol == null) {
        break missingId;
      }

      id = R.id.tv_more_settings_notifications;
      TextView tvMoreSettingsNotifications = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreSettingsNotifications == null) {
        break missingId;
      }

      id = R.id.tv_selected_theme;
      TextView tvSelectedTheme = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedTheme == null) {
        break missingId;
      }

      id = R.id.tv_user_greeting;
      TextView tvUserGreeting = ViewBindings.findChildViewById(rootView, id);
      if (tvUserGreeting == null) {
        break missingId;
      }

      id = R.id.v_more_financial_panel_divider;
      View vMoreFinancialPanelDivider = ViewBindings.findChildViewById(rootView, id);
      if (vMoreFinancialPanelDivider == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout and runs only once all sixteen
      // children were found.
      return new FragmentMoreBinding((ConstraintLayout) rootView, ivMoreUserAvatar, rlMoreTheme,
          toolbarMore, tvAboutApp, tvMoreDebug, tvMoreFinancialPanel, tvMoreHelp, tvMoreIkolShop,
          tvMoreIkolX, tvMorePrivacyPolicy, tvMoreRateApp, tvMoreSettingsIkol,
          tvMoreSettingsNotifications, tvSelectedTheme, tvUserGreeting, vMoreFinancialPanelDivider);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // e.g. the id/rl_more_theme entry instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
