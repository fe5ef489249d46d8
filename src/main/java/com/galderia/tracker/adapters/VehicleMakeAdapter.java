/*
 * Shows vehicle makes as single-choice rows in a RecyclerView over a list kept by reference. A
 * click passes the make to the listener and then records both the object and its name. A row is
 * drawn checked when it is that object or has that name, so setSelectedVehicleMake can mark a make
 * before any click. Each submitList replaces the list and redraws every row.
 */
package com.galderia.tracker.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.databinding.VehicleMakesListItemBinding;
import com.galderia.tracker.datatypes.VehicleMakeItem;

import java.util.ArrayList;

public class VehicleMakeAdapter extends RecyclerView.Adapter<VehicleMakeAdapter.VehicleMakeViewHolder> {

    private static final String TAG = "VehicleMakeAdapter";

    /**
     * Stays null until submitList is first called; getItemCount then reports zero rows.
     */
    private ArrayList<VehicleMakeItem> vehicleMakeItems;
    private String selectedMakeName;
    private VehicleMakeItem selectedItem;
    private OnVehicleMakeSelectedListener listener;

    @Override
    public int getItemCount() {
        return vehicleMakeItems == null ? 0 : vehicleMakeItems.size();
    }

    protected class VehicleMakeViewHolder extends RecyclerView.ViewHolder {

        private final VehicleMakesListItemBinding binding;

        public VehicleMakeViewHolder(@NonNull VehicleMakesListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(view -> {
                if (listener != null) {
                    // Positions are looked up when the click happens, and clicks on a row without
                    // a position are skipped.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        // Taken from whichever list is current at click time, which may differ
                        // from the one the row was bound from.
                        VehicleMakeItem clickedVehicleMake = vehicleMakeItems.get(pos);
                        listener.onVehicleMakeSelected(clickedVehicleMake);
                        // These fields are updated only after the listener returns, and no notify
                        // follows, so a row that was checked stays checked until it is rebound.
                        selectedItem = clickedVehicleMake;
                        selectedMakeName = selectedItem.getName();
                    }
                } else {
                    // Logs at debug level for each click made while no listener is registered.
                    Log.d(TAG, "No click listener set!");
                }
            });
        }

        protected void bind(VehicleMakeItem item) {
            binding.rbVehicleMake.setText(item.getName());
            // The name is read before it is compared, so a make with a null name would throw here.
            binding.rbVehicleMake.setChecked(item == selectedItem || item.getName().equals(selectedMakeName));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VehicleMakeViewHolder holder, int position) {
        holder.bind(vehicleMakeItems.get(position));
    }

    @NonNull
    @Override
    public VehicleMakeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VehicleMakeViewHolder(VehicleMakesListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    public interface OnVehicleMakeSelectedListener {
        void onVehicleMakeSelected(VehicleMakeItem item);
    }

    public void setOnVehicleMakeSelectedListener(OnVehicleMakeSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedVehicleMake(String selectedVehicleMake) {
        this.selectedMakeName = selectedVehicleMake;
    }

    public void submitList(ArrayList<VehicleMakeItem> vehicleMakeItems) {
        this.vehicleMakeItems = vehicleMakeItems;
        // Rebinds all rows on any change, since no per-item diff is computed.
        notifyDataSetChanged();
    }
}
