/*
 * Shows vehicle groups as single-choice rows in a RecyclerView backed by a list held by reference.
 * submitList swaps the list and redraws every row, and getItemCount treats a missing list as
 * empty. A click reports the group to the listener and then stores both the item and its name.
 * bind checks a row when it is that same object or carries that name, so a group set by name alone
 * through setSelectedVehicleGroup is also shown as checked.
 */
package com.galderia.tracker.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.databinding.VehicleGroupsListItemBinding;
import com.galderia.tracker.datatypes.VehicleGroupItem;

import java.util.ArrayList;

public class VehicleGroupAdapter extends RecyclerView.Adapter<VehicleGroupAdapter.VehicleGroupViewHolder> {

    private static final String TAG = "VehicleGroupAdapter";

    private OnVehicleGroupSelectedListener listener;
    /**
     * Held as passed to submitList, not copied, and null until the first submit.
     */
    private ArrayList<VehicleGroupItem> vehicleGroupItems;
    private String selectedGroupName;
    private VehicleGroupItem selectedItem;

    @Override
    public int getItemCount() {
        return vehicleGroupItems == null ? 0 : vehicleGroupItems.size();
    }

    protected class VehicleGroupViewHolder extends RecyclerView.ViewHolder {

        private final VehicleGroupsListItemBinding binding;

        public VehicleGroupViewHolder(@NonNull VehicleGroupsListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(view -> {
                if (listener != null) {
                    // The position is read at click time, so a recycled row reports the item it
                    // shows now; clicks on a row without a position are ignored.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        // Read from the current list, which submitList may have replaced since the
                        // row was bound.
                        VehicleGroupItem clickedVehicleGroup = vehicleGroupItems.get(pos);
                        listener.onVehicleGroupSelected(clickedVehicleGroup);
                        // Both fields are set after the listener returns; checked marks on other
                        // rows change only when those rows are next bound.
                        selectedItem = clickedVehicleGroup;
                        selectedGroupName = selectedItem.getName();
                    }
                } else {
                    // Logs at debug level on every click made while no listener is set.
                    Log.d(TAG, "No click listener set!");
                }
            });
        }

        protected void bind(VehicleGroupItem item) {
            binding.rbVehicleGroup.setText(item.getName());
            // The identity match covers an item given to setSelectedItem, and the name match
            // covers one restored from a stored name. A null item name would throw here.
            binding.rbVehicleGroup.setChecked(item == selectedItem || item.getName().equals(selectedGroupName));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VehicleGroupViewHolder holder, int position) {
        holder.bind(vehicleGroupItems.get(position));
    }

    @NonNull
    @Override
    public VehicleGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VehicleGroupViewHolder(VehicleGroupsListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    public interface OnVehicleGroupSelectedListener {
        void onVehicleGroupSelected(VehicleGroupItem item);
    }

    public void setOnVehicleGroupSelectedListener(OnVehicleGroupSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedVehicleGroup(String selectedVehicleGroup) {
        this.selectedGroupName = selectedVehicleGroup;
    }

    public void setSelectedItem(VehicleGroupItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void submitList(ArrayList<VehicleGroupItem> vehicleGroupItems) {
        this.vehicleGroupItems = vehicleGroupItems;
        // Every change rebinds all rows, since no per-item diff is kept.
        notifyDataSetChanged();
    }

}
