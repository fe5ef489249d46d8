/*
 * Shows a screen where the user types a new password, which a background task sends along with the
 * email and reset token from the navigation arguments. The binding exists only between
 * onCreateView and onDestroyView, so the delayed focus and the task's callback check it for null
 * before touching views. A zero result shows a success toast and returns to the previous screen;
 * any other code shows an error toast and the screen stays.
 */
package com.galderia.tracker.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.databinding.FragmentEnterNewPasswordBinding;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;

public class EnterNewPasswordFragment extends Fragment {
    private NavController navController;
    private FragmentEnterNewPasswordBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentEnterNewPasswordBinding.inflate(inflater, container, false);

        return this.binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so views aren't held after destruction; the delayed focus and the save task read
        // this null as a sign that the view is gone.
        this.binding = null;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatActivity mainActivity = (AppCompatActivity) getActivity();
        // Email and token come from the navigation arguments, read once when the view is created.
        EnterNewPasswordFragmentArgs args = EnterNewPasswordFragmentArgs.fromBundle(getArguments());

        this.navController = Navigation.findNavController(view);

        binding.toolbarEnterNewPassword.setNavigationOnClickListener((View v) -> {
            this.navController.popBackStack();
        });

        // Focus and keyboard wait 300 ms and are skipped if the view was destroyed in the
        // meantime.
        this.binding.tiPassword.postDelayed(() -> {
            if (this.binding != null) {
                this.binding.tiPassword.requestFocus();
                Utils.showKeyboard(mainActivity);
            }
        }, 300);

        // The text is trimmed, so leading and trailing spaces are never sent; each tap starts a
        // new task.
        this.binding.btnSave.setOnClickListener(v -> new ModifyUserPassword(mainActivity, args.getEmail(), args.getToken(), this.binding.tiPassword.getText().toString().trim()).execute());
    }

    /**
     * Changes the password off the main thread; the outcome is kept in result, because the
     * returned Exception is always null.
     */
    private class ModifyUserPassword extends AsyncTask<String, Void, Exception> {

        private final Context context;
        private final String identifier;
        private final String token;
        private final String newPassword;
        /**
         * Server code from modifyUserPassword, where 0 means success.
         */
        private int result;

        public ModifyUserPassword(Context context, String identifier, String token, String newPassword) {
            this.context = context;
            this.identifier = identifier;
            this.token = token;
            this.newPassword = newPassword;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            this.result = Data.modifyUserPassword(this.context, this.identifier, this.token, this.newPassword);
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            super.onPostExecute(e);

            if (this.result != 0) {
                String message;
                // Codes 101 to 107 and 110 have their own texts; any other non-zero code, for
                // example 108, gets the unknown-error text.
                switch (this.result) {
                    case 101: message = this.context.getString(R.string.reset_code_or_old_password_not_provided); break;
                    case 102: message = this.context.getString(R.string.invalid_identifier); break;
                    case 103: message = this.context.getString(R.string.password_reset_token_wrong); break;
                    case 104: message = this.context.getString(R.string.password_too_weak); break;
                    case 105: message = this.context.getString(R.string.password_is_identical); break;
                    case 106: message = this.context.getString(R.string.could_not_change_user_password); break;
                    case 107: message = this.context.getString(R.string.wrong_old_password); break;
                    case 110: message = this.context.getString(R.string.user_is_not_logged_in); break;
                    default:
                        message = this.context.getString(R.string.unknown_error_occured);
                        break;
                }

                IkolAlerter.showToast(this.context, message, IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
            } else {
                String message = this.context.getString(R.string.password_changed);
                IkolAlerter.showToast(this.context, message, IkolAlerter.LENGTH_SHORT, IkolAlerter.NORMAL);

                // Navigates back only while the view still exists, since navController was found
                // from that view.
                if (binding != null) {
                    navController.popBackStack();
                }
            }
        }
    }
}
