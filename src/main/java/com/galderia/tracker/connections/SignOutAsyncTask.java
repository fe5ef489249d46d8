/*
 * Ends the session on the server when a SID is stored and then, whatever the server answered,
 * wipes local config, cached data and notifications and returns to LoginActivity. The SID is read
 * once in the constructor, so a value stored after construction is not used. Each cleanup step in
 * onPostExecute sits in its own try block, so one failure does not stop the later ones.
 */
package com.galderia.tracker.connections;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.galderia.tracker.R;
import com.galderia.tracker.activities.LoginActivity;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoInternetException;
import com.galderia.tracker.fcm.FcmUtils;
import com.galderia.tracker.utils.Config;

public class SignOutAsyncTask extends AsyncTask<String, Void, Exception> {

    private ProgressDialog progress;
    private Context context;
    private String sid;
    private Config config = null;

    public SignOutAsyncTask(Context context) {
        this.context = context;
        config = new Config(context);
        sid = config.getSID();
    }

    @Override
    protected Exception doInBackground(String... strings) {
        // With no SID, the server is not contacted and null is returned.
        if (sid != null) {
            try {
                SigningConnection.logoutSession(sid);
            } catch (NoAuthorizationException e) {
                e.printStackTrace();
                return e;
            } catch (NoInternetException e) {
                e.printStackTrace();
                return e;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Exception e) {
        try {
            if (progress != null) {
                progress.dismiss();
            }
        } catch (Exception ex) {

        }
        try {
            config.clearAll();
        } catch (Exception ex) {

        }
        try {
            config.setLoggedEmail(null);
        } catch (Exception ex) {

        }
        try {
            Data.deleteSynapsesFromDb(context);
        } catch (Exception ex) {

        }
        try {
            LanguageDbHelper.deleteAllLanguagesFromDb(context);
        } catch (Exception ex) {

        }
        try {
            FcmUtils.deleteAllNotificationsFromDb(context);
        } catch (Exception ex) {

        }
        try {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception ex) {

        }
        try {
            // CLEAR_TOP together with finishAffinity leaves LoginActivity as the remaining screen.
            // The cast requires context to be an Activity; if it is not, the exception is
            // swallowed after the login screen has been started.
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            ((Activity) context).finishAffinity();
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onPreExecute() {
        try {
            if (context != null) {
                progress = ProgressDialog.show(context, context.getString(R.string.pls_wait),
                        context.getString(R.string.logging_out));
            }
        } catch (Exception ex) {

        }
    }
}
