/*
 * Lets the user search for a place or address and hands the chosen one back to the calling
 * activity as result extras. Text typed in the search field is debounced for 600 ms. An
 * autocomplete task then fetches suggestions on a background thread and submits them to the list
 * adapter, with the typed text added as a free-text entry. Tapping a suggestion that has a place
 * id starts a details task, and its result is packed into the result intent. Tapping the free-text
 * entry returns only the name. Each new task cancels the one held in its field. Authorization
 * failures start sign-out, and request failures show a retry dialog.
 */
package com.galderia.tracker.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galderia.tracker.R;
import com.galderia.tracker.adapters.PlaceAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.ActivityPlacesBinding;
import com.galderia.tracker.datatypes.PlaceDetailsItem;
import com.galderia.tracker.datatypes.PlaceItem;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.viewable.NoGifEditText;

import java.util.ArrayList;
import java.util.List;

public class PlacesActivity extends AppCompatActivity {
    private final Context context = this;
    private final Activity activity = this;

    // Binding
    private ActivityPlacesBinding binding;

    // Adapter
    private PlaceAdapter placeAdapter;

    /**
     * Intent extra keys read in onCreate. ARG_TYPE_ADDRESS switches the hint and is passed to the
     * autocomplete request, and ARG_QUERY pre-fills the search field.
     */
    public static final String ARG_TYPE_ADDRESS = "type_address";
    public static final String ARG_QUERY = "query";

    private List<PlaceItem> originalList = new ArrayList<>();

    /**
     * Created on the UI thread when the activity is constructed, so posted filter runnables run on
     * the main looper and can touch the adapter directly.
     */
    private final Handler filterHandler = new Handler();
    private String queryString = "";
    /**
     * Read by GetPlaceAutocomplete in doInBackground. It stays false unless the launching intent
     * sets the extra to true.
     */
    private boolean typeAddress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityPlacesBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        setSupportActionBar(binding.mainToolbar);

        binding.searchPlacesLayout.setStartIconOnClickListener(v -> onBackPressed());

        // Every text change, including the setText in onCreate, goes through filterData, so the
        // initial query is also searched after the delay.
        binding.searchPlaces.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterData(s.toString());
            }
        });

        binding.rvPlacesList.setHasFixedSize(true);

        // A place with an id is resolved through GetPlaceDetails after any running lookup is
        // cancelled. A place without an id is the free-text row added by GetPlaceAutocomplete and
        // is returned as a name only.
        placeAdapter = new PlaceAdapter(place -> {
            if (place != null) {
                if (place.getPlaceId() != null) {
                    if (getPlaceDetails != null && !getPlaceDetails.isCancelled())
                        getPlaceDetails.cancel(true);
                    getPlaceDetails = new GetPlaceDetails(context, place.getPlaceId());
                    getPlaceDetails.execute();
                } else {
                    sendOnlyName(place.getMain());
                }
            }
        }, context);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        binding.rvPlacesList.setLayoutManager(layoutManager);
        binding.rvPlacesList.setAdapter(placeAdapter);

        try {
            typeAddress = getIntent().getBooleanExtra(ARG_TYPE_ADDRESS, false);
            if (typeAddress) binding.searchPlaces.setHint(R.string.enter_address);
        } catch (Exception ignored) {
        }

        // Setting the text fires the TextWatcher and schedules the first search. The cursor is
        // then moved to the end so typing continues after the pre-filled query.
        binding.searchPlaces.setText(getIntent().getExtras().getString(ARG_QUERY));
        binding.searchPlaces.setSelection(binding.searchPlaces.length());
        binding.searchPlaces.requestFocus();

        Utils.showKeyboard(this);
    }

    /**
     * Removing all callbacks and messages drops any search still waiting, so only text left
     * unchanged for 600 ms is searched. For example, typing "a" then "b" within 600 ms runs one
     * search for "ab", not one for "a" and one for "ab".
     */
    private void filterData(String query) {
        //remove previous runnable
        filterHandler.removeCallbacksAndMessages(null);
        filterHandler.postDelayed(() -> {
            Log.i("FilterHandler", "Filter running...");
            queryString = query;
            refreshData(query);
        }, 600); // delay
    }

    /**
     * A one-item list holding null replaces the current suggestions while the request runs; how
     * that item is drawn is up to PlaceAdapter. The previous task is cancelled so its
     * onPostExecute never runs and a slower, older response cannot overwrite newer results.
     */
    private void refreshData(String query) {
        if (placeAdapter != null) {
            ArrayList<PlaceItem> refresh = new ArrayList<>();
            refresh.add(null);
            placeAdapter.submitList(refresh);

            if (getPlaceAutocomplete != null && !getPlaceAutocomplete.isCancelled())
                getPlaceAutocomplete.cancel(true);
            getPlaceAutocomplete = new GetPlaceAutocomplete(context, query);
            getPlaceAutocomplete.execute();
        }
    }

    /**
     * Copies each details field into extras under the fixed keys the caller reads, sets RESULT_OK
     * and closes the screen.
     */
    private void sendData(PlaceDetailsItem data) {
        Intent intent = new Intent();
        intent.putExtra("name", data.getName());
        intent.putExtra("placeId", data.getPlaceId());
        intent.putExtra("street", data.getStreet());
        intent.putExtra("streetNumber", data.getStreetNumber());
        intent.putExtra("zipCode", data.getZipCode());
        intent.putExtra("city", data.getCity());
        intent.putExtra("country", data.getCountry());
        intent.putExtra("countryId", data.getCountryId());
        intent.putExtra("phone", data.getPhone());
        intent.putExtra("website", data.getWebsite());
        intent.putExtra("lat", data.getLat());
        intent.putExtra("lng", data.getLng());
        intent.putExtra("region", data.getRegion());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Used for the free-text row: only "name" is set, so the caller receives no placeId or address
     * fields.
     */
    private void sendOnlyName(String data) {
        Intent intent = new Intent();
        intent.putExtra("name", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Cancels the details task without interrupting it and dismisses its progress dialog if it is
     * still showing, so the dialog is not left on a destroyed window.
     */
    @Override
    protected void onDestroy() {
        if (getPlaceDetails != null) {
            getPlaceDetails.cancel(false);
            if (getPlaceDetails.progress != null && getPlaceDetails.progress.isShowing())
                getPlaceDetails.progress.dismiss();
        }
        super.onDestroy();
    }

    private GetPlaceDetails getPlaceDetails;

    /**
     * Shows a progress dialog, loads details into result on a background thread, and returns any
     * caught exception instead of throwing it. onPostExecute can then decide on the UI thread how
     * to react.
     */
    private class GetPlaceDetails extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private final String placeId;
        private ProgressDialog progress;
        private PlaceDetailsItem result;

        public GetPlaceDetails(Context context, String placeId) {
            this.context = context;
            this.placeId = placeId;
        }

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(context,
                    context.getString(R.string.pls_wait),
                    context.getString(R.string.pls_wait));
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                result = Data.getPlaceDetails(context, placeId);
            } catch (NoAuthorizationException ex) {
                return ex;
            } catch (RequestFailedException ex) {
                return ex;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception ex) {
            // The dialog is dismissed first, whatever the outcome.
            progress.dismiss();
            if (ex != null) {
                if (ex instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                } else if (ex instanceof RequestFailedException) {
                    // The retry callback disables the tapped view against repeated taps and starts
                    // a fresh task for the same placeId.
                    IkolAlerter.showNoInternetDialog(context, view -> {
                        view.setEnabled(false);
                        new GetPlaceDetails(context, placeId).execute();
                    });
                }
            } else {
                // On success, any no-internet dialog left by an earlier failed attempt is removed
                // before the result is returned.
                IkolAlerter.removeNoInternetDialog();
                sendData(result);
            }
        }
    }

    private GetPlaceAutocomplete getPlaceAutocomplete;

    /**
     * Has no progress dialog; the null placeholder submitted by refreshData stands in while it
     * runs.
     */
    private class GetPlaceAutocomplete extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private final String query;

        private ArrayList<PlaceItem> resultList;

        public GetPlaceAutocomplete(Context context, String query) {
            this.context = context;
            this.query = query;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                // typeAddress is read from the enclosing activity.
                resultList = Data.getPlaceAutocomplete(context, query, typeAddress);
            } catch (NoAuthorizationException ex) {
                return ex;
            } catch (RequestFailedException ex) {
                return ex;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception ex) {
            if (ex != null) {
                if (ex instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                } else if (ex instanceof RequestFailedException) {
                    IkolAlerter.showNoInternetDialog(activity, view -> {
                        view.setEnabled(false);
                        new GetPlaceAutocomplete(context, query).execute();
                    });
                }
            } else {
                IkolAlerter.removeNoInternetDialog();
                // Adds the typed text as the last row with no place id, so it can be picked even
                // when there are no suggestions. With query "Main St" and three suggestions the
                // list shows four rows, the last being "Main St". An empty query shows only the
                // fetched rows.
                if (query != null && !query.isEmpty()) {
                    resultList.add(new PlaceItem(query, null, null));
                }
                placeAdapter.submitList(resultList);
            }
        }
    }
}
