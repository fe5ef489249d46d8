/*
 * Groups a contract's billing terms: a price, a free period and an int minimum period. It is
 * Parcelable, and writeToParcel nests the price and the free period with writeParcelable. The
 * Parcel constructor reads them back in the same order, using each class's loader.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class ContractBillingItem implements Parcelable {
    private final ContractBillingPriceItem price;
    private final ContractBillingFreePeriodItem freePeriod;
    private final int minimumPeriod;

    public static final Creator<ContractBillingItem> CREATOR = new Creator<ContractBillingItem>() {
        @Override
        public ContractBillingItem createFromParcel(Parcel in) {
            return new ContractBillingItem(in);
        }

        @Override
        public ContractBillingItem[] newArray(int size) {
            return new ContractBillingItem[size];
        }
    };

    protected ContractBillingItem(Parcel in) {
        // readParcelable needs the nested type's class loader to find its CREATOR. The reads must
        // keep the order price, freePeriod, minimumPeriod that writeToParcel uses, or every value
        // after the change shifts.
        price = in.readParcelable(ContractBillingPriceItem.class.getClassLoader());
        freePeriod = in.readParcelable(ContractBillingFreePeriodItem.class.getClassLoader());
        minimumPeriod = in.readInt();
    }

    public ContractBillingItem(ContractBillingPriceItem price,
                               ContractBillingFreePeriodItem freePeriod, int minimumPeriod) {
        this.price = price;
        this.freePeriod = freePeriod;
        this.minimumPeriod = minimumPeriod;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ContractBillingFreePeriodItem getFreePeriod() {
        return freePeriod;
    }

    public int getMinimumPeriod() {
        return minimumPeriod;
    }

    public ContractBillingPriceItem getPrice() {
        return price;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeParcelable stores each nested object's class name ahead of its data and writes null
        // for a missing object. readParcelable then returns that missing object as null.
        parcel.writeParcelable(price, i);
        parcel.writeParcelable(freePeriod, i);
        parcel.writeInt(minimumPeriod);
    }
}
