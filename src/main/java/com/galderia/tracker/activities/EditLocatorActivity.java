/*
 * Edits one locator's details. onCreate fills the form from the values stored in Config and starts
 * background AsyncTasks: two fetch vehicle groups and vehicle makes, and for admins a third
 * fetches the first page of users. Choices made in bottom sheets are written into the selection
 * fields. The save button gathers only what applies and passes it to ModifyLocator, which calls
 * the server, copies the accepted values back into Config and closes the screen. The keeper
 * picker, the user paging state and GetUsers share the same userAdapter, the offset, isLoading and
 * isLastPage flags, and the current task.
 */
package com.galderia.tracker.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.galderia.tracker.R;
import com.galderia.tracker.adapters.UserAdapter;
import com.galderia.tracker.adapters.VehicleGroupAdapter;
import com.galderia.tracker.adapters.VehicleMakeAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.ActivityEditLocatorBinding;
import com.galderia.tracker.databinding.BottomsheetLocatorKeeperBinding;
import com.galderia.tracker.databinding.BottomsheetVehicleGroupsBinding;
import com.galderia.tracker.databinding.BottomsheetVehicleMakesBinding;
import com.galderia.tracker.datatypes.EmployeeItem;
import com.galderia.tracker.datatypes.IconCreatorItem;
import com.galderia.tracker.datatypes.UsersResponse;
import com.galderia.tracker.datatypes.VehicleGroupItem;
import com.galderia.tracker.datatypes.VehicleMakeItem;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.fragments.LocatorIconCreatorDialog;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;

import java.util.ArrayList;

/**
 * Implements the icon dialog's callback so that the icon chosen there comes back through
 * onLocatorIconCreatorDialogDismiss.
 */
public class EditLocatorActivity extends AppCompatActivity implements LocatorIconCreatorDialog.LocatorIconCreatorDialogCallbackListener {
    private ActivityEditLocatorBinding binding;
    private VehicleGroupAdapter vehicleGroupAdapter;
    private VehicleMakeAdapter vehicleMakeAdapter;
    private UserAdapter userAdapter;

    /**
     * Stays null until the user picks a group in the sheet; save then sends a null group code, and
     * the success path leaves the stored group name as it is.
     */
    private VehicleGroupItem selectedVehicleGroup;
    /**
     * Stays null until the user picks a make; save then sends -1 as the make id, and the success
     * path skips the stored make.
     */
    private VehicleMakeItem selectedVehicleMake;

    /**
     * Set only by tapping a user in the keeper sheet; any edit to the keeper text clears it again
     * through the TextWatcher.
     */
    private EmployeeItem selectedKeeper;
    /**
     * Base name and hex color (stored without '#') of the current icon; iconId stays -1 until the
     * icon dialog returns a choice, and the success path saves base and color only when it is not
     * -1.
     */
    private String iconBase;
    private String iconColor;
    private int iconId = -1;

    /**
     * Tells save whether any keeper value should be sent at all; set by the picker and by any text
     * change after the initial fill.
     */
    private boolean keeperChanged = false;
    /**
     * Paging state for the user list: offset is where the next request starts, isLoading blocks a
     * second request while one runs, isLastPage stops paging once the total is reached, and
     * getUsersTask is the newest request.
     */
    private int offset;
    private boolean isLastPage;
    private boolean isLoading;
    private GetUsers getUsersTask = null;

    /**
     * Resets paging and shows a list holding only a null entry, which GetUsers later replaces or
     * removes once results or an error arrive.
     */
    private void loadFirstPage() {
        setOffset(0);
        isLastPage = false;
        isLoading = true;

        ArrayList<EmployeeItem> items = new ArrayList<>();
        items.add(null);
        userAdapter.submitList(items);

        loadMoreItems();
    }

    /**
     * Cancels the previous request before it starts a new one at the current offset. A cancelled
     * AsyncTask skips onPostExecute, so only the newest task's results reach the list.
     */
    private void loadMoreItems() {
        if (getUsersTask != null && !getUsersTask.isCancelled()) {
            getUsersTask.cancel(true);
        }

        getUsersTask = new GetUsers(EditLocatorActivity.this, offset);
        getUsersTask.execute();
    }

    /**
     * A new dialog is built on each opening, but userAdapter is shared, so users loaded earlier
     * and the paging state carry over between openings. The click listener is replaced each time
     * so that it dismisses this dialog.
     */
    private void showSelectKeeperBottomSheetDialog(Context context) {
        BottomsheetLocatorKeeperBinding s_binding = BottomsheetLocatorKeeperBinding.inflate(getLayoutInflater());

        BottomSheetDialog keeperDialog = new BottomSheetDialog(context);
        keeperDialog.setContentView(s_binding.getRoot());

        s_binding.btnClose.setOnClickListener(v -> keeperDialog.dismiss());

        userAdapter.setOnUserClickListener(selected -> {
            // setText fires the TextWatcher, which nulls selectedKeeper and clears the adapter's
            // selection, so the assignments below must stay after this line.
            binding.tilKeeper.getEditText().setText(String.format("%s %s", selected.getName(), selected.getFname()));
            selectedKeeper = selected;
            keeperChanged = true;
            userAdapter.setSelectedUserCode(selected.getCode());
            keeperDialog.dismiss();
        });

        final LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        s_binding.rvLocatorKeepers.setLayoutManager(verticalLayoutManager);
        s_binding.rvLocatorKeepers.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: 10 rows visible, the first at position 12, 25 in total gives 22 >= 20,
                // so the next page loads. findFirstVisibleItemPosition returns -1 when no row
                // shows, and the check below skips that case.
                int visibleItemCount = verticalLayoutManager.getChildCount();
                int totalItemCount = verticalLayoutManager.getItemCount();
                int firstVisibleItemPosition = verticalLayoutManager.findFirstVisibleItemPosition();

                if (!isLoading && !isLastPage) {

                    //loading starts when the last 5 items are visible and it is at the end
                    if (((visibleItemCount + firstVisibleItemPosition) >= totalItemCount - 5)
                            && firstVisibleItemPosition >= 0) {

                        // isLoading is set before the list changes so that further scroll events
                        // during the request do not start another one; the null placeholder is
                        // appended at most once.
                        isLoading = true;
                        ArrayList<EmployeeItem> items = new ArrayList<>(userAdapter.getCurrentList());
                        if (!items.contains(null)) {
                            items.add(null);
                        }
                        userAdapter.submitList(items);
                        loadMoreItems();
                    }
                }
            }
        });
        s_binding.rvLocatorKeepers.setAdapter(userAdapter);
        keeperDialog.show();
    }

    /**
     * This sheet can be reached only after GetVehicleGroups has delivered a non-empty list,
     * because the card's click listener is attached there.
     */
    private void showSelectVehicleGroupBottomSheetDialog(Context context) {
        BottomsheetVehicleGroupsBinding s_binding = BottomsheetVehicleGroupsBinding.inflate(getLayoutInflater());

        BottomSheetDialog groupDialog = new BottomSheetDialog(context);
        groupDialog.setContentView(s_binding.getRoot());

        s_binding.btnClose.setOnClickListener(v -> groupDialog.dismiss());

        vehicleGroupAdapter.setOnVehicleGroupSelectedListener(selected -> {
            selectedVehicleGroup = selected;
            binding.tvLocatorCategory.setText(selected.getName());
            groupDialog.dismiss();
        });
        s_binding.rvVehicleGroups.setAdapter(vehicleGroupAdapter);
        groupDialog.show();
    }

    /**
     * Opened from the make field at any time; before GetVehicleMakes finishes, it shows whatever
     * the adapter holds.
     */
    private void showSelectVehicleMakeBottomSheetDialog(Context context) {
        BottomsheetVehicleMakesBinding s_binding = BottomsheetVehicleMakesBinding.inflate(getLayoutInflater());

        BottomSheetDialog makeDialog = new BottomSheetDialog(context);
        makeDialog.setContentView(s_binding.getRoot());

        s_binding.btnClose.setOnClickListener(v -> makeDialog.dismiss());

        vehicleMakeAdapter.setOnVehicleMakeSelectedListener(selected -> {
            selectedVehicleMake = selected;
            binding.tilVehicleMake.getEditText().setText(selectedVehicleMake.getName());
            makeDialog.dismiss();
        });
        s_binding.rvVehicleMakes.setAdapter(vehicleMakeAdapter);
        makeDialog.show();
    }

    /**
     * Package-private; both loadFirstPage and GetUsers move the paging position through it.
     */
    void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityEditLocatorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The toolbar's navigation icon behaves like the back button.
        binding.toolbarEditLocator.setNavigationOnClickListener(v -> onBackPressed());

        final Config config = new Config(EditLocatorActivity.this);

        // A missing stored color falls back to "000000"; '#' is added only when the color is
        // parsed below.
        iconBase = config.getLocatorIconBase();
        iconColor = Utils.isNullOrEmpty(config.getLocatorIconColor())
                ? "000000"
                : config.getLocatorIconColor();

        try {
            // Below Lollipop the icon is set as a tinted background through ViewCompat; on newer
            // versions it is set as an image with an image tint. An unknown base or an unparsable
            // color throws, is swallowed, and leaves the view as the layout defines it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                binding.ivLocatorIcon.setBackgroundResource(Utils.getLocatorIconDrawable(iconBase));
                ViewCompat.setBackgroundTintList(binding.ivLocatorIcon, ColorStateList.valueOf(Color.parseColor("#" + iconColor)));
            } else {
                binding.ivLocatorIcon.setImageResource(Utils.getLocatorIconDrawable(iconBase));
                ImageViewCompat.setImageTintList(binding.ivLocatorIcon, ColorStateList.valueOf(Color.parseColor("#" + iconColor)));
            }
        } catch (Exception e) {
            //exception occured possibly due to unknown icon
        }

        // The dialog opens with the current color and base; its result returns through
        // onLocatorIconCreatorDialogDismiss.
        binding.ivLocatorIcon.setOnClickListener(v -> LocatorIconCreatorDialog.newInstance(iconColor, iconBase).show(this.getSupportFragmentManager(), null));

        // Values are read at click time. Fields that do not apply stay null (or -1), and the
        // success path uses that to decide what to write back to Config.
        binding.btnSave.setOnClickListener(view -> {
            final String contractCode = config.getLocatorContractCode();
            final int vehicleMakeId = selectedVehicleMake == null ? -1 : selectedVehicleMake.getId();
            String vehicleModel = null;
            String vehiclePlateId = null;
            // The label is always read and never null, so a successful save always stores it.
            String label = binding.tilLabel.getEditText().getText().toString();
            String keeperName = null;
            String keeperCode = null;
            String groupCode = selectedVehicleGroup == null ? null : selectedVehicleGroup.getCode();

            // With no keeper change, both keeper values stay null. A picked user sends only its
            // code. Typed text sends only a name, and only when it differs from the stored user.
            // Example: the stored name is "Ann Lee", the user deletes a letter and types it back;
            // keeperChanged is true, but the text equals the stored name, so nothing is sent.
            if (keeperChanged) {
                if (selectedKeeper == null) {
                    String keeperText = binding.tilKeeper.getEditText().getText().toString();
                    if (!config.getLocatorUser().equals(keeperText)) {
                        keeperName = keeperText;
                    }
                } else {
                    keeperCode = selectedKeeper.getCode();
                }
            }

            // Model and plate are sent only when the stored platform is "V" (case ignored),
            // matching when the vehicle fields are visible; otherwise they stay null.
            if ("V".equalsIgnoreCase(config.getLocatorPlatform())) {
                vehicleModel = binding.tilVehicleModel.getEditText().getText().toString();
                vehiclePlateId = binding.tilVehiclePlateNumbers.getEditText().getText().toString();
            }

            new ModifyLocator(view.getContext(), contractCode, vehicleMakeId, vehicleModel, vehiclePlateId, label, keeperCode, keeperName, iconId, groupCode).execute();
        });

        // The adapters are created here, before the tasks started below submit into them;
        // userAdapter is likewise created before loadFirstPage runs.
        vehicleGroupAdapter = new VehicleGroupAdapter();
        vehicleMakeAdapter = new VehicleMakeAdapter();

        // The stored group name preselects the matching entry once the groups arrive.
        vehicleGroupAdapter.setSelectedVehicleGroup(config.getLocatorGroupName());
        binding.tvLocatorCategory.setText(config.getLocatorGroupName());

        // The stored make is uppercased for both adapter matching and display; a null stored make
        // throws here, is ignored, and leaves the field blank.
        try {
            vehicleMakeAdapter.setSelectedVehicleMake(config.getLocatorVehicleMake().toUpperCase());
            binding.tilVehicleMake.getEditText().setText(config.getLocatorVehicleMake().toUpperCase());
        } catch (Exception e) {
            //could not set vehicle make
        }

        binding.tilVehicleMake.getEditText().setOnClickListener(v -> showSelectVehicleMakeBottomSheetDialog(v.getContext()));

        binding.tilVehicleModel.getEditText().setText(config.getLocatorVehicleModel());
        binding.tilVehiclePlateNumbers.getEditText().setText(config.getLocatorPlateId());
        // Vehicle fields show only for platform "V", the same test the save handler uses.
        binding.llVehicleFields.setVisibility("V".equalsIgnoreCase(config.getLocatorPlatform()) ? View.VISIBLE : View.GONE);
        binding.tilLabel.getEditText().setText(config.getLocatorLabel());

        userAdapter = new UserAdapter("");
        userAdapter.setSelectedUserName(config.getLocatorUser());
        // The text is filled in before the watcher is attached, so the initial value does not
        // count as a keeper change.
        binding.tilKeeper.getEditText().setText(config.getLocatorUser());
        binding.tilKeeper.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit, including the picker's own setText, drops the picked user, so save
                // falls back to sending the typed name.
                selectedKeeper = null;
                keeperChanged = true;

                userAdapter.setSelectedUserCode(null);
                userAdapter.setSelectedUserName(null);
            }
        });

        // AsyncTask.execute queues these on the default serial executor, so they run one at a
        // time, in order, with any users request.
        new GetVehicleGroups(EditLocatorActivity.this).execute();
        new GetVehicleMakes(EditLocatorActivity.this).execute();

        // Only admins get the picker icon and the first users page; other users can only type a
        // keeper name.
        if (config.getAccessAdmin()) {
            binding.tilKeeper.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
            binding.tilKeeper.setEndIconOnClickListener(v -> showSelectKeeperBottomSheetDialog(v.getContext()));
            loadFirstPage();
        } else {
            binding.tilKeeper.setEndIconMode(TextInputLayout.END_ICON_NONE);
        }
    }

    /**
     * Only RESULT_OK is applied: it replaces base, color and id, then redraws the icon the same
     * way as onCreate. Because iconId is no longer -1, a later successful save stores the new base
     * and color.
     */
    @Override
    public void onLocatorIconCreatorDialogDismiss(int resultCode, @Nullable IconCreatorItem item) {
        if (resultCode == Activity.RESULT_OK) {
            iconBase = item.getBase();
            iconColor = Utils.isNullOrEmpty(item.getColor()) ? "000000" : item.getColor();
            iconId = item.getId();

            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    binding.ivLocatorIcon.setBackgroundResource(Utils.getLocatorIconDrawable(iconBase));
                    ViewCompat.setBackgroundTintList(binding.ivLocatorIcon, ColorStateList.valueOf(Color.parseColor("#" + iconColor)));
                } else {
                    binding.ivLocatorIcon.setImageResource(Utils.getLocatorIconDrawable(iconBase));
                    ImageViewCompat.setImageTintList(binding.ivLocatorIcon, ColorStateList.valueOf(Color.parseColor("#" + iconColor)));
                }
            } catch (Exception e) {
                //exception occured possibly due to unknown icon
            }
        }
    }

    /**
     * Fetches the customer's vehicle groups off the main thread and returns any caught exception
     * as its result, so onPostExecute can react on the main thread. A NoAuthorizationException
     * signs the user out, and a RequestFailedException shows a toast.
     */
    private class GetVehicleGroups extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private ArrayList<VehicleGroupItem> vehicleGroups;

        public GetVehicleGroups(Context context) {
            this.context = context;
        }

        @Override
        protected Exception doInBackground(String... params) {
            try {
                vehicleGroups = Data.getCustomerVehicleGroups(context);

                return null;
            } catch (NoAuthorizationException nae) {
                return nae;
            } catch (RequestFailedException rfe) {
                return rfe;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (e != null) {
                if (e instanceof NoAuthorizationException) {
                    (new SignOutAsyncTask(context)).execute();
                } else if (e instanceof RequestFailedException) {
                    IkolAlerter.showToast(context, getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            } else {
                if (vehicleGroups != null) {
                    vehicleGroupAdapter.submitList(vehicleGroups);

                    // With an empty list the category card gets no click listener and the select
                    // hint stays hidden, so the group cannot be changed.
                    if (!vehicleGroups.isEmpty()) {
                        binding.mcvLocatorCategory.setOnClickListener(v -> showSelectVehicleGroupBottomSheetDialog(v.getContext()));
                        binding.tvLocatorCategorySelect.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Same pattern as GetVehicleGroups, for vehicle makes; the make field's click listener is set
     * in onCreate whatever this returns.
     */
    private class GetVehicleMakes extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private ArrayList<VehicleMakeItem> vehicleMakes;

        public GetVehicleMakes(Context context) {
            this.context = context;
        }

        @Override
        protected Exception doInBackground(String... params) {
            try {
                vehicleMakes = Data.getVehicleMakes(context);

                return null;
            } catch (NoAuthorizationException nae) {
                return nae;
            } catch (RequestFailedException rfe) {
                return rfe;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (e != null) {
                if (e instanceof NoAuthorizationException) {
                    (new SignOutAsyncTask(context)).execute();
                } else if (e instanceof RequestFailedException) {
                    IkolAlerter.showToast(context, getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            } else {
                if (vehicleMakes != null) {
                    vehicleMakeAdapter.submitList(vehicleMakes);
                }
            }
        }
    }

    /**
     * Sends the edited values and handles the server's integer reply: 0 means success; any other
     * code is shown as an error message and the screen stays open for another try.
     */
    private class ModifyLocator extends AsyncTask<String, Void, Exception> {
        private final Context context;

        private final String locatorCode;
        private final int vehicleMakeId;
        private final String vehicleModel;
        private final String vehiclePlateId;
        private final String label;
        private final String keeperUserCode;
        private final String keeperUserName;
        private final int iconId;
        private final String locatorGroupCode;

        private ProgressDialog progressDialog;

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step has finished.
         */
        private int result;

        public ModifyLocator(Context context, String locatorCode, int vehicleMakeId, String vehicleModel, String vehiclePlateId, String label, String keeperUserCode, String keeperUserName, int iconId, String locatorGroupCode) {
            this.context = context;
            this.locatorCode = locatorCode;
            this.vehicleMakeId = vehicleMakeId;
            this.vehicleModel = vehicleModel;
            this.vehiclePlateId = vehiclePlateId;
            this.label = label;
            this.keeperUserCode = keeperUserCode;
            this.keeperUserName = keeperUserName;
            this.iconId = iconId;
            this.locatorGroupCode = locatorGroupCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Indeterminate and not cancelable, so the user cannot change selections while the
            // request runs.
            progressDialog = ProgressDialog.show(context, getString(R.string.pls_wait), getString(R.string.pls_wait), true, false);
        }

        @Override
        protected Exception doInBackground(String... params) {
            try {
                result = Data.modifyContract(context, locatorCode, vehicleMakeId, vehicleModel, vehiclePlateId, label, keeperUserCode, keeperUserName, iconId, locatorGroupCode);

                return null;
            } catch (NoAuthorizationException nae) {
                return nae;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            // Dismissed first, so the dialog closes on every outcome below.
            progressDialog.dismiss();

            if (e != null) {
                if (e instanceof NoAuthorizationException) {
                    (new SignOutAsyncTask(context)).execute();
                } else if (e instanceof RequestFailedException) {
                    IkolAlerter.showToast(context, getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            } else {
                if (result == 0) {
                    final Config config = new Config(context);

                    // The make name comes from the current selection, which the non-cancelable
                    // progress dialog kept from changing during the request.
                    if (vehicleMakeId != -1) {
                        config.setLocatorVehicleMake(selectedVehicleMake.getName());
                    }

                    if (vehicleModel != null) {
                        config.setLocatorVehicleModel(vehicleModel);
                    }

                    // Rebuilt from the stored make and model, so a half that was not sent keeps
                    // its old value; e.g. make "FORD" and a new model "Focus" give "FORD Focus".
                    if (vehicleMakeId != -1 || vehicleModel != null) {
                        config.setLocatorActualName(String.format("%s %s", config.getLocatorVehicleMake(), config.getLocatorVehicleModel()));
                    }

                    if (vehiclePlateId != null) {
                        config.setLocatorPlateId(vehiclePlateId);
                    }

                    if (label != null) {
                        config.setLocatorLabel(label);
                    }

                    if (locatorGroupCode != null) {
                        config.setLocatorGroupName(selectedVehicleGroup.getName());
                    }

                    // The icon is saved only when one was chosen in the dialog, using the current
                    // iconBase and iconColor fields.
                    if (iconId != -1) {
                        config.setLocatorIconBase(iconBase);
                        config.setLocatorIconColor(iconColor);
                    }

                    // The save handler fills at most one of code and name, so at most one of these
                    // two writes runs.
                    if (keeperUserCode != null) {
                        config.setLocatorUser(String.format("%s %s", selectedKeeper.getName(), selectedKeeper.getFname()));
                    }

                    if (keeperUserName != null) {
                        config.setLocatorUser(keeperUserName);
                    }

                    IkolAlerter.showToast(context, getString(R.string.locator_updated_successfully), IkolAlerter.LENGTH_SHORT, IkolAlerter.NORMAL);
                    // The activity closes only on success; error codes keep it open.
                    EditLocatorActivity.this.finish();
                } else {
                    /*MODIFY CONTRACT ERROR CODES*/
                    int error;

                    // Each listed code maps to its own message resource; any code not listed falls
                    // to the generic unknown-error message.
                    switch (result) {
                        case 101:
                            error = R.string.user_does_not_have_enough_privileges;
                            break;

                        case 102:
                            error = R.string.incorrect_contract_selected;
                            break;

                        case 104:
                            error = R.string.invalid_contract_type_id;
                            break;

                        case 105:
                            error = R.string.invalid_vlu_id;
                            break;

                        case 106:
                            error = R.string.invalid_api_key;
                            break;

                        case 107:
                            error = R.string.invalid_imei;
                            break;

                        case 108:
                            error = R.string.invalid_product_id;
                            break;

                        case 109:
                            error = R.string.invalid_user_id;
                            break;

                        case 110:
                            error = R.string.invalid_group_id;
                            break;

                        case 111:
                            error = R.string.invalid_open_date;
                            break;

                        case 112:
                            error = R.string.invalid_close_date;
                            break;

                        case 114:
                            error = R.string.invalid_label;
                            break;

                        case 115:
                            error = R.string.invalid_vehicle_make;
                            break;

                        case 116:
                            error = R.string.invalid_vehicle_model;
                            break;

                        case 117:
                            error = R.string.invalid_vehicle_plate_id;
                            break;

                        case 118:
                            error = R.string.invalid_vehicle_vin;
                            break;

                        case 119:
                            error = R.string.invalid_subscription_id;
                            break;

                        case 120:
                            error = R.string.invalid_icon_id;
                            break;

                        case 121:
                            error = R.string.invalid_line_color;
                            break;

                        case 122:
                            error = R.string.invalid_optimal_fuel_consumption_value;
                            break;

                        case 123:
                            error = R.string.invalid_gas_type_id;
                            break;

                        case 124:
                            error = R.string.invalid_contract_length;
                            break;

                        case 125:
                            error = R.string.invalid_reference_id;
                            break;

                        case 126:
                            error = R.string.invalid_installation_notes;
                            break;

                        case 127:
                            error = R.string.invalid_installer_id;
                            break;

                        case 128:
                            error = R.string.invalid_installation_code_a;
                            break;

                        case 129:
                            error = R.string.invalid_installation_code_b;
                            break;

                        case 130:
                            error = R.string.invalid_installation_code_c;
                            break;

                        case 131:
                            error = R.string.invalid_installation_code_d;
                            break;

                        case 132:
                            error = R.string.invalid_installation_code_e;
                            break;

                        case 133:
                            error = R.string.invalid_vehicle_model_year;
                            break;

                        case 134:
                            error = R.string.invalid_signee;
                            break;

                        case 135:
                            error = R.string.invalid_sale_code;
                            break;

                        case 136:
                            error = R.string.invalid_contract_origin_id;
                            break;

                        case 137:
                            error = R.string.invalid_technical_status_id;
                            break;

                        case 138:
                            error = R.string.invalid_installation_scheme;
                            break;

                        case 140:
                            error = R.string.could_not_create_contract;
                            break;

                        case 141:
                            error = R.string.invalid_update_user_id;
                            break;

                        case 160:
                            error = R.string.could_not_enable_services;
                            break;

                        case 170:
                            error = R.string.incorrect_billing_date;
                            break;

                        case 171:
                            error = R.string.service_open_date_could_not_be_updated;
                            break;

                        case 172:
                            error = R.string.service_close_date_could_not_be_updated;
                            break;

                        case 201:
                            error = R.string.confirmation_needed_for_contract_type_change;
                            break;

                        case 202:
                            error = R.string.confirmation_needed_for_billing_date_setting;
                            break;

                        default:
                            error = R.string.unknown_error_occured;
                            break;
                    }

                    IkolAlerter.showToast(context, getString(error), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            }
        }
    }

    /**
     * Fetches one page of users starting at the offset captured when the task was created, then
     * merges it into userAdapter on the main thread.
     */
    private class GetUsers extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private final int offset;
        private UsersResponse usersResponse;

        public GetUsers(Context context, int offset) {
            this.context = context;
            this.offset = offset;
        }

        @Override
        protected Exception doInBackground(String... params) {
            try {
                usersResponse = Data.getUsersApiRequest(context, offset);

                return null;
            } catch (NoAuthorizationException nae) {
                return nae;
            } catch (RequestFailedException rfe) {
                return rfe;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            // On error the placeholder is removed and isLoading is cleared so that scrolling can
            // retry; isLastPage and the offset are not changed.
            if (e != null) {
                if (e instanceof NoAuthorizationException) {
                    (new SignOutAsyncTask(context)).execute();
                } else if (e instanceof RequestFailedException) {
                    IkolAlerter.showToast(context, getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                ArrayList<EmployeeItem> items = new ArrayList<>(userAdapter.getCurrentList());
                items.remove(null);
                userAdapter.submitList(items);
                isLoading = false;
            } else {
                if (usersResponse != null) {
                    // A later page is appended to the current list after its placeholder is
                    // removed. contains() relies on EmployeeItem equality to skip users already
                    // listed.
                    if (offset != 0) {
                        ArrayList<EmployeeItem> items = new ArrayList<>(userAdapter.getCurrentList());
                        items.remove(null);
                        for (EmployeeItem item : usersResponse.getEmployees()) {
                            if (!items.contains(item)) {
                                items.add(item);
                            }
                        }
                        userAdapter.submitList(items);
                    } else {
                        // The first page replaces the whole list, placeholder included.
                        userAdapter.submitList(usersResponse.getEmployees());
                    }

                    // Example: a response with offset 20, count 20 and total 45 sets the next
                    // offset to 40, and 40 < 45, so it is not the last page; the next response,
                    // with offset 40 and count 5, reaches 45 >= 45 and ends paging.
                    setOffset(usersResponse.getOffset() + usersResponse.getCount());

                    isLastPage = usersResponse.getOffset() + usersResponse.getCount() >= usersResponse.getTotal();
                    // Also cleared after an error, above, with the placeholder dropped.
                    isLoading = false;
                }
            }
        }
    }
}
