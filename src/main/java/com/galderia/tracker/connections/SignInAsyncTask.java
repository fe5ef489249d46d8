/*
 * Runs a sign-in on a background thread, either by password or by an SSO provider token, and then
 * moves the user on from the calling activity. onPreExecute wipes locally stored session data and
 * shows a progress dialog. doInBackground opens the session through SigningConnection and then
 * fetches operator details. onPostExecute either opens MainActivity, or reports the failure, signs
 * out of Google and Microsoft and clears the stored SID. Failure crosses between the threads only
 * as the returned exception, and info must be set to an empty string in onPreExecute before
 * onPostExecute reads it.
 */
package com.galderia.tracker.connections;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.galderia.tracker.R;
import com.galderia.tracker.activities.LoginActivity;
import com.galderia.tracker.activities.MainActivity;
import com.galderia.tracker.activities.RegisterActivity;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoInternetException;
import com.galderia.tracker.exceptions.NoSsoUserException;
import com.galderia.tracker.fcm.FcmUtils;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;

public class SignInAsyncTask extends AsyncTask<String, Void, Exception> {

    private final String login;
    private final String password;
    private final String fcmToken;
    private final Activity context;
    /**
     * The SSO fields stay null for a password sign-in; they are reused to pre-fill registration
     * when the SSO account is unknown.
     */
    private String ssoToken;
    private String ssoProvider;
    private String name;
    private String surname;
    private ProgressDialog progress;
    private String info;
    private Config config;

    public SignInAsyncTask(Activity context, String login, String password, String token) {
        this(context, login, password, token, null, null, null, null);
    }

    /**
     * SSO variant: no password is sent, and the token argument becomes fcmToken.
     */
    public SignInAsyncTask(Activity context, String login, String token, String ssoProvider, String ssoToken, String name, String surname) {
        this(context, login, null, token, ssoProvider, ssoToken, name, surname);
    }

    public SignInAsyncTask(Activity context, String login, String password, String fcmToken,
                           String ssoProvider, String ssoToken, String name, String surname) {
        this.context = context;
        this.login = login;
        this.password = password;
        this.fcmToken = fcmToken;
        this.ssoProvider = ssoProvider;
        this.ssoToken = ssoToken;
        this.name = name;
        this.surname = surname;
        config = new Config(context);
    }

    @Override
    protected Exception doInBackground(String... strings) {
        try {
            SigningConnection.loginSession(context, login, password, fcmToken, ssoProvider, ssoToken);
        } catch (NoAuthorizationException | NoInternetException | NoSsoUserException e) {
            e.printStackTrace();
            return e;
        }
        // Failing to load operator details does not fail the sign-in
        try {
            Data.getOperatorDetails(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Exception e) {
        try {
            if (context != null) {
                if (e != null) {
                    // Example: a NoSsoUserException with both ssoProvider and ssoToken set shows
                    // the offer to register and leaves info empty, so no toast appears, and it
                    // still signs out and clears the SID. Without those SSO values, nothing is
                    // shown at all.
                    if (e instanceof NoAuthorizationException) {
                        info = context.getString(R.string.data_incorrect);
                    } else if (e instanceof NoInternetException) {
                        info = context.getString(R.string.no_internet_connection);
                    } else if (e instanceof NoSsoUserException) {
                        if (ssoProvider != null && ssoToken != null) {
                            new MaterialAlertDialogBuilder(context)
                                    .setMessage(R.string.do_you_want_to_create_an_account)
                                    .setPositiveButton(R.string.sign_me_up, (dialogInterface, i) -> {
                                        Intent intent = new Intent(context, RegisterActivity.class);
                                        intent.putExtra("ssoProvider", ssoProvider);
                                        intent.putExtra("ssoToken", ssoToken);
                                        intent.putExtra("email", login);
                                        intent.putExtra("name", name);
                                        intent.putExtra("surname", surname);
                                        context.startActivity(intent);
                                    })
                                    .setNegativeButton(R.string.no_thanks, (dialogInterface, i) -> dialogInterface.dismiss())
                                    .show();
                        }
                    }
                    if (!info.equals("")) {
                        IkolAlerter.showToast(context, info, IkolAlerter.LENGTH_LONG, IkolAlerter.ALERT_DANGER);
                    }

                    // The provider sign-outs apply only when the caller is LoginActivity, and
                    // their failures are ignored so the SID is still cleared.
                    try {
                        if (context instanceof LoginActivity) {
                            ((LoginActivity) context).googleSignOut();
                            ((LoginActivity) context).microsoftSignOut();
                        }
                    } catch (Exception ex) {

                    }
                    config.setSID(null);
                } else {
                    info = context.getString(R.string.ok);
                    // Records whether this session came from SSO, based on whether a provider name
                    // was supplied.
                    if (!Utils.isNullOrEmpty(ssoProvider)) {
                        config.setLoggedWithSso(true);
                    } else {
                        config.setLoggedWithSso(false);
                    }
                    context.startActivity(new Intent(context, MainActivity.class));
                    // finishAffinity closes this activity and those below it in the task, so Back
                    // does not return to the sign-in screen.
                    context.finishAffinity();
                }
                if (progress != null) {
                    progress.dismiss();
                }
            }
        } catch (Exception ex) {

        }

    }

    @Override
    protected void onPreExecute() {
        try {
            // The previous user's data, notifications and config are removed before the attempt. A
            // failure in any of these skips the rest of the cleanup but not the dialog below.
            Data.deleteSynapsesFromDb(context);
            FcmUtils.deleteAllNotificationsFromDb(context);
            Config config = new Config(context);
            config.clearAll();
            config.setLoggedEmail(null);
        } catch (Exception ex) {

        }

        info = "";
        progress = ProgressDialog.show(context, context.getString(R.string.pls_wait), context.getString(R.string.authorization));
    }
}
