/*
 * Runs the signed-in user's profile screen. It shows the name and avatar from Config and offers
 * profile editing, an admin-only customer panel, an external settings page, map style choice,
 * cache clearing and demo locator deletion. onCreate wires the listeners and starts
 * GetUserLocatorsTask, which shows the delete-demo-locators row only when a locator group reports
 * demo locators. Confirming that row runs DeleteDemoLocators, which hides the row again when the
 * server reports success. onResume reloads the name and avatar, so changes made in the details
 * screen appear on return.
 */
package com.galderia.tracker.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.ActivityProfileBinding;
import com.galderia.tracker.datatypes.LocatorGroupItem;
import com.galderia.tracker.datatypes.LocatorItem;
import com.galderia.tracker.exceptions.CouldNotDeleteAtLeastOneDemoLocatorException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoLocatorException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;

import java.util.HashMap;
import java.util.List;

public class ProfileActivity extends AppCompatActivity {
    private ActivityProfileBinding binding;

    /**
     * Built in onCreate and rebuilt in onResume if null. It supplies the admin flag, the map style
     * code and the user's name and avatar.
     */
    private Config config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView (ViewBinding)
        binding = ActivityProfileBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        // Show toolbar menu item icons in front of their titles
        Menu menu = binding.toolbarActivityEmployeeDetails.getMenu();
        int iconSize = getResources().getDimensionPixelSize(R.dimen.menu_icon_size);
        // Each item with an icon gets a new title whose first character "*" is covered by an
        // ImageSpan of the icon, sized to menu_icon_size, followed by four spaces and the original
        // title. Items without an icon keep their plain title.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item != null && item.getIcon() != null) {
                Drawable icon = item.getIcon();
                icon.setBounds(0, 0, iconSize, iconSize);
                SpannableString stringWithDrawable = new SpannableString(String.format("*    %s", item.getTitle()));
                stringWithDrawable.setSpan(new ImageSpan(icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                item.setTitle(stringWithDrawable);
            }
        }

        // Initialize Config
        config = new Config(this);

        // Back click listener
        binding.toolbarActivityEmployeeDetails.setNavigationOnClickListener(v -> finish());

        // Edit click listener
        binding.tvProfileEdit.setOnClickListener(v -> {
            Intent intent = new Intent(this, ProfileDetailsActivity.class);
            startActivity(intent);
        });

        // Customer panel if has admin access
        if (config.getAccessAdmin()) {
            binding.tvProfileCustomerPanel.setVisibility(View.VISIBLE);
            binding.vProfileCustomerPanelDivider.setVisibility(View.VISIBLE);
            binding.tvProfileCustomerPanel.setOnClickListener(v -> {
                Intent intent = new Intent(this, AccountDetailsActivity.class);
                startActivity(intent);
            });
        } else {
            binding.tvProfileCustomerPanel.setVisibility(View.GONE);
            binding.vProfileCustomerPanelDivider.setVisibility(View.GONE);
        }

        // Open settings page in the browser
        binding.tvProfileSettingsIkol.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://panel.tracker.example/"));
            startActivity(intent);
        });

        // The map style is stored as code 100 (grayscale) or 101 (colored); any other value leaves
        // the label as laid out.
        switch (config.getSelectedMapStyle()) {
            case 100:
                binding.tvSelectedMapStyle.setText(R.string.map_grayscale);
                break;
            case 101:
                binding.tvSelectedMapStyle.setText(R.string.map_colored);
                break;
        }

        // Selected map style
        binding.rlMapStyle.setOnClickListener(v -> {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(v.getContext())
                    .setTitle(R.string.select_map_style)
                    .setNegativeButton(R.string.cancel, (dialog, ignored) -> dialog.dismiss())
                    .setSingleChoiceItems(R.array.map_styles, (config.getSelectedMapStyle() - 100), (dialog, item) -> {
                        switch (item + 100) {
                            case 100:
                                config.setSelectedMapStyle(100);
                                binding.tvSelectedMapStyle.setText(R.string.map_grayscale);
                                break;
                            case 101:
                                config.setSelectedMapStyle(101);
                                binding.tvSelectedMapStyle.setText(R.string.map_colored);
                                break;
                        }
                        dialog.dismiss();
                    });
            builder.show();
        });

        // Clear cache
        binding.tvMoreClearCache.setOnClickListener(v -> {
            // Any exception is swallowed, so the confirmation dialog appears only if both removals
            // complete without throwing.
            try {
                Data.removeDayItems(this);
                Data.removeContentItems(this);

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(v.getContext())
                        .setMessage(R.string.cache_cleared)
                        .setNegativeButton(R.string.ok, null);
                builder.show();
            } catch (Exception e) {
            }
        });

        // Check whether there are any demo locators
        new GetUserLocatorsTask(this, false).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume that arrives with config unset, so the header always
        // reads from a live Config.
        if (config == null) config = new Config(this);
        binding.ivEmployeeAvatar.setImageBitmap(config.getUserBitmap());
        binding.tvNameSurname.setText(String.format("%s %s", config.getLoggedName(), config.getLoggedLastName()));
    }

    /**
     * Shows an indeterminate, non-cancelable progress dialog and calls Data.deleteDemoLocators for
     * a result code. Four exception types are returned rather than thrown and handled on the UI
     * thread.
     */
    private class DeleteDemoLocators extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private ProgressDialog progressDialog;
        private int resultCode;

        public DeleteDemoLocators(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(context,
                    getString(R.string.pls_wait),
                    getString(R.string.pls_wait),
                    true,
                    false);
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                resultCode = Data.deleteDemoLocators(context);
            } catch (NoAuthorizationException ex) {
                return ex;
            } catch (RequestFailedException ex) {
                return ex;
            } catch (CouldNotDeleteAtLeastOneDemoLocatorException ex) {
                return ex;
            } catch (UserPermissionException ex) {
                return ex;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception ex) {
            // The dialog is dismissed first, whatever the outcome.
            progressDialog.dismiss();

            if (ex != null) {
                if (ex instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                } else if (ex instanceof RequestFailedException) {
                    // Request failures offer a retry that disables the tapped view and starts a
                    // new deletion task.
                    IkolAlerter.showNoInternetDialog(context, view -> {
                        view.setEnabled(false);
                        new DeleteDemoLocators(context).execute();
                    });
                } else if (ex instanceof CouldNotDeleteAtLeastOneDemoLocatorException) {
                    // Partial deletion and missing privileges end with a short danger toast and no
                    // retry.
                    IkolAlerter.showToast(context, getString(R.string.could_not_delete_at_least_one_demo_locator), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (ex instanceof UserPermissionException) {
                    IkolAlerter.showToast(context, getString(R.string.user_does_not_have_enough_privileges), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            } else {
                if (resultCode == 0) { // - successfully deleted
                    IkolAlerter.showToast(context, getString(R.string.demo_locators_deleted), IkolAlerter.LENGTH_SHORT, IkolAlerter.NORMAL);
                    // The binding check guards the view updates before the row and divider are
                    // hidden, so the button cannot be tapped again.
                    if (binding != null) {
                        binding.tvProfileDeleteDemoLocators.setVisibility(View.GONE);
                        binding.vProfileDeleteDemoLocatorsDivider.setVisibility(View.GONE);
                    }
                } else { // - unknown error occurred
                    IkolAlerter.showToast(context, getString(R.string.unknown_error_occured), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            }
        }
    }

    /**
     * Loads the user's locators as a map from group to locator list. Exceptions are returned but
     * not inspected in onPostExecute. When the fetch throws, locatorsListData stays null and the
     * method returns early, leaving the row as laid out.
     */
    private class GetUserLocatorsTask extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private HashMap<LocatorGroupItem, List<LocatorItem>> locatorsListData;

        private final boolean apiRequest;

        public GetUserLocatorsTask(Context context, boolean apiRequest) {
            this.context = context;
            this.apiRequest = apiRequest;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                locatorsListData = Data.getUserLocators(context, apiRequest);
            } catch (NoLocatorException ex) {
                return ex;
            } catch (NoAuthorizationException ex) {
                return ex;
            } catch (RequestFailedException ex) {
                return ex;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception ex) {
            if (binding == null) {
                return;
            }

            if (locatorsListData == null) {
                return;
            }

            // check if has any demo locator
            boolean hasDemoLocators = false;
            // Only the group keys are checked, and the scan stops at the first group with demo
            // locators.
            for (LocatorGroupItem item : locatorsListData.keySet()) {
                if (item.hasDemoLocators()) {
                    hasDemoLocators = true;
                    break;
                }
            }

            if (hasDemoLocators) {
                // show delete demo locators button
                binding.tvProfileDeleteDemoLocators.setVisibility(View.VISIBLE);
                binding.vProfileDeleteDemoLocatorsDivider.setVisibility(View.VISIBLE);

                // A tap asks for confirmation: the positive button starts DeleteDemoLocators with
                // the view's context, and the negative one just closes the dialog.
                binding.tvProfileDeleteDemoLocators.setOnClickListener(v -> IkolAlerter.showDialog(v.getContext(), getString(R.string.confirm_delete_demo_locators),
                        (dialog, which) -> new DeleteDemoLocators(v.getContext()).execute(),
                        (dialog, which) -> dialog.dismiss()));
            } else {
                // hide delete demo locators button
                binding.tvProfileDeleteDemoLocators.setVisibility(View.GONE);
                binding.vProfileDeleteDemoLocatorsDivider.setVisibility(View.GONE);
            }
        }
    }
}
