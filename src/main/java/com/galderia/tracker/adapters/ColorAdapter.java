/*
 * Shows a list of color swatches, each held as a hex string without the leading '#', and tracks
 * which one is selected. submitList stores the list, picks the first selection and reports it to
 * the listener, then redraws every row. Tapping a row reports that row's color and moves the
 * selection. The click handler and bindColor share the selected index. setOnColorSelectedListener
 * must be called before submitList for a first selection to be made and reported.
 */
package com.galderia.tracker.adapters;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.App;
import com.galderia.tracker.databinding.ColorListItemBinding;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    private static final String TAG = "ColorAdapter";

    private ArrayList<String> items;
    private OnColorSelectedListener listener;
    /**
     * Index of the highlighted swatch; it stays NO_POSITION, so no row shows the selector, until
     * submitList runs with a listener set or a row is tapped.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        holder.bindColor(items.get(position));
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorViewHolder(ColorListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list by reference and only picks a selection when a listener is set; with
     * list ["FF0000", "00FF00"] and selectedColor "0000FF", indexOf gives -1, so position 0 and
     * "FF0000" are chosen and reported.
     */
    public void submitList(ArrayList<String> colorsList, String selectedColor) {
        items = colorsList;

        if (listener != null) {
            // Fall back to the first color when the requested one is not in the list
            int position = items.indexOf(selectedColor);
            if (position < 0) position = 0;

            listener.onColorSelected(items.get(position));
            selectedPosition = position;
        }

        // A full redraw, since both the items and the selected row may have changed.
        notifyDataSetChanged();
    }

    protected class ColorViewHolder extends RecyclerView.ViewHolder {

        private final ColorListItemBinding binding;

        public ColorViewHolder(@NonNull ColorListItemBinding viewBinding) {
            super(viewBinding.getRoot());

            binding = viewBinding;

            binding.getRoot().setOnClickListener(v -> {
                if (listener != null) {

                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onColorSelected(items.get(position));

                        // Rebinding the old row first hides its selector, then the new row is
                        // rebound so the selector shows there.
                        notifyItemChanged(selectedPosition);
                        selectedPosition = position;
                        notifyItemChanged(selectedPosition);
                    }
                } else if (App.isEnabledLogcat()) {
                    Log.d(TAG, "No click listener set!");
                }
            });
        }
        protected void bindColor(String color) {
            // INVISIBLE rather than GONE keeps the selector's space, so every row keeps the same
            // size.
            binding.ivSelector.setVisibility(selectedPosition == getAdapterPosition() ? View.VISIBLE : View.INVISIBLE);
            // A '#' is added to the stored string, so "3F51B5" is parsed as "#3F51B5";
            // Color.parseColor throws IllegalArgumentException for text it cannot read as a color.
            ImageViewCompat.setImageTintList(binding.ivColor, ColorStateList.valueOf(Color.parseColor("#" + color)));
        }
    }
    public interface OnColorSelectedListener {
        void onColorSelected(String color);
    }
}
