/*
 * Runs a four-step ViewPager2 wizard that collects locator, vehicle and contract details, then
 * creates the contract through Data.createContract on a background task. Each step fragment calls
 * goToStep2, goToStep3, goToStep4 or addLocator. Those callbacks move the pager, pass summary
 * values to AddLocatorStepAdapter and keep the entered values in fields that addLocator reads all
 * at once. Steps must be passed in order: any field not yet set is still null or zero when
 * addLocator runs. A separate task loads the customer name at start-up, and a successful creation
 * switches to a confirmation page after which back leaves the activity.
 */
package com.galderia.tracker.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.galderia.tracker.R;
import com.galderia.tracker.adapters.AddLocatorStepAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.ActivityAddLocatorBinding;
import com.galderia.tracker.datatypes.ContractTypeItem;
import com.galderia.tracker.datatypes.CustomerItem;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.fragments.AddLocatorStep1Fragment;
import com.galderia.tracker.fragments.AddLocatorStep2Fragment;
import com.galderia.tracker.fragments.AddLocatorStep3Fragment;
import com.galderia.tracker.fragments.AddLocatorStep4Fragment;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;

public class AddLocatorActivity extends AppCompatActivity implements AddLocatorStep1Fragment.Step1Callback, AddLocatorStep2Fragment.Step2Callback, AddLocatorStep3Fragment.Step3Callback, AddLocatorStep4Fragment.Step4Callback {
    private ActivityAddLocatorBinding binding;
    private AddLocatorStepAdapter adapter;

    // Fragments data
    private String locatorImei;
    private String activationCode;
    private String smsCode;
    private String platform;

    /**
     * Set together by goToStep3 and passed to createContract by addLocator; vehicleGroupCode
     * becomes the task's locatorGroupCode.
     */
    private String vehiclePlateNumbers;
    private String vehicleModel;
    private String vehicleGroupCode;
    private String keeperUserCode;
    private String keeperUserName;
    private int vehicleMakeId;
    private int iconId;
    private int subscriptionPeriodId;

    /**
     * Holds the duration string from goToStep4, not a code taken from the ContractTypeItem.
     */
    private String contractTypeCode;

    /**
     * Becomes true only in showConfirmation; from then on onBackPressed no longer steps back
     * through the wizard and leaves the activity instead.
     */
    private boolean locatorAdded = false;

    /**
     * Fetches the customer off the main thread so the adapter can show the customer's name. Any
     * exception is returned rather than thrown, so a failed fetch just leaves the adapter
     * untouched.
     */
    private class GetCustomer extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private CustomerItem customerItem;

        public GetCustomer(Context context) {
            this.context = context;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                customerItem = Data.getCustomerApiRequest(context);
            } catch (Exception e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            // Both checks are needed: the request may return null without throwing, and a failed
            // request leaves customerItem null.
            if (e == null && customerItem != null) {
                adapter.setCustomerName(customerItem.getName());
            }
        }
    }

    /**
     * Sends the collected wizard values to Data.createContract in the background, keeps the
     * returned status in result and turns it into either the confirmation page or an error toast
     * on the main thread.
     */
    private class AddLocator extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private final String locatorCode;
        private final String locatorGroupCode;
        private final String activationCode;
        private final String smsCode;
        private final int subscriptionPeriodId;
        private final String vehiclePlateId;
        private final String vehicleModel;
        private final int vehicleMakeId;
        private final String keeperUserCode;
        private final String keeperUserName;
        private final String contractTypeCode;
        private final int iconId;
        /**
         * Written in doInBackground and read in onPostExecute; 0 counts as success, and any other
         * value selects an error message.
         */
        private int result;
        private final String contractSignee;
        ProgressDialog progressDialog;

        public AddLocator(Context context, String locatorCode, String activationCode, String smsCode, String contractTypeCode,
                          int subscriptionPeriodId, int vehicleMakeId, String vehicleModel, String vehiclePlate,
                          String keeperUserCode, String keeperUserName, int iconId, String vluCenterCode, String signee) {
            this.context = context;
            this.locatorCode = locatorCode;
            this.activationCode = activationCode;
            this.smsCode = smsCode;
            this.contractTypeCode = contractTypeCode;
            this.subscriptionPeriodId = subscriptionPeriodId;
            this.vehicleMakeId = vehicleMakeId;
            this.vehicleModel = vehicleModel;
            this.vehiclePlateId = vehiclePlate;
            this.keeperUserCode = keeperUserCode;
            this.keeperUserName = keeperUserName;
            this.iconId = iconId;
            // The caller's vluCenterCode is stored as the group code sent to createContract, and
            // the plate is stored as vehiclePlateId.
            this.locatorGroupCode = vluCenterCode;
            this.contractSignee = signee;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and not cancelable, so the user cannot dismiss it while the request
            // runs; onPostExecute dismisses it before handling any outcome.
            progressDialog = ProgressDialog.show(context, getString(R.string.pls_wait),
                    getString(R.string.pls_wait), true, false);
        }

        @Override
        protected void onPostExecute(Exception e) {
            progressDialog.dismiss();
            int messageId = 0;
            Context ctx = context;
            // Exceptions take priority over result, because result is not assigned when
            // createContract throws.
            if (e != null) {
                if (e instanceof NoAuthorizationException) {
                    // An authorization failure signs the user out instead of showing a toast.
                    SignOutAsyncTask signOutTask = new SignOutAsyncTask(context);
                    signOutTask.execute();
                    return;
                } else if (e instanceof RequestFailedException) {
                    messageId = R.string.no_internet_connection;
                } else {
                    // Any other exception ends here without a message.
                    return;
                }
            } else if (result == 0) {
                showConfirmation();
                return;
            } else {
                // Each known status code maps to its own message string. Codes with no branch, for
                // example 139 or 141, fall through to the unknown-error message at the end.
                if (result == 101) {
                    messageId = R.string.user_does_not_have_enough_privileges;
                } else if (result == 102) {
                    messageId = R.string.incorrect_customer;
                } else if (result == 103) {
                    messageId = R.string.no_unit_selected;
                } else if (result == 104) {
                    messageId = R.string.invalid_contract_type_id;
                } else if (result == 105) {
                    messageId = R.string.invalid_vlu_id;
                } else if (result == 106) {
                    messageId = R.string.invalid_api_key;
                } else if (result == 107) {
                    messageId = R.string.invalid_imei;
                } else if (result == 108) {
                    messageId = R.string.invalid_product_id;
                } else if (result == 109) {
                    messageId = R.string.invalid_user_id;
                } else if (result == 110) {
                    messageId = R.string.invalid_group_id;
                } else if (result == 111) {
                    messageId = R.string.invalid_open_date;
                } else if (result == 112) {
                    messageId = R.string.invalid_close_date;
                } else if (result == 113) {
                    messageId = R.string.invalid_driver_name;
                } else if (result == 114) {
                    messageId = R.string.invalid_label;
                } else if (result == 115) {
                    messageId = R.string.invalid_vehicle_make;
                } else if (result == 116) {
                    messageId = R.string.invalid_vehicle_model;
                } else if (result == 117) {
                    messageId = R.string.invalid_vehicle_plate_id;
                } else if (result == 118) {
                    messageId = R.string.invalid_vehicle_vin;
                } else if (result == 119) {
                    messageId = R.string.invalid_subscription_id;
                } else if (result == 120) {
                    messageId = R.string.invalid_icon_id;
                } else if (result == 121) {
                    messageId = R.string.invalid_line_color;
                } else if (result == 122) {
                    messageId = R.string.invalid_optimal_fuel_consumption_value;
                } else if (result == 123) {
                    messageId = R.string.invalid_gas_type_id;
                } else if (result == 124) {
                    messageId = R.string.invalid_contract_length;
                } else if (result == 125) {
                    messageId = R.string.invalid_reference_id;
                } else if (result == 126) {
                    messageId = R.string.invalid_installation_notes;
                } else if (result == 127) {
                    messageId = R.string.invalid_installer_id;
                } else if (result == 128) {
                    messageId = R.string.invalid_installation_code_a;
                } else if (result == 129) {
                    messageId = R.string.invalid_installation_code_b;
                } else if (result == 130) {
                    messageId = R.string.invalid_installation_code_c;
                } else if (result == 131) {
                    messageId = R.string.invalid_installation_code_d;
                } else if (result == 132) {
                    messageId = R.string.invalid_installation_code_e;
                } else if (result == 133) {
                    messageId = R.string.invalid_vehicle_model_year;
                } else if (result == 134) {
                    messageId = R.string.invalid_signee;
                } else if (result == 135) {
                    messageId = R.string.invalid_sale_code;
                } else if (result == 136) {
                    messageId = R.string.invalid_contract_origin_id;
                } else if (result == 137) {
                    messageId = R.string.invalid_technical_status_id;
                } else if (result == 138) {
                    messageId = R.string.invalid_installation_scheme;
                } else if (result == 140) {
                    messageId = R.string.could_not_create_contract;
                } else if (result == 150) {
                    messageId = R.string.could_not_add_rights_to_existing_users;
                } else if (result == 160) {
                    messageId = R.string.could_not_enable_services;
                } else if (result == 170) {
                    messageId = R.string.incorrect_billing_date;
                } else if (result == 171) {
                    messageId = R.string.service_open_date_could_not_be_updated;
                } else if (result == 181) {
                    messageId = R.string.locator_imei_missing;
                } else if (result == 182) {
                    messageId = R.string.invalid_sms_code_or_locator_activation_code;
                } else if (result == 202) {
                    messageId = R.string.confirmation_needed_for_billing_date_setting;
                } else {
                    messageId = R.string.unknown_error_occured;
                }
            }
            // One red short toast serves every error path that did not return early.
            IkolAlerter.showToast(ctx, getString(messageId), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                // Only a NoAuthorizationException is caught here and handed to onPostExecute; the
                // status code travels through the result field instead of the return value.
                result = Data.createContract(context, locatorCode, activationCode, smsCode, contractTypeCode,
                        subscriptionPeriodId, vehicleMakeId, vehicleModel, vehiclePlateId,
                        keeperUserCode, keeperUserName, iconId, locatorGroupCode, contractSignee);
            } catch (NoAuthorizationException e) {
                return e;
            }
            return null;
        }
    }

    /**
     * Jumps past the four step pages to index 4, hides the step counter and locks back navigation
     * through locatorAdded. The null check covers a binding that is not set.
     */
    private void showConfirmation() {
        if (binding != null) {
            binding.vpAddLocator.setCurrentItem(4, true);
            binding.tvToolbarStep.setVisibility(View.GONE);
            binding.tvToolbarTitle.setText(R.string.locator_added);
            locatorAdded = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAddLocatorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.toolbarAddLocator.setNavigationOnClickListener(v -> onBackPressed());

        adapter = new AddLocatorStepAdapter(this);
        binding.vpAddLocator.setAdapter(adapter);
        // Swiping is disabled, so the page can change only through the step callbacks,
        // showConfirmation and onBackPressed; that stops the user skipping a step that fills
        // fields.
        binding.vpAddLocator.setUserInputEnabled(false);
        binding.vpAddLocator.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Shows a one-based step number, for example page index 2 is labelled with 3.
                binding.tvToolbarStep.setText(getString(R.string.step_label, position + 1));
            }
        });
        // Started after the adapter is attached, because onPostExecute writes the customer name
        // into it.
        GetCustomer getCustomerTask = new GetCustomer(this);
        getCustomerTask.execute();
    }

    @Override
    public void onBackPressed() {
        // The toolbar navigation icon also ends up here. Pages after the first step back one page
        // until the locator has been added; otherwise the default back behaviour closes the
        // activity.
        int position = binding.vpAddLocator.getCurrentItem();
        if (position > 0 && !locatorAdded) {
            binding.vpAddLocator.setCurrentItem(position - 1, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void goToStep2(String locatorImei, String activationCode, String smsCode, String platform) {
        // Step 1 result: the adapter receives IMEI and platform for display, while the activation
        // and SMS codes are kept only here for the create request.
        adapter.setLocatorCode(locatorImei);
        adapter.setPlatform(platform);
        binding.vpAddLocator.setCurrentItem(1, true);
        this.locatorImei = locatorImei;
        this.activationCode = activationCode;
        this.smsCode = smsCode;
        this.platform = platform;
    }

    @Override
    public void goToStep3(int iconId, String vluId, String category, int makeId, String make, String model, String plate, String keeper, String assignedUser) {
        // Step 2 result: the display strings go to the adapter, and the ids, codes, model, plate
        // and keeper values are kept for addLocator.
        binding.vpAddLocator.setCurrentItem(2, true);
        adapter.setCategory(category);
        adapter.setMakeModelPlate(make, model, plate);
        adapter.setAssignedUser(assignedUser);
        this.iconId = iconId;
        this.vehicleGroupCode = vluId;
        this.vehicleMakeId = makeId;
        this.vehicleModel = model;
        this.vehiclePlateNumbers = plate;
        this.keeperUserCode = keeper;
        this.keeperUserName = assignedUser;
    }

    @Override
    public void goToStep4(String duration, ContractTypeItem contractTypeItem, int subscriptionType, String panic) {
        binding.vpAddLocator.setCurrentItem(3, true);
        // Step 3 result: the ContractTypeItem and panic value go only to the adapter. The duration
        // and subscription type are what createContract later receives.
        adapter.setContractDetails(contractTypeItem, panic);
        this.contractTypeCode = duration;
        this.subscriptionPeriodId = subscriptionType;
    }

    @Override
    public void addLocator() {
        Config config = new Config(this);
        // The signee is the logged-in user's first and last name joined by one space, read from
        // Config at the moment of submission.
        String contractSigneeName = String.format("%s %s", config.getLoggedName(), config.getLoggedLastName());

        AddLocator addLocatorTask = new AddLocator(this, locatorImei, activationCode, smsCode,
                contractTypeCode, subscriptionPeriodId, vehicleMakeId, vehicleModel,
                vehiclePlateNumbers, keeperUserCode, keeperUserName, iconId, vehicleGroupCode,
                contractSigneeName);
        // addLocator reads every field as it is now, so it relies on steps 1 to 3 having run
        // before it.
        addLocatorTask.execute();
    }
}
