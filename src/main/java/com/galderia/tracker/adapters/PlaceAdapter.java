/*
 * Lists places in a RecyclerView, showing a null entry as a loading row and each PlaceItem as a
 * clickable row. A PlaceItem without a place id becomes an add-entry row that offers its main text
 * as a name. Items with an id show their main and secondary text. Both kinds pass the bound item
 * to the click listener. DiffUtil matches items by place id and treats them as unchanged when
 * their main text is equal.
 */
package com.galderia.tracker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Objects;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.R;
import com.galderia.tracker.datatypes.PlaceItem;
import com.galderia.tracker.viewable.LoaderViewHolder;

public class PlaceAdapter extends ListAdapter<PlaceItem, RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_PLACE = 0;
    private final int VIEW_TYPE_LOADER = 1;
    private final OnPlaceClickListener listener;
    /**
     * Used only to read the add-label string for rows without a place id.
     */
    private Context context;

    public PlaceAdapter(OnPlaceClickListener listener, Context context) {
        super(new DiffUtil.ItemCallback<PlaceItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull PlaceItem oldItem, @NonNull PlaceItem newItem) {
                // Objects.equals makes two items with null ids count as the same item, so one
                // add-entry row replaces another in place.
                return Objects.equals(oldItem.getPlaceId(), newItem.getPlaceId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull PlaceItem oldItem, @NonNull PlaceItem newItem) {
                // Only the main text is compared, so a change to the secondary text alone does not
                // count as new content.
                return oldItem.getMain().equals(newItem.getMain());
            }
        });
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry shows the loading row; any PlaceItem shows a place row.
        return getItem(position) == null ? VIEW_TYPE_LOADER : VIEW_TYPE_PLACE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loader holders fall through with nothing to bind.
        if (holder instanceof PlaceViewHolder) {
            ((PlaceViewHolder) holder).bind(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_PLACE)
            return new PlaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.place_list_item, parent, false));
        else
            return new LoaderViewHolder(parent, R.string.loading_places);

    }

    class PlaceViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout llPlaceItem;
        private final TextView tvPlaceMain;
        private final TextView tvPlaceSecondary;
        private final LinearLayout llAddClientName;
        private final TextView tvAddClientName;

        public PlaceViewHolder(@NonNull View itemView) {
            super(itemView);
            llPlaceItem = itemView.findViewById(R.id.llPlaceItem);
            tvPlaceMain = itemView.findViewById(R.id.tvPlaceMain);
            tvPlaceSecondary = itemView.findViewById(R.id.tvPlaceSecondary);
            llAddClientName = itemView.findViewById(R.id.llAddClientName);
            tvAddClientName = itemView.findViewById(R.id.tvAddClientName);
        }

        public void bind(PlaceItem placeItem) {
            if (placeItem.getPlaceId() == null) {
                // Both layouts are set on every bind because a recycled holder may have shown the
                // other kind of row.
                llPlaceItem.setVisibility(View.GONE);
                llAddClientName.setVisibility(View.VISIBLE);
                // For a main text of North Depot, this gives the add label, a space and "North
                // Depot" in quotes.
                String addClientName = context.getString(R.string.add_label) + " \"" + placeItem.getMain() + "\"";
                tvAddClientName.setText(addClientName);
            } else {
                llPlaceItem.setVisibility(View.VISIBLE);
                llAddClientName.setVisibility(View.GONE);
                tvPlaceMain.setText(placeItem.getMain());
                tvPlaceSecondary.setText(placeItem.getSecondary());
            }
            // The listener gets the item captured at bind time, not a position.
            itemView.setOnClickListener(view -> listener.onPlaceClick(placeItem));
        }
    }

    public interface OnPlaceClickListener {
        void onPlaceClick(PlaceItem placeItem);
    }
}
