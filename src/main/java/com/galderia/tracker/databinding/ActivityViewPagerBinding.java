/*
 * Gives typed access to the 22 child views of the activity_view_pager layout plus its
 * ConstraintLayout root. The inflate overloads create the tree from that layout and hand its root
 * to bind; bind checks the 22 IDs in a fixed order and builds the binding only if all are present.
 * Because the constructor is private, an instance exists only after every lookup succeeds, and its
 * fields never change afterwards. No view here gets listeners, adapters or content; callers
 * configure pager, tabLayout, the toolbar and the floating action buttons after obtaining the
 * binding.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.circularreveal.CircularRevealFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;
import com.galderia.tracker.R;

/**
 * Final with a private constructor, so bind is the single path to an instance and its non-null
 * guarantees hold for every field.
 */
public final class ActivityViewPagerBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object passed to bind, after bind's cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as CircularRevealFrameLayout, because bind assigns the found view straight to this type;
   * a plain FrameLayout with this ID would fail bind with ClassCastException.
   */
  @NonNull
  public final CircularRevealFrameLayout dashcamFabs;

  /**
   * The dashcam buttons and their TextViews are separate views, each looked up and checked on its
   * own, so a layout missing only one label still fails bind.
   */
  @NonNull
  public final FloatingActionButton fabDashcamCalendar;

  @NonNull
  public final FloatingActionButton fabDashcamCreateMedia;

  @NonNull
  public final FloatingActionButton fabDashcamLiveStream;

  @NonNull
  public final FloatingActionButton fabDashcamMenuClose;

  @NonNull
  public final FloatingActionButton fabDashcamWifi;

  @NonNull
  public final ShapeableImageView ivLocatorIcon;

  @NonNull
  public final LinearLayout llToolbarLocator;

  @NonNull
  public final LinearLayout llToolbarLocatorContent;

  /**
   * Only located here: no adapter is set and no link to tabLayout is made, so the pager shows
   * nothing until a caller configures it.
   */
  @NonNull
  public final ViewPager2 pager;

  /**
   * Held as a plain FrameLayout; bind does not check or add children, so whatever the layout or a
   * caller puts inside is left as it is.
   */
  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvDashcamCalendar;

  @NonNull
  public final TextView tvDashcamCreateMedia;

  @NonNull
  public final TextView tvDashcamLiveStream;

  @NonNull
  public final TextView tvDashcamWifi;

  @NonNull
  public final TextView tvDemoLabel;

  @NonNull
  public final TextView tvToolbarLocatorOwnerName;

  @NonNull
  public final TextView tvToolbarLocatorPlateId;

  @NonNull
  public final TextView tvToolbarLocatorTitle;

  /**
   * The app bar and the toolbar inside it are looked up independently from the root, since
   * findChildViewById searches all descendants, not just direct children.
   */
  @NonNull
  public final AppBarLayout viewPagerAppBar;

  @NonNull
  public final MaterialToolbar viewPagerToolbar;

  /**
   * Called only from bind with values already checked for null; it stores them as given, in the
   * same order as the lookups.
   */
  private ActivityViewPagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularRevealFrameLayout dashcamFabs,
      @NonNull FloatingActionButton fabDashcamCalendar,
      @NonNull FloatingActionButton fabDashcamCreateMedia,
      @NonNull FloatingActionButton fabDashcamLiveStream,
      @NonNull FloatingActionButton fabDashcamMenuClose,
      @NonNull FloatingActionButton fabDashcamWifi, @NonNull ShapeableImageView ivLocatorIcon,
      @NonNull LinearLayout llToolbarLocator, @NonNull LinearLayout llToolbarLocatorContent,
      @NonNull ViewPager2 pager, @NonNull FrameLayout playerContainer, @NonNull TabLayout tabLayout,
      @NonNull TextView tvDashcamCalendar, @NonNull TextView tvDashcamCreateMedia,
      @NonNull TextView tvDashcamLiveStream, @NonNull TextView tvDashcamWifi,
      @NonNull TextView tvDemoLabel, @NonNull TextView tvToolbarLocatorOwnerName,
      @NonNull TextView tvToolbarLocatorPlateId, @NonNull TextView tvToolbarLocatorTitle,
      @NonNull AppBarLayout viewPagerAppBar, @NonNull MaterialToolbar viewPagerToolbar) {
    this.rootView = rootView;
    this.dashcamFabs = dashcamFabs;
    this.fabDashcamCalendar = fabDashcamCalendar;
    this.fabDashcamCreateMedia = fabDashcamCreateMedia;
    this.fabDashcamLiveStream = fabDashcamLiveStream;
    this.fabDashcamMenuClose = fabDashcamMenuClose;
    this.fabDashcamWifi = fabDashcamWifi;
    this.ivLocatorIcon = ivLocatorIcon;
    this.llToolbarLocator = llToolbarLocator;
    this.llToolbarLocatorContent = llToolbarLocatorContent;
    this.pager = pager;
    this.playerContainer = playerContainer;
    this.tabLayout = tabLayout;
    this.tvDashcamCalendar = tvDashcamCalendar;
    this.tvDashcamCreateMedia = tvDashcamCreateMedia;
    this.tvDashcamLiveStream = tvDashcamLiveStream;
    this.tvDashcamWifi = tvDashcamWifi;
    this.tvDemoLabel = tvDemoLabel;
    this.tvToolbarLocatorOwnerName = tvToolbarLocatorOwnerName;
    this.tvToolbarLocatorPlateId = tvToolbarLocatorPlateId;
    this.tvToolbarLocatorTitle = tvToolbarLocatorTitle;
    this.viewPagerAppBar = viewPagerAppBar;
    this.viewPagerToolbar = viewPagerToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout parameters from a
   * container.
   */
  @NonNull
  public static ActivityViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so the inflater returns the layout's top view rather than
    // the parent; the parent is used only to create fitting layout parameters.
    View root = inflater.inflate(R.layout.activity_view_pager, parent, false);
    // Requires a non-null parent; calling with attachToParent true and a null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewPagerBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that, after a break, it still holds the ID that failed.
    int id;
    // Any failed lookup breaks out of the block, skipping the rest and the constructor. If
    // fab_dashcam_wifi and tv_demo_label are both missing, the exception names fab_dashcam_wifi,
    // because it is checked first.
    missingId: {
      id = R.id.dashcam_fabs;
      // findChildViewById returns null when rootView has no descendant with this ID; a found view
      // of an incompatible class fails the implicit cast on assignment instead.
      CircularRevealFrameLayout dashcamFabs = ViewBindings.findChildViewById(rootView, id);
      if (dashcamFabs == null) {
        break missingId;
      }

      id = R.id.fab_dashcam_calendar;
      FloatingActionButton fabDashcamCalendar = ViewBindings.findChildViewById(rootView, id);
      if (fabDashcamCalendar == null) {
        break missingId;
      }

      id = R.id.fab_dashcam_create_media;
      FloatingActionButton fabDashcamCreateMedia = ViewBindings.findChildViewById(rootView, id);
      if (fabDashcamCreateMedia == null) {
        break missingId;
      }

      id = R.id.fab_dashcam_live_stream;
      FloatingActionButton fabDashcamLiveStream = ViewBindings.findChildViewById(rootView, id);
      if (fabDashcamLiveStream == null) {
        break missingId;
      }

      id = R.id.fab_dashcam_menu_close;
      FloatingActionButton fabDashcamMenuClose = ViewBindings.findChildViewById(rootView, id);
      if (fabDashcamMenuClose == null) {
        break missingId;
      }

      id = R.id.fab_dashcam_wifi;
      FloatingActionButton fabDashcamWifi = ViewBindings.findChildViewById(rootView, id);
      if (fabDashcamWifi == null) {
        break missingId;
      }

      id = R.id.ivLocatorIcon;
      ShapeableImageView ivLocatorIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorIcon == null) {
        break missingId;
      }

      id = R.id.llToolbarLocator;
      LinearLayout llToolbarLocator = ViewBindings.findChildViewById(rootView, id);
      if (llToolbarLocator == null) {
        break missingId;
      }

      id = R.id.llToolbarLocatorContent;
      LinearLayout llToolbarLocatorContent = ViewBindings.findChildViewById(rootView, id);
      if (llToolbarLocatorContent == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_dashcam_calendar;
      TextView tvDashcamCalendar = ViewBindings.findChildViewById(rootView, id);
      if (tvDashcamCalendar == null) {
        break missingId;
      }

      id = R.id.tv_dashcam_create_media;
      TextView tvDashcamCreateMedia = ViewBindings.findChildViewById(rootView, id);
      if (tvDashcamCreateMedia == null) {
        break missingId;
      }

      id = R.id.tv_dashcam_live_stream;
      TextView tvDashcamLiveStream = ViewBindings.findChildViewById(rootView, id);
      if (tvDashcamLiveStream == null) {
        break missingId;
      }

      id = R.id.tv_dashcam_wifi;
      TextView tvDashcamWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvDashcamWifi == null) {
        break missingId;
      }

      id = R.id.tv_demo_label;
      TextView tvDemoLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDemoLabel == null) {
        break missingId;
      }

      id = R.id.tvToolbarLocatorOwnerName;
      TextView tvToolbarLocatorOwnerName = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarLocatorOwnerName == null) {
        break missingId;
      }

      id = R.id.tvToolbarLocatorPlateId;
      TextView tvToolbarLocatorPlateId = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarLocatorPlateId == null) {
        break missingId;
      }

      id = R.id.tvToolbarLocatorTitle;
      TextView tvToolbarLocatorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarLocatorTitle == null) {
        break missingId;
      }

      id = R.id.viewPagerAppBar;
      AppBarLayout viewPagerAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerAppBar == null) {
        break missingId;
      }

      id = R.id.viewPagerToolbar;
      MaterialToolbar viewPagerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerToolbar == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; bind throws ClassCastException here for any
      // other root type, even after all 22 lookups succeed.
      return new ActivityViewPagerBinding((ConstraintLayout) rootView, dashcamFabs,
          fabDashcamCalendar, fabDashcamCreateMedia, fabDashcamLiveStream, fabDashcamMenuClose,
          fabDashcamWifi, ivLocatorIcon, llToolbarLocator, llToolbarLocatorContent, pager,
          playerContainer, tabLayout, tvDashcamCalendar, tvDashcamCreateMedia, tvDashcamLiveStream,
          tvDashcamWifi, tvDemoLabel, tvToolbarLocatorOwnerName, tvToolbarLocatorPlateId,
          tvToolbarLocatorTitle, viewPagerAppBar, viewPagerToolbar);
    }
    // Only reachable through a break. The resource name, rather than the raw integer, makes the
    // message show which ID the inflated layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
