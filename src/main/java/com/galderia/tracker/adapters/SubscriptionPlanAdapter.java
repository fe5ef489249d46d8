/*
 * Shows subscription plans in a `RecyclerView`; each plan has a name, a net price and a nested
 * list of its services, and one plan can be marked as chosen. Callers first register a listener
 * and pass the plans through `submitList`, which replaces the list and redraws every row. Tapping
 * a plan's choose button reports that plan to the listener, stores its position, and refreshes the
 * old and new selected rows. `bind` then swaps colours, background state and buttons. `submitList`
 * does not reset the stored selection.
 */
package com.galderia.tracker.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.R;
import com.galderia.tracker.databinding.SubscriptionPlanListItemBinding;
import com.galderia.tracker.datatypes.ContractTypeItem;

import java.util.ArrayList;

public class SubscriptionPlanAdapter extends RecyclerView.Adapter<SubscriptionPlanAdapter.SubscriptionPlanViewHolder> {
    private final static String TAG = "SubscriptionPlanAdapter";
    private ArrayList<ContractTypeItem> contractTypes;
    private OnSubscriptionPlanSelectedListener listener;
    /**
     * `NO_POSITION` means no plan is chosen yet. The selection is an adapter position, not a
     * reference to a plan.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public SubscriptionPlanAdapter() {}

    @Override
    public int getItemCount() {
        // Zero rows until the first `submitList` call.
        return contractTypes == null ? 0 : contractTypes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SubscriptionPlanViewHolder holder, int position) {
        holder.bind(contractTypes.get(position));
    }

    @NonNull
    @Override
    public SubscriptionPlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SubscriptionPlanViewHolder(SubscriptionPlanListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    public void setOnSubscriptionPlanSelectedListener(OnSubscriptionPlanSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The caller's list is kept by reference and every row is redrawn, since no item-level changes
     * are computed.
     */
    public void submitList(ArrayList<ContractTypeItem> subscriptionTypeContracts) {
        this.contractTypes = subscriptionTypeContracts;
        notifyDataSetChanged();
    }

    protected class SubscriptionPlanViewHolder extends RecyclerView.ViewHolder {
        private final SubscriptionPlanListItemBinding binding;
        /**
         * Each holder creates its nested services adapter once and reuses it on every rebind.
         */
        private final SubscriptionServiceAdapter subscriptionServiceAdapter;
        private final int selectedColor;
        private final int defaultColor;

        public SubscriptionPlanViewHolder(@NonNull SubscriptionPlanListItemBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
            // Both text colours are resolved once per holder rather than on each bind.
            selectedColor = ContextCompat.getColor(binding.getRoot().getContext(), R.color.subscription_plan_selected);
            defaultColor = ContextCompat.getColor(binding.getRoot().getContext(), R.color.toolbar_text_color);
            subscriptionServiceAdapter = new SubscriptionServiceAdapter();
            binding.rvSubscriptionPlanServices.setAdapter(subscriptionServiceAdapter);
            // Nested scrolling is turned off so the inner services list moves with the outer plan
            // list.
            ViewCompat.setNestedScrollingEnabled(binding.rvSubscriptionPlanServices, false);
            // setup View click listener
            binding.btnChooseThisPlan.setOnClickListener(v -> {
                // With no listener, the tap only writes a debug log and the selection does not
                // change.
                if (listener != null) {
                    int position = getAdapterPosition();

                    // `getAdapterPosition` can be `NO_POSITION` while the adapter is mid-update;
                    // such taps are ignored.
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onSubscriptionPlanSelected(contractTypes.get(position));

                        // The previously chosen row is refreshed before the index moves, so it
                        // loses its highlight. The new row is refreshed after. Tapping the already
                        // chosen plan refreshes that row twice and reports it again.
                        notifyItemChanged(selectedPosition);
                        selectedPosition = position;
                        notifyItemChanged(selectedPosition);
                    }
                } else {
                    Log.d(TAG, "No click listener set!");
                }
            });
        }

        protected void bind(ContractTypeItem item) {
            // The chosen plan gets the selected colour, a selected background and the "chosen"
            // button in place of the "choose" one. `INVISIBLE` keeps both buttons' space so the
            // layout does not shift.
            if (selectedPosition == getAdapterPosition()) {
                binding.tvSubscriptionPlanNetPrice.setTextColor(selectedColor);
                binding.tvSubscriptionPlanPriceType.setTextColor(selectedColor);
                binding.ivBackground.setSelected(true);
                binding.btnChooseThisPlan.setVisibility(View.INVISIBLE);
                binding.btnChosenPlan.setVisibility(View.VISIBLE);
            } else {
                binding.tvSubscriptionPlanNetPrice.setTextColor(defaultColor);
                binding.tvSubscriptionPlanPriceType.setTextColor(defaultColor);
                binding.ivBackground.setSelected(false);
                binding.btnChooseThisPlan.setVisibility(View.VISIBLE);
                binding.btnChosenPlan.setVisibility(View.INVISIBLE);
            }

            binding.tvSubscriptionPlanName.setText(item.getName());
            // `getBilling()` and `getPrice()` must be non-null. The price is formatted with two
            // decimals in the default locale, so 49.9 shows as "49.90 zł" or "49,90 zł".
            binding.tvSubscriptionPlanNetPrice.setText(String.format("%.2f zł", item.getBilling().getPrice().getNetPrice()));
            // The nested adapter receives the plan's service list and redraws all of its rows.
            subscriptionServiceAdapter.submitList(item.getServices());
        }
    }

    /**
     * Receives the plan behind a tapped choose button. It is called before the rows are refreshed.
     */
    public interface OnSubscriptionPlanSelectedListener {
        void onSubscriptionPlanSelected(ContractTypeItem item);
    }
}
