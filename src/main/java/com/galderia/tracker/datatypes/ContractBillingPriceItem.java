/*
 * Holds a billing price as net and gross amounts plus an int type. All three are final after
 * construction, and the class is Parcelable so that it can be nested inside ContractBillingItem.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class ContractBillingPriceItem implements Parcelable {
    private final double netPrice;
    private final double grossPrice;
    private final int type;

    public static final Creator<ContractBillingPriceItem> CREATOR = new Creator<ContractBillingPriceItem>() {
        @Override
        public ContractBillingPriceItem createFromParcel(Parcel in) {
            return new ContractBillingPriceItem(in);
        }

        @Override
        public ContractBillingPriceItem[] newArray(int size) {
            return new ContractBillingPriceItem[size];
        }
    };

    /**
     * No relation between the net and gross amounts is checked; both are stored as given.
     */
    public ContractBillingPriceItem(double netPrice, double grossPrice, int type) {
        this.netPrice = netPrice;
        this.grossPrice = grossPrice;
        this.type = type;
    }

    /**
     * Reads net, gross and type in the order that writeToParcel writes them. readDouble and
     * writeDouble keep the exact double value.
     */
    protected ContractBillingPriceItem(Parcel in) {
        netPrice = in.readDouble();
        grossPrice = in.readDouble();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getGrossPrice() {
        return grossPrice;
    }

    public double getNetPrice() {
        return netPrice;
    }

    public int getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(netPrice);
        parcel.writeDouble(grossPrice);
        parcel.writeInt(type);
    }
}
