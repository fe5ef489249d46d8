/*
 * Runs the in-app rating flow as a chain of dialogs that cannot be cancelled, and records the
 * outcome both in Config and on the server. showRatingAlertDialog is the entry point: a positive
 * answer leads to the store-rating dialog, a negative one to a dialog that offers feedback or
 * dismissal, and the feedback choice opens an opinion form. Each final choice saves a rating of 5,
 * 1 or 0 and starts a background task. When that task succeeds it saves the rating again, and when
 * it gets NoAuthorizationException it starts a sign-out task. The ikolX flag chooses between two
 * sets of texts, package names and Config setters.
 */
package com.galderia.tracker.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.exceptions.NoAuthorizationException;

public class IkolRating {
    /**
     * Offers only a Rate button and cannot be cancelled, so the user can leave this dialog only by
     * rating.
     */
    private static void showLoveItAlertDialog(final Context context, boolean ikolX) {
        String message = context.getString(R.string.rating_request);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(false).setMessage(message);
        dialogBuilder.setPositiveButton(context.getString(R.string.rate), (dialog, which) -> {
            // ikolX decides which store listing opens.
            String packageName = ikolX ? "pl.lojack.ikolx" : "com.galderia.tracker";


            // Tries the market scheme first and, when no activity handles it, falls back to the
            // web page of the same listing.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }

            Config config = new Config(context);

            // Only the ikolX branch clears the rating counters; the other branch leaves them
            // unchanged.
            if (ikolX) {
                config.clearRatingCounters();
                config.setIkolXRating(5);
            } else {
                config.setTrackerRating(5);
            }

            // The rating is saved before the server call, so it stays stored locally even if the
            // request fails.
            new RateMobileApplication(context, 5, "", ikolX).execute();
        });
        dialogBuilder.create().show();
    }

    private static void showNotReallyAlertDialog(final Context context, boolean ikolX) {
        String message = context.getString(R.string.rating_comment_request);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(false).setMessage(message);
        dialogBuilder.setPositiveButton(context.getString(R.string.give_feedback), (dialog, which) -> showRatingOpinionAlertDialog(context, ikolX));
        // Declining clears the counters for both flag values and reports rating 0 with a fixed
        // cancel text.
        dialogBuilder.setNegativeButton(context.getString(R.string.not_now), (dialog, which) -> {
            dialog.dismiss();
            Config config = new Config(context);
            config.clearRatingCounters();

            if (ikolX) {
                config.setIkolXRating(0);
            } else {
                config.setTrackerRating(0);
            }

            new RateMobileApplication(context, 0, context.getString(R.string.rating_cancel_1), ikolX).execute();
        });
        dialogBuilder.create().show();
    }

    public static void showRatingAlertDialog(final Context context, boolean ikolX) {
        // ikolX selects both the question text and the label of the positive button.
        String message = context.getString(ikolX ? R.string.rating_question_ikol_X : R.string.rating_question);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(false).setMessage(message);
        dialogBuilder.setPositiveButton(ikolX ? context.getString(R.string.yes) + "!" : context.getString(R.string.love_it), (dialog, which) -> showLoveItAlertDialog(context, ikolX));
        dialogBuilder.setNegativeButton(context.getString(R.string.not_really), (dialog, which) -> showNotReallyAlertDialog(context, ikolX));
        dialogBuilder.create().show();
    }

    private static void showRatingOpinionAlertDialog(final Context context, boolean ikolX) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(false);

        dialogBuilder.setTitle(context.getString(R.string.rating_opinion));
        View dialogView = LayoutInflater.from(context).inflate(R.layout.rate_opinion_layout, null);
        dialogBuilder.setView(dialogView);
        final EditText etOpinion = dialogView.findViewById(R.id.etOpinion);

        dialogBuilder.setPositiveButton(context.getString(R.string.send), (dialog, which) -> {
            dialog.dismiss();
            String opinionString = etOpinion.getText().toString();
            // A blank or whitespace-only opinion such as "   " has trimmed length 0 and is
            // replaced by a stock text, so the ticket never has empty content.
            if (opinionString.trim().length() == 0) {
                opinionString = context.getString(R.string.rating_cancel_2);
            }

            Config config = new Config(context);
            if (ikolX) {
                config.clearRatingCounters();
                config.setIkolXRating(1);
            } else {
                config.setTrackerRating(1);
            }

            // The opinion goes out as a support ticket instead of the rating call; the thank-you
            // toast shows at once, without waiting for the result.
            new CreateSupportTicketTask(context, 1, opinionString, ikolX).execute();
            IkolAlerter.showToast(context, context.getString(R.string.thanks_for_rating), IkolAlerter.LENGTH_LONG, IkolAlerter.NORMAL);
        });

        // Cancelling the form records 0 with a different stock text than the 'not now' button
        // uses.
        dialogBuilder.setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
            Config config = new Config(context);
            config.clearRatingCounters();
            if (ikolX) {
                config.setIkolXRating(0);
            } else {
                config.setTrackerRating(0);
            }
            new RateMobileApplication(context, 0, context.getString(R.string.rating_cancel_2), ikolX).execute();
        });

        dialogBuilder.create().show();
    }

    /**
     * Creates the support ticket off the main thread and returns the exception instead of throwing
     * it, so onPostExecute can react to it on the main thread.
     */
    private static class CreateSupportTicketTask extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private final int rating;
        private final String content;
        private final boolean ikolX;

        public CreateSupportTicketTask(Context context, int rating, String content, boolean ikolX) {
            this.context = context;
            this.rating = rating;
            this.content = content;
            this.ikolX = ikolX;
        }

        @Override
        protected Exception doInBackground(String... s) {
            try {
                Data.createSupportTicket(context, "IKOL GPS Feedback Android", content, null, null);
                return null;
            } catch (NoAuthorizationException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception exception) {
            // On success the rating given to the constructor, 1 at its only call site, is saved
            // again.
            if (exception != null) {
                if (exception instanceof NoAuthorizationException) {
                    SignOutAsyncTask signOutAsyncTask = new SignOutAsyncTask(context);
                    signOutAsyncTask.execute();
                }
            } else {
                Config config = new Config(context);
                if (ikolX) {
                    config.setIkolXRating(rating);
                } else {
                    config.setTrackerRating(rating);
                }
            }
        }
    }

    /**
     * Reports the rating and opinion to the server; it is started for ratings 5 and 0.
     */
    private static class RateMobileApplication extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private final int rating;
        private final String opinion;
        private final boolean ikolX;

        RateMobileApplication(final Context context, int rating, String opinion, boolean ikolX) {
            this.context = context;
            this.rating = rating;
            this.opinion = opinion;
            this.ikolX = ikolX;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Exception doInBackground(String... params) {
            try {
                Data.iaRateMobileApplication(context, rating, opinion, ikolX);
                return null;
            } catch (NoAuthorizationException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception exception) {
            // Only NoAuthorizationException is caught in doInBackground, so a non-null value
            // always leads to sign-out.
            if (exception != null) {
                if (exception instanceof NoAuthorizationException) {
                    SignOutAsyncTask signOutAsyncTask = new SignOutAsyncTask(context);
                    signOutAsyncTask.execute();
                }
            } else {
                // Once the server accepts the call, the value the dialog already saved is written
                // again with the same rating.
                Config config = new Config(context);
                if (ikolX) {
                    config.setIkolXRating(rating);
                } else {
                    config.setTrackerRating(rating);
                }
            }
        }
    }
}
