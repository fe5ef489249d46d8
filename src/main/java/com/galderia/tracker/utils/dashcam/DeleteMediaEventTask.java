/*
 * Deletes one dashcam media event on the server off the UI thread and reports the outcome to the
 * user. The constructor reads the locator contract code from Config. doInBackground passes that
 * code with the event code to Data.deleteLocatorMediaEvent and returns any thrown exception
 * instead of raising it. onPreExecute shows a progress dialog. onPostExecute dismisses it, then
 * maps a failure to a toast or a sign-out, or on success shows a confirmation toast and notifies
 * the optional callback.
 */
package com.galderia.tracker.utils.dashcam;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.exceptions.EventDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorCodeMissingException;
import com.galderia.tracker.exceptions.LocatorDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorDoesNotHaveDashcamServiceEnabledException;
import com.galderia.tracker.exceptions.MediumEventDeleteException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;

public class DeleteMediaEventTask extends AsyncTask<String, Void, Exception> {

    private final Context context;
    /**
     * Identifier of the media event to delete; the arguments passed to execute() are not read.
     */
    private final String code;
    private final String vehicleCode;
    private ProgressDialog progress;
    private OnDashcamDeleteSuccessCallback callback;

    public DeleteMediaEventTask(Context context, String code, OnDashcamDeleteSuccessCallback callback) {
        this.context = context;
        this.code = code;
        // Read once at construction, so a change to the stored locator after this point does not
        // affect the request.
        this.vehicleCode = new Config(context).getLocatorContractCode();
        this.callback = callback;
    }

    @Override
    protected Exception doInBackground(String... params) {

        try {
            Data.deleteLocatorMediaEvent(context, vehicleCode, code);
        } catch (Exception e) {
            return e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Exception exception) {
        // Dismissed before any outcome handling, on both the success and failure paths.
        if (progress != null) {
            progress.dismiss();
        }
        if(exception != null)
        {
            // An authorization failure signs the user out instead of showing a toast. The checks
            // run in this order, and an exception of none of these classes produces no feedback.
            if (exception instanceof NoAuthorizationException) {
                SignOutAsyncTask signOutAsyncTask = new SignOutAsyncTask(this.context);
                signOutAsyncTask.execute();
            } else if (exception instanceof UserPermissionException) {
                IkolAlerter.showToast(context, context.getString(R.string.user_does_not_have_enough_privileges), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
            } else if (exception instanceof LocatorDoesNotHaveDashcamServiceEnabledException) {
                IkolAlerter.showToast(context, context.getString(R.string.locator_dashcam_service_not_enabled), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
            } else if (exception instanceof MediumEventDeleteException) {
                IkolAlerter.showToast(context, context.getString(R.string.error_deleting_medium_event), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
            } else if (exception instanceof EventDoesNotExistException) {
                IkolAlerter.showToast(context, context.getString(R.string.event_does_not_exist), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
            } else if (exception instanceof RequestFailedException) {
                // Any failed request is reported to the user as a lost internet connection.
                IkolAlerter.showToast(context, context.getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
            } else if (exception instanceof LocatorCodeMissingException) {
                IkolAlerter.showToast(context, context.getString(R.string.locator_code_not_provided), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
            } else if (exception instanceof LocatorDoesNotExistException) {
                IkolAlerter.showToast(context, context.getString(R.string.locator_does_not_exist), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
            } else if (exception instanceof UnknownException) {
                // The exception's own message is shown when present, with a generic text as the
                // fallback for null or empty.
                String message = exception.getMessage();
                if (Utils.isNullOrEmpty(message)) {
                    message = context.getString(R.string.unexpected_error_occurred);
                }
                IkolAlerter.showToast(context, message, IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
            }
        }
        else
        {
            IkolAlerter.showToast(context, context.getString(R.string.media_event_deleted), IkolAlerter.LENGTH_SHORT, IkolAlerter.NORMAL);

            // Optional; it runs only after the success toast and only when no exception was
            // returned.
            if(this.callback != null)
            {
                // delete is ok!
                this.callback.onDeleteSuccess();
            }
        }


    }

    @Override
    protected void onPreExecute() {
        progress = ProgressDialog.show(context, context.getString(R.string.pls_wait), context.getString(R.string.pls_wait));
    }



    /**
     * Notified only after a successful delete, never on failure.
     */
    public interface OnDashcamDeleteSuccessCallback {
        public void onDeleteSuccess();
    }
}
