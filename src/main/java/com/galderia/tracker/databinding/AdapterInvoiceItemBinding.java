/*
 * Holds direct references to the views of the adapter_invoice_item layout under a ConstraintLayout
 * root: the invoice number, type name, total value, header text, icon and a MaterialCardView.
 * Callers either inflate the layout, which ends in bind, or pass an already inflated view straight
 * to bind. bind looks up each child by id in a fixed order and either returns a fully populated
 * binding or throws, so a returned binding never holds a null view.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.galderia.tracker.R;

/**
 * 单据适配器项视图绑定封装类
 */
public final class AdapterInvoiceItemBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView invoiceNumber;

  @NonNull
  public final TextView invoiceTotalValue;

  @NonNull
  public final TextView invoiceTypeName;

  @NonNull
  public final ImageView ivInvoiceIcon;

  @NonNull
  public final MaterialCardView mcvInvoice;

  @NonNull
  public final TextView tvInvoiceHeader;

  /**
   * Private, so instances come only from bind, after every view has been checked for null.
   */
  private AdapterInvoiceItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView invoiceNumber, @NonNull TextView invoiceTotalValue,
      @NonNull TextView invoiceTypeName, @NonNull ImageView ivInvoiceIcon,
      @NonNull MaterialCardView mcvInvoice, @NonNull TextView tvInvoiceHeader) {
    this.rootView = rootView;
    this.invoiceNumber = invoiceNumber;
    this.invoiceTotalValue = invoiceTotalValue;
    this.invoiceTypeName = invoiceTypeName;
    this.ivInvoiceIcon = ivInvoiceIcon;
    this.mcvInvoice = mcvInvoice;
    this.tvInvoiceHeader = tvInvoiceHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached.
   */
  @NonNull
  public static AdapterInvoiceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterInvoiceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than parent, while
    // parent still supplies layout params. Attaching is done by hand below so that bind receives
    // the item root. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.adapter_invoice_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterInvoiceItemBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that after a break it names the first view that was not
    // found.
    int id;
    missingId: {
      id = R.id.invoice_number;
      TextView invoiceNumber = ViewBindings.findChildViewById(rootView, id);
      if (invoiceNumber == null) {
        break missingId;
      }

      id = R.id.invoice_total_value;
      TextView invoiceTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (invoiceTotalValue == null) {
        break missingId;
      }

      id = R.id.invoice_type_name;
      TextView invoiceTypeName = ViewBindings.findChildViewById(rootView, id);
      if (invoiceTypeName == null) {
        break missingId;
      }

      id = R.id.iv_invoice_icon;
      ImageView ivInvoiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivInvoiceIcon == null) {
        break missingId;
      }

      id = R.id.mcv_invoice;
      MaterialCardView mcvInvoice = ViewBindings.findChildViewById(rootView, id);
      if (mcvInvoice == null) {
        break missingId;
      }

      id = R.id.tv_invoice_header;
      TextView tvInvoiceHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceHeader == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new AdapterInvoiceItemBinding((ConstraintLayout) rootView, invoiceNumber,
          invoiceTotalValue, invoiceTypeName, ivInvoiceIcon, mcvInvoice, tvInvoiceHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
