/*
 * Requests a password reset email for the address entered, prefilled from the ARG_EMAIL extra.
 * Save and Resend share one listener, which starts a CreateUserPasswordResetCode task.
 * allowListener blocks new taps from the moment a task starts until five seconds after it
 * finishes. On success the form is replaced by a panel asking the user to check their email, with
 * a button that opens a chooser of email apps.
 */
package com.galderia.tracker.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.databinding.ActivityResetPasswordBinding;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;

public class ResetPasswordActivity extends AppCompatActivity {
    private ActivityResetPasswordBinding binding;
    private boolean allowListener = true;
    private CreateUserPasswordResetCode resetCodeTask;

    public static final String ARG_EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityResetPasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.toolbarResetPassword.setNavigationOnClickListener(view -> onBackPressed());

        Bundle extras = getIntent().getExtras();
        // The field starts empty when the activity was opened without extras.
        String email = "";
        if (extras != null) {
            email = extras.getString(ARG_EMAIL);
        }

        binding.tiEmail.setText(email);
        binding.tiEmail.requestFocus();
        Utils.showKeyboard(this);

        View.OnClickListener onClickListener = view -> {
            // Taps are ignored while a request runs and for five seconds after it ends.
            if (allowListener) {
                String emailAddress = binding.tiEmail.getText().toString().trim();

                if (emailAddress.isEmpty()) {
                    IkolAlerter.showToast(ResetPasswordActivity.this, getString(R.string.empty_email), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else {
                    resetCodeTask = new CreateUserPasswordResetCode(ResetPasswordActivity.this, emailAddress);
                    resetCodeTask.execute();
                }
            }
        };

        binding.btnSave.setOnClickListener(onClickListener);
        binding.btnResendLink.setOnClickListener(onClickListener);

        binding.btnOpenEmailApp.setOnClickListener(view -> {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_APP_EMAIL);
            startActivity(Intent.createChooser(i, getString(R.string.select_email_client)));
        });
    }

    @Override
    protected void onDestroy() {
        // cancel(false) does not interrupt a running request, but a cancelled AsyncTask skips
        // onPostExecute. The progress dialog is therefore dismissed here instead.
        if (resetCodeTask != null) {
            resetCodeTask.cancel(false);
            if (resetCodeTask.progress != null && resetCodeTask.progress.isShowing())
                resetCodeTask.progress.dismiss();
        }
        super.onDestroy();
    }

    private class CreateUserPasswordResetCode extends AsyncTask<String, Void, Integer> {
        private final Activity context;
        private final String email;
        private ProgressDialog progress;

        public CreateUserPasswordResetCode(Activity context, String email) {
            super();
            this.context = context;
            this.email = email;
        }

        @Override
        protected Integer doInBackground(String... urls) {
            return Data.createUserPasswordResetCode(this.context, this.email);
        }

        @Override
        protected void onPostExecute(Integer result) {
            progress.dismiss();
            // Result 0 shows the check-email panel, and 102 and 103 each show their own error
            // toast. Any other code shows no message but still re-enables the buttons below.
            if (result == 0) {
                // Everything ok
                if (binding != null) {
                    Utils.hideKeyboard(context);
                    IkolAlerter.showToast(context, getString(R.string.email_sent_successfully), IkolAlerter.LENGTH_SHORT, IkolAlerter.NORMAL);
                    binding.llCheckEmail.setVisibility(View.VISIBLE);
                    binding.clContainer.setVisibility(View.GONE);
                    binding.btnSave.setVisibility(View.GONE);
                    binding.tvEmail.setText(email);
                }
            } else if (result == 102) {
                IkolAlerter.showToast(context, getString(R.string.invalid_identifier), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
            } else if (result == 103) {
                IkolAlerter.showToast(context, getString(R.string.could_not_create_password_reset_email), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
            }
            try {
                // Taps stay blocked for 5000 ms after the result, so tapping Resend two seconds
                // after a reply does nothing.
                new Handler().postDelayed(() -> allowListener = true, 5000);
            } catch (Exception ex) {
            }
        }

        @Override
        protected void onPreExecute() {
            // Set on the main thread before the request starts, so a second tap cannot start
            // another task.
            allowListener = false;
            progress = ProgressDialog.show(context, context.getString(R.string.pls_wait), context.getString(R.string.pls_wait));
        }
    }
}
