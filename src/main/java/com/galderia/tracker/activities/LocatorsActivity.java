/*
 * Shows the user's locators as an expandable list grouped by LocatorGroupItem, lets the user
 * filter them with a search box, and returns the chosen locator as an activity result. onCreate
 * wires the search box and its back icon, then starts a background task that loads the
 * group-to-locators map from Data and sorts the group keys. On the main thread the task either
 * builds the adapter and click handler or shows a no-locators message chosen by the failure type.
 * Tapping a locator calls sendData, which sets RESULT_OK with the contract code and name and
 * finishes.
 */
package com.galderia.tracker.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.galderia.tracker.R;
import com.galderia.tracker.adapters.LocListRowAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.ActivityLocatorsBinding;
import com.galderia.tracker.datatypes.LocatorGroupItem;
import com.galderia.tracker.datatypes.LocatorItem;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoLocatorException;
import com.galderia.tracker.exceptions.RequestFailedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LocatorsActivity extends AppCompatActivity {

    /**
     * Extra keys the caller reads from the returned intent.
     */
    public static final String CONTRACT_CODE = "contractCode";
    public static final String NAME = "name";

    private ActivityLocatorsBinding binding;
    /**
     * Stays null until a load returns a non-empty map, so filtering before that does nothing.
     */
    private LocListRowAdapter customAdapter;

    /**
     * Returns only the contract code and name; the caller gets nothing unless a child row is
     * tapped.
     */
    private void sendData(LocatorItem locator)
    {
        Intent returnIntent = new Intent();

        returnIntent.putExtra(CONTRACT_CODE, locator.getContractCode());
        returnIntent.putExtra(NAME, locator.getLocatorName());

        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLocatorsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.mainToolbar);

        // The search field's start icon doubles as the back button.
        binding.searchLocatorsLayout.setStartIconOnClickListener(v -> onBackPressed());

        binding.searchLocators.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The adapter exists only once locators have been loaded
                if (customAdapter != null) {
                    // The full current text is passed on every edit, so the adapter filters from
                    // scratch each time.
                    customAdapter.filterData(editable.toString());
                }
            }
        });

        new GetUserLocatorsTask(this).execute();

    }

    private class GetUserLocatorsTask extends AsyncTask<String, Void, Exception>
    {
        private final Activity activity;

        /**
         * Sorted by LocatorGroupItem's natural order, which gives the group order shown in the
         * list.
         */
        private final ArrayList<LocatorGroupItem> locatorGroupsList = new ArrayList<>();

        private HashMap<LocatorGroupItem, List<LocatorItem>> locatorsListData = new HashMap<>();

        public GetUserLocatorsTask(Activity activity) {
            super();
            this.activity = activity;
        }

        @Override
        protected Exception doInBackground(String ... params) {

            try {
                locatorsListData = Data.getUserLocators(activity, false);
            } catch (NoLocatorException | NoAuthorizationException | RequestFailedException e ) {
                return e;
            }

            // A null map leaves the group list empty, and onPostExecute then shows the no-locators
            // message.
            if (locatorsListData != null) {
                locatorGroupsList.addAll(locatorsListData.keySet());
                Collections.sort(locatorGroupsList);
            }

            return null;

        }

        @Override
        protected void onPostExecute( Exception e ) {

            if( e != null ){

                // An authorization failure signs the user out and shows no message here.
                if( e instanceof NoAuthorizationException ){

                    new SignOutAsyncTask(activity).execute();

                } else if( e instanceof RequestFailedException ){

                    if( binding == null ){
                        return;
                    }

                    binding.llLocListNoLocators.setVisibility(View.VISIBLE);
                    // A failed request and an empty account both show the same panel, with
                    // different texts.
                    binding.tvLocListNoLocators.setText(R.string.no_locators_exception);

                } else if( e instanceof NoLocatorException ){

                    if( binding == null ){
                        return;
                    }

                    binding.llLocListNoLocators.setVisibility(View.VISIBLE);
                    binding.tvLocListNoLocators.setText(R.string.no_locators);

                }

            } else {

                if( ( locatorsListData == null ) || locatorsListData.isEmpty() ) {

                    if( binding == null ){
                        return;
                    }

                    // An adapter from an earlier load keeps the list visible; otherwise the
                    // message replaces the list.
                    if( ( customAdapter == null ) || ( customAdapter.getGroupCount() ) == 0 ){

                        binding.llLocListNoLocators.setVisibility(View.VISIBLE);
                        binding.tvLocListNoLocators.setText(R.string.no_locators);
                        binding.lvLocatorsList.setVisibility(View.INVISIBLE);

                    } else {

                        binding.lvLocatorsList.setVisibility(View.VISIBLE);

                    }

                } else {

                    if( binding == null ){
                        return;
                    }

                    binding.lvLocatorsList.setVisibility(View.VISIBLE);

                    // The adapter gets the sorted keys for group order and the map for each
                    // group's children.
                    customAdapter = new LocListRowAdapter(activity, locatorGroupsList, locatorsListData);

                    binding.lvLocatorsList.setAdapter(customAdapter);

                    binding.lvLocatorsList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {

                        final LocatorItem locator = ( LocatorItem ) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);

                        if(locator != null){

                            sendData(locator);

                        }

                        // The tap is reported as unhandled to the list, but sendData has already
                        // finished the activity.
                        return false;

                    });

                    binding.llLocListNoLocators.setVisibility(View.GONE);

                }

            }

        }

    }

}
