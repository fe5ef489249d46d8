/*
 * Lists invoices as cards grouped under date headers, with a null list entry drawn as a loading
 * row. onBindViewHolder compares each invoice's issue date with that of the previous entry to
 * decide whether the card shows a header. The card holder colours itself by settlement state,
 * using colours it resolves once when it is created. Tapping a card passes the bound invoice to
 * the download listener given to the adapter constructor, and every card holder keeps a reference
 * to that listener.
 */
package com.galderia.tracker.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.R;
import com.galderia.tracker.databinding.AdapterInvoiceItemBinding;
import com.galderia.tracker.databinding.AdapterLoaderBinding;
import com.galderia.tracker.datatypes.InvoiceItem;
import com.galderia.tracker.utils.Utils;

public class BalanceInvoicesAdapter extends ListAdapter<InvoiceItem, RecyclerView.ViewHolder> {
    final private int VIEW_TYPE_LOADER = 0;
    final private int VIEW_TYPE_INVOICE = 1;
    private final OnInvoiceDownloadClickListener invoiceDownloadClickListener;

    public BalanceInvoicesAdapter(OnInvoiceDownloadClickListener listener) {
        super(new DiffUtil.ItemCallback<InvoiceItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull InvoiceItem oldItem, @NonNull InvoiceItem newItem) {
                // Invoices are matched by invoice code; a matched card is rebound only when its
                // total, its unsettled amount or its balanced flag differs.
                return oldItem.getInvoiceCode().equals(newItem.getInvoiceCode());
            }

            @Override
            public boolean areContentsTheSame(@NonNull InvoiceItem oldItem, @NonNull InvoiceItem newItem) {
                return oldItem.getTotalValue() == newItem.getTotalValue() &&
                        oldItem.getUnsettledValue() == newItem.getUnsettledValue() &&
                        oldItem.isBalanced() == newItem.isBalanced();
            }
        });

        invoiceDownloadClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row; every other entry is an invoice card.
        return getItem(position) == null ? VIEW_TYPE_LOADER : VIEW_TYPE_INVOICE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_INVOICE) {
            return new InvoiceViewHolder(
                    AdapterInvoiceItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), invoiceDownloadClickListener);
        } else {
            return new LoaderViewHolder(
                    AdapterLoaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InvoiceViewHolder) {
            // For issue dates D1, D1, D2 at positions 0 to 2, position 0 shows a header by rule,
            // position 1 hides it because its date matches position 0, and position 2 shows it
            // because D2 differs from D1.
            boolean isFirstDate;

            //Display the date if it's the first card or new date from previous date.
            if (position > 0)
                isFirstDate = !getItem(position - 1).getIssueDate().equals(getItem(position).getIssueDate());
            else
                isFirstDate = true;

            ((InvoiceViewHolder) holder).bind(getItem(position), isFirstDate);
        }
    }

    /**
     * Holder for the loading row, which only wraps the inflated loader layout and has no bind
     * step.
     */
    static class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(@NonNull AdapterLoaderBinding binding) {
            super(binding.getRoot());
        }
    }

    static class InvoiceViewHolder extends RecyclerView.ViewHolder {
        private final AdapterInvoiceItemBinding binding;
        private final int greenColor;
        private final int greenBackground;
        private final int blueColor;
        private final int blueBackground;
        private final int redColor;
        private final int redBackground;
        private final OnInvoiceDownloadClickListener invoiceDownloadClickListener;

        public InvoiceViewHolder(@NonNull AdapterInvoiceItemBinding binding, OnInvoiceDownloadClickListener listener) {
            super(binding.getRoot());
            this.binding = binding;

            // Colours are looked up once per holder here rather than on every bind, since a
            // recycled holder keeps the same context.
            Context context = itemView.getContext();

            greenColor = ContextCompat.getColor(context, R.color.green_color);
            greenBackground = ContextCompat.getColor(context, R.color.green_background);
            blueColor = ContextCompat.getColor(context, R.color.blue_color);
            blueBackground = ContextCompat.getColor(context, R.color.blue_background);
            redColor = ContextCompat.getColor(context, R.color.red_color);
            redBackground = ContextCompat.getColor(context, R.color.red_background);

            invoiceDownloadClickListener = listener;
        }

        public void bind(InvoiceItem item, boolean showDate) {
            binding.invoiceTypeName.setText(item.getTypeName());

            // Header visibility is set both ways because a recycled holder may still carry a
            // header from an earlier invoice.
            if (showDate) {
                binding.tvInvoiceHeader.setVisibility(View.VISIBLE);
                binding.tvInvoiceHeader.setText(Utils.convertShortDateToLocal(item.getIssueDate()));
            } else {
                binding.tvInvoiceHeader.setVisibility(View.GONE);
            }

            binding.invoiceNumber.setText(item.getNumber());

            binding.invoiceTotalValue.setText(Utils.getFormattedCurrency(item.getTotalValue(), item.getCurrencyCode()));

            // A balanced invoice shows its total in red when an amount is still unsettled
            // (unsettled above 0) and in green when that amount is 0 or less. An invoice that is
            // not balanced hides its total and uses blue.
            if (item.isBalanced()) {
                binding.invoiceTotalValue.setVisibility(View.VISIBLE);

                if (item.getUnsettledValue() > 0) {
                    // Icon tint, card background and total text colour are set together, so a
                    // recycled card never mixes the colours of two states.
                    ViewCompat.setBackgroundTintList(binding.ivInvoiceIcon, ColorStateList.valueOf(redColor));
                    binding.mcvInvoice.setCardBackgroundColor(redBackground);
                    binding.invoiceTotalValue.setTextColor(redColor);
                } else {
                    ViewCompat.setBackgroundTintList(binding.ivInvoiceIcon, ColorStateList.valueOf(greenColor));
                    binding.mcvInvoice.setCardBackgroundColor(greenBackground);
                    binding.invoiceTotalValue.setTextColor(greenColor);
                }
            } else {
                binding.invoiceTotalValue.setVisibility(View.GONE);

                ViewCompat.setBackgroundTintList(binding.ivInvoiceIcon, ColorStateList.valueOf(blueColor));
                binding.mcvInvoice.setCardBackgroundColor(blueBackground);
                binding.invoiceTotalValue.setTextColor(blueColor);
            }

            // The lambda captures the invoice given to this bind, so a tap reports that object
            // rather than whatever sits at the position later.
            binding.mcvInvoice.setOnClickListener(view -> invoiceDownloadClickListener.onInvoiceDownloadClick(item));
        }
    }

    public interface OnInvoiceDownloadClickListener {
        void onInvoiceDownloadClick(InvoiceItem item);
    }
}
