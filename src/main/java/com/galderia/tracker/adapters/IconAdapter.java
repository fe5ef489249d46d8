package com.galderia.tracker.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.App;
import com.galderia.tracker.databinding.IconListItemBinding;
import com.galderia.tracker.utils.Utils;

import java.util.ArrayList;

/**
 * Data binding for items in the icon selection screen
 */
public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {
	private static final String TAG = "IconAdapter";
	private ArrayList<String> items;
	private OnIconSelectedListener listener;  // callback
	/**
	 * -1 means nothing is selected yet.
	 */
	private int selectedPosition = -1;

	@Override
	public int getItemCount() {
		// items stays null until the first submitList call.
		return (items == null) ? 0 : items.size();
	}

	@Override
	public void onBindViewHolder(@NonNull IconAdapter.IconViewHolder holder, int position) {
		String item = items.get(position);
		holder.bindIcon(item);
	}

	@NonNull
	@Override
	public IconAdapter.IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		IconListItemBinding itemBinding = IconListItemBinding.inflate(
				LayoutInflater.from(parent.getContext()),
				parent,
				false
		);
		return new IconViewHolder(itemBinding);
	}

	@SuppressWarnings("unused")
	public void setOnIconSelectedListener(OnIconSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the list of icon bases and marks the current one as selected
	 *
	 * @param items        incoming list
	 * @param currentFrag  this is passed in to be highlighted as selected
	 */
	public void submitList(ArrayList<String> items, String currentFrag) {

		this.items = items;

		// Selection is set only if the listener was registered before this call. With a listener,
		// the list must be non-empty, because index 0 is the fallback.
		if (listener != null) {
			//find position of the currently selected drawable icon base
			int pos = this.items.indexOf(currentFrag);
			// An unknown currentFrag falls back to the first icon, and that icon is reported to
			// the listener.
			if (pos < 0) pos = 0;

			listener.onIconSelected(this.items.get(pos));
			selectedPosition = pos;
		}
		notifyDataSetChanged();
	}

	/**
	 * Callback for implementing in implementer activity/fragment
	 */
	public interface OnIconSelectedListener {
		/**
		 * Sent when another drawable icon base is selected
		 * @param icon_name selected icon base
		 */
		void onIconSelected(String icon_name);
	}


	/**
	 * ViewHolder that holds the binding of a single icon list item
	 */
	protected class IconViewHolder extends RecyclerView.ViewHolder {
		private final IconListItemBinding binding;

		public IconViewHolder(@NonNull IconListItemBinding binding) {
			super(binding.getRoot());
			this.binding = binding;

			// set listener to image view
			this.binding.getRoot().setOnClickListener((View view) -> {
				if (listener != null) {
					int pos = getAdapterPosition();
					// NO_POSITION occurs while the adapter is updating; the click is ignored then.
					if (pos != RecyclerView.NO_POSITION) {
						listener.onIconSelected(items.get(pos));

						// Rebinding only the old and new rows moves the highlight without
						// redrawing the whole list.
						notifyItemChanged(selectedPosition); // update last selection
						selectedPosition = pos;
						notifyItemChanged(selectedPosition); // update new selection
					}
				} else if (App.isEnabledLogcat()) {
					Log.d(TAG, "No click listener set!");
				}
			});
		}

		/**
		 * Shows the icon and its selection state
		 * @param icon_name icon base string
		 */
		protected void bindIcon(String icon_name) {
			// Bind value into layout
			binding.ivIcon.setSelected(selectedPosition == getAdapterPosition());
			binding.ivIcon.setImageResource(Utils.getLocatorIconBase(icon_name));
		}
	}
}
