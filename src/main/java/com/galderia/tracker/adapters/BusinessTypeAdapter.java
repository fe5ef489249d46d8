/*
 * Shows customer business types by name, with a null entry in the submitted list drawn as a
 * loading row that carries its own loading text. Rows are diffed by id for identity and by name
 * for content. A tap on a row passes the business type bound to it to the listener given at
 * construction.
 */
package com.galderia.tracker.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.R;
import com.galderia.tracker.datatypes.CustomerBusinessType;
import com.galderia.tracker.viewable.LoaderViewHolder;

public class BusinessTypeAdapter extends ListAdapter<CustomerBusinessType, RecyclerView.ViewHolder> {
    private final OnTypeClickListener listener;

    public BusinessTypeAdapter(OnTypeClickListener listener) {
        super(new DiffUtil.ItemCallback<CustomerBusinessType>() {
            @Override
            public boolean areItemsTheSame(@NonNull CustomerBusinessType oldItem, @NonNull CustomerBusinessType newItem) {
                // A type that keeps its id but changes its name is treated as the same row updated
                // in place, and a changed name alone triggers a rebind.
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull CustomerBusinessType oldItem, @NonNull CustomerBusinessType newItem) {
                return oldItem.getName().equals(newItem.getName());
            }
        });

        this.listener = listener;
    }

    /**
     * getItemViewType and onCreateViewHolder both use these values, and a null entry maps to the
     * loader type.
     */
    final private int VIEW_TYPE_BUSINESS = 0;
    final private int VIEW_TYPE_LOADER = 1;

    @Override
    public int getItemViewType(int position) {
        return getItem(position) == null ? VIEW_TYPE_LOADER : VIEW_TYPE_BUSINESS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_BUSINESS) {
            return new BusinessTypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.business_type_list_item, parent, false));
        } else {
            // Every view type other than the business row gets the loader with the business-type
            // loading text.
            return new LoaderViewHolder(parent, R.string.loading_business_types);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only business rows are bound, since the loading row has no data.
        if (holder instanceof BusinessTypeViewHolder) {
            ((BusinessTypeViewHolder) holder).bind(getItem(position));
        }
    }

    public interface OnTypeClickListener {
        void onTypeClick(CustomerBusinessType type);
    }

    class BusinessTypeViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;

        public BusinessTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }

        public void bind(CustomerBusinessType type) {
            String name = type.getName();
            tvName.setText(name);
            // The listener is called with the object captured at this bind, and the click handler
            // is replaced on every rebind, so a recycled row reports its new type.
            itemView.setOnClickListener(view -> listener.onTypeClick(type));
        }
    }
}
