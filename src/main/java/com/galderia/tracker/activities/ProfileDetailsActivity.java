/*
 * Shows the signed-in user's profile and reloads it from the server each time the screen resumes,
 * using the inner GetUser task. Its onPreExecute shows a blocking progress dialog, and its
 * onPostExecute either fills the views or handles the failure. The progressDialog field is shared
 * by the task and the activity, and onStop also dismisses it. The toolbar menu gets its icons
 * drawn inside the item titles. Edit opens EditProfileActivity, and Delete opens a confirmation
 * dialog whose Delete button stays disabled until its checkbox is ticked.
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
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.util.LinkifyCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.ActivityProfileDetailsBinding;
import com.galderia.tracker.databinding.DialogConfirmAccountDeleteBinding;
import com.galderia.tracker.datatypes.EmployeeItem;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;

public class ProfileDetailsActivity extends AppCompatActivity {
    private ActivityProfileDetailsBinding binding;
    public EmployeeItem employeeItem = null;
    private ProgressDialog progressDialog;

    /**
     * The null check covers onStop running before any GetUser task has shown a dialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        // Indeterminate and not cancelable, so the user cannot dismiss it while the profile loads;
        // any dialog from an earlier call is dismissed before its reference is replaced.
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(this, getString(R.string.pls_wait), getString(R.string.pls_wait), true, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityProfileDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Each menu item that has an icon gets that icon drawn at the start of its title, so the
        // icon also shows in the overflow list.
        Menu menu = binding.toolbar.getMenu();
        int iconSize = getResources().getDimensionPixelSize(R.dimen.menu_icon_size);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem != null && menuItem.getIcon() != null) {
                Drawable icon = menuItem.getIcon();
                // ImageSpan sizes itself from the drawable bounds, so the bounds must be set first
                // or the icon may draw at the wrong size.
                icon.setBounds(0, 0, iconSize, iconSize);
                // The leading asterisk is only a placeholder that the span over index 0 to 1
                // replaces, so "Edit" becomes the icon followed by four spaces and "Edit".
                final Spannable contentWithSpan = new SpannableString(String.format("*    %s", menuItem.getTitle()));
                contentWithSpan.setSpan(new ImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                menuItem.setTitle(contentWithSpan);
            }
        }

        binding.toolbar.setNavigationOnClickListener(view -> onBackPressed());

        binding.toolbar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.menu_edit) {
                Intent intent = new Intent(ProfileDetailsActivity.this, EditProfileActivity.class);
                startActivity(intent);
                return true;
            } else if (menuItem.getItemId() == R.id.menu_delete) {
                DialogConfirmAccountDeleteBinding confirmDeleteBinding = DialogConfirmAccountDeleteBinding.inflate(getLayoutInflater());
                Config config = new Config(ProfileDetailsActivity.this);
                // The main user sees the account message with the account name in quotes, so a
                // name Acme is passed as "Acme". An empty name passes an empty string, and a
                // non-main user gets the profile message instead.
                String accountTitle = Utils.clearStringIfNull(config.getLoggedCustomerName());
                String confirmationMessage = getString(R.string.account_confirm_delete, !accountTitle.isEmpty() ? "\"" + accountTitle + "\"" : "");
                if (!config.getLoggedMainUser()) {
                    confirmationMessage = getString(R.string.profile_confirm_delete);
                }
                AlertDialog confirmDeleteAlertDialog = new MaterialAlertDialogBuilder(ProfileDetailsActivity.this)
                        .setView(confirmDeleteBinding.getRoot())
                        .setMessage(confirmationMessage)
                        .setPositiveButton(R.string.delete, (dialogInterface, i) -> {
                            Intent intent = new Intent(ProfileDetailsActivity.this, DeleteAccountActivity.class);
                            startActivity(intent);
                        })
                        .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                        .show();
                // The checkbox wording also depends on whether the user is the main user, matching
                // the message chosen above.
                confirmDeleteBinding.cbConfirmOperation.setText(config.getLoggedMainUser() ? R.string.delete_account_confirmation_message : R.string.delete_profile_confirmation_message);
                // Ticking the checkbox enables Delete and unticking disables it again, so
                // DeleteAccountActivity only starts after explicit confirmation.
                confirmDeleteBinding.cbConfirmOperation.setOnCheckedChangeListener((compoundButton, b) -> confirmDeleteAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(b));
                // This runs after show(), because AlertDialog only creates its buttons once the
                // dialog is shown.
                confirmDeleteAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                return true;
            }
            return false;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is fetched again on every resume, so returning from EditProfileActivity
        // shows the updated values.
        new GetUser(this).execute();
    }

    /**
     * Runs the user request off the main thread and returns any exception instead of throwing it.
     * onPostExecute then decides on the main thread whether to sign out, offer a retry, toast, or
     * fill the views.
     */
    private class GetUser extends AsyncTask<String, Void, Exception> {

        private final Context context;
        private EmployeeItem employeeItem;

        public GetUser(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                // The result stays in the task's own field and is read in onPostExecute only when
                // no exception was returned.
                employeeItem = Data.getUserApiRequest(context);
            } catch (Exception ex) {
                return ex;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception ex) {
            // The dialog is dismissed first on every outcome, including failures.
            dismissProgressDialog();
            if (ex != null) {
                // Request failed
                if (ex instanceof NoAuthorizationException) {
                    // A failed authorization signs the user out rather than offering a retry.
                    new SignOutAsyncTask(context).execute();
                } else if (ex instanceof RequestFailedException) {
                    IkolAlerter.showNoInternetDialog(context, view -> {
                        // The retry button is disabled after one tap, so repeated taps cannot
                        // start several GetUser tasks at once; the new task shows the progress
                        // dialog again.
                        view.setEnabled(false);
                        new GetUser(context).execute();
                    });
                } else {
                    // Any other exception
                    IkolAlerter.showToast(context, getString(R.string.unknown_error_occured), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            } else {
                // After a successful retry this removes the no-internet dialog that the failing
                // attempt left open.
                IkolAlerter.removeNoInternetDialog();

                // Handle employee data.

                if (Utils.isNullOrEmpty(employeeItem.getEmail())) {
                    binding.tvEmailLabel.setVisibility(View.GONE);
                    binding.tvEmail.setVisibility(View.GONE);
                } else {
                    binding.tvEmailLabel.setVisibility(View.VISIBLE);
                    binding.tvEmail.setVisibility(View.VISIBLE);
                    binding.tvEmail.setText(employeeItem.getEmail());
                }

                if (Utils.isNullOrEmpty(employeeItem.getName())) {
                    binding.tvNameLabel.setVisibility(View.GONE);
                    binding.tvName.setVisibility(View.GONE);
                } else {
                    binding.tvNameLabel.setVisibility(View.VISIBLE);
                    binding.tvName.setVisibility(View.VISIBLE);
                    binding.tvName.setText(employeeItem.getName());
                }

                if (Utils.isNullOrEmpty(employeeItem.getFname())) {
                    binding.tvSurnameLabel.setVisibility(View.GONE);
                    binding.tvSurname.setVisibility(View.GONE);
                } else {
                    binding.tvSurnameLabel.setVisibility(View.VISIBLE);
                    binding.tvSurname.setVisibility(View.VISIBLE);
                    binding.tvSurname.setText(employeeItem.getFname());
                }

                if (Utils.isNullOrEmpty(employeeItem.getPhoneCell())) {
                    binding.tvCellPhoneLabel.setVisibility(View.GONE);
                    binding.tvCellPhone.setVisibility(View.GONE);
                } else {
                    binding.tvCellPhoneLabel.setVisibility(View.VISIBLE);
                    binding.tvCellPhone.setVisibility(View.VISIBLE);
                    binding.tvCellPhone.setText(employeeItem.getPhoneCell());
                }

                if (Utils.isNullOrEmpty(employeeItem.getPhone1())) {
                    binding.tvPhoneLabel.setVisibility(View.GONE);
                    binding.tvPhone.setVisibility(View.GONE);
                } else {
                    binding.tvPhoneLabel.setVisibility(View.VISIBLE);
                    binding.tvPhone.setVisibility(View.VISIBLE);
                    binding.tvPhone.setText(employeeItem.getPhone1());
                }

                if (Utils.isNullOrEmpty(employeeItem.getDescription())) {
                    // An empty description shows a disabled placeholder text instead of being
                    // hidden like the other fields.
                    binding.tvDescription.setEnabled(false);
                    binding.tvDescription.setText(R.string.no_description);
                } else {
                    binding.tvDescription.setEnabled(true);
                    binding.tvDescription.setText(new SpannableString(employeeItem.getDescription()));
                    // Queued on the view, so it runs after the text set above. Linkify.ALL adds
                    // the standard links, then phone numbers matched by Patterns.PHONE get links
                    // with the tel: scheme and Linkify's own phone filters.
                    binding.tvDescription.post(() -> {
                        binding.tvDescription.setTextIsSelectable(true);
                        LinkifyCompat.addLinks(binding.tvDescription, Linkify.ALL);
                        LinkifyCompat.addLinks(binding.tvDescription, Patterns.PHONE, "tel:", Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
                    });
                }

                // The avatar comes from the locally stored bitmap in Config, not from the fetched
                // employee data.
                binding.ivAvatar.setImageBitmap(new Config(context).getUserBitmap());
            }
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the progress dialog from outliving the visible screen while a task
        // is still running.
        dismissProgressDialog();
    }
}
