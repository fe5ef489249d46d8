/*
 * Supplies the five pages of a step-by-step locator setup flow to a ViewPager2 and builds each
 * step fragment on demand. Values gathered in earlier steps are stored in the adapter through its
 * setters. They are handed to the later step's factory when that page is created, and each setter
 * marks the page that uses the value as changed. The first and fifth steps take no arguments.
 */
package com.galderia.tracker.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.galderia.tracker.datatypes.ContractTypeItem;
import com.galderia.tracker.fragments.AddLocatorStep1Fragment;
import com.galderia.tracker.fragments.AddLocatorStep2Fragment;
import com.galderia.tracker.fragments.AddLocatorStep3Fragment;
import com.galderia.tracker.fragments.AddLocatorStep4Fragment;
import com.galderia.tracker.fragments.AddLocatorStep5Fragment;

public class AddLocatorStepAdapter extends FragmentStateAdapter {
    private String platform;
    private String locatorCode;
    private String customerName;
    private String category;
    /**
     * Make, model and plate start as empty strings, while the other fields stay null until their
     * setters run, so step four can be created with blank text for these three.
     */
    private String make = "";
    private String model = "";
    private String plateNumber = "";
    private String assignedUser;
    private ContractTypeItem contractType;
    private String billingPeriod;

    public AddLocatorStepAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position 0 and any position outside 1 to 4 fall through to the first step, so
        // createFragment never returns null.
        switch (position) {
            case 1:
                return AddLocatorStep2Fragment.newInstance(platform);
            case 2:
                return AddLocatorStep3Fragment.newInstance(locatorCode);
            case 3:
                return AddLocatorStep4Fragment.newInstance(customerName, category, make, model, plateNumber, assignedUser, contractType, billingPeriod);
            case 4:
                return new AddLocatorStep5Fragment();
            case 0:
            default:
                return new AddLocatorStep1Fragment();
        }
    }

    @Override
    public int getItemCount() {
        // Fixed page count, which has to stay in line with the cases in createFragment.
        return 5;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
        notifyItemChanged(1);
    }

    public void setLocatorCode(String locatorCode) {
        this.locatorCode = locatorCode;
        notifyItemChanged(2);
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
        notifyItemChanged(3);
    }

    /**
     * Customer name, category, vehicle details, assigned user and contract details all feed step
     * four, so each of their setters marks position 3.
     */
    public void setCategory(String category) {
        this.category = category;
        notifyItemChanged(3);
    }

    public void setMakeModelPlate(String make, String model, String plateNumber) {
        this.make = make;
        this.model = model;
        this.plateNumber = plateNumber;
        notifyItemChanged(3);
    }

    public void setAssignedUser(String assignedUser) {
        this.assignedUser = assignedUser;
        notifyItemChanged(3);
    }

    public void setContractDetails(ContractTypeItem contractType, String billingPeriod) {
        this.contractType = contractType;
        this.billingPeriod = billingPeriod;
        notifyItemChanged(3);
    }
}
