/*
 * Lists the service names of one subscription plan. Each `SubscriptionPlanAdapter` holder owns one
 * instance and calls `submitList` with the plan's services on every bind. That replaces the list
 * and redraws all rows.
 */
package com.galderia.tracker.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.databinding.SubscriptionServiceListItemBinding;
import com.galderia.tracker.datatypes.ServiceItem;

import java.util.ArrayList;

public class SubscriptionServiceAdapter extends RecyclerView.Adapter<SubscriptionServiceAdapter.SubscriptionServiceViewHolder> {
    /**
     * Null until `submitList` is called; `getItemCount` then reports zero rows.
     */
    private ArrayList<ServiceItem> serviceItems;

    public SubscriptionServiceAdapter() {}

    @Override
    public int getItemCount() {
        return serviceItems == null ? 0 : serviceItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SubscriptionServiceViewHolder holder, int position) {
        holder.bind(serviceItems.get(position));
    }

    @NonNull
    @Override
    public SubscriptionServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SubscriptionServiceViewHolder(SubscriptionServiceListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    /**
     * The list is kept by reference, not copied, so later changes to it show up on the next
     * redraw.
     */
    public void submitList(ArrayList<ServiceItem> services) {
        this.serviceItems = services;
        notifyDataSetChanged();
    }

    protected class SubscriptionServiceViewHolder extends RecyclerView.ViewHolder {
        private final SubscriptionServiceListItemBinding binding;

        public SubscriptionServiceViewHolder(@NonNull SubscriptionServiceListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Only the service name is shown.
         */
        protected void bind(ServiceItem item) {
            binding.tvSubscriptionServiceName.setText(item.getName());
        }
    }
}
