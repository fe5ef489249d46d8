/*
 * Shows the customer's invoices as a paged list, loading pages in the background and appending
 * them as the user scrolls near the end. onViewCreated creates Config, wires the list in initViews
 * and starts the first page through refreshData. The scroll listener and swipe-to-refresh both go
 * through loadMoreItems, which keeps one GetCustomerInvoices reference and cancels the previous
 * task. The fields offset, isLoading and isLastPage are shared between the listener and the task's
 * onPostExecute, which advances them. Tapping an invoice runs GetCustomerInvoiceDownloadLink and
 * opens the returned link.
 */
package com.galderia.tracker.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.R;
import com.galderia.tracker.adapters.BalanceInvoicesAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.connections.SigningConnection;
import com.galderia.tracker.databinding.FragmentBalanceDetailsBinding;
import com.galderia.tracker.datatypes.CustomerInvoicesResponse;
import com.galderia.tracker.datatypes.InvoiceItem;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoInternetException;
import com.galderia.tracker.exceptions.NoPermissionException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class BalanceDetailsFragment extends Fragment {

    private GetCustomerInvoices getCustomerInvoices;
    private GetCustomerInvoiceDownloadLink getCustomerInvoiceDownloadLink;
    private BalanceInvoicesAdapter invoicesAdapter;
    private Config config;
    private FragmentBalanceDetailsBinding binding;
    /**
     * Index of the next invoice to request; 0 means the next load replaces the list instead of
     * appending to it.
     */
    private int offset;
    /**
     * isLoading stops the scroll listener from starting another load while one is running;
     * isLastPage stops paging once the server total is reached.
     */
    private boolean isLastPage, isLoading;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentBalanceDetailsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that tasks finishing after the view is gone skip their UI updates; every UI
        // access in the tasks checks binding for null.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Config must exist before refreshData runs, because loadMoreItems reads the customer code
        // from it.
        config = new Config(getContext());
        initViews();
        refreshData();
    }

    /**
     * Keeps one link request at a time: a pending request is cancelled, so a quick second tap
     * replaces the first.
     */
    private void getInvoiceDownloadLink(String invoiceCode) {
        if (getCustomerInvoiceDownloadLink != null && !getCustomerInvoiceDownloadLink.isCancelled()) {
            getCustomerInvoiceDownloadLink.cancel(true);
        }
        getCustomerInvoiceDownloadLink = new GetCustomerInvoiceDownloadLink(getContext(), invoiceCode);
        getCustomerInvoiceDownloadLink.execute();
    }

    private void initViews() {
        invoicesAdapter = new BalanceInvoicesAdapter(item -> getInvoiceDownloadLink(item.getInvoiceCode()));
        binding.invoicesList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.invoicesList.setLayoutManager(layoutManager);
        binding.invoicesList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Example: 10 visible rows starting at position 12 of 25 give 22 >= 20, so the
                // next page is requested. firstVisibleItemPosition is -1 when nothing is laid out,
                // and the >= 0 check excludes that case.
                if (!isLoading && !isLastPage) {
                    // Start loading the next page when within 5 items of the end
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount - 5
                            && firstVisibleItemPosition >= 0) {
                        // Set before submitting so that further scroll events don't start a second
                        // load.
                        isLoading = true;
                        // Copied because the adapter's current list is unmodifiable; the contains
                        // check keeps a single placeholder if this branch runs again.
                        List<InvoiceItem> currentList = new ArrayList<>(invoicesAdapter.getCurrentList());
                        // A null entry stands for the loading row at the end of the list
                        if (!currentList.contains(null)) {
                            currentList.add(null);
                        }
                        invoicesAdapter.submitList(currentList);
                        loadMoreItems();
                    }
                }
            }
        });
        binding.invoicesList.setAdapter(invoicesAdapter);
        // Pull-to-refresh restarts from the first page.
        binding.srBalanceRefresh.setOnRefreshListener(this::refreshData);
    }

    private void loadMoreItems() {
        // Cancelling makes the replaced task skip onPostExecute, so only the latest page result
        // updates the list and the flags.
        if (getCustomerInvoices != null && !getCustomerInvoices.isCancelled()) {
            getCustomerInvoices.cancel(true);
        }
        getCustomerInvoices = new GetCustomerInvoices(getContext(), config.getCustomerCode(), offset);
        getCustomerInvoices.execute();
    }

    private void refreshData() {
        // Resetting offset to 0 makes the task's result replace the list. isLoading is set so that
        // scrolling during the refresh does not queue another page.
        setOffset(0);
        isLastPage = false;
        isLoading = true;
        loadMoreItems();
    }

    private class GetCustomerInvoices extends AsyncTask<String, Void, Exception> {

        private final Context context;
        /**
         * Captured at creation and shadows the fragment's offset, so onPostExecute knows whether
         * this was a first-page load even if the fragment field changes meanwhile.
         */
        private final int offset;
        private CustomerInvoicesResponse invoices;
        private String customer_code;

        GetCustomerInvoices(Context context, String customer_code, int offset) {
            super();
            this.context = context;
            this.customer_code = customer_code;
            this.offset = offset;
        }

        @Override
        protected Exception doInBackground(String... args) {
            try {
                // A missing code, including the literal string "null", triggers a user-information
                // request with the session ID, after which the code is re-read from config. A
                // JSONException from that request is printed, and loading goes on with whatever
                // config returns.
                if (customer_code == null || customer_code.equals("null") || customer_code.isEmpty()) {
                    try {
                        SigningConnection.getUserInformation(config.getSID(), context);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    customer_code = config.getCustomerCode();
                }
                // The device language is sent with the request. Checked exceptions are returned
                // rather than thrown, so onPostExecute on the main thread decides how to report
                // them; null means success.
                invoices = Data.getCustomerInvoices(context, customer_code, offset, Locale.getDefault().getLanguage());
                return null;
            } catch (NoAuthorizationException e) {
                return e;
            } catch (NoPermissionException e) {
                return e;
            } catch (RequestFailedException e) {
                return e;
            } catch (NoInternetException e) {
                return e;
            } catch (UnknownException e) {
                return e;
            }
        }

        @Override
        protected void onPreExecute() {
            if (binding != null) {
                binding.tvDetailsErrorInfo.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            // On failure the list is hidden and each error maps to an outcome: missing
            // authorization signs the user out, a failed request or no connection shows the
            // connection message, and permission and unknown errors get their own text.
            if (e != null) {
                if (binding != null) {
                    binding.invoicesList.setVisibility(View.GONE);
                }
                if (e instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                } else if (e instanceof RequestFailedException
                        || e instanceof NoInternetException) {
                    if (binding != null) {
                        binding.tvDetailsErrorInfo.setVisibility(View.VISIBLE);
                        binding.tvDetailsErrorInfo.setText(R.string.no_internet_connection);
                    }
                } else if (e instanceof NoPermissionException) {
                    if (binding != null) {
                        binding.tvDetailsErrorInfo.setVisibility(View.VISIBLE);
                        binding.tvDetailsErrorInfo.setText(R.string.permission_error);
                    }
                } else if (e instanceof UnknownException) {
                    if (binding != null) {
                        binding.tvDetailsErrorInfo.setVisibility(View.VISIBLE);
                        binding.tvDetailsErrorInfo.setText(R.string.unexpected_error_occurred);
                    }
                }
            } else {
                if (binding != null) {
                    binding.tvDetailsErrorInfo.setVisibility(View.GONE);
                    binding.invoicesList.setVisibility(View.VISIBLE);
                }
                // Later pages are merged: the loading placeholder is removed, and only invoices
                // not already present (compared with equals) are appended, so overlapping pages
                // add no duplicates. A first page replaces the list outright, which also drops the
                // placeholder.
                if (offset != 0) {
                    List<InvoiceItem> currentList = new ArrayList<>(invoicesAdapter.getCurrentList());
                    currentList.remove(null);
                    for (InvoiceItem invoice : invoices.getInvoices()) {
                        if (!currentList.contains(invoice)) {
                            currentList.add(invoice);
                        }
                    }
                    invoicesAdapter.submitList(currentList);
                } else {
                    invoicesAdapter.submitList(invoices.getInvoices());
                }
                // Paging follows the server's numbers. A reply with offset 20, count 20 and total
                // 45 gives next offset 40 and isLastPage false; the next reply, with offset 40 and
                // count 5, reaches 45 and ends paging.
                setOffset(invoices.getOffset() + invoices.getCount());
                isLastPage = invoices.getOffset() + invoices.getCount() >= invoices.getTotal();
                // A final result with no invoices shows the no-data text instead of an empty list.
                if (isLastPage && invoicesAdapter.getCurrentList().isEmpty()) {
                    if (binding != null) {
                        binding.tvDetailsErrorInfo.setVisibility(View.VISIBLE);
                        binding.invoicesList.setVisibility(View.GONE);
                        binding.tvDetailsErrorInfo.setText(R.string.no_data);
                    }
                }
            }
            // Reset on both the success and failure paths so the scroll listener can trigger
            // again; the refresh spinner is stopped as well.
            isLoading = false;
            if (binding != null) {
                binding.srBalanceRefresh.setRefreshing(false);
            }
        }
    }

    private class GetCustomerInvoiceDownloadLink extends AsyncTask<String, Void, Exception> {

        private final Context context;
        private final String invoice_code;
        private String invoiceDownloadLink;
        /**
         * Shown in onPreExecute and dismissed first thing in onPostExecute, so it covers the whole
         * request.
         */
        private ProgressDialog progressDialog;

        GetCustomerInvoiceDownloadLink(Context context, String invoice_code) {
            super();
            this.context = context;
            this.invoice_code = invoice_code;
        }

        @Override
        protected Exception doInBackground(String... args) {
            try {
                // Exceptions are returned so that onPostExecute can report them as dialogs through
                // IkolAlerter.
                invoiceDownloadLink = Data.getInvoiceDownloadLink(context, invoice_code);
                return null;
            } catch (NoAuthorizationException e) {
                return e;
            } catch (NoPermissionException e) {
                return e;
            } catch (RequestFailedException e) {
                return e;
            } catch (UnknownException e) {
                return e;
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(context, context.getString(R.string.pls_wait),
                    getString(R.string.generating_pdf_file));
        }

        @Override
        protected void onPostExecute(Exception e) {
            progressDialog.dismiss();
            if (e != null) {
                if (e instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                } else if (e instanceof RequestFailedException) {
                    IkolAlerter.showDialog(context, getString(R.string.no_internet_connection), null);
                } else if (e instanceof NoPermissionException) {
                    IkolAlerter.showDialog(context, getString(R.string.permission_error), null);
                } else if (e instanceof UnknownException) {
                    IkolAlerter.showDialog(context, getString(R.string.unexpected_error_occurred), null);
                }
            } else {
                // Opens the link with ACTION_VIEW, leaving it to whichever app handles that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(invoiceDownloadLink));
                startActivity(intent);
            }
        }
    }

    /**
     * Called by refreshData to reset to 0 and by the task to advance after each page.
     */
    void setOffset(int offset) {
        this.offset = offset;
    }
}
