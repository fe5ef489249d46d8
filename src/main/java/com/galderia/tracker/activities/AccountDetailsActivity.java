/*
 * Screen showing the signed-in customer's account details. Each onResume starts a GetCustomer
 * task: it shows a non-cancelable progress dialog, loads the country list if the local store is
 * empty, and fetches the customer on a worker thread. Back on the UI thread the result is either
 * an exception, mapped to sign-out, a retry dialog or a toast, or the customerItem field, whose
 * values fill the views. The toolbar's edit item opens EditCustomerActivity, and returning from it
 * triggers onResume and so a fresh load.
 */
package com.galderia.tracker.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.ActivityAccountDetailsBinding;
import com.galderia.tracker.datatypes.CountryItem;
import com.galderia.tracker.datatypes.CustomerItem;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.utils.glide.GlideTools;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailsActivity extends AppCompatActivity {
    private ActivityAccountDetailsBinding binding;

    /**
     * Only one dialog is tracked; showProgressDialog dismisses the old one first, so repeated
     * loads never stack dialogs.
     */
    private ProgressDialog progressDialog;

    /**
     * Written by GetCustomer on a worker thread and read in onPostExecute; it is only used when
     * the task returned no exception, and a null value there means the privileges dialog is shown.
     */
    private CustomerItem customerItem = null;

    private void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    private void showProgressDialog() {
        dismissProgressDialog();
        // Indeterminate and not cancelable, so the user cannot close it; it goes away only in
        // onPostExecute or onStop.
        progressDialog = ProgressDialog.show(this, getString(R.string.pls_wait),
                getString(R.string.pls_wait), true, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityAccountDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Add space between menu icon and title
        Menu menu = binding.toolbar.getMenu();
        // The same pixel size is used for width and height, giving every menu icon a square box.
        int iconSize = getResources().getDimensionPixelSize(R.dimen.menu_icon_size);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if ((menuItem != null) && (menuItem.getIcon() != null)) {
                // Resize icon
                Drawable icon = menuItem.getIcon();
                // ImageSpan draws the drawable at its bounds, so they must be set before the span
                // is created.
                icon.setBounds(0, 0, iconSize, iconSize);

                // Use first char as image, and replace it with icon
                Spannable menuTitle = new SpannableString("*    " + menuItem.getTitle());
                ImageSpan image = new ImageSpan(icon);
                menuTitle.setSpan(image, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                menuItem.setTitle(menuTitle);
            }
        }

        // Set navigation listener
        binding.toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // Set menu listener
        binding.toolbar.setOnMenuItemClickListener(clickedItem -> {
            // Edit user data
            if (clickedItem.getItemId() == R.id.menu_edit) {
                // No result is awaited; the onResume that follows the edit screen reloads the
                // details.
                startActivity(new Intent(this, EditCustomerActivity.class));
                return true;
            }
            // Returning false leaves items other than edit unhandled here.
            return false;
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Get latest data to fill details
        new GetCustomer(this).execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing the dialog here keeps it from outliving the visible screen; a running task may
        // still finish later and call onPostExecute.
        dismissProgressDialog();
    }

    /**
     * Inner class so it can set customerItem and reach the binding. Failures are returned as the
     * task result rather than thrown, so the UI thread can branch on the exception type.
     */
    private class GetCustomer extends AsyncTask<String, Void, Exception> {
        private final Context context;

        public GetCustomer(Context context) {
            this.context = context;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                // Check if countries list is set
                if (Data.getCountriesFromDb(context).isEmpty()) {
                    Data.getCountriesApiRequest(context);
                }
                customerItem = Data.getCustomerApiRequest(context);
            } catch (Exception e) {
                // Any exception is passed on, but onPostExecute reacts to only three types; for
                // any other, it just closes the dialog and leaves the screen as it was.
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception result) {
            dismissProgressDialog();
            if (result != null) {
                if (result instanceof NoAuthorizationException) {
                    // An authorization failure signs the user out instead of showing an error.
                    new SignOutAsyncTask(context).execute();
                } else if (result instanceof RequestFailedException) {
                    IkolAlerter.showNoInternetDialog(AccountDetailsActivity.this,
                            (view) -> {
                                // The clicked view is disabled so that repeated taps cannot start
                                // several retry tasks at once.
                                view.setEnabled(false);
                                new GetCustomer(context).execute();
                            });
                } else if (result instanceof UnknownException) {
                    String errorMessage = result.getMessage();
                    // Falls back to the generic error text when the exception has no message or an
                    // empty one.
                    if (Utils.isNullOrEmpty(errorMessage)) {
                        errorMessage = context.getString(R.string.unexpected_error_occurred);
                    }
                    IkolAlerter.showToast(context, errorMessage, IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            } else {
                // Hide internet error section, if shown
                IkolAlerter.removeNoInternetDialog();

                // A successful request with no customer is treated as insufficient privileges.
                if (customerItem != null) {
                    binding.tvName.setText(customerItem.getName());
                    // Each optional field follows this pattern: the label and value are shown only
                    // when the value is non-empty, and otherwise both are set to GONE so the
                    // layout closes the gap.
                    if (!Utils.isNullOrEmpty(customerItem.getEmail())) {
                        binding.tvEmailLabel.setVisibility(View.VISIBLE);
                        binding.tvEmail.setVisibility(View.VISIBLE);
                        binding.tvEmail.setText(customerItem.getEmail());
                    } else {
                        binding.tvEmailLabel.setVisibility(View.GONE);
                        binding.tvEmail.setVisibility(View.GONE);
                    }
                    if (!Utils.isNullOrEmpty(customerItem.getNipFormatted())) {
                        binding.tvVatIdLabel.setVisibility(View.VISIBLE);
                        binding.tvVatId.setVisibility(View.VISIBLE);
                        binding.tvVatId.setText(customerItem.getNipFormatted());
                    } else {
                        binding.tvVatIdLabel.setVisibility(View.GONE);
                        binding.tvVatId.setVisibility(View.GONE);
                    }
                    if (!Utils.isNullOrEmpty(customerItem.getPhone())) {
                        binding.tvPhoneLabel.setVisibility(View.VISIBLE);
                        binding.tvPhone.setVisibility(View.VISIBLE);
                        binding.tvPhone.setText(customerItem.getPhone());
                    } else {
                        binding.tvPhoneLabel.setVisibility(View.GONE);
                        binding.tvPhone.setVisibility(View.GONE);
                    }
                    if (!Utils.isNullOrEmpty(customerItem.getFax())) {
                        binding.tvFaxLabel.setVisibility(View.VISIBLE);
                        binding.tvFax.setVisibility(View.VISIBLE);
                        binding.tvFax.setText(customerItem.getFax());
                    } else {
                        binding.tvFaxLabel.setVisibility(View.GONE);
                        binding.tvFax.setVisibility(View.GONE);
                    }
                    if (!Utils.isNullOrEmpty(customerItem.getAddressStreet())) {
                        binding.tvMainStreetLabel.setVisibility(View.VISIBLE);
                        binding.tvMainStreet.setVisibility(View.VISIBLE);
                        binding.tvMainStreet.setText(customerItem.getAddressStreet());
                    } else {
                        binding.tvMainStreetLabel.setVisibility(View.GONE);
                        binding.tvMainStreet.setVisibility(View.GONE);
                    }
                    if (!Utils.isNullOrEmpty(customerItem.getAddressZipcode())) {
                        binding.tvMainZipcodeLabel.setVisibility(View.VISIBLE);
                        binding.tvMainZipcode.setVisibility(View.VISIBLE);
                        binding.tvMainZipcode.setText(customerItem.getAddressZipcode());
                    } else {
                        binding.tvMainZipcodeLabel.setVisibility(View.GONE);
                        binding.tvMainZipcode.setVisibility(View.GONE);
                    }
                    if (!Utils.isNullOrEmpty(customerItem.getAddressCity())) {
                        binding.tvMainCityLabel.setVisibility(View.VISIBLE);
                        binding.tvMainCity.setVisibility(View.VISIBLE);
                        binding.tvMainCity.setText(customerItem.getAddressCity());
                    } else {
                        binding.tvMainCityLabel.setVisibility(View.GONE);
                        binding.tvMainCity.setVisibility(View.GONE);
                    }
                    if (!Utils.isNullOrEmpty(customerItem.getAddressArea())) {
                        binding.tvProvinceLabel.setVisibility(View.VISIBLE);
                        binding.tvProvince.setVisibility(View.VISIBLE);
                        binding.tvProvince.setText(customerItem.getAddressArea());
                    } else {
                        binding.tvProvinceLabel.setVisibility(View.GONE);
                        binding.tvProvince.setVisibility(View.GONE);
                    }
                    if (!Utils.isNullOrEmpty(customerItem.getAddressMailStreet())) {
                        binding.tvStreetLabel.setVisibility(View.VISIBLE);
                        binding.tvStreet.setVisibility(View.VISIBLE);
                        binding.tvStreet.setText(customerItem.getAddressMailStreet());
                    } else {
                        binding.tvStreetLabel.setVisibility(View.GONE);
                        binding.tvStreet.setVisibility(View.GONE);
                    }
                    if (!Utils.isNullOrEmpty(customerItem.getAddressMailZipCode())) {
                        binding.tvZipcodeLabel.setVisibility(View.VISIBLE);
                        binding.tvZipcode.setVisibility(View.VISIBLE);
                        binding.tvZipcode.setText(customerItem.getAddressMailZipCode());
                    } else {
                        binding.tvZipcodeLabel.setVisibility(View.GONE);
                        binding.tvZipcode.setVisibility(View.GONE);
                    }
                    if (!Utils.isNullOrEmpty(customerItem.getAddressMailCity())) {
                        binding.tvCityLabel.setVisibility(View.VISIBLE);
                        binding.tvCity.setVisibility(View.VISIBLE);
                        binding.tvCity.setText(customerItem.getAddressMailCity());
                    } else {
                        binding.tvCityLabel.setVisibility(View.GONE);
                        binding.tvCity.setVisibility(View.GONE);
                    }
                    // Set without an emptiness check, so a missing invoice email leaves its label
                    // showing with an empty value.
                    binding.tvInvoiceEmail.setText(customerItem.getInvoiceEmail());
                    String urlAvatar = customerItem.getAvatarUrl(2);
                    // With no avatar URL nothing is loaded, and the image view keeps its current
                    // content.
                    if (urlAvatar != null && !urlAvatar.isEmpty()) {
                        GlideTools.loadImage(urlAvatar, binding.ivAvatar);
                    }
                    String urlLogo = customerItem.getLogoUrl(3);
                    // Without a logo URL the logo caption and image are both hidden.
                    if (urlLogo != null && !urlLogo.isEmpty()) {
                        binding.tvLogo.setVisibility(View.VISIBLE);
                        binding.ivLogo.setVisibility(View.VISIBLE);
                        GlideTools.loadFlexibleImage(context, urlLogo, binding.ivLogo);
                    } else {
                        // Hide logo if not set
                        binding.tvLogo.setVisibility(View.GONE);
                        binding.ivLogo.setVisibility(View.GONE);
                    }
                    // Reads the stored country list again, filled by the background step if it had
                    // been empty.
                    ArrayList<CountryItem> countriesItemArrayList = Data.getCountriesFromDb(context);
                    String countryName = getCountryName(customerItem.getCountry(),
                            countriesItemArrayList);
                    binding.tvCountry.setText(countryName);
                    String tempVal = customerItem.getDateFormat();
                    if (tempVal != null) {
                        // Only "International" and "European" have their own text; any other
                        // non-null value, even an empty one, shows the American format, and null
                        // leaves the view's text unchanged.
                        switch (tempVal) {
                            case "International":
                                binding.tvDateFormat.setText(
                                        R.string.international_date);
                                break;
                            case "European":
                                binding.tvDateFormat.setText(
                                        R.string.european_date);
                                break;
                            default:
                                binding.tvDateFormat.setText(
                                        R.string.american_date);
                                break;
                        }
                    }
                    tempVal = customerItem.getTimeFormat();
                    if (tempVal != null) {
                        // Only the exact string "12H" selects 12-hour time; every other non-null
                        // value shows 24-hour.
                        if (tempVal.equals("12H")) {
                            binding.tvTimeFormat.setText(R.string.hours_12);
                        } else {
                            binding.tvTimeFormat.setText(R.string.hours_24);
                        }
                    }
                    tempVal = customerItem.getWeekFirstDay();
                    if (tempVal != null) {
                        // Only "Monday" shows Monday; any other non-null value shows Sunday.
                        if (tempVal.equals("Monday")) {
                            binding.tvFirstDay.setText(R.string.monday);
                        } else {
                            binding.tvFirstDay.setText(R.string.sunday);
                        }
                    }
                } else {
                    // The dialog's button both dismisses it and closes this screen.
                    IkolAlerter.showDialog(context, getString(
                            R.string.user_does_not_have_enough_privileges),
                            (dialog, which) -> {
                                dialog.dismiss();
                                finish();
                            });
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is up before any network
            // work starts.
            showProgressDialog();
        }
    }

    /**
     * Linear, case-insensitive search by country code that returns the first match's name; for
     * example, code "de" matches an item with code "DE". A null code matches nothing, since
     * equalsIgnoreCase(null) is false.
     */
    private String getCountryName(String searchedCode, List<CountryItem> countryItemsList) {
        for (int i = 0; i < countryItemsList.size(); i++) {
            CountryItem countryItem = countryItemsList.get(i);
            if (countryItem.getCode().equalsIgnoreCase(searchedCode)) {
                return countryItem.getName();
            }
        }
        // When no code matches, the first country's name is shown; only an empty list yields an
        // empty string.
        if (countryItemsList.size() > 0) {
            // Country not found, use first item
            return countryItemsList.get(0).getName();
        }
        return "";
    }
}
