/*
 * Collects the second step of adding a locator (icon, vehicle group, vehicle make, model, plate
 * numbers and keeper) and hands the values to the host activity's Step2Callback when the continue
 * button is pressed. Three AsyncTask inner classes load vehicle groups, vehicle makes and pages of
 * users in the background. On the UI thread they fill adapters, and bottom sheet dialogs show
 * those adapters so the user can pick. Fields shared between click listeners and tasks hold the
 * current selections. The keeper list is paged through offset, isLoading and isLastPage, with a
 * null placeholder item at the end of the list while a page is loading.
 */
package com.galderia.tracker.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.adapters.UserAdapter;
import com.galderia.tracker.adapters.VehicleGroupAdapter;
import com.galderia.tracker.adapters.VehicleMakeAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.BottomsheetLocatorKeeperBinding;
import com.galderia.tracker.databinding.BottomsheetVehicleGroupsBinding;
import com.galderia.tracker.databinding.BottomsheetVehicleMakesBinding;
import com.galderia.tracker.databinding.FragmentAddLocatorStep2Binding;
import com.galderia.tracker.datatypes.EmployeeItem;
import com.galderia.tracker.datatypes.IconCreatorItem;
import com.galderia.tracker.datatypes.UsersResponse;
import com.galderia.tracker.datatypes.VehicleGroupItem;
import com.galderia.tracker.datatypes.VehicleMakeItem;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;

import java.util.ArrayList;

/**
 * The chosen icon arrives through onLocatorIconCreatorDialogDismiss. The host activity must
 * implement Step2Callback, or pressing continue only logs.
 */
public class AddLocatorStep2Fragment extends Fragment implements LocatorIconCreatorDialog.LocatorIconCreatorDialogCallbackListener {

    /**
     * Bundle key under which newInstance stores the platform so onCreate can read it back,
     * including after the fragment is recreated.
     */
    private static final String ARG_PLATFORM = "platform";

    private FragmentAddLocatorStep2Binding binding;
    private String platform;

    private Step2Callback callback;

    /**
     * Stays -1 until the icon dialog returns RESULT_OK, so step 3 receives -1 when the user never
     * picked an icon.
     */
    private int iconId = -1;
    private String iconBase, iconColor;

    private VehicleGroupAdapter vehicleGroupAdapter;
    /**
     * Null until GetVehicleGroups auto-selects the first group or the user picks one; goToStep3
     * then sends null code and name.
     */
    private VehicleGroupItem selectedVehicleGroup = null;

    private VehicleMakeAdapter vehicleMakeAdapter;
    private VehicleMakeItem selectedVehicleMake;

    private UserAdapter userAdapter;
    /**
     * Offset of the next user page to request. It is set from the server's reply, not by adding a
     * fixed page size.
     */
    private int offset;
    private EmployeeItem selectedKeeper;
    /**
     * isLoading keeps the scroll listener from starting a second request while one is in flight;
     * isLastPage stops paging once the total is reached.
     */
    private boolean isLoading, isLastPage;
    /**
     * Holds the running user request so loadMoreItems can cancel it before starting another.
     */
    private GetUsers getUsersTask = null;

    void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Resets paging and shows a list holding only the null placeholder. isLoading is set before
     * the request so scrolling cannot trigger a duplicate page while offset 0 loads.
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
     * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a superseded page is
     * never merged into the list. The new task copies the current offset when it is built, so
     * later setOffset calls do not affect it.
     */
    private void loadMoreItems() {
        if (getUsersTask != null && !getUsersTask.isCancelled()) {
            getUsersTask.cancel(true);
        }

        getUsersTask = new GetUsers(getContext(), offset);
        getUsersTask.execute();
    }

    public AddLocatorStep2Fragment() {
        // Required empty public constructor
    }

    public static AddLocatorStep2Fragment newInstance(String platform) {
        AddLocatorStep2Fragment fragment = new AddLocatorStep2Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PLATFORM, platform);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            platform = getArguments().getString(ARG_PLATFORM);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentAddLocatorStep2Binding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any code that touches binding after this point throws; the task callbacks below wrap
        // their work in try/catch and discard such exceptions.
        binding = null;
    }

    /**
     * Keeps the adapter's highlighted item, the field sent to step 3 and the visible label in
     * step; used both for the automatic first pick and for a manual pick.
     */
    private void setVehicleGroupItem(VehicleGroupItem vehicleGroup) {
        vehicleGroupAdapter.setSelectedItem(vehicleGroup);
        selectedVehicleGroup = vehicleGroup;
        binding.tvLocatorCategory.setText(vehicleGroup.getName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The callback is taken only if the activity implements Step2Callback; otherwise it stays
        // null and the continue button just logs.
        if (getActivity() instanceof Step2Callback) {
            callback = (Step2Callback)getActivity();
        }

        Config config = new Config(getContext());

        // Passes the current color and base, which are null before the first pick.
        binding.ivLocatorIcon.setOnClickListener(v -> LocatorIconCreatorDialog.newInstance(iconColor, iconBase).show(getChildFragmentManager(), null));

        // Validation order for platform "V" (any case): a make must be picked, then the model must
        // be non-empty. Plate numbers are not checked. Other platforms skip both checks.
        binding.btnGotoStep3.setOnClickListener(v -> {
            if (callback != null) {
                if ("V".equalsIgnoreCase(platform) && selectedVehicleMake == null) {
                    IkolAlerter.showToast(v.getContext(), getString(R.string.select_vehicle_make), IkolAlerter.LENGTH_SHORT, IkolAlerter.WARNING);
                } else {
                    String vehicleModel = binding.tilVehicleModel.getEditText().getText().toString();

                    if ("V".equalsIgnoreCase(platform) && Utils.isNullOrEmpty(vehicleModel)) {
                        IkolAlerter.showToast(v.getContext(), getString(R.string.enter_vehicle_model), IkolAlerter.LENGTH_SHORT, IkolAlerter.WARNING);
                    } else {
                        // Exactly one of keeperCode and keeperName is filled. For example, if the
                        // user typed "Ann" after the default was set, the text watcher cleared
                        // selectedKeeper, so step 3 gets keeperCode null and keeperName "Ann".
                        String keeperCode = null, keeperName = null;
                        if (selectedKeeper == null) {
                            keeperName = binding.tilKeeper.getEditText().getText().toString();
                        } else {
                            keeperCode = selectedKeeper.getCode();
                        }

                        // For platforms other than "V", the make id is -1, the make name is an
                        // empty string, and the model and plate are null.
                        callback.goToStep3(iconId,
                                selectedVehicleGroup != null ? selectedVehicleGroup.getCode() : null,
                                selectedVehicleGroup != null ? selectedVehicleGroup.getName() : null,
                                "V".equalsIgnoreCase(platform) ? selectedVehicleMake.getId() : -1,
                                "V".equalsIgnoreCase(platform) ? selectedVehicleMake.getName() : "",
                                "V".equalsIgnoreCase(platform) ? vehicleModel : null,
                                "V".equalsIgnoreCase(platform) ? binding.tilVehiclePlateNumbers.getEditText().getText().toString() : null,
                                keeperCode,
                                keeperName
                        );
                    }
                }
            } else {
                if (App.isEnabledLogcat()) {
                    Log.d("DEBUG", "No callback listener set!");
                }
            }
        });

        vehicleGroupAdapter = new VehicleGroupAdapter();
        vehicleMakeAdapter = new VehicleMakeAdapter();

        binding.tilVehicleMake.getEditText().setOnClickListener(v -> showSelectVehicleMakeBottomSheetDialog(v.getContext()));
        // Vehicle make, model and plate fields are shown only for platform "V".
        binding.llVehicleFields.setVisibility("V".equalsIgnoreCase(platform) ? View.VISIBLE : View.GONE);

        // The default keeper is the logged-in user: the name is shown in the field, and an
        // EmployeeItem carrying only the logged code is selected.
        userAdapter = new UserAdapter(config.getLoggedCode());
        binding.tilKeeper.getEditText().setText(String.format("%s %s", config.getLoggedName(), config.getLoggedLastName()));
        selectedKeeper = new EmployeeItem(config.getLoggedCode(), null, null,
                null, null, null, null, null, null, null, null);
        // The watcher is added after the default text is set, so setting that text does not clear
        // the default selectedKeeper.
        binding.tilKeeper.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including programmatic setText, drops the list selection so the typed
                // text is sent as a free-form keeper name.
                selectedKeeper = null;
                userAdapter.setSelectedUserCode(null);
                userAdapter.setSelectedUserName(null);
            }
        });

        // Both lookups start at once and finish in any order; each touches only its own adapter.
        new GetVehicleGroups(getContext()).execute();
        new GetVehicleMakes(getContext()).execute();

        // Only users with admin access get the picker icon and a user list; for others no user
        // page is ever requested.
        if (config.getAccessAdmin()) {
            binding.tilKeeper.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
            binding.tilKeeper.setEndIconOnClickListener(v -> showSelectKeeperBottomSheetDialog(v.getContext()));
            loadFirstPage();
        } else {
            binding.tilKeeper.setEndIconMode(TextInputLayout.END_ICON_NONE);
        }
    }

    /**
     * A new sheet is built on each open, but the same userAdapter is reused, so pages already
     * loaded are still there. The click listener is replaced each time so it dismisses the current
     * sheet.
     */
    private void showSelectKeeperBottomSheetDialog(Context context) {
        BottomsheetLocatorKeeperBinding bottomsheetLocatorKeeperBinding = BottomsheetLocatorKeeperBinding.inflate(getLayoutInflater());
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(bottomsheetLocatorKeeperBinding.getRoot());
        bottomsheetLocatorKeeperBinding.btnClose.setOnClickListener(v -> bottomSheetDialog.dismiss());
        userAdapter.setOnUserClickListener(user -> {
            // setText fires the text watcher, which clears the selection; selectedKeeper and the
            // adapter's code must therefore be set after this line, not before.
            binding.tilKeeper.getEditText().setText(String.format("%s %s", user.getName(), user.getFname()));
            selectedKeeper = user;
            userAdapter.setSelectedUserCode(user.getCode());
            bottomSheetDialog.dismiss();
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        bottomsheetLocatorKeeperBinding.rvLocatorKeepers.setLayoutManager(layoutManager);

        bottomsheetLocatorKeeperBinding.rvLocatorKeepers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Prefetch starts within 5 items of the end. For example, 10 visible items with
                // the first at position 36 and 50 items in total gives 46 >= 45, so the next page
                // loads.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                if (!isLoading && !isLastPage) {
                    // findFirstVisibleItemPosition returns -1 when nothing is laid out; the >= 0
                    // check keeps that case from triggering a load.
                    if ((visibleItemCount + firstVisibleItemPosition) >= (totalItemCount - 5)
                            && firstVisibleItemPosition >= 0) {
                        isLoading = true;
                        ArrayList<EmployeeItem> items = new ArrayList<>(userAdapter.getCurrentList());
                        // Adds the placeholder only once, so a page requested while one is already
                        // shown does not stack placeholders.
                        if (!items.contains(null)) {
                            items.add(null);
                        }
                        userAdapter.submitList(items);
                        loadMoreItems();
                    }
                }
            }
        });

        bottomsheetLocatorKeeperBinding.rvLocatorKeepers.setAdapter(userAdapter);
        bottomSheetDialog.show();
    }

    /**
     * Reachable only after GetVehicleGroups loaded a non-empty list, since that is where the
     * category card gets its click listener.
     */
    private void showSelectVehicleGroupBottomSheetDialog(Context context) {
        BottomsheetVehicleGroupsBinding bottomsheetVehicleGroupsBinding = BottomsheetVehicleGroupsBinding.inflate(getLayoutInflater());
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(bottomsheetVehicleGroupsBinding.getRoot());
        bottomsheetVehicleGroupsBinding.btnClose.setOnClickListener(v -> bottomSheetDialog.dismiss());
        vehicleGroupAdapter.setOnVehicleGroupSelectedListener(vehicleGroupItem -> {
            setVehicleGroupItem(vehicleGroupItem);
            bottomSheetDialog.dismiss();
        });
        bottomsheetVehicleGroupsBinding.rvVehicleGroups.setAdapter(vehicleGroupAdapter);
        bottomSheetDialog.show();
    }

    /**
     * Can be opened before GetVehicleMakes finishes, in which case the sheet shows whatever the
     * adapter holds so far.
     */
    private void showSelectVehicleMakeBottomSheetDialog(Context context) {
        BottomsheetVehicleMakesBinding bottomsheetVehicleMakesBinding = BottomsheetVehicleMakesBinding.inflate(getLayoutInflater());
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(bottomsheetVehicleMakesBinding.getRoot());
        bottomsheetVehicleMakesBinding.btnClose.setOnClickListener(v -> bottomSheetDialog.dismiss());
        vehicleMakeAdapter.setOnVehicleMakeSelectedListener(vehicleMakeItem -> {
            selectedVehicleMake = vehicleMakeItem;
            binding.tilVehicleMake.getEditText().setText(selectedVehicleMake.getName());
            bottomSheetDialog.dismiss();
        });
        bottomsheetVehicleMakesBinding.rvVehicleMakes.setAdapter(vehicleMakeAdapter);
        bottomSheetDialog.show();
    }

    /**
     * Runs the vehicle group request off the UI thread. Only NoAuthorizationException and
     * RequestFailedException are caught and passed back to onPostExecute, which runs on the UI
     * thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetVehicleGroups extends AsyncTask<String, Void, Exception> {

        private final Context context;
        private ArrayList<VehicleGroupItem> vehicleGroups;

        public GetVehicleGroups(Context context) {
            this.context = context;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            Exception exception = null;
            try {
                vehicleGroups = Data.getCustomerVehicleGroups(context);
            } catch (NoAuthorizationException | RequestFailedException e) {
                exception = e;
            }
            return exception;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            try {
                if (exception != null) {
                    // An authorization failure starts sign-out; a failed request shows a
                    // connection toast and leaves the list empty.
                    if (exception instanceof NoAuthorizationException) {
                        new SignOutAsyncTask(context).execute();
                    } else if (exception instanceof RequestFailedException) {
                        IkolAlerter.showToast(context, getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    }
                } else if (vehicleGroups != null) {
                    vehicleGroupAdapter.submitList(vehicleGroups);
                    // The category card becomes clickable only when there is something to choose.
                    if (!vehicleGroups.isEmpty()) {
                        binding.mcvLocatorCategory.setOnClickListener(v -> showSelectVehicleGroupBottomSheetDialog(v.getContext()));
                        binding.tvLocatorCategorySelect.setVisibility(View.VISIBLE);
                    }
                    // Auto-selects the first group when none is selected, so step 3 gets a group
                    // whenever the server returned at least one.
                    if (selectedVehicleGroup == null && vehicleGroups.size() > 0) {
                        setVehicleGroupItem(vehicleGroups.get(0));
                    }
                }
            } catch (Exception e) { }
        }
    }

    /**
     * Same pattern as GetVehicleGroups, but nothing is auto-selected, so for platform "V" the user
     * must pick a make before continuing.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetVehicleMakes extends AsyncTask<String, Void, Exception> {

        private final Context context;
        private ArrayList<VehicleMakeItem> vehicleMakes;

        public GetVehicleMakes(Context context) {
            this.context = context;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            Exception exception = null;
            try {
                vehicleMakes = Data.getVehicleMakes(context);
            } catch (NoAuthorizationException | RequestFailedException e) {
                exception = e;
            }
            return exception;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            try {
                if (exception != null) {
                    if (exception instanceof NoAuthorizationException) {
                        new SignOutAsyncTask(context).execute();
                    } else if (exception instanceof RequestFailedException) {
                        IkolAlerter.showToast(context, getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    }
                } else if (vehicleMakes != null) {
                    vehicleMakeAdapter.submitList(vehicleMakes);
                }
            } catch (Exception e) { }
        }

    }

    /**
     * Fetches one page of users starting at the offset captured when the task was built.
     */
    @SuppressLint("StaticFieldLeak")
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
            Exception exception = null;
            try {
                usersResponse = Data.getUsersApiRequest(context, offset);
            } catch (NoAuthorizationException | RequestFailedException e) {
                exception = e;
            }
            return exception;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            try {
                // A null response without an exception is handled like a failure. isLastPage is
                // left as is, so the next scroll near the end retries the same offset.
                if (exception != null || usersResponse == null) {
                    // The placeholder is dropped and loading ends, so scrolling can ask again.
                    ArrayList<EmployeeItem> items = new ArrayList<>(userAdapter.getCurrentList());
                    items.remove(null);
                    userAdapter.submitList(items);
                    isLoading = false;
                    if (exception instanceof NoAuthorizationException) {
                        new SignOutAsyncTask(context).execute();
                    } else if (exception instanceof RequestFailedException) {
                        IkolAlerter.showToast(context, getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    }
                } else {
                    // Later pages drop the placeholder and append only employees not already
                    // present; contains relies on EmployeeItem's equality. The first page replaces
                    // the list outright, which also removes the placeholder added by
                    // loadFirstPage.
                    if (offset != 0) {
                        ArrayList<EmployeeItem> items = new ArrayList<>(userAdapter.getCurrentList());
                        items.remove(null);
                        for(EmployeeItem employeeItem : usersResponse.getEmployees()) {
                            if(!items.contains(employeeItem)) {
                                items.add(employeeItem);
                            }
                        }
                        userAdapter.submitList(items);
                    } else {
                        userAdapter.submitList(usersResponse.getEmployees());
                    }

                    // Example: offset 20, count 20, total 45 gives next offset 40 and more to
                    // load; then offset 40, count 5 gives 45 >= 45, so this is the last page.
                    setOffset(usersResponse.getOffset() + usersResponse.getCount());
                    isLastPage = usersResponse.getOffset() + usersResponse.getCount() >= usersResponse.getTotal();
                    // isLoading is also reset after an error or a null response, above.
                    isLoading = false;
                }
            } catch (Exception e) { }
        }
    }

    @Override
    public void onLocatorIconCreatorDialogDismiss(int dialogResultCode, IconCreatorItem selectedIconCreatorItem) {
        // Results other than RESULT_OK leave the previous icon and iconId unchanged.
        if (dialogResultCode == Activity.RESULT_OK) {
            iconBase = selectedIconCreatorItem.getBase();
            iconColor = selectedIconCreatorItem.getColor();
            iconId = selectedIconCreatorItem.getId();

            // Below Lollipop the icon is drawn as a tinted background; from Lollipop on it is set
            // as the tinted image source. The stored color has "#" prepended before parsing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                binding.ivLocatorIcon.setBackgroundResource(Utils.getLocatorIconDrawable(iconBase));
                ViewCompat.setBackgroundTintList(binding.ivLocatorIcon, ColorStateList.valueOf(Color.parseColor("#" + iconColor)));
            } else {
                binding.ivLocatorIcon.setImageResource(Utils.getLocatorIconDrawable(iconBase));
                ImageViewCompat.setImageTintList(binding.ivLocatorIcon, ColorStateList.valueOf(Color.parseColor("#" + iconColor)));
            }
        }
    }

    /**
     * Receives the values from step 2 after the continue button's checks pass. Group code and name
     * are null when no group was selected.
     */
    public interface Step2Callback {
        void goToStep3(int iconId, String vehicleGroupCode, String vehicleGroupName, int vehicleMakeId, String vehicleMakeName,
                       String model, String plateNumbers, String keeperCode, String keeperName);
    }
}
