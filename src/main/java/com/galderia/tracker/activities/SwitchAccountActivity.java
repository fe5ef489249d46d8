/*
 * Shows the user's accounts and switches the session to the tapped one. GetAccountsTask loads the
 * list in the background and fills the adapter. A tap on an unselected row starts one
 * SwitchAccountTask at a time. That task wipes local notifications, synapses and config, logs into
 * the chosen customer code, and reloads user data. On success it sets the shared loadFinished
 * flag, which the loader GIF (API 17+) checks at the end of each loop before opening MainActivity;
 * older devices open it directly.
 */
package com.galderia.tracker.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galderia.tracker.R;
import com.galderia.tracker.adapters.AccountAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.connections.SigningConnection;
import com.galderia.tracker.databinding.ActivitySwitchAccountBinding;
import com.galderia.tracker.databinding.IkolLoaderBinding;
import com.galderia.tracker.datatypes.AccountItem;
import com.galderia.tracker.exceptions.CommunicatorServiceNotEnabledException;
import com.galderia.tracker.exceptions.MoreUsersLoggedThanServicesException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoInternetException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UserIsAlreadyLoggedException;
import com.galderia.tracker.fcm.FcmUtils;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;

public class SwitchAccountActivity extends AppCompatActivity {


    /**
     * The activity itself, kept so the inner tasks and lambdas can reach it as a Context.
     */
    private final Context context = this;
    ActivitySwitchAccountBinding binding;
    private AccountAdapter accountAdapter;
    private SwitchAccountTask switchAccountTask;
    /**
     * Set only after a successful switch; the loader GIF's animation listener reads it to decide
     * when to leave.
     */
    private boolean loadFinished = false;

    /**
     * An empty list shows the "no accounts" text instead of an empty RecyclerView; the adapter
     * still receives the list either way.
     */
    private void submitList(ArrayList<AccountItem> accountItems) {
        binding.tvNoAccounts.setVisibility(accountItems.isEmpty() ? View.VISIBLE : View.GONE);
        accountAdapter.submitList(accountItems);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySwitchAccountBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The toolbar's navigation icon behaves exactly like the system back button.
        binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());

        binding.rvAccounts.setHasFixedSize(true);
        accountAdapter = new AccountAdapter(position -> {
            // The instanceof check also skips null entries, since instanceof is false for null.
            Object item = accountAdapter.getCurrentList().get(position);
            if (item instanceof AccountItem) {
                AccountItem accountItem = (AccountItem) item;
                Config config = new Config(context);
                if (!accountItem.isSelected()) {
                    // A switch starts only when no task is pending; onPostExecute resets the field
                    // to null, so taps during a running switch are ignored.
                    if (switchAccountTask == null || switchAccountTask.isCancelled()) {
                        // The SID and FCM token are read now, before execute() runs onPreExecute,
                        // which clears the config they come from.
                        switchAccountTask = new SwitchAccountTask(this, config.getSID(), accountItem.getCode(), config.getFcmToken());
                        switchAccountTask.execute();
                    }
                } else {
                    IkolAlerter.showToast(this, getString(R.string.account_selected), IkolAlerter.LENGTH_SHORT, IkolAlerter.NORMAL);
                }
            }
        });

        binding.rvAccounts.setAdapter(accountAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        binding.rvAccounts.setLayoutManager(linearLayoutManager);

        // The account list is fetched each time the activity is created.
        new GetAccountsTask(this).execute();
    }

    private class SwitchAccountTask extends AsyncTask<String, Void, Exception> {

        private final Activity activity;
        private String sid;
        private String customerCode;
        private String fcmToken;
        private Dialog progress;

        public SwitchAccountTask(Activity activity, String sid, String customerCode, String fcmToken) {
            this.activity = activity;
            this.sid = sid;
            this.customerCode = customerCode;
            this.fcmToken = fcmToken;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            // Stays null on success; otherwise it carries one of the six caught exception types
            // back to the UI thread.
            Exception exception = null;
            try {
                // Login must come first: the following requests run in the new session for the
                // chosen customer code.
                SigningConnection.loginSession(context, sid, customerCode, fcmToken);
                Data.getSystemVariablesApiRequest(context);
                Data.getUserApiRequest(context);
                // Failures while loading customer details are swallowed, so they never block the
                // switch.
                try {
                    Data.getCustomerApiRequest(context);
                } catch (Exception ignore) {

                }
                try {
                    Data.getOperatorDetails(context);
                } catch (Exception e) {
                    // operator details are optional; the switch still succeeds
                    e.printStackTrace();
                }

            } catch (NoAuthorizationException | NoInternetException | UserIsAlreadyLoggedException | MoreUsersLoggedThanServicesException | CommunicatorServiceNotEnabledException | RequestFailedException e) {
                e.printStackTrace();
                exception = e;
            }
            return exception;
        }

        private void startMainActivity() {
            Intent loginActivityIntent = new Intent(context, MainActivity.class);

            loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought
            // forward and the activities above it are removed.
            loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            context.startActivity(loginActivityIntent);
            // The dialog is dismissed before finish() so it is not left attached to a finishing
            // activity.
            progress.dismiss();
            activity.finish();
        }

        @Override
        protected void onPostExecute(Exception e) {
            // The config was already wiped in onPreExecute, so on any failure the user stays here
            // without the old session data. An authorization failure signs out, and network or
            // request failures show the no-internet toast. The remaining login errors show the
            // generic error.
            if (e != null) {
                progress.dismiss();
                if (e instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(activity).execute();
                } else if (e instanceof NoInternetException || e instanceof RequestFailedException) {
                    IkolAlerter.showToast(activity, getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else {
                    IkolAlerter.showToast(activity, getString(R.string.unknown_error_occured), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            } else {
                IkolAlerter.showToast(activity, getString(R.string.account_switched), IkolAlerter.LENGTH_SHORT, IkolAlerter.NORMAL);

                // Locator settings are reset after the new session is set up: the API key to null,
                // the text fields to empty strings.
                Config config = new Config(context);
                config.setLocatorApiKey(null);
                config.setLocatorActualName("");
                config.setLocatorPlateId("");
                config.setLocatorLabel("");
                config.setLocatorPlatform("");
                config.setLocatorUser("");


                loadFinished = true;
                // older devices have no animated loader to trigger the start
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
                    startMainActivity();
                }
            }
            // Clearing the field lets the click handler start another switch, for example after a
            // failed attempt.
            switchAccountTask = null;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPreExecute() {
            // On API 17 and above, a full-screen dialog shows the GIF loader, themed Material from
            // API 21 and Holo below that. For example, SDK 19 gets Theme_Holo_NoActionBar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                int codeName = Build.VERSION.SDK_INT;
                progress = new Dialog(context, codeName >= Build.VERSION_CODES.LOLLIPOP   ?
                        android.R.style.Theme_Material_NoActionBar : android.R.style.Theme_Holo_NoActionBar);
                IkolLoaderBinding binding = IkolLoaderBinding.inflate(LayoutInflater.from(context));
                GifDrawable gifFromResource = ((GifDrawable) binding.givLoader.getDrawable());
                // Called at the end of each GIF loop. Once loadFinished is true, the GIF stops
                // after a 150 ms delay and MainActivity opens, so the transition waits for the
                // current loop to finish. Exceptions in that step are ignored.
                gifFromResource.addAnimationListener(loopNumber -> {
                    if (loadFinished) {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            try {
                                gifFromResource.stop();
                                startMainActivity();
                            } catch (Exception exception) {
                            }
                        }, 150);
                    }
                });
                progress.setContentView(binding.getRoot());
                // Not cancelable, so back cannot dismiss the loader mid-switch.
                progress.setCancelable(false);
                progress.show();
            }else{
                // Below API 17, a plain indeterminate, non-cancelable ProgressDialog is shown,
                // using the same string for title and message.
                progress =ProgressDialog.show(context, getString(R.string.pls_wait), getString(R.string.pls_wait), true, false);
            }

            // This and the following cleanup run on the UI thread before doInBackground. Any
            // failure in the data wipe is silently ignored.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            try {
                Data.deleteSynapsesFromDb(context);
                FcmUtils.deleteAllNotificationsFromDb(context);
                Config config = new Config(context);
                config.clearAll();
                config.setLoggedEmail(null);
                config.setLocatorApiKey(null);
            }catch (Exception ignore){}
        }
    }

    private class GetAccountsTask extends AsyncTask<String, Void, Exception> {
        private final Activity activity;
        private ArrayList<AccountItem> response;

        public GetAccountsTask(Activity activity) {

            this.activity = activity;

        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                // Any exception is returned instead of thrown, so onPostExecute can choose the
                // response on the UI thread.
                response = Data.getAccounts(activity);
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {

            if (e != null) {
                // An authorization failure signs out. A request failure shows the no-internet
                // dialog and returns early, leaving the list untouched. Any other error shows the
                // generic error toast.
                if (e instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(activity).execute();
                } else if (e instanceof RequestFailedException) {
                    IkolAlerter.showNoInternetDialog(SwitchAccountActivity.this, v -> {
                        // The retry button disables itself so repeated taps start only one new
                        // fetch.
                        v.setEnabled(false);
                        new GetAccountsTask(activity).execute();
                    });
                    return;
                } else {
                    IkolAlerter.showToast(activity, getString(R.string.unknown_error_occured), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                // A copy of the current list is edited so a new list is submitted. remove(null)
                // drops only the first null entry, if there is one.
                ArrayList<AccountItem> arrayList = new ArrayList<>(accountAdapter.getCurrentList());
                arrayList.remove(null);
                accountAdapter.submitList(arrayList);

            } else {
                // Success also closes any no-internet dialog left by an earlier failed attempt.
                IkolAlerter.removeNoInternetDialog();
                submitList(response);
            }
        }
    }
}
