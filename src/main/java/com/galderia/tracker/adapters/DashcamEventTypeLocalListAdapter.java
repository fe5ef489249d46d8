/*
 * Shows locally defined event types as a checklist. Rows are keyed by a string code and labelled
 * from a string resource. The caller must pass a listener and the shared list of checked codes
 * through setOnCheckedListenerAndCheckedItems before rows are bound or cleared, because both paths
 * use the list directly. Unlike the id-based event type adapter, every position gets a checkbox
 * row and there is no loader type.
 */
package com.galderia.tracker.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.databinding.MediaEventTypeItemBinding;
import com.galderia.tracker.datatypes.MediaEventTypeLocal;

import java.util.ArrayList;

public class DashcamEventTypeLocalListAdapter extends ListAdapter<MediaEventTypeLocal, RecyclerView.ViewHolder> {

    private OnDashcamEventTypeLocalItemClickListener listener;
    private ArrayList<String> checkedIds = null;

    public DashcamEventTypeLocalListAdapter() {
        // Rows match by code and are redrawn only when the label resource id changes. Checked
        // state is left out of the diff, so it must be refreshed separately.
        super(new DiffUtil.ItemCallback<MediaEventTypeLocal>() {
            @Override
            public boolean areContentsTheSame(@NonNull MediaEventTypeLocal oldItem, @NonNull MediaEventTypeLocal newItem) {
                return oldItem.getNameRes() == newItem.getNameRes();
            }

            @Override
            public boolean areItemsTheSame(@NonNull MediaEventTypeLocal oldItem, @NonNull MediaEventTypeLocal newItem) {
                return oldItem.getCode().equals(newItem.getCode());
            }
        });
    }

    public void clearAllCheckedItems() {
        // Empties the shared code list in place, then rebinds all rows so that every checkbox
        // turns off.
        checkedIds.clear();
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DashcamEventTypeLocalViewHolder) {
            ((DashcamEventTypeLocalViewHolder) holder).bind(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single view type, so viewType is not consulted.
        MediaEventTypeItemBinding binding = MediaEventTypeItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new DashcamEventTypeLocalViewHolder(binding);
    }

    public void setOnCheckedListenerAndCheckedItems(OnDashcamEventTypeLocalItemClickListener listener, ArrayList<String> checkedIds) {
        this.listener = listener;
        this.checkedIds = checkedIds;
    }

    public interface OnDashcamEventTypeLocalItemClickListener {
        void onChecked(MediaEventTypeLocal mediaEventTypeLocal, boolean isChecked);
    }

    class DashcamEventTypeLocalViewHolder extends RecyclerView.ViewHolder {

        private final MediaEventTypeItemBinding binding;

        public DashcamEventTypeLocalViewHolder(@NonNull MediaEventTypeItemBinding binding) {
            super(binding.getRoot());

            this.binding = binding;

            binding.getRoot().setOnClickListener(v -> binding.cbMediaEventType.performClick());
        }

        public void bind(MediaEventTypeLocal mediaEventTypeLocal) {

            // An int passed to setText is taken as a string resource id and not as literal text.
            binding.cbMediaEventType.setText(mediaEventTypeLocal.getNameRes());

            // The listener is detached while state is restored so that rebinding does not fire
            // onChecked. It is reattached afterwards, bound to this row's item.
            binding.cbMediaEventType.setOnCheckedChangeListener(null);
            binding.cbMediaEventType.setChecked(checkedIds.contains(mediaEventTypeLocal.getCode()));
            binding.cbMediaEventType.setOnCheckedChangeListener((buttonView, isChecked) -> listener.onChecked(mediaEventTypeLocal, isChecked));
        }
    }
}
