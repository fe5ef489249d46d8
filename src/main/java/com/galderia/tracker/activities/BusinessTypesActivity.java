/*
 * Lets the user pick a customer business type from a searchable list and returns the choice to the
 * caller as an activity result. onCreate reads the type code from the intent, wires the toolbar
 * search box to refreshData, and builds the adapter before the first load. An empty query reloads
 * originalList from Data on a posted main-thread task, while a non-empty query filters the last
 * loaded originalList in memory. Tapping a non-null row passes it to sendData, which puts its name
 * and id in the result intent and finishes.
 */
package com.galderia.tracker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galderia.tracker.R;
import com.galderia.tracker.adapters.BusinessTypeAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.databinding.ActivityBusinessTypesBinding;
import com.galderia.tracker.datatypes.CustomerBusinessType;

import java.util.ArrayList;
import java.util.List;

public class BusinessTypesActivity extends AppCompatActivity {

    public static final String BUSINESS_TYPE = "business_type";
    public static final String NAME = "name";
    public static final String ID = "id";

    /**
     * Holds the last full list from Data; filtering reads only this cached copy, not the database.
     */
    private List<CustomerBusinessType> originalList = new ArrayList<>();

    private void loadAllItems() {
        // Posting defers the query until the current main-thread work, such as onCreate, has
        // returned; it still runs on the main thread.
        new Handler().post(() -> {
            originalList = Data.getCustomerBusinessTypesFromDb(this, businessType);
            adapter.submitList(originalList);
        });
    }

    private void loadFilteredList(String search) {
        List<CustomerBusinessType> filteredList = new ArrayList<>();
        for (CustomerBusinessType businessType : originalList) {
            // Case-insensitive substring match: both sides are lowercased, so the query "ret"
            // keeps a type named "Retail".
            if (businessType.getName().toLowerCase().contains(search.toLowerCase())) {
                filteredList.add(businessType);
            }
        }
        adapter.submitList(filteredList);
    }

    private void refreshData(String s) {
        if (adapter != null) {
            // A one-element list holding null is submitted before any load; the click callback
            // ignores null items, so this entry can never be returned as a result.
            List<CustomerBusinessType> progressList = new ArrayList<>();
            progressList.add(null);
            adapter.submitList(progressList);

            if (s == null || s.isEmpty()) {
                loadAllItems();
            } else {
                loadFilteredList(s);
            }
        }
    }

    private void sendData(CustomerBusinessType businessType) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(NAME, businessType.getName());
        returnIntent.putExtra(ID, businessType.getId());

        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private BusinessTypeAdapter adapter;
    ActivityBusinessTypesBinding binding;
    private int businessType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBusinessTypesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        // Defaults to 1 when the caller passes no type; the value is handed to Data to choose
        // which list to load.
        businessType = intent.getIntExtra(BUSINESS_TYPE, 1);

        setSupportActionBar(binding.toolbar);

        TextInputLayout mTextInputLayout = binding.toolbar.findViewById(R.id.search_layout);
        mTextInputLayout.setStartIconOnClickListener(v -> onBackPressed());

        TextInputEditText searchEdit = binding.toolbar.findViewById(R.id.search);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence v, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence v, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                refreshData(s);
            }
        };
        searchEdit.addTextChangedListener(textWatcher);

        binding.rvList.setHasFixedSize(true);
        adapter = new BusinessTypeAdapter(businessType -> {
            if (businessType != null) {
                sendData(businessType);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.rvList.setLayoutManager(layoutManager);
        binding.rvList.setAdapter(adapter);

        // Initial load with no query, which goes through loadAllItems.
        refreshData(null);
    }
}
