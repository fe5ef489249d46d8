/*
 * First step of adding a locator: it collects a locator (IMEI) code, an activation code and a
 * phone number, and enables the step-2 button only while all three fields are non-empty. The two
 * codes can be typed in, returned by QRCodeScanActivity, or read from Config after an interrupted
 * scan. On first creation the phone field is filled from the current user, fetched by GetUser in
 * the background. The three text watchers write the shared flags and strings that
 * allFieldsProvided and onSaveInstanceState read. Pressing the step-2 button opens
 * VerifyPhoneNumberDialog, and a positive dismissal passes the values to the hosting activity's
 * Step1Callback.
 */
package com.galderia.tracker.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galderia.tracker.R;
import com.galderia.tracker.activities.QRCodeScanActivity;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.FragmentAddLocatorStep1Binding;
import com.galderia.tracker.datatypes.EmployeeItem;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;

public class AddLocatorStep1Fragment extends Fragment implements VerifyPhoneNumberDialog.VerifyPhoneNumberDialogCallbackListener {
    /**
     * Bundle keys written in onSaveInstanceState and read back in onViewCreated when
     * savedInstanceState is non-null.
     */
    private static final String KEY_IMEI_CODE = "imei_code";
    private static final String KEY_ACTIVATION_CODE = "activation_code";
    private static final String KEY_PHONE_NUMBER = "phone_number";

    /**
     * Each flag is set by its field's watcher and is true exactly when that field holds at least
     * one character; all start false.
     */
    private boolean locatorCodeProvided = false;
    private boolean activationCodeProvided = false;
    private boolean phoneNumberProvided = false;

    /**
     * Last values seen by the watchers, kept so they can be saved into the bundle.
     */
    private String imeiCode;
    private String activationCode;
    private String phoneNumber;

    /**
     * Assigned in onViewCreated only when the hosting activity implements Step1Callback; otherwise
     * it stays null and a positive dialog dismissal only logs.
     */
    private Step1Callback callback;

    private FragmentAddLocatorStep1Binding binding;
    private ActivityResultLauncher<Intent> testLauncher;

    public interface Step1Callback {
        void goToStep2(String imei, String activationCode, String phone, String country);
    }

    /**
     * Gate for btnGotoStep2; e.g. locator and activation code filled but phone empty gives false,
     * so the button is disabled.
     */
    private boolean allFieldsProvided () {
        return locatorCodeProvided && activationCodeProvided && phoneNumberProvided;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentAddLocatorStep1Binding.inflate(inflater,container,false);

        // registerForActivityResult must be called before the fragment is started, so it is
        // registered here rather than in the scan button's click listener.
        testLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        if (data != null) {
                            String locatorCode = data.getStringExtra("locator_code");
                            String activationCode = data.getStringExtra("activation_code");
                            // setText fires the watchers added in onViewCreated, which update the
                            // cached codes, the flags and the button, so no separate bookkeeping
                            // is needed here.
                            binding.tiLocatorImei.getEditText().setText(locatorCode);
                            binding.tiActivationCode.getEditText().setText(activationCode);
                        }
                    }
                });

        binding.etPhone.phoneNumberLayout.registerAreaCodeLauncher(this);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so late callbacks, such as GetUser.onPostExecute checking binding != null, do
        // not touch a destroyed view.
        binding = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the watcher-tracked values; onViewCreated restores them only after the watchers
        // are attached, so the flags are recomputed.
        outState.putString(KEY_IMEI_CODE, imeiCode);
        outState.putString(KEY_ACTIVATION_CODE, activationCode);
        outState.putString(KEY_PHONE_NUMBER, phoneNumber);
    }

    @Override
    public void onVerifyPhoneNumberDialogDismiss(int i, String mobile, String countryCode) {
        // Only the positive button moves on, and any other result is ignored. The codes are
        // re-read from the widgets, while the phone and country come from the dialog.
        if (i == DialogInterface.BUTTON_POSITIVE){
            if (callback != null) {
                String imeiCode = binding.tiLocatorImei.getEditText().getText().toString();
                String activationCode = binding.tiActivationCode.getEditText().getText().toString();
                callback.goToStep2(imeiCode, activationCode, mobile, countryCode);
            }
            else {
                Log.d("DEBUG", "No callback listener set!");
            }
        }
    }

    /**
     * Returns a caught exception instead of throwing it, so onPostExecute, which runs on the main
     * thread, can branch on the failure type.
     */
    private class GetUser extends AsyncTask<String, Void, Exception> {

        private final Context context;
        private final Fragment fragment;
        private EmployeeItem employeeItem;

        // Pass a fragment instead of context. If fragment is destroyed we can check and do not update UI.
        public GetUser(Fragment fragment) {
            this.fragment = fragment;
            // Context is captured once at construction, while the fragment is attached, and is
            // reused for every later call.
            this.context = fragment.getContext();
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                // Get countries if they are not exists
                if (Data.getCountriesFromDb(context).isEmpty()){
                    Data.getCountriesApiRequest(context);
                }
                employeeItem = Data.getUserApiRequest(context);
            } catch (NoAuthorizationException e) {
                return e;
            } catch (RequestFailedException e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            try {
                // doInBackground returns only null or one of these two exceptions: an
                // authorization failure starts a sign-out, and a failed request shows the
                // no-internet toast.
                if (e != null) {
                    if (e instanceof NoAuthorizationException)
                        (new SignOutAsyncTask(context)).execute();
                    else if (e instanceof RequestFailedException)
                        IkolAlerter.showToast(context, getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                else {
                    // A null binding means the view was destroyed while the task ran, so the
                    // prefill is skipped.
                    if (employeeItem != null && binding != null) {
                        // Re-initialises the phone layout with the user's country, replacing the
                        // logged country set in onViewCreated.
                        binding.etPhone.phoneNumberLayout.init(fragment, employeeItem.getCountry());
                        binding.etPhone.phoneNumberLayout.setPhoneNumber(employeeItem.getPhoneCell());
                    }
                }
            } catch (Exception ignored) {
                // In case if user already closed the fragment and async task is still in progress
                // Update UI components in post execute will crash.
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Init callback
        if (getActivity() instanceof Step1Callback)
            callback = (Step1Callback) getActivity();

        // Init app config
        Config config = new Config(getContext());

        // Init a button onClickListener
        binding.btnScanQrCode.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), QRCodeScanActivity.class);
            testLauncher.launch(intent);
        });

        // Init locator code edit field
        binding.tiLocatorImei.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caches the text, recomputes this field's flag and refreshes the button on every
                // edit.
                imeiCode = editable.toString();
                locatorCodeProvided = editable.length() > 0;
                binding.btnGotoStep2.setEnabled(allFieldsProvided());
            }
        });

        // Init activation code edit field
        binding.tiActivationCode.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                activationCode = editable.toString();
                activationCodeProvided = editable.length() > 0;
                binding.btnGotoStep2.setEnabled(allFieldsProvided());
            }
        });

        // Init phone number edit field with current country language
        binding.etPhone.phoneNumberLayout.init(this, config.getLoggedCountry());
        binding.etPhone.etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The cached number comes from the layout's getPhoneNumber, while the flag comes
                // from the raw edit text's length.
                phoneNumber = binding.etPhone.phoneNumberLayout.getPhoneNumber();
                phoneNumberProvided = editable.length() > 0;
                binding.btnGotoStep2.setEnabled(allFieldsProvided());
            }
        });

        // Restoring comes after the watchers are attached, so each setText recomputes the flags
        // and the button. GetUser is not started on this path, so the restored phone number is not
        // replaced by the user's number.
        if (savedInstanceState != null) {
            binding.tiLocatorImei.getEditText().setText(savedInstanceState.getString(KEY_IMEI_CODE));
            binding.tiActivationCode.getEditText().setText(savedInstanceState.getString(KEY_ACTIVATION_CODE));
            binding.etPhone.phoneNumberLayout.setPhoneNumber(savedInstanceState.getString(KEY_PHONE_NUMBER));
        }
        else {
            // Check if activity stopped while QR code scan session
            // and locator, activation codes were obtained successfully
            // then set them manually in given text edits
            String locatorCode = config.getQRLocatorCode();
            // Both stored codes must be non-null to be applied. They are then cleared in Config so
            // they are applied only once.
            String activationCode = config.getQRActivationCode();

            if (locatorCode != null && activationCode != null) {
                binding.tiLocatorImei.getEditText().setText(locatorCode);
                binding.tiActivationCode.getEditText().setText(activationCode);

                // Clear the stored QR codes
                config.setQRLocatorCode(null);
                config.setQRActivationCode(null);
            }
            // Runs only on fresh creation, to prefill the phone field from the current user.
            new GetUser(AddLocatorStep1Fragment.this).execute();
        }

        binding.btnGotoStep2.setOnClickListener(v -> {
            // The dialog gets the current widget values, and its result comes back through
            // onVerifyPhoneNumberDialogDismiss.
            VerifyPhoneNumberDialog verifyPhoneNumberDialog = VerifyPhoneNumberDialog.newInstance(
                    binding.tiLocatorImei.getEditText().getText().toString(),    // Locator number
                    binding.tiActivationCode.getEditText().getText().toString(), // Activation code
                    binding.etPhone.phoneNumberLayout.getPhoneNumber()   // Phone number
            );
            // Shown with the child fragment manager and no tag.
            verifyPhoneNumberDialog.show(getChildFragmentManager(), null);
        });
    }
}
