/*
 * Holds a free billing period as a month count and an end-date string. It is Parcelable so that it
 * can be nested inside ContractBillingItem when that item is written to a Parcel.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class ContractBillingFreePeriodItem implements Parcelable {
    private final int months;
    private final String endDate;

    public static final Creator<ContractBillingFreePeriodItem> CREATOR = new Creator<ContractBillingFreePeriodItem>() {
        @Override
        public ContractBillingFreePeriodItem createFromParcel(Parcel in) {
            return new ContractBillingFreePeriodItem(in);
        }

        @Override
        public ContractBillingFreePeriodItem[] newArray(int size) {
            return new ContractBillingFreePeriodItem[size];
        }
    };

    public ContractBillingFreePeriodItem(int months, String endDate) {
        this.months = months;
        this.endDate = endDate;
    }

    /**
     * Reads months and then endDate, the same order that writeToParcel uses. readString and
     * writeString also carry a null endDate through unchanged.
     */
    protected ContractBillingFreePeriodItem(Parcel in) {
        months = in.readInt();
        endDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getMonths() {
        return months;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(months);
        parcel.writeString(endDate);
    }
}
