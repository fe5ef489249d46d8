/*
 * Edit screen for one customer's profile, with fields for contact data, addresses, images and
 * display formats. On creation a GetCustomer task makes sure the local country table is filled,
 * fetches the customer, fills the form and only then attaches the input listeners. The avatar and
 * logo go through a camera permission check, the cropper and onActivityResult, which stores the
 * cropped bitmap. Formats are chosen in bottom sheets and the country comes from a separate picker
 * activity. Saving runs a ModifyCustomerTask that uploads new images, submits all fields and turns
 * the returned result code into a toast. The bitmaps, the removal flags and the hasChanged flag
 * are shared state written by these handlers and read at save or back-press time.
 */
package com.galderia.tracker.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.ActivityEditCustomerBinding;
import com.galderia.tracker.datatypes.CountryItem;
import com.galderia.tracker.datatypes.CustomerItem;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.utils.glide.GlideTools;
import com.galderia.tracker.viewable.cropper.CropImage;
import com.galderia.tracker.viewable.cropper.CropImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditCustomerActivity extends AppCompatActivity {

    /**
     * Launcher for the country picker, used by the country field's click listener. It is
     * registered in onCreate because registerForActivityResult must be called before the activity
     * is started.
     */
    private ActivityResultLauncher<Intent> selectCountry;
    private ActivityEditCustomerBinding binding;
    /**
     * Holds only the loading dialog shown by GetCustomer; ModifyCustomerTask keeps its own dialog
     * in its own field.
     */
    private ProgressDialog progressDialog;

    /**
     * These are the keys sent to and read from the server, not display text; each dialog maps them
     * to string resources, and the list order is the row order in the bottom sheet.
     */
    private final ArrayList<String> dateFormats = new ArrayList<>(Arrays.asList("International", "European", "American"));
    /**
     * Hour formats; on save the chosen value is sent as a string with "H" appended, such as "12H"
     * or "24H".
     */
    private final ArrayList<Integer> timeFormats = new ArrayList<>(Arrays.asList(12, 24));
    private final ArrayList<String> weekdays = new ArrayList<String>(Arrays.asList("Monday", "Sunday"));

    /**
     * null and -1 mean that nothing is chosen yet; save then passes null for that setting.
     */
    private String selectedDateFormat = null;
    private int selectedTimeFormat = -1;
    private String selectedWeekday = null;
    /**
     * Country code taken from the loaded customer or from the picker's "country_id" extra; it is
     * sent on save and used to initialise the phone and fax fields.
     */
    private String selectedCountryId = null;

    /**
     * Stays null until GetCustomer has loaded data; the save handler does nothing while it is
     * null.
     */
    private CustomerItem customerItem = null;
    /**
     * Holds the activity itself so that lambdas and the inner tasks can pass it wherever a Context
     * or Activity is needed.
     */
    private final Activity context = this;

    /**
     * Keeps the picked image URI while the storage permission request (code 201) is pending, so
     * onRequestPermissionsResult can resume cropping with it.
     */
    private Uri cropImageUri = null;
    /**
     * Cropped bitmaps waiting to be uploaded on save; null means no new image has been picked.
     */
    private Bitmap avatar = null;
    private Bitmap logo = null;
    /**
     * Set by the remove buttons and cleared when a new image is cropped. Together with a null
     * bitmap, ModifyCustomerTask then sends "" as the image id.
     */
    private boolean removedLogo = false;
    private boolean removedAvatar = false;

    /**
     * Two separate codes let onRequestPermissionsResult tell whether a camera grant should reopen
     * the avatar picker or the logo picker.
     */
    private final static int AVATAR_CAPTURE_PERMISSIONS_REQUEST_CODE = 2011;
    private final static int LOGO_CAPTURE_PERMISSIONS_REQUEST_CODE = 2012;
    /**
     * Dirty flag read by onBackPressed. Watchers, focus changes, remove taps and crop results set
     * it, and nothing in the activity resets it.
     */
    private boolean hasChanged = false;

    /**
     * One watcher shared by all text fields in initListeners; any edit or programmatic setText
     * after it is attached marks the form dirty.
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            hasChanged = true;
        }

        @Override
        public void afterTextChanged(Editable editable) { }
    };

    /**
     * The null check covers onStop running before the loading task has shown its dialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Linear, case-insensitive search by code: "de" matches an item whose code is "DE" and returns
     * its name. If nothing matches, the first country's name is returned, and an empty list gives
     * "". countryCode must not be null, because toLowerCase is called on it.
     */
    private String getCountryName(String countryCode, List<CountryItem> countries) {
        for (int i = 0; i < countries.size(); i++) {
            CountryItem countryItem = countries.get(i);
            if (countryItem.getCode().toLowerCase().equals(countryCode.toLowerCase())){
                return countryItem.getName();
            }
        }
        if(countries.size()>0){
            return countries.get(0).getName();
        }
        return "";
    }

    /**
     * Save task. It takes a snapshot of the form values when it is built, uploads any new images,
     * sends one modify request with the resulting image ids and reports the result code as a
     * toast.
     */
    private class ModifyCustomerTask extends AsyncTask<String, Integer, Exception> {

        private String code;
        private String name;
        private String email;
        private String phone;
        private String fax;
        private String nip;
        private String street;
        private String zipcode;
        private String city;
        private String area;
        private String streetMail;
        private String zipcodeMail;
        private String cityMail;
        private Bitmap avatar;
        private Bitmap logo;
        private String emailInvoice;
        private String dateFormat;
        private String timeFormat;
        private String weekFirstDay;
        private String country;

        /**
         * Passed straight into the modify request; the save button always passes true.
         */
        private boolean nipDuplicateConfirm;

        private ProgressDialog progress;
        private Activity context;
        /**
         * Written in the background and read in onPostExecute; it only has meaning when no
         * exception was returned.
         */
        private int resultCode;

        public ModifyCustomerTask(Activity context, String code, String name, String email, String phone,
                                  String fax, String nip, String street, String zipcode, String city,
                                  String area, String streetMail, String zipcodeMail,
                                  String cityMail, Bitmap avatar, Bitmap logo,
                                  String emailInvoice, String dateFormat, String timeFormat,
                                  String weekFirstDay, String country, boolean nipDuplicateConfirm) {
            this.context = context;
            this.code = code;
            this.name = name;
            this.email = email;
            this.phone = phone;
            this.fax = fax;
            this.nip = nip;
            this.street = street;
            this.zipcode = zipcode;
            this.city = city;
            this.area = area;
            this.streetMail = streetMail;
            this.zipcodeMail = zipcodeMail;
            this.cityMail = cityMail;
            this.avatar = avatar;
            this.logo = logo;
            this.emailInvoice = emailInvoice;
            this.dateFormat = dateFormat;
            this.timeFormat =  timeFormat;
            this.weekFirstDay = weekFirstDay;
            this.country = country;
            this.nipDuplicateConfirm = nipDuplicateConfirm;
        }

        /**
         * The uploads run before the modify request because that request needs the returned image
         * ids. The bare avatar in the upload call is this task's field, which shadows the
         * activity's field.
         */
        @Override
        protected Exception doInBackground(String ... params) {

            // "" clears the image on the server, null leaves it unchanged
            String avatar_id;
            // Example: the user taps remove and picks nothing new, so the bitmap is null and
            // removedAvatar is true, which gives "". The removedAvatar and removedLogo flags are
            // read live from the activity here, not taken from the snapshot.
            if (this.avatar == null) {
                if(removedAvatar){
                    avatar_id= "";
                }else{
                    avatar_id = null;
                }
            } else {
                try {
                    avatar_id = Data.sendAvatarApiRequest(context, avatar);
                } catch (Exception ex) {
                    avatar_id = null;
                }
            }

            String logo_id;
            if (this.logo == null) {
                if(removedLogo){
                    logo_id= "";
                }else{
                    logo_id = null;
                }
            }else {
                try{
                    logo_id = Data.sendAvatarApiRequest(context, this.logo);
                } catch (Exception ex) {
                    logo_id = null;
                }
            }

            // The constant -1, 0.0 and null arguments are fixed values, not taken from the form. A
            // NoAuthorizationException is returned to onPostExecute instead of being thrown.
            try{
                resultCode = Data.modifyCustomerApiRequest(context, code, name, -1, -1,
                        email, phone, fax, nip, 0.0, 0.0, street, zipcode, city,
                        area, streetMail, zipcodeMail, cityMail, avatar_id, logo_id, emailInvoice, null, dateFormat, timeFormat, weekFirstDay, null, -1, -1, -1, country, nipDuplicateConfirm);
            } catch (NoAuthorizationException ex) {
                return ex;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before doInBackground starts; onPostExecute dismisses it
            // first.
            progress = ProgressDialog.show(context, context.getString(R.string.pls_wait),
                    context.getString(R.string.pls_wait));
        }

        @Override
        protected void onPostExecute(Exception ex) {
            progress.dismiss();

            // An authorization failure starts a sign-out task, and no toast is shown in that
            // branch.
            if (ex != null) {
                if (ex instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                }
            } else {
                // Defaults are used for any nonzero code not listed below: the unknown-error text
                // with style 2. Example: code 108 selects vat_id_is_not_unique, and the activity
                // stays open so the user can correct the value.
                int messageId = R.string.unknown_error_occured;
                int messageStyle = 2;
                Activity messageContext = context;
                // On success a style 0 toast is shown and finish closes the editor directly, with
                // no back-press confirmation. getString here resolves through the outer activity.
                if (resultCode == 0){
                    messageStyle= 0;
                    messageId = R.string.modify_employee_success;
                    messageContext = context;
                    IkolAlerter.showToast(messageContext, getString(messageId), 2000L, messageStyle);
                    finish();
                }else{
                    if (resultCode == 106){
                        messageId = R.string.invalid_name;
                        messageContext = context;
                    }else if(resultCode == 107){
                        messageId = R.string.country_required;
                        messageContext = context;
                    }else if(resultCode == 108){
                        messageId = R.string.vat_id_is_not_unique;
                        messageContext = context;
                    }else if(resultCode == 109){
                        messageId = R.string.invalid_address_country;
                        messageContext = context;
                    }else if(resultCode == 113){
                        messageId = R.string.invalid_email;
                        messageContext = context;
                    }else if(resultCode == 114){
                        messageId = R.string.invalid_phone;
                        messageContext = context;
                    }else if(resultCode == 115){
                        messageId = R.string.invalid_fax;
                        messageContext = context;
                    }else if(resultCode == 116){
                        messageId = R.string.invalid_group;
                        messageContext = context;
                    }else if(resultCode == 119){
                        messageId = R.string.invalid_address_street;
                        messageContext = context;
                    }else if(resultCode == 120){
                        messageId = R.string.invalid_address_zip_code;
                        messageContext = context;
                    }else if(resultCode == 121){
                        messageId = R.string.invalid_address_city;
                        messageContext = context;
                    }else if(resultCode == 122){
                        messageId = R.string.invalid_area;
                        messageContext = context;
                    }else if(resultCode == 123){
                        messageId = R.string.invalid_mail_street;
                        messageContext = context;
                    }else if(resultCode == 124){
                        messageId = R.string.invalid_mail_zipcode;
                        messageContext = context;
                    }else if(resultCode == 125){
                        messageId = R.string.invalid_mail_city;
                        messageContext = context;
                    }else if(resultCode == 126){
                        messageId = R.string.invalid_paper_invoice;
                        messageContext = context;
                    }else if(resultCode == 127){
                        messageId = R.string.invalid_email_invoice;
                        messageContext = context;
                    }else if(resultCode == 143){
                        messageId = R.string.could_not_set_avatar;
                        messageContext = context;
                    }else if(resultCode == 144){
                        messageId = R.string.could_not_generate_avatar;
                        messageContext = context;
                    }else if(resultCode == 145){
                        messageId = R.string.could_not_set_logo;
                        messageContext = context;
                    }else if(resultCode == 146){
                        messageId = R.string.could_not_generate_logo;
                        messageContext = context;
                    }else if(resultCode == 101){
                        messageId = R.string.user_does_not_have_enough_privileges;
                        messageContext = context;
                    }
                    IkolAlerter.showToast(messageContext, getString(messageId), 2000L, messageStyle);
                }
            }
        }
    }

    /**
     * Runs once, 100 ms after the form has been filled, so the setText calls made during loading
     * are not seen by the watcher. The save, image and toolbar handlers only work from this point
     * on.
     */
    private void initListeners(){

        // Drops any pending bitmap and records the removal, so the next save sends "" for the
        // avatar; the camera placeholder is shown instead.
        binding.ivRemoveAvatar.setOnClickListener(v -> {
            removedAvatar = true;
            avatar = null;
            binding.ivRemoveAvatar.setVisibility(View.GONE);
            binding.ivAvatar.setImageResource(R.drawable.ic_camera);
            hasChanged = true;
        });

        binding.ivAvatar.setOnClickListener(v -> {
            // On API 23 and above, when the cropper reports that the camera permission must be
            // asked for, the request uses the avatar code, and onRequestPermissionsResult reopens
            // the picker if it is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CropImage.isExplicitCameraPermissionRequired(context)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                requestPermissions(new String[]{Manifest.permission.CAMERA},AVATAR_CAPTURE_PERMISSIONS_REQUEST_CODE);
            } else {
                startPickAvatarActivity();
            }
        });

        binding.ivRemoveLogo.setOnClickListener(v -> {
            removedLogo = true;
            logo = null;
            binding.ivRemoveLogo.setVisibility(View.GONE);
            binding.ivLogo.setImageResource(R.drawable.ic_camera2);
            // Resets the logo view to the fixed logo_height dimension, undoing the aspect-based
            // height set after a logo crop.
            int height = (int) App.getContext().getResources().getDimension(R.dimen.logo_height);
            binding.ivLogo.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    height));
            hasChanged = true;
        });

        binding.ivLogo.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CropImage.isExplicitCameraPermissionRequired(context)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                requestPermissions(new String[]{Manifest.permission.CAMERA},LOGO_CAPTURE_PERMISSIONS_REQUEST_CODE);
            } else {
                startPickLogoActivity();
            }
        });

        binding.etClientName.addTextChangedListener(textWatcher);
        binding.etEmail.addTextChangedListener(textWatcher);
        binding.etVatId.addTextChangedListener(textWatcher);

        // Phone and fax have no text watcher; any focus gain or loss on them marks the form dirty.
        binding.etPhone.etPhoneNumber.setOnFocusChangeListener((v, hasFocus) -> hasChanged = true);
        binding.etFax.etPhoneNumber.setOnFocusChangeListener((v, hasFocus) -> hasChanged = true);

        binding.etMainStreet.addTextChangedListener(textWatcher);
        binding.etMainZipCode.addTextChangedListener(textWatcher);
        binding.etMainCity.addTextChangedListener(textWatcher);
        binding.etMainProvince.addTextChangedListener(textWatcher);
        binding.etMainCountry.addTextChangedListener(textWatcher);

        binding.etStreet.addTextChangedListener(textWatcher);
        binding.etZipCode.addTextChangedListener(textWatcher);
        binding.etCity.addTextChangedListener(textWatcher);

        binding.etInvoiceEmail.addTextChangedListener(textWatcher);

        // The picker fields also carry the watcher, so a bottom-sheet choice, which calls setText,
        // marks the form dirty.
        binding.etDateFormat.addTextChangedListener(textWatcher);
        binding.etTimeFormat.addTextChangedListener(textWatcher);
        binding.etWeekFirstDay.addTextChangedListener(textWatcher);

        binding.etDateFormat.setOnClickListener(v -> showDateFormatDialog());

        binding.etTimeFormat.setOnClickListener(v -> showTimeFormatDialog());

        binding.etWeekFirstDay.setOnClickListener(v -> showFirstDayOfWeekDialog());

        // Opens CountriesActivity with the "onlyNames" extra; the selectCountry callback set in
        // onCreate handles the result.
        binding.etMainCountry.setOnClickListener(v -> {
            Intent intent = new Intent(context, CountriesActivity.class);
            intent.putExtra("onlyNames", true);
            selectCountry.launch(intent);
        });

        binding.btnSave.setOnClickListener(v -> {
            // Does nothing until GetCustomer has stored a customer.
            if(customerItem != null){
                String name = binding.etClientName.getText().toString();
                // Every field here follows one rule: empty input becomes null only when the stored
                // value is also empty, otherwise "" is passed. Example: the stored email is set
                // and the user clears it, so "" is sent; the stored email is null and the field is
                // blank, so null is sent.
                if(name.isEmpty() && Utils.isNullOrEmpty(customerItem.getName())){
                    name = null;
                }

                String email =  binding.etEmail.getText().toString();
                if(email.isEmpty() && Utils.isNullOrEmpty(customerItem.getEmail())){
                    email = null;
                }

                // isEmpty is called on the value from getPhoneNumber, so that method must return a
                // non-null string.
                String phone = binding.etPhone.phoneNumberLayout.getPhoneNumber();
                if(phone.isEmpty() && Utils.isNullOrEmpty(customerItem.getPhone())){
                    phone = null;
                }

                String fax = binding.etFax.phoneNumberLayout.getPhoneNumber();
                if(fax.isEmpty() && Utils.isNullOrEmpty(customerItem.getFax())){
                    fax = null;
                }

                String nip = binding.etVatId.getText().toString();
                // Compared with the formatted NIP, because that is the value written into the
                // field at load.
                if(nip.isEmpty() && Utils.isNullOrEmpty(customerItem.getNipFormatted())){
                    nip = null;
                }

                String street = binding.etMainStreet.getText().toString();
                if(street.isEmpty() && Utils.isNullOrEmpty(customerItem.getAddressStreet())){
                    street = null;
                }

                String zipCode = binding.etMainZipCode.getText().toString();
                if(zipCode.isEmpty() && Utils.isNullOrEmpty(customerItem.getAddressZipcode())){
                    zipCode = null;
                }

                String city = binding.etMainCity.getText().toString();
                if(city.isEmpty() && Utils.isNullOrEmpty(customerItem.getAddressCity())){
                    city = null;
                }

                String state = binding.etMainProvince.getText().toString();
                if(state.isEmpty() && Utils.isNullOrEmpty(customerItem.getAddressArea())){
                    state = null;
                }

                String delStreet = binding.etStreet.getText().toString();
                if(delStreet.isEmpty() && Utils.isNullOrEmpty(customerItem.getAddressMailStreet())){
                    delStreet = null;
                }

                String delZipCode = binding.etZipCode.getText().toString();
                if(delZipCode.isEmpty() && Utils.isNullOrEmpty(customerItem.getAddressMailZipCode())){
                    delZipCode = null;
                }

                String delCity =  binding.etCity.getText().toString();
                if(delCity.isEmpty() && Utils.isNullOrEmpty(customerItem.getAddressMailCity())){
                    delCity = null;
                }

                String invoiceEmail = binding.etInvoiceEmail.getText().toString();
                if(invoiceEmail.isEmpty() && Utils.isNullOrEmpty(customerItem.getInvoiceEmail())){
                    invoiceEmail = null;
                }

                // The time format -1 becomes null and 12 becomes "12H". The current avatar and
                // logo fields are passed, and they are null unless a new image was cropped since
                // load.
                new ModifyCustomerTask(context, customerItem.getCode(), name, email, phone, fax, nip, street, zipCode, city, state, delStreet, delZipCode, delCity, avatar, logo, invoiceEmail, selectedDateFormat, selectedTimeFormat == -1 ? null : selectedTimeFormat + "H", selectedWeekday, selectedCountryId, true).execute();
            }
        });

        binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    /**
     * Fills the shared weekday sheet layout with one radio row per date format key. Checking a row
     * stores the key, writes the label into the field and closes the sheet.
     */
    private void showDateFormatDialog() {
        final BottomSheetDialog sheetDialog = new BottomSheetDialog(context);
        sheetDialog.setContentView(R.layout.bottomsheet_weekdays);
        TextView tvDialogTitle = sheetDialog.findViewById(R.id.dialog_title);
        tvDialogTitle.setText(R.string.date_format);
        RadioGroup rgDays = sheetDialog.findViewById(R.id.rg_list);

        for (final String timeFormat : dateFormats) {
            try {
                View view = getLayoutInflater().inflate(R.layout.weekday_list_item, rgDays, false);
                TextView tvWeekday = view.findViewById(R.id.tv_weekday);
                MaterialRadioButton rbWeekday = view.findViewById(R.id.rb_weekday);

                String value;
                // Any key other than "International" or "European" gets the American label.
                if(timeFormat.equals("International")){
                    value = getString(R.string.international_date);
                }else if(timeFormat.equals("European")){
                    value = getString(R.string.european_date);
                }else {
                    value = getString(R.string.american_date);
                }

                tvWeekday.setText(value);
                // A tap on the label is forwarded to the radio button, so the whole row selects.
                tvWeekday.setOnClickListener(v -> rbWeekday.performClick());

                // The current choice is checked before its listener is attached, so this
                // preselection does not fire the listener and close the sheet. Tapping an already
                // checked radio does not uncheck it, so choosing the current value leaves the
                // sheet open.
                if (timeFormat.equals(selectedDateFormat)) {
                    rbWeekday.setChecked(true);
                    view.setBackgroundColor(context.getResources().getColor(R.color.selected_synapse));
                }

                String timeValue = value;
                rbWeekday.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    selectedDateFormat = timeFormat;
                    binding.etDateFormat.setText(timeValue);
                    sheetDialog.dismiss();
                });

                rgDays.addView(view);

            } catch (Exception ex) {
                continue;
            }
        }

        sheetDialog.show();
    }

    /**
     * Same pattern as the date dialog, over the weekdays list; this sheet keeps the layout's own
     * title.
     */
    private void showFirstDayOfWeekDialog() {
        final BottomSheetDialog sheetDialog = new BottomSheetDialog(context);
        sheetDialog.setContentView(R.layout.bottomsheet_weekdays);
        RadioGroup rgDays = sheetDialog.findViewById(R.id.rg_list);

        for (final String weekday : weekdays) {
            try {
                View view = getLayoutInflater().inflate(R.layout.weekday_list_item, rgDays, false);
                TextView tvWeekday = view.findViewById(R.id.tv_weekday);
                MaterialRadioButton rbWeekday = view.findViewById(R.id.rb_weekday);

                // Only "Monday" maps to the Monday label, and any other value shows Sunday; the
                // same mapping is used when the value is written back.
                tvWeekday.setText(weekday.equals("Monday") ? R.string.monday : R.string.sunday);
                tvWeekday.setOnClickListener(v -> rbWeekday.performClick());

                if (weekday.equals(selectedWeekday)) {
                    rbWeekday.setChecked(true);
                    view.setBackgroundColor(context.getResources().getColor(R.color.selected_synapse));
                }

                rbWeekday.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    selectedWeekday = weekday;
                    binding.etWeekFirstDay.setText(weekday.equals("Monday") ? R.string.monday : R.string.sunday);
                    sheetDialog.dismiss();
                });

                rgDays.addView(view);

            } catch (Exception ex) {
                //should not reach here
                continue;
            }
        }

        sheetDialog.show();
    }

    /**
     * Indeterminate and not cancelable (last argument false); it is stored in the field so
     * dismissProgressDialog and onStop can close it.
     */
    private void showProgressDialog() {
        progressDialog = ProgressDialog.show(this, getString(R.string.pls_wait), getString(R.string.pls_wait), true, false);
    }

    /**
     * Same pattern as the date dialog, over the hour formats; with the -1 default no row starts
     * checked.
     */
    private void showTimeFormatDialog() {
        final BottomSheetDialog sheetDialog = new BottomSheetDialog(context);
        sheetDialog.setContentView(R.layout.bottomsheet_weekdays);

        TextView textView = sheetDialog.findViewById(R.id.dialog_title);
        textView.setText(R.string.time_format);

        RadioGroup radioGroup = sheetDialog.findViewById(R.id.rg_list);

        for (final Integer hourFormat : timeFormats) {
            try {
                View view = getLayoutInflater().inflate(R.layout.weekday_list_item, radioGroup, false);
                TextView tvWeekday = view.findViewById(R.id.tv_weekday);
                MaterialRadioButton rbWeekday = view.findViewById(R.id.rb_weekday);

                String value;
                if(hourFormat == 12){
                    value = getString(R.string.hours_12);
                }else if(hourFormat == 24){
                    value = getString(R.string.hours_24);
                }else {
                    value = getString(R.string.american_date);
                }

                tvWeekday.setText(value);
                tvWeekday.setOnClickListener(v -> rbWeekday.performClick());

                // hourFormat is unboxed here, so the comparison is by value and not by reference.
                if (hourFormat == selectedTimeFormat) {
                    rbWeekday.setChecked(true);
                    view.setBackgroundColor(context.getResources().getColor(R.color.selected_synapse));
                }

                String timeValue = value;
                rbWeekday.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    selectedTimeFormat = hourFormat;
                    binding.etTimeFormat.setText(timeValue);
                    sheetDialog.dismiss();
                });

                radioGroup.addView(view);
            } catch (Exception ex) {
                continue;
            }
        }

        sheetDialog.show();
    }

    /**
     * Loading task. It writes the outer customerItem from the background thread and reads it in
     * onPostExecute to fill the form.
     */
    private class GetCustomer extends AsyncTask<String, Void, Exception> {
        private final Context context;

        public GetCustomer(Context context) {
            this.context = context;
        }

        @Override
        protected Exception doInBackground(String ... params) {
            try {
                // Countries are fetched from the API only when the local store is empty;
                // onPostExecute later reads the same store to find the country name.
                ArrayList<CountryItem> countriesFromDb = Data.getCountriesFromDb(context);
                if(countriesFromDb.isEmpty()){
                    Data.getCountriesApiRequest(context);
                }


                // Any exception, including one from the country fetch, ends the background step
                // and is handed to onPostExecute.
                customerItem = Data.getCustomerApiRequest(context);
            } catch (Exception ex) {
                return ex;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(Exception ex) {
            dismissProgressDialog();
            // NoAuthorizationException signs the user out. RequestFailedException shows a
            // no-internet dialog whose retry disables the button and starts a new GetCustomer.
            // Other exception types show nothing.
            if (ex != null) {
                if (ex instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(this.context).execute();
                } else if (ex instanceof RequestFailedException) {
                    IkolAlerter.showNoInternetDialog(EditCustomerActivity.this, view -> {
                        view.setEnabled(false);
                        new GetCustomer(this.context).execute();
                    });
                }
            } else {
                // On success any no-internet dialog left from an earlier failed attempt is
                // removed.
                IkolAlerter.removeNoInternetDialog();
                if (customerItem != null) {
                    binding.etClientName.setText(customerItem.getName());
                    binding.etEmail.setText(customerItem.getEmail());
                    binding.etVatId.setText(customerItem.getNipFormatted());
                    binding.etPhone.phoneNumberLayout.setPhoneNumber(customerItem.getPhone());
                    binding.etFax.phoneNumberLayout.setPhoneNumber(customerItem.getFax());
                    binding.etMainStreet.setText(customerItem.getAddressStreet());
                    binding.etMainZipCode.setText(customerItem.getAddressZipcode());
                    binding.etMainCity.setText(customerItem.getAddressCity());
                    binding.etMainProvince.setText(customerItem.getAddressArea());

                    binding.etStreet.setText(customerItem.getAddressMailStreet());
                    binding.etZipCode.setText(customerItem.getAddressMailZipCode());
                    binding.etCity.setText(customerItem.getAddressMailCity());

                    binding.etInvoiceEmail.setText(customerItem.getInvoiceEmail());

                    String avatarUrl = customerItem.getAvatarUrl(2);
                    // A non-empty URL loads the image and shows the remove button; a null or empty
                    // URL hides the remove button.
                    if (avatarUrl != null && !avatarUrl.isEmpty()) {
                        GlideTools.loadImage(avatarUrl, binding.ivAvatar);
                        binding.ivRemoveAvatar.setVisibility(View.VISIBLE);
                    } else {
                        binding.ivRemoveAvatar.setVisibility(View.GONE);
                    }

                    String logoUrl = customerItem.getLogoUrl(3);
                    if (logoUrl != null && !logoUrl.isEmpty()) {
                        GlideTools.loadFlexibleImage(context, logoUrl, binding.ivLogo);
                        binding.ivRemoveLogo.setVisibility(View.VISIBLE);
                    } else {
                        binding.ivRemoveLogo.setVisibility(View.GONE);
                    }

                    // The name is looked up in the local list, while selectedCountryId keeps the
                    // raw code even when getCountryName fell back to the first country.
                    ArrayList<CountryItem> countryItems = Data.getCountriesFromDb(context);
                    String countryName = getCountryName(customerItem.getCountry(), countryItems);
                    selectedCountryId = customerItem.getCountry();

                    binding.etPhone.phoneNumberLayout.init(EditCustomerActivity.this, selectedCountryId);
                    binding.etFax.phoneNumberLayout.init(EditCustomerActivity.this, selectedCountryId);
                    binding.etMainCountry.setText(countryName);

                    String dateFormat = customerItem.getDateFormat();
                    if(dateFormat!=null){
                        selectedDateFormat = dateFormat;
                        if(dateFormat.equals("International")){
                            binding.etDateFormat.setText(R.string.international_date);
                        }else if(dateFormat.equals("European")){
                            binding.etDateFormat.setText(R.string.european_date);
                        }else{
                            binding.etDateFormat.setText(R.string.american_date);
                        }
                    }

                    String timeFormat = customerItem.getTimeFormat();
                    if(timeFormat!=null){
                        // Only the exact value "12H" gives 12; any other non-null value is treated
                        // as 24.
                        if(timeFormat.equals("12H")){
                            selectedTimeFormat = 12;
                            binding.etTimeFormat.setText(R.string.hours_12);
                        }else{
                            selectedTimeFormat = 24;
                            binding.etTimeFormat.setText(R.string.hours_24);
                        }
                    }

                    String firstDayWeek = customerItem.getWeekFirstDay();
                    if(firstDayWeek!=null){
                        selectedWeekday = firstDayWeek;
                        if(firstDayWeek.equals("Monday")){
                            binding.etWeekFirstDay.setText(R.string.monday);
                        }else{
                            binding.etWeekFirstDay.setText(R.string.sunday);
                        }
                    }

                    // Posting the call defers the listeners until after the setText calls above,
                    // so loading does not set hasChanged. The Handler binds to the current looper,
                    // which is the main one in onPostExecute.
                    Handler handler = new Handler();
                    handler.postDelayed(EditCustomerActivity.this::initListeners, 100);

                } else {
                    // A null customer is treated as missing privileges: the remove buttons are
                    // hidden and the dialog's button closes the activity.
                    binding.ivRemoveAvatar.setVisibility(View.GONE);
                    binding.ivRemoveLogo.setVisibility(View.GONE);

                    IkolAlerter.showDialog(context, getString(R.string.user_does_not_have_enough_privileges), (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    });
                }
            }
        }
    }

    /**
     * Crops a given URI; the result comes back to onActivityResult with
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri).start(this);
    }

    /**
     * Records which image the open cropper is for; onActivityResult reads it to choose between
     * avatar and logo.
     */
    private boolean logoPicker = false;
    private void startPickAvatarActivity() {
        logoPicker = false;
        // Avatar crops use a fixed aspect ratio and no initial window padding; the logo crop below
        // allows a free aspect ratio and shows the overlay.
        CropImage.activity()
            .setInitialCropWindowPaddingRatio(0)
            .setFixAspectRatio(true)
            .start(context);
    }

    private void startPickLogoActivity() {
        logoPicker = true;
        CropImage.activity()
                .setInitialCropWindowPaddingRatio(0)
                .setFixAspectRatio(false)
                .setShowCropOverlay(true)
                .start(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // crop image result
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    if (!logoPicker) {
                        avatar = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                        // The avatar is downscaled when either side exceeds App.AVATAR_SIZE.
                        if (avatar.getWidth() > App.AVATAR_SIZE || avatar.getHeight() > App.AVATAR_SIZE) {
                            avatar = Utils.getResizedImage(avatar, App.AVATAR_SIZE);
                        }

                        // If resizing returned null, only the remove button is hidden, and
                        // removedAvatar and hasChanged keep their earlier values.
                        if (avatar != null) {
                            binding.ivAvatar.setImageBitmap(avatar);
                            binding.ivRemoveAvatar.setVisibility(View.VISIBLE);
                            hasChanged = true;
                            removedAvatar = false;
                        }else{
                            binding.ivRemoveAvatar.setVisibility(View.GONE);
                        }
                    } else{
                        logo = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                        // The logo is limited by width only, so a tall logo keeps its full height.
                        if (logo.getWidth()>App.AVATAR_SIZE) {
                            logo = Utils.getResizedImageOnlyWidth(logo, App.AVATAR_SIZE);
                        }
                        if(logo == null){
                            binding.ivRemoveLogo.setVisibility(View.GONE);
                        }else{
                            // The view height follows the logo's aspect ratio, with 0.27 used when
                            // the sizes are not positive. Example: a 400x200 logo gives 0.5; with
                            // a screen width of 1080 and margins of 16 px the view width is 1048
                            // and the height is 524. A 100x1000 logo gives 10 × 1048, which is
                            // capped to 2160.
                            double multiplier = 0.27;
                            try{
                                if(logo.getHeight()>0 && logo.getWidth()>0){
                                    multiplier = ((double)logo.getHeight() / (double)logo.getWidth());
                                }
                            }catch (Exception ignored){}
                            int widthMargins = (((int)App.getContext().getResources().getDimension(R.dimen.activity_horizontal_margin)) * 2);
                            int screenWidth = Utils.getScreenWidth(context);
                            // When the screen width is not positive, the view's current width is
                            // used and no height cap applies.
                            int viewWidth = binding.ivLogo.getWidth();
                            if(screenWidth > 0){
                                viewWidth = screenWidth - widthMargins;
                            }

                            int newHeight = (int) (multiplier * (double) viewWidth);
                            if(screenWidth > 0){
                                if(newHeight > (screenWidth * 2)){
                                    newHeight = screenWidth * 2;
                                }
                            }
                            binding.ivLogo.setLayoutParams(new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    newHeight));

                            binding.ivLogo.setImageBitmap(logo);
                            binding.ivRemoveLogo.setVisibility(View.VISIBLE);
                            hasChanged = true;
                            removedLogo = false;
                        }
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // The cropper's own error code shows a warning toast.
                IkolAlerter.showToast(context, getString(R.string.unknown_error_occured), IkolAlerter.LENGTH_LONG, IkolAlerter.WARNING);
            }
        }

        // image picker result
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = CropImage.getPickImageResultUri(this, data);
                // For API >= 23 check whether reading this URI requires the external storage permission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                    // request permissions and handle the result in onRequestPermissionsResult()
                    cropImageUri = imageUri;
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                } else {
                    // no permissions required or already granted, can start crop image activity
                    startCropImageActivity(imageUri);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only when the form is dirty; confirming runs the normal back
        // behaviour and denying just closes the dialog.
        if (hasChanged) {
            DialogInterface.OnClickListener onConfirmClickListener = (dialog, which) -> {
                super.onBackPressed();
            };
            DialogInterface.OnClickListener onDenyClickListener = (dialog, which) -> dialog.dismiss();
            IkolAlerter.showDialog(this, getString(R.string.confirm_exit), onConfirmClickListener, onDenyClickListener);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The binding must exist before the loading task starts, because its onPostExecute writes
        // into the views. Both launcher registrations below must stay in onCreate.
        super.onCreate(savedInstanceState);

        binding = ActivityEditCustomerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.etClientName.requestFocus();

        new EditCustomerActivity.GetCustomer(this).execute();

        selectCountry = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // The country is updated only when a name came back, and the id is assigned even
                // if that extra was missing.
                if (result.getResultCode() == RESULT_OK) {
                    String countryName = null;
                    String countryId = null;
                    Intent data = result.getData();
                    if(data != null){
                        countryName = data.getStringExtra("name");
                        countryId = data.getStringExtra("country_id");
                    }

                    if(countryName!= null){
                        binding.etMainCountry.setText(countryName);
                        selectedCountryId = countryId;
                    }
                }
            }
        );

        binding.etPhone.phoneNumberLayout.registerAreaCodeLauncher(this);
        binding.etFax.phoneNumberLayout.registerAreaCodeLauncher(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Maps each request code to its follow-up: a camera grant reopens the matching picker, and
        // a storage grant resumes cropping with the stored cropImageUri. Any denial or empty
        // result array opens the settings dialog, and unknown codes are ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean requirePermissions = false;
        if (requestCode == AVATAR_CAPTURE_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startPickAvatarActivity();
            } else {
                requirePermissions = true;
            }
        } else if (requestCode == LOGO_CAPTURE_PERMISSIONS_REQUEST_CODE){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startPickLogoActivity();
            } else {
                requirePermissions = true;
            }
        }else if (requestCode == 201) {
            if (cropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(cropImageUri);
            } else {
                requirePermissions = true;
            }
        }

        if(requirePermissions){
            Utils.goToSettingsDialog(this, R.string.permission_not_granted);
        }
    }

    @Override
    protected void onStop() {
        // Closes the loading dialog when the activity stops; the save task's dialog is kept in
        // that task's own field.
        super.onStop();
        dismissProgressDialog();
    }
}
