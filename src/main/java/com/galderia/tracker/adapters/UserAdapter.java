/*
 * Shows employees in a RecyclerView as single-choice rows with a name and avatar, and draws null
 * list entries as a loading row. Lists handed to ListAdapter are diffed by employee code for
 * identity and by name for content. A row click reports the employee to the registered listener
 * and then records its code and full name. bind checks a row when either recorded value matches,
 * so a selection can be restored through the setters from a code alone or from a name alone.
 */
package com.galderia.tracker.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.databinding.ItemLoaderBinding;
import com.galderia.tracker.databinding.UserListItemBinding;
import com.galderia.tracker.datatypes.EmployeeItem;
import com.galderia.tracker.utils.glide.GlideTools;

public class UserAdapter extends ListAdapter<EmployeeItem, RecyclerView.ViewHolder> {

    private static final String TAG = "UserAdapter";

    /**
     * Chosen in getItemViewType and tested in onCreateViewHolder; the loader type is used for null
     * items.
     */
    private final int VIEW_TYPE_USER = 0;
    private final int VIEW_TYPE_LOADER = 1;

    private OnUserClickListener listener;
    private String selectedUserCode;
    private String selectedUserName;

    public UserAdapter(String selectedUserCode) {
        super(new DiffUtil.ItemCallback<EmployeeItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull EmployeeItem oldItem, @NonNull EmployeeItem newItem) {
                // Two entries are the same employee when their codes match; a null code on the old
                // item would throw here.
                return oldItem.getCode().equals(newItem.getCode());
            }

            @Override
            public boolean areContentsTheSame(@NonNull EmployeeItem oldItem, @NonNull EmployeeItem newItem) {
                // Only the name is compared, so an entry whose fname or image changes while its
                // name stays the same counts as unchanged and is not rebound.
                return oldItem.getName().equals(newItem.getName());
            }
        });
        this.selectedUserCode = selectedUserCode;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) == null ? VIEW_TYPE_LOADER : VIEW_TYPE_USER;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loader rows have nothing to bind, so null items never reach UserViewHolder.bind.
        if (holder instanceof UserViewHolder) {
            ((UserViewHolder) holder).bind(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_USER) {
            return new UserViewHolder(UserListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }
        return new LoaderViewHolder(ItemLoaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    protected class UserViewHolder extends RecyclerView.ViewHolder {

        private final UserListItemBinding binding;

        public UserViewHolder(@NonNull UserListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(view -> {
                if (listener != null) {
                    // The position is read at click time, and clicks on a row that no longer maps
                    // to an adapter item are ignored.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        EmployeeItem clickedUser = getItem(pos);
                        // The listener runs before the selection fields change, and no notify call
                        // follows, so other rows keep their checked state until they are bound
                        // again.
                        listener.onUserClick(clickedUser);
                        selectedUserCode = clickedUser.getCode();
                        selectedUserName = String.format("%s %s", clickedUser.getName(), clickedUser.getFname());
                    }
                } else if (App.isEnabledLogcat()) {
                    Log.d(TAG, "No click listener set!");
                }
            });
        }

        public void bind(EmployeeItem item) {
            // The built name is trimmed before comparing, so an item with name Ana and an empty
            // fname gives "Ana " and still matches a stored "Ana".
            binding.rbUserName.setChecked(
                    item.getCode().equals(selectedUserCode) ||
                    String.format("%s %s", item.getName(), item.getFname()).trim().equals(selectedUserName));
            binding.rbUserName.setText(String.format("%s %s", item.getName(), item.getFname()));
            GlideTools.loadImage(item.getImageUrl(0), binding.ivUserAvatar);
        }

    }

    protected class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(@NonNull ItemLoaderBinding binding) {
            super(binding.getRoot());
            // The loading row only shows a fixed string and keeps no binding, since it is never
            // bound to an item.
            binding.tvLoader.setText(R.string.loading_users);
        }

    }

    public interface OnUserClickListener {
        void onUserClick(EmployeeItem item);
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stored here; it affects rows bound after the call, because nothing is notified.
     */
    public void setSelectedUserCode(String selectedUserCode) {
        this.selectedUserCode = selectedUserCode;
    }

    public void setSelectedUserName(String selectedUserName) {
        this.selectedUserName = selectedUserName;
    }
}
