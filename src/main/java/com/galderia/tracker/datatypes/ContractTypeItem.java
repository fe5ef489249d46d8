/*
 * Describes one contract type: code, name, features and description texts, a list of services, and
 * nested legal and billing items. It is Parcelable, and reading and writing go through the same
 * seven fields in the same order. Nested types are written through their own writeToParcel and
 * rebuilt through their CREATORs, so the whole tree of contract data travels in one Parcel.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ContractTypeItem implements Parcelable {
    private final String code;
    private final String name;
    private final String features;
    private final String description;
    private final ArrayList<ServiceItem> services;
    private final ContractLegalItem legal;
    private final ContractBillingItem billing;

    public static final Creator<ContractTypeItem> CREATOR = new Creator<ContractTypeItem>() {
        @Override
        public ContractTypeItem createFromParcel(Parcel parcel) {
            return new ContractTypeItem(parcel);
        }

        @Override
        public ContractTypeItem[] newArray(int i) {
            return new ContractTypeItem[i];
        }
    };

    /**
     * The read order must match writeToParcel exactly: four strings, then the services list, then
     * legal, then billing. Changing the order on one side shifts every later read and yields wrong
     * values or a failure.
     */
    protected ContractTypeItem(Parcel in) {
        code = in.readString();
        name = in.readString();
        features = in.readString();
        description = in.readString();
        // Uses ServiceItem.CREATOR because writeTypedList stores no class names, so the element
        // type must be given here.
        services = in.createTypedArrayList(ServiceItem.CREATOR);
        // legal and billing go through readParcelable, which uses the written class name and the
        // given class loader. It returns null if null was written.
        legal = in.readParcelable(ContractLegalItem.class.getClassLoader());
        billing = in.readParcelable(ContractBillingItem.class.getClassLoader());
    }

    public ContractTypeItem(String code, String name, String features, String description,
                            ArrayList<ServiceItem> services, ContractLegalItem legal,
                            ContractBillingItem billing) {
        this.code = code;
        this.name = name;
        this.features = features;
        this.description = description;
        this.services = services;
        this.legal = legal;
        this.billing = billing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ContractBillingItem getBilling() {
        return billing;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getFeatures() {
        return features;
    }

    public ContractLegalItem getLegal() {
        return legal;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ServiceItem> getServices() {
        return services;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(code);
        parcel.writeString(name);
        parcel.writeString(features);
        parcel.writeString(description);
        parcel.writeTypedList(services);
        parcel.writeParcelable(legal, i);
        parcel.writeParcelable(billing, i);
    }
}
