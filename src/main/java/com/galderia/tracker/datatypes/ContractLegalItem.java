/*
 * Bundles a contract's legal text with a list of legal files. It is Parcelable so that
 * ContractTypeItem can nest it and rebuild it through readParcelable.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ContractLegalItem implements Parcelable {
    private final LegalTextItem legalText;
    private final ArrayList<LegalFileItem> legalFiles;

    public static final Creator<ContractLegalItem> CREATOR = new Creator<ContractLegalItem>() {
        @Override
        public ContractLegalItem createFromParcel(Parcel in) {
            return new ContractLegalItem(in);
        }

        @Override
        public ContractLegalItem[] newArray(int size) {
            return new ContractLegalItem[size];
        }
    };

    protected ContractLegalItem(Parcel in) {
        legalText = in.readParcelable(LegalTextItem.class.getClassLoader());
        // createTypedArrayList builds a new ArrayList through LegalFileItem.CREATOR, matching
        // writeTypedList in writeToParcel. A null list written there reads back as null.
        legalFiles = in.createTypedArrayList(LegalFileItem.CREATOR);
    }

    public ContractLegalItem(LegalTextItem legalText, ArrayList<LegalFileItem> legalFiles) {
        this.legalText = legalText;
        this.legalFiles = legalFiles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<LegalFileItem> getLegalFiles() {
        return legalFiles;
    }

    public LegalTextItem getLegalText() {
        return legalText;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(legalText, i);
        // writeTypedList writes each item's contents without its class name. The reader must
        // therefore name the type itself, which is why the Parcel constructor passes
        // LegalFileItem.CREATOR.
        parcel.writeTypedList(legalFiles);
    }
}
