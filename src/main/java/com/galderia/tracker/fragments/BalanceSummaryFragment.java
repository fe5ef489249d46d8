/*
 * Shows the customer's balance and payment details, loaded by a background task. onViewCreated
 * makes the account number, provider name and address copy to the clipboard when tapped, hooks
 * pull-to-refresh, and calls refreshData. refreshData cancels any running GetCustomerBalance and
 * starts a new one for the stored customer code. The task hides the content and shows a progress
 * bar, fetches the balance, and then either shows an error message, starts sign-out on an
 * authorization failure, or hands the result to updateBalanceInfo. The binding is cleared in
 * onDestroyView, so each UI step checks it for null first.
 */
package com.galderia.tracker.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;

import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.connections.SigningConnection;
import com.galderia.tracker.databinding.FragmentBalanceSummaryBinding;
import com.galderia.tracker.datatypes.BalanceItem;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoInternetException;
import com.galderia.tracker.exceptions.NoPermissionException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;

import org.json.JSONException;

public class BalanceSummaryFragment extends Fragment {

    /**
     * Set in onCreateView and nulled in onDestroyView; a task that finishes after the view is gone
     * finds null here and leaves the views alone.
     */
    private FragmentBalanceSummaryBinding binding;
    /**
     * The most recent load, kept so that refreshData can cancel it before starting another one.
     */
    private GetCustomerBalance getCustomerBalance;
    private Context context;
    private Config config;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentBalanceSummaryBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context and config are only set here, so copyToClipboard, refreshData and
        // updateBalanceInfo depend on onViewCreated having run.
        context = getContext();
        config = new Config(context);

        binding.tvAccountNumber.setOnClickListener(v -> {
            copyToClipboard(getString(R.string.bank_account_number), ((TextView) v).getText());
        });

        binding.tvProviderName.setOnClickListener(v -> {
            copyToClipboard(getString(R.string.recipients_name), ((TextView) v).getText());
        });

        binding.tvProviderAddress.setOnClickListener(v -> {
            copyToClipboard(getString(R.string.address), ((TextView) v).getText());
        });

        binding.srBalanceRefresh.setOnRefreshListener(() -> {
            refreshData();
        });

        refreshData();
    }

    private void copyToClipboard(String label, CharSequence text) {
        // The label goes into the clip description, and the toast confirms the copy.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(clip);
        IkolAlerter.showToast(context, getString(R.string.copied_to_clipboard), IkolAlerter.LENGTH_SHORT, IkolAlerter.NORMAL);
    }

    private void refreshData() {
        // Cancelling with interrupt means AsyncTask skips onPostExecute for the old task, so a
        // slower earlier load cannot overwrite the newer result.
        if (getCustomerBalance != null && !getCustomerBalance.isCancelled()) {
            getCustomerBalance.cancel(true);
        }
        getCustomerBalance = new GetCustomerBalance(getContext(), config.getCustomerCode());
        getCustomerBalance.execute();
        // The swipe spinner is stopped at once; load progress is shown by the progress bar that
        // onPreExecute makes visible.
        binding.srBalanceRefresh.setRefreshing(false);
    }

    private void updateBalanceInfo(BalanceItem item) {
        if (binding == null) return;

        binding.llCustomerBalanceProgressBar.setVisibility(View.GONE);
        // A null item means the fetch threw none of the caught exceptions but still produced no
        // balance, so the generic error text is shown instead.
        boolean dataIsAvailable = item != null;

        if (dataIsAvailable) {
            binding.llCustomerBalanceContainer.setVisibility(View.VISIBLE);
            binding.llPaymentInfoContainer.setVisibility(View.VISIBLE);

            binding.tvTotalBalance.setText(Utils.getFormattedCurrency(item.getTotal(), item.getCurrency()));

            // A positive total is shown in red, and tapping it copies the raw number without
            // currency formatting, for example 12.5 copies "12.5".
            if (item.getTotal() > 0) {
                int redColor = ContextCompat.getColor(context, R.color.red_color);
                binding.tvTotalBalance.setTextColor(redColor);
                ImageViewCompat.setImageTintList(binding.ivTotalBalanceIcon, ColorStateList.valueOf(redColor));
                binding.mcvTotalBalance.setCardBackgroundColor(ContextCompat.getColor(context, R.color.red_background));
                binding.tvTotalBalance.setOnClickListener(view -> {
                    copyToClipboard(getString(R.string.balance), String.valueOf(item.getTotal()));
                });
            } else {
                // Removes any copy listener left by an earlier refresh that had a positive total.
                binding.tvTotalBalance.setOnClickListener(null);
                // A negative total is shown as zero, and its absolute value goes to the excess
                // card: -30.0 shows 0 as the balance and 30.0 as the excess. onPreExecute hides
                // the excess card again before each load.
                if (item.getTotal() < 0) {
                    binding.mcvExcessBalance.setVisibility(View.VISIBLE);
                    binding.tvTotalBalance.setText(Utils.getFormattedCurrency(0.0, item.getCurrency()));
                    binding.tvExcessBalance.setText(Utils.getFormattedCurrency(item.getTotal() * -1.0, item.getCurrency()));
                }
                int greenColor = ContextCompat.getColor(context, R.color.green_color);
                binding.tvTotalBalance.setTextColor(greenColor);
                ImageViewCompat.setImageTintList(binding.ivTotalBalanceIcon, ColorStateList.valueOf(greenColor));
                binding.mcvTotalBalance.setCardBackgroundColor(ContextCompat.getColor(context, R.color.green_background));
            }

            // The date card is hidden whenever the date string converts to a timestamp of 0.
            if (Utils.convertUtcStringDateToTimestamp(item.getDate()) == 0) {
                binding.mcvBalanceDate.setVisibility(View.GONE);
            } else {
                binding.mcvBalanceDate.setVisibility(View.VISIBLE);
                binding.tvBalanceDate.setText(Utils.convertShortDateToLocal(item.getDate()));
            }

            binding.tvAccountNumber.setText(Utils.formatBankAccountNumber(item.getBankAccount()));
            binding.tvProviderName.setText(item.getProviderName());
            // Builds the address as "street, zip city".
            binding.tvProviderAddress.setText(String.format("%s, %s %s", item.getProviderStreet(), item.getProviderZipCode(), item.getProviderCity()));
        } else {
            binding.tvSummaryErrorInfo.setVisibility(View.VISIBLE);
            binding.tvSummaryErrorInfo.setText(R.string.unexpected_error_occurred);
        }
    }

    /**
     * AsyncTask to get the customer balance
     */
    private class GetCustomerBalance extends AsyncTask<String, Void, Exception> {
        /**
         * Captured when the task is created, so the task does not have to read the fragment's
         * context later.
         */
        private final Context context;
        private BalanceItem currentBalance;
        /**
         * Not final, because doInBackground may replace it with a code reread from config.
         */
        private String customer_code;

        GetCustomerBalance(Context ctx, String customer_code) {
            context = ctx;
            this.customer_code = customer_code;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {

                // A customer code that is null, the literal text "null" or empty counts as
                // missing. In that case user information is fetched with the stored SID and the
                // code is read from config again. A JSON failure is only printed, and the load
                // goes on with whatever code config now holds.
                if (customer_code == null || customer_code.equals("null") || customer_code.isEmpty()) {
                    if (config != null) {
                        try {
                            SigningConnection.getUserInformation(config.getSID(), context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        customer_code = config.getCustomerCode();
                    }
                }
                // If this throws one of the caught exceptions, currentBalance stays null and the
                // exception is passed to onPostExecute.
                currentBalance = Data.getCustomerBalance(context, customer_code);

            } catch (NoAuthorizationException | NoPermissionException | RequestFailedException | NoInternetException |
                     UnknownException e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Resets the screen to the loading state: only the progress bar is visible until
            // onPostExecute runs.
            if (binding == null) return;

            binding.llCustomerBalanceProgressBar.setVisibility(View.VISIBLE);
            binding.llCustomerBalanceContainer.setVisibility(View.GONE);
            binding.llPaymentInfoContainer.setVisibility(View.GONE);
            binding.mcvExcessBalance.setVisibility(View.GONE);
            binding.tvSummaryErrorInfo.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Exception exception) {
            if (exception != null) {
                if (binding != null)
                    binding.llCustomerBalanceProgressBar.setVisibility(View.GONE);
                // An authorization failure starts sign-out and shows no message. No-internet and
                // request-failed errors share the no-connection text.
                if (exception instanceof NoAuthorizationException)
                    new SignOutAsyncTask(context).execute();
                else if (exception instanceof RequestFailedException ||
                        exception instanceof NoInternetException) {
                    if (binding == null) return;
                    binding.tvSummaryErrorInfo.setVisibility(View.VISIBLE);
                    binding.tvSummaryErrorInfo.setText(R.string.no_internet_connection);
                } else if (exception instanceof NoPermissionException) {
                    if (binding == null) return;
                    binding.tvSummaryErrorInfo.setVisibility(View.VISIBLE);
                    binding.tvSummaryErrorInfo.setText(R.string.permission_error);
                } else if (exception instanceof UnknownException) {
                    if (binding == null) return;
                    binding.tvSummaryErrorInfo.setVisibility(View.VISIBLE);
                    binding.tvSummaryErrorInfo.setText(R.string.unexpected_error_occurred);
                }
            } else {
                // Also reached when the fetch returned no balance; updateBalanceInfo then shows
                // the generic error.
                updateBalanceInfo(currentBalance);
            }
        }

    }
}
