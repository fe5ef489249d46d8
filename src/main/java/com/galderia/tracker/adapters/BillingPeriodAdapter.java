/*
 * Shows billing periods as a list of radio buttons, one per subscription period, and submitList
 * replaces and redraws the whole list. The adapter keeps the selected period: a tap records the
 * tapped item and reports it to the listener. Each bind checks a row only when its item is that
 * same object. Setting or clearing the selection does not redraw any rows by itself.
 */
package com.galderia.tracker.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.databinding.BillingPeriodsListItemBinding;
import com.galderia.tracker.datatypes.SubscriptionPeriodItem;

import java.util.ArrayList;

public class BillingPeriodAdapter extends RecyclerView.Adapter<BillingPeriodAdapter.BillingPeriodViewHolder> {
    private static final String TAG = "BillingPeriodAdapter";
    private OnBillingPeriodSelectedListener listener;
    private ArrayList<SubscriptionPeriodItem> subscriptionPeriodItems;
    private SubscriptionPeriodItem selectedItem;

    public void setSelectedItem(SubscriptionPeriodItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void clearSelection() {
        this.selectedItem = null;
    }

    public void submitList(ArrayList<SubscriptionPeriodItem> subscriptionPeriodItems) {
        this.subscriptionPeriodItems = subscriptionPeriodItems;
        notifyDataSetChanged();
    }

    public void setOnBillingPeriodSelectedListener(OnBillingPeriodSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public BillingPeriodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BillingPeriodViewHolder(BillingPeriodsListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BillingPeriodViewHolder holder, int position) {
        holder.bindItem(subscriptionPeriodItems.get(position));
    }

    @Override
    public int getItemCount() {
        // Before the first submitList the list is null, and this treats it as an empty list.
        return subscriptionPeriodItems == null ? 0 : subscriptionPeriodItems.size();
    }

    protected class BillingPeriodViewHolder extends RecyclerView.ViewHolder {
        private final BillingPeriodsListItemBinding binding;

        public BillingPeriodViewHolder(@NonNull BillingPeriodsListItemBinding binding) {
            super(binding.getRoot());

            this.binding = binding;

            // The click handler is attached once per holder and looks up the item at tap time. It
            // skips NO_POSITION, which getAdapterPosition returns when the holder has no current
            // position.
            binding.getRoot().setOnClickListener(view -> {
                if (listener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        SubscriptionPeriodItem item = subscriptionPeriodItems.get(position);
                        listener.onBillingPeriodSelected(item);
                        selectedItem = item;
                    }
                } else {
                    Log.d(TAG, "No click listener set!");
                }
            });
        }

        protected void bindItem(SubscriptionPeriodItem item) {
            binding.rbBillingPeriod.setText(item.getName());
            // Selection is compared by reference, not by equals, so an equal item from a newly
            // submitted list appears checked only if setSelectedItem was given that exact
            // instance.
            binding.rbBillingPeriod.setChecked(item == selectedItem);
        }
    }

    public interface OnBillingPeriodSelectedListener {
        void onBillingPeriodSelected(SubscriptionPeriodItem newItem);
    }
}
