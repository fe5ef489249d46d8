/*
 * Gives typed, non-null references to the six child views of the activity_locators layout and its
 * LinearLayout root. inflate forwards a freshly inflated root to bind, and bind builds the binding
 * only after every ID lookup succeeds, otherwise it throws naming the first missing ID.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.galderia.tracker.R;
import com.galderia.tracker.viewable.NoGifEditText;

/**
 * Public view fields are final, so the binding stays tied to the tree it was built from.
 */
public final class ActivityLocatorsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Field names are camelCase, while the IDs mix styles: llLocListNoLocators, lvLocatorsList,
     * mainToolbar and tvLocListNoLocators use camelCase IDs, and searchLocators and
     * searchLocatorsLayout come from search_locators and search_locators_layout.
     */
    @NonNull
    public final LinearLayout llLocListNoLocators;

    @NonNull
    public final ExpandableListView lvLocatorsList;

    @NonNull
    public final Toolbar mainToolbar;

    /**
     * searchLocators and searchLocatorsLayout are looked up separately by their own IDs; neither
     * is derived from the other.
     */
    @NonNull
    public final NoGifEditText searchLocators;

    @NonNull
    public final TextInputLayout searchLocatorsLayout;

    @NonNull
    public final TextView tvLocListNoLocators;

    /**
     * Private, so bind is the only place that fills these fields, and it does so only with
     * non-null views.
     */
    private ActivityLocatorsBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout llLocListNoLocators, @NonNull ExpandableListView lvLocatorsList,
            @NonNull Toolbar mainToolbar, @NonNull NoGifEditText searchLocators,
            @NonNull TextInputLayout searchLocatorsLayout, @NonNull TextView tvLocListNoLocators) {
        this.rootView = rootView;
        this.llLocListNoLocators = llLocListNoLocators;
        this.lvLocatorsList = lvLocatorsList;
        this.mainToolbar = mainToolbar;
        this.searchLocators = searchLocators;
        this.searchLocatorsLayout = searchLocatorsLayout;
        this.tvLocListNoLocators = tvLocListNoLocators;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLocatorsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLocatorsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so root is the new layout; the parent only supplies layout
        // params.
        View root = inflater.inflate(R.layout.activity_locators, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws NullPointerException at this call.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLocatorsBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its ID.
        int id;
        // id is set before each lookup, so a break carries the failing ID out of this block to the
        // throw below.
        missingId: {
            // Order is alphabetical by field name; with both llLocListNoLocators and mainToolbar
            // absent, the message names llLocListNoLocators.
            id = R.id.llLocListNoLocators;
            LinearLayout llLocListNoLocators = ViewBindings.findChildViewById(rootView, id);
            if (llLocListNoLocators == null) {
                break missingId;
            }

            id = R.id.lvLocatorsList;
            ExpandableListView lvLocatorsList = ViewBindings.findChildViewById(rootView, id);
            if (lvLocatorsList == null) {
                break missingId;
            }

            id = R.id.mainToolbar;
            Toolbar mainToolbar = ViewBindings.findChildViewById(rootView, id);
            if (mainToolbar == null) {
                break missingId;
            }

            id = R.id.search_locators;
            NoGifEditText searchLocators = ViewBindings.findChildViewById(rootView, id);
            if (searchLocators == null) {
                break missingId;
            }

            id = R.id.search_locators_layout;
            TextInputLayout searchLocatorsLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchLocatorsLayout == null) {
                break missingId;
            }

            id = R.id.tvLocListNoLocators;
            TextView tvLocListNoLocators = ViewBindings.findChildViewById(rootView, id);
            if (tvLocListNoLocators == null) {
                break missingId;
            }

            // The LinearLayout cast runs last; a root of another class fails with
            // ClassCastException even when every child exists.
            return new ActivityLocatorsBinding((LinearLayout) rootView, llLocListNoLocators,
                    lvLocatorsList, mainToolbar, searchLocators, searchLocatorsLayout,
                    tvLocListNoLocators);
        }
        // The full resource name of the failing ID makes the message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
