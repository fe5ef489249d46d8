/*
 * Holds typed references to the views of the balance summary layout, whose root must be a
 * SwipeRefreshLayout. The inflate overloads build that view tree and pass its root to bind, which
 * looks up every named child by id before any instance exists. If any lookup finds nothing, bind
 * stops at that view and throws a NullPointerException naming its resource id, so no instance is
 * ever built with a missing view. Apart from the root, every field refers to a view found below
 * the root, and all of them are final and set once.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.galderia.tracker.R;

/**
 * Instances come only from bind, so holding one means every listed view was found in the tree it
 * was bound from.
 */
public final class FragmentBalanceSummaryBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same root object here and to srBalanceRefresh, so the two
   * fields hold one view.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ImageView ivBalanceDateIcon;

  @NonNull
  public final ImageView ivExcessBalanceIcon;

  @NonNull
  public final ImageView ivTotalBalanceIcon;

  @NonNull
  public final LinearLayout llCustomerBalanceContainer;

  @NonNull
  public final LinearLayout llCustomerBalanceProgressBar;

  @NonNull
  public final LinearLayout llPaymentInfoContainer;

  @NonNull
  public final MaterialCardView mcvBalanceDate;

  @NonNull
  public final MaterialCardView mcvExcessBalance;

  @NonNull
  public final MaterialCardView mcvTotalBalance;

  /**
   * Not looked up by id: bind casts the root itself into this field, so refresh calls on it act on
   * the whole layout root.
   */
  @NonNull
  public final SwipeRefreshLayout srBalanceRefresh;

  @NonNull
  public final TextView tvAccountNumber;

  @NonNull
  public final TextView tvBalanceDate;

  @NonNull
  public final TextView tvBalanceDateLabel;

  @NonNull
  public final TextView tvExcessBalance;

  @NonNull
  public final TextView tvExcessBalanceLabel;

  @NonNull
  public final TextView tvProviderAddress;

  @NonNull
  public final TextView tvProviderName;

  @NonNull
  public final TextView tvSummaryErrorInfo;

  @NonNull
  public final TextView tvTotalBalance;

  @NonNull
  public final TextView tvTotalBalanceLabel;

  /**
   * Private so that callers must go through bind, which supplies every argument only after its
   * lookup succeeded.
   */
  private FragmentBalanceSummaryBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ImageView ivBalanceDateIcon, @NonNull ImageView ivExcessBalanceIcon,
      @NonNull ImageView ivTotalBalanceIcon, @NonNull LinearLayout llCustomerBalanceContainer,
      @NonNull LinearLayout llCustomerBalanceProgressBar,
      @NonNull LinearLayout llPaymentInfoContainer, @NonNull MaterialCardView mcvBalanceDate,
      @NonNull MaterialCardView mcvExcessBalance, @NonNull MaterialCardView mcvTotalBalance,
      @NonNull SwipeRefreshLayout srBalanceRefresh, @NonNull TextView tvAccountNumber,
      @NonNull TextView tvBalanceDate, @NonNull TextView tvBalanceDateLabel,
      @NonNull TextView tvExcessBalance, @NonNull TextView tvExcessBalanceLabel,
      @NonNull TextView tvProviderAddress, @NonNull TextView tvProviderName,
      @NonNull TextView tvSummaryErrorInfo, @NonNull TextView tvTotalBalance,
      @NonNull TextView tvTotalBalanceLabel) {
    this.rootView = rootView;
    this.ivBalanceDateIcon = ivBalanceDateIcon;
    this.ivExcessBalanceIcon = ivExcessBalanceIcon;
    this.ivTotalBalanceIcon = ivTotalBalanceIcon;
    this.llCustomerBalanceContainer = llCustomerBalanceContainer;
    this.llCustomerBalanceProgressBar = llCustomerBalanceProgressBar;
    this.llPaymentInfoContainer = llPaymentInfoContainer;
    this.mcvBalanceDate = mcvBalanceDate;
    this.mcvExcessBalance = mcvExcessBalance;
    this.mcvTotalBalance = mcvTotalBalance;
    this.srBalanceRefresh = srBalanceRefresh;
    this.tvAccountNumber = tvAccountNumber;
    this.tvBalanceDate = tvBalanceDate;
    this.tvBalanceDateLabel = tvBalanceDateLabel;
    this.tvExcessBalance = tvExcessBalance;
    this.tvExcessBalanceLabel = tvExcessBalanceLabel;
    this.tvProviderAddress = tvProviderAddress;
    this.tvProviderName = tvProviderName;
    this.tvSummaryErrorInfo = tvSummaryErrorInfo;
    this.tvTotalBalance = tvTotalBalance;
    this.tvTotalBalanceLabel = tvTotalBalanceLabel;
  }

  /**
   * Satisfies ViewBinding with the narrower SwipeRefreshLayout type, so callers need no cast to
   * use refresh features on the root.
   */
  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflater has no container to build layout params for the root from
   * its layout attributes; use the three-argument form when a parent is known.
   */
  @NonNull
  public static FragmentBalanceSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBalanceSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; the parent is still passed so the root's layout
    // params match the parent's type, and it is added by hand below.
    View root = inflater.inflate(R.layout.fragment_balance_summary, parent, false);
    // The parent must be non-null when attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a lookup failure throws with the root already added to
    // the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentBalanceSummaryBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the error.
    int id;
    // Any break leaves this block without reaching the return, landing on the error path with id
    // still holding the lookup that failed.
    missingId: {
      id = R.id.iv_balance_date_icon;
      // A null result means no view with this id was found under the root; the check order follows
      // the field order, so the first absent view in that order is the one reported.
      ImageView ivBalanceDateIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBalanceDateIcon == null) {
        break missingId;
      }

      id = R.id.iv_excess_balance_icon;
      ImageView ivExcessBalanceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivExcessBalanceIcon == null) {
        break missingId;
      }

      id = R.id.iv_total_balance_icon;
      ImageView ivTotalBalanceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTotalBalanceIcon == null) {
        break missingId;
      }

      id = R.id.ll_customer_balance_container;
      LinearLayout llCustomerBalanceContainer = ViewBindings.findChildViewById(rootView, id);
      if (llCustomerBalanceContainer == null) {
        break missingId;
      }

      id = R.id.ll_customer_balance_progress_bar;
      LinearLayout llCustomerBalanceProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (llCustomerBalanceProgressBar == null) {
        break missingId;
      }

      id = R.id.ll_payment_info_container;
      LinearLayout llPaymentInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPaymentInfoContainer == null) {
        break missingId;
      }

      id = R.id.mcv_balance_date;
      MaterialCardView mcvBalanceDate = ViewBindings.findChildViewById(rootView, id);
      if (mcvBalanceDate == null) {
        break missingId;
      }

      id = R.id.mcv_excess_balance;
      MaterialCardView mcvExcessBalance = ViewBindings.findChildViewById(rootView, id);
      if (mcvExcessBalance == null) {
        break missingId;
      }

      id = R.id.mcv_total_balance;
      MaterialCardView mcvTotalBalance = ViewBindings.findChildViewById(rootView, id);
      if (mcvTotalBalance == null) {
        break missingId;
      }

      // The only step with no lookup and no break: a root that is not a SwipeRefreshLayout fails
      // here with a ClassCastException instead of the missing-view error, and id keeps the
      // previous value.
      SwipeRefreshLayout srBalanceRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tv_account_number;
      TextView tvAccountNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountNumber == null) {
        break missingId;
      }

      id = R.id.tv_balance_date;
      TextView tvBalanceDate = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceDate == null) {
        break missingId;
      }

      id = R.id.tv_balance_date_label;
      TextView tvBalanceDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceDateLabel == null) {
        break missingId;
      }

      id = R.id.tv_excess_balance;
      TextView tvExcessBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvExcessBalance == null) {
        break missingId;
      }

      id = R.id.tv_excess_balance_label;
      TextView tvExcessBalanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvExcessBalanceLabel == null) {
        break missingId;
      }

      id = R.id.tv_provider_address;
      TextView tvProviderAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvProviderAddress == null) {
        break missingId;
      }

      id = R.id.tv_provider_name;
      TextView tvProviderName = ViewBindings.findChildViewById(rootView, id);
      if (tvProviderName == null) {
        break missingId;
      }

      id = R.id.tv_summary_error_info;
      TextView tvSummaryErrorInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryErrorInfo == null) {
        break missingId;
      }

      id = R.id.tv_total_balance;
      TextView tvTotalBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalBalance == null) {
        break missingId;
      }

      id = R.id.tv_total_balance_label;
      TextView tvTotalBalanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalBalanceLabel == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the root is cast once more here, passed
      // both as the root and, through srBalanceRefresh, as a named view.
      return new FragmentBalanceSummaryBinding((SwipeRefreshLayout) rootView, ivBalanceDateIcon,
          ivExcessBalanceIcon, ivTotalBalanceIcon, llCustomerBalanceContainer,
          llCustomerBalanceProgressBar, llPaymentInfoContainer, mcvBalanceDate, mcvExcessBalance,
          mcvTotalBalance, srBalanceRefresh, tvAccountNumber, tvBalanceDate, tvBalanceDateLabel,
          tvExcessBalance, tvExcessBalanceLabel, tvProviderAddress, tvProviderName,
          tvSummaryErrorInfo, tvTotalBalance, tvTotalBalanceLabel);
    }
    // Turns the numeric id into its full resource name, for example a missing total balance text
    // yields a name ending in id/tv_total_balance, which is more useful in a crash log than the
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing rather than returning null, so callers never need a
    // null check on the result of bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
