/*
 * Holds the views of the bottomsheet_billing_periods layout: a LinearLayout root with a close
 * ImageButton and a RecyclerView. inflate creates the layout and passes the root to bind. bind
 * finds btn_close and then rv_billing_periods, and throws with the resource name of the first id
 * it cannot find.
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

/**
 * Created only through bind, so btnClose and rvBillingPeriods are both non-null in any instance.
 */
public final class BottomsheetBillingPeriodsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final RecyclerView rvBillingPeriods;

  private BottomsheetBillingPeriodsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnClose, @NonNull RecyclerView rvBillingPeriods) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.rvBillingPeriods = rvBillingPeriods;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetBillingPeriodsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetBillingPeriodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view is the layout's own root, and parent, when given,
    // only supplies layout params. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.bottomsheet_billing_periods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetBillingPeriodsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // btn_close is checked first, so if both views are absent the error names btn_close.
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.rv_billing_periods;
      RecyclerView rvBillingPeriods = ViewBindings.findChildViewById(rootView, id);
      if (rvBillingPeriods == null) {
        break missingId;
      }

      return new BottomsheetBillingPeriodsBinding((LinearLayout) rootView, btnClose,
          rvBillingPeriods);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
