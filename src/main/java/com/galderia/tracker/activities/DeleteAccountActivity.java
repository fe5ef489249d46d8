/*
 * Lets the logged-in user delete either the whole customer account or only their own user, using
 * the identity stored in Config. A password login shows a password field and a delete button. An
 * SSO login hides them and starts deletion at once with verification method "none". deleteAccount
 * picks DeleteAccountTask for the main user and DeleteUserTask for anyone else, and the isDeleting
 * flag blocks repeat requests and back navigation until the task's onPostExecute clears it.
 * Success shows a dialog whose button starts SignOutAsyncTask, and numeric result codes are mapped
 * to error toasts or, for account deletion, to dialogs that can open a returned URL.
 */
package com.galderia.tracker.activities;

import static com.galderia.tracker.utils.Utils.isNullOrEmpty;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.ActivityDeleteAccountBinding;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;

public class DeleteAccountActivity extends AppCompatActivity {

	private boolean loggedWithSso;
	private boolean isMainUser;
	private String userCode;
	private String customerCode;
	/**
	 * Set to true by deleteAccount and reset only in a task's onPostExecute; while true,
	 * deleteAccount does nothing and onBackPressed ignores the press.
	 */
	private boolean isDeleting = false;
	private ActivityDeleteAccountBinding binding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = ActivityDeleteAccountBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		Config config = new Config(this);
		userCode = config.getLoggedCode();
		customerCode = config.getLoggedCustomerCode();
		isMainUser = config.getLoggedMainUser();
		loggedWithSso = config.getLoggedWithSso();

		// SSO users have no password to type, so the prompt, the field and the button are hidden
		// for them.
		binding.tvEnterThePassword.setVisibility(loggedWithSso? View.GONE : View.VISIBLE);
		binding.tilPassword.setVisibility(loggedWithSso ? View.GONE : View.VISIBLE);
		binding.btnDeleteAccount.setVisibility(loggedWithSso ? View.GONE : View.VISIBLE);
		// For SSO the request starts from onCreate with no tap and a null password.
		if(loggedWithSso)
			deleteAccount(null);

        binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());
		binding.btnDeleteAccount.setOnClickListener(v -> {
			String pass = null;
			// If reading the text throws, pass stays null and is treated below like an empty
			// password.
			try {
				pass = binding.tiPassword.getText().toString();
			} catch (Exception ignored) {
			}
			if (!isNullOrEmpty(pass))
				deleteAccount(pass);
			else
				IkolAlerter.showToast(DeleteAccountActivity.this, getString(R.string.empty_password), IkolAlerter.LENGTH_SHORT,
					IkolAlerter.ALERT_DANGER);
		});
	}

	private void deleteAccount(final @Nullable String password) {
		// Guards against a second tap or call while a request is still running.
		if (!isDeleting) {
			isDeleting = true;
			binding.pbDeleteAccount.setVisibility(View.VISIBLE);
			if(loggedWithSso)
				binding.tvAccountIsBeingDeleted.setVisibility(View.VISIBLE);
			// The password argument is null in the "none" case.
			String verificationMethod = loggedWithSso? "none" : "password";
			// The main user deletes the whole customer account by customer code; any other user
			// deletes only their own user, identified by user code plus customer code.
			if(isMainUser)
				new DeleteAccountTask(DeleteAccountActivity.this, customerCode, verificationMethod, password)
						.execute();
			else
				new DeleteUserTask(DeleteAccountActivity.this, userCode, customerCode, verificationMethod, password)
						.execute();
		}
	}

	/**
	 * Runs deleteUserApiRequest off the main thread and returns any exception instead of throwing,
	 * so onPostExecute can choose the message.
	 */
	private class DeleteUserTask extends AsyncTask<String, Void, Exception> {

		private final Context context;
		private final String code;
		private final String customerCode;
		private final String verificationMethod;
		private final String verificationCode;

		private int resultCode;

		public DeleteUserTask(Context context, String code, String customerCode, String verificationMethod,
		                      String verificationCode) {
			this.context = context;
			this.code = code;
			this.customerCode = customerCode;
			this.verificationMethod = verificationMethod;
			this.verificationCode = verificationCode;
		}

		@Override
		protected Exception doInBackground(String... undefined) {
			try {
				resultCode = Data.deleteUserApiRequest(context, code, customerCode, verificationMethod, verificationCode, true);
				return null;
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Exception exception) {
			// Cleared first so that retrying and going back work again after both success and
			// failure.
			isDeleting = false;
			if(binding != null) {
				binding.pbDeleteAccount.setVisibility(View.GONE);
				binding.tvAccountIsBeingDeleted.setVisibility(View.GONE);
			}

			// An authorization failure signs the user out, a failed request reports no connection,
			// and any other exception shows a generic error.
			if (exception instanceof NoAuthorizationException)
				new SignOutAsyncTask(context).execute();
			else if(exception instanceof RequestFailedException)
				IkolAlerter.showToast(context, getString(R.string.no_internet_connection), IkolAlerter.LENGTH_LONG, IkolAlerter.ALERT_DANGER);
			else if(exception != null)
				IkolAlerter.showToast(context, getString(R.string.unknown_error_occured), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);

			// resultCode was never set by a failed request
			if(exception != null)
				return;

			// Code 0 means deleted, and sign-out runs only when the dialog's button is tapped.
			// Other codes pick a toast, e.g. 121 gives invalid_password, while an unlisted code
			// such as 150 falls through to unknown_error_occured.
			if(resultCode == 0)
				IkolAlerter.showDialog(context, context.getString(R.string.account_deleted),
						        (dialog, which) -> new SignOutAsyncTask(context).execute());
			else
				IkolAlerter.showToast(context, (resultCode == 102) ? getString(R.string.invalid_identifier)
						: (resultCode == 103) ? getString(R.string.user_does_not_exist)
						: (resultCode == 104) ? getString(R.string.main_user_cannot_be_deleted)
						: (resultCode == 107) ? getString(R.string.customer_code_is_incorrect)
						: (resultCode == 108) ? getString(R.string.user_is_locked)
						: (resultCode == 121) ? getString(R.string.invalid_password)
						: (resultCode == 191) ? getString(R.string.failed_to_delete_user)
						: getString(R.string.unknown_error_occured), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
		}
	}

	private class DeleteAccountTask extends AsyncTask<String, Void, Exception> {

		private final Context context;
		private final String code;
		private final String verificationMethod;
		private final String verificationCode;

		/**
		 * Holds the server result code and an optional URL; it stays null if the request threw.
		 */
		private Pair<Integer, String> result;

		public DeleteAccountTask(Context context, String code, String verificationMethod, String verificationCode) {
			this.context = context;
			this.code = code;
			this.verificationMethod = verificationMethod;
			this.verificationCode = verificationCode;
		}

		@Override
		protected Exception doInBackground(String... undefined) {
			try {
				result = Data.deleteAccountApiRequest(context, code, verificationMethod, verificationCode);
				return null;
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Exception exception) {
			isDeleting = false;
			if(binding != null) {
				binding.pbDeleteAccount.setVisibility(View.GONE);
				binding.tvAccountIsBeingDeleted.setVisibility(View.GONE);
			}

			// Unlike DeleteUserTask, a null result with no exception also produces the generic
			// error toast.
			if (exception instanceof NoAuthorizationException)
				new SignOutAsyncTask(context).execute();
			else if(exception instanceof RequestFailedException)
				IkolAlerter.showToast(context, getString(R.string.no_internet_connection), IkolAlerter.LENGTH_LONG, IkolAlerter.ALERT_DANGER);
			else if(exception != null || result == null)
				IkolAlerter.showToast(context, getString(R.string.unknown_error_occured), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);

			// Only reached with a result when the request returned one, so a thrown exception
			// never shows a second message here.
			if(result != null) {
				int resultCode = result.first;
				String url = result.second;

				if(resultCode == 0)
					IkolAlerter.showDialog(context, context.getString(R.string.account_deleted),
							                (dialog, which) -> new SignOutAsyncTask(context).execute());
				else
					if(resultCode == 105) {
						// Code 105, active contracts: with a URL the user gets a dialog that can
						// open it, and without one only a toast.
						String msg = getString(R.string.active_contracts);
						if(!isNullOrEmpty(url))
							showDialog(msg + " " + getString(R.string.click_ok_to_manage_contracts), url);
						else
							IkolAlerter.showToast(context, msg, IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
					}
					else if(resultCode == 106) {
						// Code 106, outstanding payments, handled the same way as 105.
						String msg = getString(R.string.outstanding_payments);
						if(!isNullOrEmpty(url))
							showDialog(msg + " " + getString(R.string.click_ok_to_manage_payments), url);
						else
							IkolAlerter.showToast(context, msg, IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
					}
					else
						IkolAlerter.showToast(context, (resultCode == 102) ? getString(R.string.invalid_identifier)
								: (resultCode == 103) ? getString(R.string.account_does_not_exist)
								: (resultCode == 104) ? getString(R.string.only_main_user_is_allowed_to_delete)
								: (resultCode == 107) ? getString(R.string.account_is_locked)
								: (resultCode == 121) ? getString(R.string.invalid_password)
								: (resultCode == 191) ? getString(R.string.failed_to_delete_account)
								: getString(R.string.unknown_error_occured), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
			}
		}
	}

	/**
	 * The first listener opens url with an ACTION_VIEW intent and then leaves the screen; the
	 * second listener leaves without opening anything.
	 */
	private void showDialog(String msg, final String url) {
		IkolAlerter.showDialog(this, msg, (dialog, which) -> {
			if(!isNullOrEmpty(url))
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			this.onBackPressed();
		}, null, (dialog, which) -> this.onBackPressed());
	}

	@Override
	public void onBackPressed() {
		if(!isDeleting)
			super.onBackPressed();
	}
}
