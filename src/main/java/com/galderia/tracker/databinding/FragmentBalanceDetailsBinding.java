/*
 * Binds the fragment_balance_details layout, whose root is a SwipeRefreshLayout. That root is
 * exposed twice, as getRoot and as srBalanceRefresh. bind looks up the RecyclerView and the
 * TextView by id and takes the refresh layout straight from the root, because child lookup never
 * matches the root itself. A missing child makes bind throw with that child's resource name.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

public final class FragmentBalanceDetailsBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView invoicesList;

  /**
   * Refers to the same object as rootView.
   */
  @NonNull
  public final SwipeRefreshLayout srBalanceRefresh;

  @NonNull
  public final TextView tvDetailsErrorInfo;

  private FragmentBalanceDetailsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView invoicesList, @NonNull SwipeRefreshLayout srBalanceRefresh,
      @NonNull TextView tvDetailsErrorInfo) {
    this.rootView = rootView;
    this.invoicesList = invoicesList;
    this.srBalanceRefresh = srBalanceRefresh;
    this.tvDetailsErrorInfo = tvDetailsErrorInfo;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBalanceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBalanceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so bind gets the layout root; a true attachToParent needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_balance_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBalanceDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    // Only two lookups can fail: invoices_list and tv_details_error_info. A break leaves id set to
    // whichever of them was just tried.
    missingId: {
      id = R.id.invoices_list;
      RecyclerView invoicesList = ViewBindings.findChildViewById(rootView, id);
      if (invoicesList == null) {
        break missingId;
      }

      // The root view itself is the refresh layout.
      SwipeRefreshLayout srBalanceRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tv_details_error_info;
      TextView tvDetailsErrorInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailsErrorInfo == null) {
        break missingId;
      }

      // Both this cast and the earlier one require a SwipeRefreshLayout root, so rootView and
      // srBalanceRefresh hold the same instance.
      return new FragmentBalanceDetailsBinding((SwipeRefreshLayout) rootView, invoicesList,
          srBalanceRefresh, tvDetailsErrorInfo);
    }
    // getResourceName gives the full package:type/entry name of the id saved before the failed
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
