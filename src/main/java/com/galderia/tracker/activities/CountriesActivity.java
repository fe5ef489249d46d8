/*
 * Presents a searchable country list and returns the tapped country's area code, name and code to
 * the caller as an activity result. onCreate wires the toolbar search field to refreshData and
 * creates the adapter, passing it a boolean taken from the "onlyNames" extra. An empty query
 * reloads originalList from Data on a posted main-thread task, while a non-empty one filters the
 * cached originalList in memory against a combined code, area code and name string.
 */
package com.galderia.tracker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galderia.tracker.R;
import com.galderia.tracker.adapters.CountryAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.datatypes.CountryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountriesActivity extends AppCompatActivity {

    public static int instanceFrom = -1;

    public static final String AREA_CODE = "areaCode";
    public static final String NAME = "name";
    public static final String COUNTRY_ID = "country_id";

    private final android.os.Handler filterHandler = new android.os.Handler();
    /**
     * Cache of the last full load; every filter pass reads from here, not from Data.
     */
    private List<CountryItem> originalList = new ArrayList<>();

    private void loadAllItems() {
        // The load is posted so it runs after the current main-thread work returns, on the same
        // thread.
        new android.os.Handler().post(() -> {
            originalList = Data.getCountriesFromDb(this);
            countryAdapter.submitList(originalList);
        });
    }

    private void loadFilteredList(String search) {
        List<CountryItem> filteredList = new ArrayList<>();
        for (CountryItem item : originalList) {
            // Code, area code and lowercased name are joined into one string so a single substring
            // test covers all three; an item with area code 49 named "Germany" gives a string
            // ending in "49germany", so "49" or "germ" both match.
            String itemActualName = String.format(Locale.US,"%s%s%s", item.getCode(),
                    item.getAreaCode(), item.getName().toLowerCase());

            if (itemActualName.contains(search.toLowerCase())) {
                filteredList.add(item);
            }
        }
        countryAdapter.submitList(filteredList);
    }

    private void refreshData(String s) {
        if (countryAdapter != null) {
            // A one-element list holding null goes in first; the click callback skips null, so
            // this entry can never be sent back.
            List<CountryItem> progressList = new ArrayList<>();
            progressList.add(null);
            countryAdapter.submitList(progressList);

            if (s == null || s.isEmpty()) {
                loadAllItems();
            } else {
                loadFilteredList(s);
            }
        }
    }

    private void sendData(CountryItem item) {
        Intent returnIntent = new Intent();

        returnIntent.putExtra(AREA_CODE, item.getAreaCode());
        returnIntent.putExtra(NAME, item.getName());
        // The country code travels under COUNTRY_ID, and RESULT_OK with finish hands these extras
        // to the caller.
        returnIntent.putExtra(COUNTRY_ID, item.getCode());

        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private CountryAdapter countryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countries);

        Toolbar toolbar = findViewById(R.id.mainToolbar);
        setSupportActionBar(toolbar);

        TextInputLayout mTextInputLayout = toolbar.findViewById(R.id.search_countries_layout);
        mTextInputLayout.setStartIconOnClickListener(v -> onBackPressed());

        TextInputEditText searchEdit = toolbar.findViewById(R.id.search_countries);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence v, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence v, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                refreshData(s);
            }
        };
        searchEdit.addTextChangedListener(textWatcher);

        RecyclerView rvList = findViewById(R.id.lvCountriesList);
        rvList.setHasFixedSize(true);

        Bundle extras = getIntent().getExtras();
        boolean onlyNumbers = false;

        if (extras != null) {
            // Missing extras leave the flag false; the key read here is "onlyNames".
            onlyNumbers = extras.getBoolean("onlyNames");
        }


        countryAdapter = new CountryAdapter(onlyNumbers, countryItem -> {
            Log.i("ClickListener", "countryItem == null ?" + (countryItem == null));
            if (countryItem != null) {
                sendData(countryItem);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(countryAdapter);
        // First fill with no query, which takes the loadAllItems path.
        refreshData(null);
    }
}
