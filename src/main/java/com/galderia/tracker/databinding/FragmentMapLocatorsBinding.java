/*
 * Binds the locator map screen's layout, whose SwipeRefreshLayout root also serves as the maps
 * loader. Inside it are map-type and zoom buttons, a banner button, a button row, the map
 * container, a locator chooser card, a horizontal list and two texts. inflate produces the tree
 * and passes its root to bind. bind resolves nine children by id and reuses the root for
 * mapsLoader. Any missing child aborts with a NullPointerException naming its id.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galderia.tracker.R;
import com.galderia.tracker.viewable.IkolMapFrameLayout;
import com.galderia.tracker.viewable.SwipeRecyclerView;

public final class FragmentMapLocatorsBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final FloatingActionButton btMapType;

  @NonNull
  public final FloatingActionButton btZoomFull;

  @NonNull
  public final Button btnBannerAddLocator;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final IkolMapFrameLayout map;

  /**
   * mapsLoader is not looked up by id but set to the root view in bind, so it and getRoot always
   * refer to one object.
   */
  @NonNull
  public final SwipeRefreshLayout mapsLoader;

  @NonNull
  public final MaterialCardView mcvChooseLocator;

  @NonNull
  public final SwipeRecyclerView rvHorizontalList;

  @NonNull
  public final TextView tvChooseLocators;

  @NonNull
  public final TextView tvNoLocWithLivePos;

  private FragmentMapLocatorsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull FloatingActionButton btMapType, @NonNull FloatingActionButton btZoomFull,
      @NonNull Button btnBannerAddLocator, @NonNull LinearLayout llButtons,
      @NonNull IkolMapFrameLayout map, @NonNull SwipeRefreshLayout mapsLoader,
      @NonNull MaterialCardView mcvChooseLocator, @NonNull SwipeRecyclerView rvHorizontalList,
      @NonNull TextView tvChooseLocators, @NonNull TextView tvNoLocWithLivePos) {
    this.rootView = rootView;
    this.btMapType = btMapType;
    this.btZoomFull = btZoomFull;
    this.btnBannerAddLocator = btnBannerAddLocator;
    this.llButtons = llButtons;
    this.map = map;
    this.mapsLoader = mapsLoader;
    this.mcvChooseLocator = mcvChooseLocator;
    this.rvHorizontalList = rvHorizontalList;
    this.tvChooseLocators = tvChooseLocators;
    this.tvNoLocWithLivePos = tvNoLocWithLivePos;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapLocatorsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so no container layout parameters are applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapLocatorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is the SwipeRefreshLayout root that bind
    // casts, not parent. The optional addView below attaches it when asked.
    View root = inflater.inflate(R.layout.fragment_map_locators, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapLocatorsBinding bind(@NonNull View rootView) {
    // Any missing child view jumps out with its id to report it.
    int id;
    // Every lookup first writes its id, so a break reports exactly the id that was not found,
    // checked in field order.
    missingId: {
      id = R.id.btMapType;
      FloatingActionButton btMapType = ViewBindings.findChildViewById(rootView, id);
      if (btMapType == null) {
        break missingId;
      }

      id = R.id.btZoomFull;
      FloatingActionButton btZoomFull = ViewBindings.findChildViewById(rootView, id);
      if (btZoomFull == null) {
        break missingId;
      }

      id = R.id.btn_banner_add_locator;
      Button btnBannerAddLocator = ViewBindings.findChildViewById(rootView, id);
      if (btnBannerAddLocator == null) {
        break missingId;
      }

      id = R.id.llButtons;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.map;
      IkolMapFrameLayout map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      // The root view itself is the maps loader.
      SwipeRefreshLayout mapsLoader = (SwipeRefreshLayout) rootView;

      // mapsLoader took no lookup, so id still held the map id until this line. The cast above
      // runs before the remaining lookups, so a root of the wrong type throws ClassCastException
      // before mcvChooseLocator is searched.
      id = R.id.mcvChooseLocator;
      MaterialCardView mcvChooseLocator = ViewBindings.findChildViewById(rootView, id);
      if (mcvChooseLocator == null) {
        break missingId;
      }

      id = R.id.rvHorizontalList;
      // The result is cast to SwipeRecyclerView at assignment, so a view of a different class
      // under rvHorizontalList throws ClassCastException rather than being reported as missing.
      SwipeRecyclerView rvHorizontalList = ViewBindings.findChildViewById(rootView, id);
      if (rvHorizontalList == null) {
        break missingId;
      }

      id = R.id.tvChooseLocators;
      TextView tvChooseLocators = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseLocators == null) {
        break missingId;
      }

      id = R.id.tv_no_loc_with_live_pos;
      TextView tvNoLocWithLivePos = ViewBindings.findChildViewById(rootView, id);
      if (tvNoLocWithLivePos == null) {
        break missingId;
      }

      // The root is cast a second time here for the rootView field. This always succeeds once
      // mapsLoader's cast has passed, and both fields then hold the same view.
      return new FragmentMapLocatorsBinding((SwipeRefreshLayout) rootView, btMapType, btZoomFull,
          btnBannerAddLocator, llButtons, map, mapsLoader, mcvChooseLocator, rvHorizontalList,
          tvChooseLocators, tvNoLocWithLivePos);
    }
    // Only a failed lookup leads here, since the root cast throws on its own, and getResourceName
    // supplies the readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
