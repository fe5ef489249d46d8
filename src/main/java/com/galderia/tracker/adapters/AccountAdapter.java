/*
 * Shows a list of accounts in a RecyclerView, where a null list entry stands for a loading row and
 * every other entry becomes a row with a name, an optional invitation note, an avatar and a radio
 * button. The list arrives through ListAdapter's submitList, and the diff callback decides which
 * rows get rebound. Taps are reported to the listener passed at construction as the row's current
 * adapter position, not as the account object.
 */
package com.galderia.tracker.adapters;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.galderia.tracker.R;
import com.galderia.tracker.datatypes.AccountItem;
import com.galderia.tracker.utils.glide.GlideTools;
import com.galderia.tracker.viewable.LoaderViewHolder;

public class AccountAdapter extends ListAdapter<AccountItem, RecyclerView.ViewHolder> {
    private final OnAccountClickedListener listener;

    public AccountAdapter(OnAccountClickedListener listener) {
        super(new DiffUtil.ItemCallback<AccountItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull AccountItem oldItem, @NonNull AccountItem newItem) {
                // Rows are matched by account code, so an account whose name changes keeps its row
                // and is animated as a change rather than as a removal plus an insertion. For
                // example, old {code "A", selected false} and new {code "A", selected true} count
                // as the same item with different contents, so that row is rebound.
                return oldItem.getCode().equals(newItem.getCode());
            }

            @Override
            public boolean areContentsTheSame(@NonNull AccountItem oldItem, @NonNull AccountItem newItem) {
                // A matched row is rebound only when its name, selected or invited state differs.
                return oldItem.getName().equals(newItem.getName())
                        && oldItem.isSelected() == newItem.isSelected()
                        && oldItem.isInvited() == newItem.isInvited();
            }
        });
        this.listener = listener;
    }

    /**
     * getItemViewType picks the loader type for a null entry and the item type otherwise, and
     * onCreateViewHolder branches on the same values.
     */
    final private int VIEW_TYPE_ITEM = 0;
    final private int VIEW_TYPE_LOADER = 1;

    @Override
    public int getItemViewType(int position) {
        return getItem(position) == null ? VIEW_TYPE_LOADER : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            return new AccountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.account_row, parent, false));
        } else {
            // Any view type other than the item type gets a shared loading row showing the loading
            // text.
            return new LoaderViewHolder(parent, R.string.loading);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loader holders carry no data, so only account rows are bound.
        if (holder instanceof AccountViewHolder) {
            ((AccountViewHolder) holder).bind(position, listener);
        }
    }

    public interface OnAccountClickedListener {
        void onAccountClicked(int position);
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvAccountName;
        private final TextView tvAccountMessage;
        private final ShapeableImageView ivAvatar;
        private final RadioButton rbAccountSelected;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAccountName = itemView.findViewById(R.id.tv_account_name);
            tvAccountMessage = itemView.findViewById(R.id.tv_account_message);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            rbAccountSelected = itemView.findViewById(R.id.rb_account_selected);
        }

        /**
         * Reads the account from the adapter's current list at the position being bound, so the
         * row shows what the list holds now.
         */
        public void bind(int position, OnAccountClickedListener listener) {
            AccountItem account = getItem(position);

            tvAccountName.setText(account.getName());

            // Invited accounts show the invitation text; others hide the message with GONE, so the
            // row collapses to the name line.
            if (account.isInvited()) {
                tvAccountMessage.setVisibility(View.VISIBLE);
                tvAccountMessage.setText(R.string.account_invitation);
            } else {
                tvAccountMessage.setVisibility(View.GONE);
            }

            // Every visual property is set in both branches because holders are recycled: a row
            // once bound as selected would otherwise keep its checked radio and highlighted
            // background when reused for an unselected account.
            if (account.isSelected()) {
                rbAccountSelected.setChecked(true);
                itemView.setBackgroundResource(R.drawable.selected_account_background);
                ViewCompat.setBackgroundTintList(itemView, ColorStateList.valueOf(itemView.getContext().getResources().getColor(R.color.reminder_new_background)));
            } else {
                rbAccountSelected.setChecked(false);
                itemView.setBackground(null);
                ViewCompat.setBackgroundTintList(itemView, ColorStateList.valueOf(itemView.getContext().getResources().getColor(R.color.alerterWhite)));
            }

            GlideTools.loadImage(account.getAvatar(), ivAvatar);

            // The click reads getAdapterPosition at tap time instead of capturing the bound
            // position, so a row that moved after binding still reports its current index.
            itemView.setOnClickListener(view -> listener.onAccountClicked(getAdapterPosition()));
        }
    }
}
