/*
 * Binds the bottomsheet_locator_keeper layout, a LinearLayout root with a close button and a
 * RecyclerView of locator keepers, to public final fields. The inflate overloads funnel into bind.
 * bind checks btn_close and then rv_locator_keepers, and either returns the binding or throws an
 * exception naming the first ID it did not find.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

@SuppressWarnings("CanBeFinal")
public final class BottomsheetLocatorKeeperBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final RecyclerView rvLocatorKeepers;

  private BottomsheetLocatorKeeperBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnClose, @NonNull RecyclerView rvLocatorKeepers) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.rvLocatorKeepers = rvLocatorKeepers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetLocatorKeeperBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null and attach is false, so the returned root is detached and has no layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetLocatorKeeperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must not be null; otherwise addView throws
    // NullPointerException before bind runs.
    View root = inflater.inflate(R.layout.bottomsheet_locator_keeper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetLocatorKeeperBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the exception.
    int id;
    // Because btn_close is checked first, it is the view reported when both views are missing.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.rv_locator_keepers;
      RecyclerView rvLocatorKeepers = ViewBindings.findChildViewById(rootView, id);
      if (rvLocatorKeepers == null) {
        break missingId;
      }

      // The cast requires a LinearLayout at the top of the layout; any other root type throws
      // ClassCastException.
      return new BottomsheetLocatorKeeperBinding((LinearLayout) rootView, btnClose,
          rvLocatorKeepers);
    }
    // id holds the ID of the failed lookup. Example: a missing RecyclerView yields a message
    // ending in package:id/rv_locator_keepers.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
