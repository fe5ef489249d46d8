/*
 * Final review step of adding a locator. It takes the values gathered in earlier steps as fragment
 * arguments, shows each one as a label/value row, and leaves the actual submit to the host
 * activity. newInstance packs the values into a Bundle, onCreate unpacks them into fields, and
 * onViewCreated binds them to the layout, so the arguments must be set before the fragment is
 * created. Tapping the contract type opens a dialog with that plan's price and services, and the
 * add button calls Step4Callback.addLocator on the activity.
 */
package com.galderia.tracker.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.galderia.tracker.adapters.SubscriptionServiceAdapter;
import com.galderia.tracker.databinding.DialogSubscriptionPlanDetailsBinding;
import com.galderia.tracker.databinding.FragmentAddLocatorStep4Binding;
import com.galderia.tracker.datatypes.ContractTypeItem;
import com.galderia.tracker.utils.Utils;

public class AddLocatorStep4Fragment extends Fragment {

    private FragmentAddLocatorStep4Binding binding;
    /**
     * Host activity, assigned in onViewCreated only when it implements Step4Callback; otherwise it
     * stays null and the add button does nothing.
     */
    private Step4Callback callback;

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them;
     * renaming only one side silently loses that value.
     */
    private static final String ARG_CUSTOMER_NAME = "customer_name";
    private static final String ARG_CATEGORY = "category";
    private static final String ARG_MAKE = "make";
    private static final String ARG_MODEL = "model";
    private static final String ARG_PLATE_NUMBER = "plate_number";
    private static final String ARG_ASSIGNED_USER = "assigned_user";
    private static final String ARG_CONTRACT_TYPE = "contract_type";
    private static final String ARG_BILLING_PERIOD = "billing_period";

    /**
     * Copied from the arguments in onCreate; any of them may be null, which hides the matching
     * summary row.
     */
    private String customerName, category, make, model, plateNumber, assignedUser;
    private ContractTypeItem contractType;
    private String billingPeriod;

    /**
     * Implemented by the hosting activity to perform the add once the user confirms this summary.
     */
    public interface Step4Callback {
        void addLocator();
    }

    /**
     * Use this factory instead of the constructor so the values travel in the arguments Bundle and
     * survive fragment re-creation. Every parameter may be null, and ContractTypeItem is stored as
     * a Parcelable.
     */
    public static AddLocatorStep4Fragment newInstance(@Nullable String customerName, @Nullable String category, @Nullable String make, @Nullable String model, @Nullable String plateNumber,
                                                      @Nullable String assignedUser, @Nullable ContractTypeItem contractType, @Nullable String billingPeriod) {
        AddLocatorStep4Fragment fragment = new AddLocatorStep4Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_CUSTOMER_NAME, customerName);
        args.putString(ARG_CATEGORY, category);
        args.putString(ARG_MAKE, make);
        args.putString(ARG_MODEL, model);
        args.putString(ARG_PLATE_NUMBER, plateNumber);
        args.putString(ARG_ASSIGNED_USER, assignedUser);
        args.putParcelable(ARG_CONTRACT_TYPE, contractType);
        args.putString(ARG_BILLING_PERIOD, billingPeriod);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a separate dialog binding for the plan details, shadowing the fragment's binding
     * field, and shows it in a Material dialog. The OK button has no listener, so it only
     * dismisses the dialog.
     */
    private void showSubscriptionPlanDetails(@NonNull Context context, @NonNull ContractTypeItem contractTypeItem) {
        DialogSubscriptionPlanDetailsBinding binding = DialogSubscriptionPlanDetailsBinding.inflate(LayoutInflater.from(context));
        binding.tvSubscriptionPlanName.setText(contractTypeItem.getName());
        // Formats the net price with two decimals and the zł suffix, so 49.9 becomes "49.90 zł";
        // no Locale is passed, so the decimal separator follows the default locale.
        binding.tvSubscriptionPlanNetPrice.setText(String.format("%.2f zł", contractTypeItem.getBilling().getPrice().getNetPrice()));
        // The plan's services are listed through SubscriptionServiceAdapter in the dialog's
        // RecyclerView.
        SubscriptionServiceAdapter adapter = new SubscriptionServiceAdapter();
        binding.rvSubscriptionPlanServices.setAdapter(adapter);
        binding.rvSubscriptionPlanServices.setHasFixedSize(true);
        adapter.submitList(contractTypeItem.getServices());
        new MaterialAlertDialogBuilder(context)
                .setView(binding.getRoot())
                .setNegativeButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the fragment is not created through newInstance, every field
        // stays null and every summary row is hidden.
        if (getArguments() != null) {
            customerName = getArguments().getString(ARG_CUSTOMER_NAME);
            category = getArguments().getString(ARG_CATEGORY);
            make = getArguments().getString(ARG_MAKE);
            model = getArguments().getString(ARG_MODEL);
            plateNumber = getArguments().getString(ARG_PLATE_NUMBER);
            assignedUser = getArguments().getString(ARG_ASSIGNED_USER);
            contractType = getArguments().getParcelable(ARG_CONTRACT_TYPE);
            billingPeriod = getArguments().getString(ARG_BILLING_PERIOD);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentAddLocatorStep4Binding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A host that doesn't implement the interface leaves callback null, and the add button
        // checks for that.
        if (getActivity() instanceof Step4Callback) {
            callback = (Step4Callback) getActivity();
        }

        // Each optional value gets the same handling. When the value is present, label and value
        // are shown together; when it is null or empty, both are set to GONE so no blank row takes
        // space. For example, an empty plate number hides both tvPlateLabel and tvPlate.
        if (!Utils.isNullOrEmpty(customerName)) {
            binding.tvCustomerLabel.setVisibility(View.VISIBLE);
            binding.tvCustomer.setVisibility(View.VISIBLE);
            binding.tvCustomer.setText(customerName);
        } else {
            binding.tvCustomerLabel.setVisibility(View.GONE);
            binding.tvCustomer.setVisibility(View.GONE);
        }

        if (!Utils.isNullOrEmpty(category)) {
            binding.tvCategoryLabel.setVisibility(View.VISIBLE);
            binding.tvCategory.setVisibility(View.VISIBLE);
            binding.tvCategory.setText(category);
        } else {
            binding.tvCategoryLabel.setVisibility(View.GONE);
            binding.tvCategory.setVisibility(View.GONE);
        }

        if (!Utils.isNullOrEmpty(make)) {
            binding.tvMakeLabel.setVisibility(View.VISIBLE);
            binding.tvMake.setVisibility(View.VISIBLE);
            binding.tvMake.setText(make);
        } else {
            binding.tvMakeLabel.setVisibility(View.GONE);
            binding.tvMake.setVisibility(View.GONE);
        }

        if (!Utils.isNullOrEmpty(model)) {
            binding.tvModelLabel.setVisibility(View.VISIBLE);
            binding.tvModel.setVisibility(View.VISIBLE);
            binding.tvModel.setText(model);
        } else {
            binding.tvModelLabel.setVisibility(View.GONE);
            binding.tvModel.setVisibility(View.GONE);
        }

        if (!Utils.isNullOrEmpty(plateNumber)) {
            binding.tvPlateLabel.setVisibility(View.VISIBLE);
            binding.tvPlate.setVisibility(View.VISIBLE);
            binding.tvPlate.setText(plateNumber);
        } else {
            binding.tvPlateLabel.setVisibility(View.GONE);
            binding.tvPlate.setVisibility(View.GONE);
        }

        if (!Utils.isNullOrEmpty(assignedUser)) {
            binding.tvAssignedUserLabel.setVisibility(View.VISIBLE);
            binding.tvAssignedUser.setVisibility(View.VISIBLE);
            binding.tvAssignedUser.setText(assignedUser);
        } else {
            binding.tvAssignedUserLabel.setVisibility(View.GONE);
            binding.tvAssignedUser.setVisibility(View.GONE);
        }

        // The contract type is checked only for null, not for emptiness. When present, its name is
        // shown and a tap opens showSubscriptionPlanDetails for the same item.
        if (contractType != null) {
            binding.tvContractTypeLabel.setVisibility(View.VISIBLE);
            binding.tvContractType.setVisibility(View.VISIBLE);
            binding.tvContractType.setText(contractType.getName());
            binding.tvContractType.setOnClickListener(v -> showSubscriptionPlanDetails(v.getContext(), contractType));
        } else {
            binding.tvContractTypeLabel.setVisibility(View.GONE);
            binding.tvContractType.setVisibility(View.GONE);
        }

        if (!Utils.isNullOrEmpty(billingPeriod)) {
            binding.tvBillingPeriodLabel.setVisibility(View.VISIBLE);
            binding.tvBillingPeriod.setVisibility(View.VISIBLE);
            binding.tvBillingPeriod.setText(billingPeriod);
        } else {
            binding.tvBillingPeriodLabel.setVisibility(View.GONE);
            binding.tvBillingPeriod.setVisibility(View.GONE);
        }

        // The null check covers a host without Step4Callback, so the tap is ignored instead of
        // throwing.
        binding.btnAddLocator.setOnClickListener(v -> {
            if (callback != null) {
                callback.addLocator();
            }
        });
    }

}
