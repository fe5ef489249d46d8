/*
 * Parcelable holder for three legal text strings: contract, price list and terms.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class LegalTextItem implements Parcelable {
    private final String contract, priceList, terms;

    public LegalTextItem(String contract, String priceList, String terms) {
        this.contract = contract;
        this.priceList = priceList;
        this.terms = terms;
    }

    /**
     * Reads contract, priceList and terms in the order writeToParcel writes them. Any reordering
     * on either side exchanges values without an error, because all three are strings.
     */
    protected LegalTextItem(Parcel in) {
        contract = in.readString();
        priceList = in.readString();
        terms = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contract);
        dest.writeString(priceList);
        dest.writeString(terms);
    }

    /**
     * Used by Android to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<LegalTextItem> CREATOR = new Creator<LegalTextItem>() {
        @Override
        public LegalTextItem createFromParcel(Parcel in) {
            return new LegalTextItem(in);
        }

        @Override
        public LegalTextItem[] newArray(int size) {
            return new LegalTextItem[size];
        }
    };

    public String getContract() {
        return contract;
    }

    public String getPriceList() {
        return priceList;
    }

    public String getTerms() {
        return terms;
    }
}
