/*
 * Shows event types as a checklist in a RecyclerView, and renders any null entry in the submitted
 * list as a loading row instead. The caller passes a listener and a shared list of checked ids
 * through setOnCheckedListenerAndCheckedItems. That call must come before any row is bound or
 * clearAllCheckedItems runs, because both read the list without a null check. Each bind sets its
 * checkbox from that list and reports user toggles to the listener. In this adapter the list is
 * only ever emptied, in clearAllCheckedItems.
 */
package com.galderia.tracker.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.databinding.MediaEventTypeItemBinding;
import com.galderia.tracker.datatypes.MediaEventType;
import com.galderia.tracker.viewable.LoaderViewHolder;

import java.util.ArrayList;

public class DashcamEventTypeListAdapter extends ListAdapter<MediaEventType, RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_LOADER = 0;
    private final int VIEW_TYPE_ITEM = 1;

    private OnDashcamEventTypeItemClickListener listener;
    private ArrayList<Integer> checkedIds = null;

    public DashcamEventTypeListAdapter() {
        // Two entries count as the same row when their ids match, and a row is redrawn only when
        // its name changes. Checked state is not part of this comparison, so changes to checkedIds
        // need their own notify call, as clearAllCheckedItems makes.
        super(new DiffUtil.ItemCallback<MediaEventType>() {
            @Override
            public boolean areContentsTheSame(@NonNull MediaEventType oldItem, @NonNull MediaEventType newItem) {
                return oldItem.getName().equals(newItem.getName());
            }

            @Override
            public boolean areItemsTheSame(@NonNull MediaEventType oldItem, @NonNull MediaEventType newItem) {
                return oldItem.getId() == newItem.getId();
            }
        });
    }

    public void clearAllCheckedItems() {
        checkedIds.clear();
        // Rebinds every row so that each checkbox re-reads the now empty list and shows as
        // unchecked.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a placeholder: a list of [a, null] shows one event row followed by a
        // loader row.
        if (getItem(position) == null) {
            return VIEW_TYPE_LOADER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DashcamEventTypeViewHolder) {
            ((DashcamEventTypeViewHolder) holder).bind(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            MediaEventTypeItemBinding binding = MediaEventTypeItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new DashcamEventTypeViewHolder(binding);
        } else {
            // Any view type other than VIEW_TYPE_ITEM gets a loader row, and onBindViewHolder
            // leaves that row unbound.
            return new LoaderViewHolder(parent, "");
        }
    }

    public void setOnCheckedListenerAndCheckedItems(OnDashcamEventTypeItemClickListener listener, ArrayList<Integer> checkedIds) {
        this.listener = listener;
        // The field stores the caller's list reference, so later changes the caller makes to that
        // list are seen on the next bind.
        this.checkedIds = checkedIds;
    }

    public interface OnDashcamEventTypeItemClickListener {
        void onChecked(MediaEventType mediaEventType, boolean isChecked);
    }

    class DashcamEventTypeViewHolder extends RecyclerView.ViewHolder {

        private final MediaEventTypeItemBinding binding;

        public DashcamEventTypeViewHolder(@NonNull MediaEventTypeItemBinding binding) {
            super(binding.getRoot());

            this.binding = binding;

            // Tapping anywhere in the row toggles the checkbox, as if the checkbox itself had been
            // clicked.
            binding.getRoot().setOnClickListener(v -> binding.cbMediaEventType.performClick());
        }

        public void bind(MediaEventType mediaEventType) {

            binding.cbMediaEventType.setText(mediaEventType.getName());

            // The listener is detached before setChecked. Otherwise restoring state on a recycled
            // row would report a toggle the user never made.
            binding.cbMediaEventType.setOnCheckedChangeListener(null);
            binding.cbMediaEventType.setChecked(checkedIds.contains(mediaEventType.getId()));
            // The new lambda captures this bind's item, so a toggle always reports the item the
            // row currently shows.
            binding.cbMediaEventType.setOnCheckedChangeListener((buttonView, isChecked) -> listener.onChecked(mediaEventType, isChecked));
        }
    }
}
