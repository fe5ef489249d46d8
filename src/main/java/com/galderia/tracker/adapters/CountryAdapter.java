/*
 * Lists countries and shows a loading row at each position whose item is null. ListAdapter diffs
 * each submitted list with the callback built in the constructor. getItemViewType then picks a
 * country or loader row for each position, and onCreateViewHolder builds the matching holder. A
 * country row shows the name, with the area code added when onlyNames is false, loads the flag as
 * an SVG, and passes the tapped item to the listener given at construction.
 */
package com.galderia.tracker.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.R;
import com.galderia.tracker.databinding.AdapterLoaderBinding;
import com.galderia.tracker.datatypes.CountryItem;
import com.galderia.tracker.utils.glide.GlideTools;

public class CountryAdapter extends ListAdapter<CountryItem, RecyclerView.ViewHolder> {
    private final boolean onlyNames;
    private final OnCountryClickListener listener;
    private final int VIEW_TYPE_COUNTRY = 0;
    private final int VIEW_TYPE_LOADER = 1;

    public interface OnCountryClickListener {
        void onCountryClick(CountryItem item);
    }

    public CountryAdapter(boolean onlyNames, OnCountryClickListener listener) {
        // Rows are matched by country code, and only a change of name counts as changed content,
        // so a new area code or flag URL alone does not rebind a matched row.
        super(new DiffUtil.ItemCallback<CountryItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull CountryItem oldItem, @NonNull CountryItem newItem) {
                return oldItem.getCode().equals(newItem.getCode());
            }

            @Override
            public boolean areContentsTheSame(@NonNull CountryItem oldItem, @NonNull CountryItem newItem) {
                return oldItem.getName().equals(newItem.getName());
            }
        });
        this.onlyNames = onlyNames;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item stands for the loading row
        return getItem(position) == null ? VIEW_TYPE_LOADER : VIEW_TYPE_COUNTRY;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loader rows have nothing to bind, so only country holders are filled in.
        if (holder instanceof CountryViewHolder) {
            CountryViewHolder cvh = (CountryViewHolder)holder;
            cvh.bind(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than the country type builds a loader row.
        if (viewType == VIEW_TYPE_COUNTRY) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_list_item, parent, false);
            return new CountryViewHolder(v);
        } else {
            AdapterLoaderBinding binding = AdapterLoaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new LoaderViewHolder(binding);
        }
    }

    class CountryViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final ImageView ivIcon;

        public CountryViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_country_name);
            ivIcon = itemView.findViewById(R.id.img_country);
        }

        public void bind(CountryItem item) {
            String name = item.getName();
            // With onlyNames false, a country named "Spain" with area code "34" is shown as "Spain
            // (34)".
            if (!onlyNames) name += " (" + item.getAreaCode() + ")";
            tvName.setText(name);

            // Clearing the image first stops a recycled row from showing the previous country's
            // flag while the new one loads.
            ivIcon.setImageResource(0);
            GlideTools.loadSvg(item.getFlagUrl(), ivIcon);

            // The click listener is set again on each bind so that a recycled row reports the item
            // it now shows.
            itemView.setOnClickListener(v -> listener.onCountryClick(item));
        }
    }

    /**
     * Holds only the loader layout and is static because it needs nothing from the adapter.
     */
    static class LoaderViewHolder extends RecyclerView.ViewHolder {
        public LoaderViewHolder(@NonNull AdapterLoaderBinding binding) {
            super(binding.getRoot());
        }
    }
}
