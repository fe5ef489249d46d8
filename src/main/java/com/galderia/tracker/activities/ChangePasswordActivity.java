/*
 * Collects the old and new password and, when both are non-empty, runs ModifyUserPassword, which
 * calls Data.changeUserPassword off the main thread and keeps its integer result. Back on the main
 * thread that result picks the toast: 0 shows a success toast and leaves the screen through
 * onBackPressed, each listed nonzero code maps to its own error string, and any other code shows a
 * generic error. Empty fields never reach Data; they get a warning toast instead.
 */
package com.galderia.tracker.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.databinding.ActivityChangePasswordBinding;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;

public class ChangePasswordActivity extends AppCompatActivity {

    private ActivityChangePasswordBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChangePasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.toolbarResetPassword.setNavigationOnClickListener(v -> onBackPressed());

        // Focus goes to the old-password field and the keyboard is opened so typing can start at
        // once.
        binding.tiOldPassword.requestFocus();
        Utils.showKeyboard(this);
        binding.btnSave.setOnClickListener(v -> {
            // Both values are trimmed, so input made only of spaces counts as empty and is
            // rejected below.
            String oldPassword = binding.tiOldPassword.getText().toString().trim();
            String newPassword = binding.tiNewPassword.getText().toString().trim();

            if (!oldPassword.isEmpty() && !newPassword.isEmpty()) {
                new ModifyUserPassword(this, oldPassword, newPassword).execute();
            } else {
                IkolAlerter.showToast(this, getString(R.string.fill_in_all_fields),
                        IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A non-static inner class, so onPostExecute can call the activity's getString and
     * onBackPressed directly.
     */
    private class ModifyUserPassword extends AsyncTask<String, Void, Exception> {

        /**
         * Written on the background thread in doInBackground and read in onPostExecute, which
         * AsyncTask runs on the main thread after the background work completes.
         */
        private int result;
        private final String oldPassword, newPassword;
        private final Activity context;

        public ModifyUserPassword(Activity context, String oldPassword, String newPassword) {
            this.context = context;
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            // The returned code is the only outcome carried forward to onPostExecute.
            result = Data.changeUserPassword(this.context, oldPassword, newPassword);
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            super.onPostExecute(e);
            if (result != 0) {
                String resString;
                // Example: a result of 107 shows the wrong-old-password message, while 108, which
                // has no case, falls to the generic unknown-error string.
                switch (result) {
                    case 101:
                        resString = context.getString(R.string.reset_code_or_old_password_not_provided);
                        break;

                    case 102:
                        resString = context.getString(R.string.invalid_identifier);
                        break;

                    case 103:
                        resString = context.getString(R.string.password_reset_token_wrong);
                        break;

                    case 110:
                        resString = context.getString(R.string.user_is_not_logged_in);
                        break;

                    case 104:
                        resString = context.getString(R.string.password_too_weak);
                        break;

                    case 105:
                        resString = context.getString(R.string.password_is_identical);
                        break;

                    case 107:
                        resString = context.getString(R.string.wrong_old_password);
                        break;

                    case 106:
                        resString = context.getString(R.string.could_not_change_user_password);
                        break;

                    default:
                        resString = getString(R.string.unknown_error_occured);
                        break;
                }

                IkolAlerter.showToast(context, resString, IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
            } else {
                IkolAlerter.showToast(context, getString(R.string.password_changed), IkolAlerter.LENGTH_SHORT, IkolAlerter.NORMAL);
                // The screen is left only on success, so after any error the user stays here to
                // correct the input.
                onBackPressed();
            }
        }
    }

}
