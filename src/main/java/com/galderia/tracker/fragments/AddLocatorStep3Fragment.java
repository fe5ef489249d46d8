/*
 * Runs the third step of adding a locator. Background tasks load the contract types for the
 * locator code and the list of billing periods. The user picks a plan from a snapping horizontal
 * carousel, chooses subscription or prepaid activation and a billing period, and accepts the legal
 * consents. Tapping a plan fetches that contract type's details, and only the detailed item
 * reaches onSubscriptionPlanSelected, which builds the clickable consent texts. The selected
 * contract type, the selected billing period and the two consent flags are fields shared by the
 * listeners and the tasks, and the step-4 button reads them before passing the result to a host
 * activity that implements Step3Callback.
 */
package com.galderia.tracker.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.adapters.BillingPeriodAdapter;
import com.galderia.tracker.adapters.SubscriptionPlanAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.BottomsheetBillingPeriodsBinding;
import com.galderia.tracker.databinding.BottomsheetLegalBinding;
import com.galderia.tracker.databinding.FragmentAddLocatorStep3Binding;
import com.galderia.tracker.datatypes.ContractTypeItem;
import com.galderia.tracker.datatypes.SubscriptionPeriodItem;
import com.galderia.tracker.exceptions.ContractTypeCodeMissingException;
import com.galderia.tracker.exceptions.ContractTypeDoesNotExistException;
import com.galderia.tracker.exceptions.IncorrectUnitImeiException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnitImeiMissingException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;

import java.util.ArrayList;

public class AddLocatorStep3Fragment extends Fragment {

    /**
     * Implemented by the hosting activity. onViewCreated picks it up only through an instanceof
     * check, so an activity without it never gets the step-4 call.
     */
    public interface Step3Callback {
        /**
         * contractTypeCode is the chosen plan's code in subscription mode, or the prepaid field's
         * prefix text joined to the typed code in prepaid mode; contractTypeItem is passed
         * whatever the mode, so it is null in prepaid mode if no plan was ever loaded.
         */
        void goToStep4(String contractTypeCode, ContractTypeItem contractTypeItem, int subscriptionPeriodId, String subscriptionPeriodName);
    }
    private static final String ARG_LOCATOR_CODE = "locator_code";

    /**
     * Valid only between onCreateView and onDestroyView; outside that window it is null.
     */
    private FragmentAddLocatorStep3Binding binding;
    private Step3Callback callback;
    private String locatorCode;
    private SubscriptionPlanAdapter subscriptionPlanAdapter;
    /**
     * Set only by onSubscriptionPlanSelected, that is after a GetContractType task succeeds; while
     * it is null, subscription mode refuses to go on to step 4.
     */
    private ContractTypeItem selectedContractType;
    /**
     * Null means no billing period is chosen. Every change of the activation toggle resets it, and
     * GetSubscriptionPeriods fills in the first period only while it is still null.
     */
    private SubscriptionPeriodItem selectedSubscriptionPeriod = null;
    private BillingPeriodAdapter billingPeriodAdapter;
    /**
     * The two consent flags mirror the checkboxes; in subscription mode the step-4 button is
     * enabled only when both are true.
     */
    private boolean tosChecked = false;
    private boolean priceAndTechSpecChecked = false;

    public AddLocatorStep3Fragment() {
        // Required empty public constructor
    }

    private boolean areAllConsentsChecked() {
        return tosChecked && priceAndTechSpecChecked;
    }

    /**
     * Keeps the locator code in the fragment arguments rather than in a field, so onCreate can
     * read it again when the framework re-creates the fragment.
     */
    public static AddLocatorStep3Fragment newInstance(String locatorCode) {
        AddLocatorStep3Fragment fragment = new AddLocatorStep3Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_LOCATOR_CODE, locatorCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a new sheet on every call, so the title and text always come from the arguments of
     * the current click.
     */
    private void showLegalBottomSheetDialog(Context context, String title, String text) {
        BottomsheetLegalBinding bottomSheetBinding = BottomsheetLegalBinding.inflate(getLayoutInflater());
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(bottomSheetBinding.getRoot());
        bottomSheetBinding.btnClose.setOnClickListener(_view -> bottomSheetDialog.dismiss());
        bottomSheetBinding.tvLegalTitle.setText(title);
        bottomSheetBinding.tvLegalContent.setText(text);
        bottomSheetDialog.show();
    }

    /**
     * Every sheet reuses the one billingPeriodAdapter, but it registers a new selection listener
     * that captures this sheet, so picking a period dismisses the sheet that is open now.
     */
    private void showSelectSubscriptionPeriodBottomSheetDialog(Context context) {
        BottomsheetBillingPeriodsBinding bottomSheetBinding = BottomsheetBillingPeriodsBinding.inflate(getLayoutInflater());
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(bottomSheetBinding.getRoot());
        bottomSheetBinding.btnClose.setOnClickListener(_view -> bottomSheetDialog.dismiss());
        billingPeriodAdapter.setOnBillingPeriodSelectedListener((subscriptionPeriodItem) -> {
            selectedSubscriptionPeriod = subscriptionPeriodItem;
            // Both text fields get the name, because subscription and prepaid modes share
            // selectedSubscriptionPeriod and either view may be shown next.
            binding.tilBillingPeriod.getEditText().setText(selectedSubscriptionPeriod.getName());
            binding.tilBillingPeriodPrepaid.getEditText().setText(selectedSubscriptionPeriod.getName());
            bottomSheetDialog.dismiss();
        });
        bottomSheetBinding.rvBillingPeriods.setAdapter(billingPeriodAdapter);
        bottomSheetDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments locatorCode stays null, and GetContractTypes receives it as null.
            locatorCode = getArguments().getString(ARG_LOCATOR_CODE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentAddLocatorStep3Binding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references. Task callbacks can still run after this, which is why
        // GetContractTypes checks binding before touching views.
        binding = null;
    }

    /**
     *
     * @param selectedContractType Selected subscription type.
     */
    public void onSubscriptionPlanSelected(ContractTypeItem selectedContractType) {
        // Stored in a field because the span click handlers below read it when they are clicked,
        // so they always show the text of the latest plan.
        this.selectedContractType = selectedContractType;

        // The consent area becomes visible only once a plan's details have arrived.
        binding.llTermsAndConditionsArea.setVisibility(View.VISIBLE);

        ClickableSpan cs1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Shows the contract text of whichever plan is selected at the moment of the
                // click.
                showLegalBottomSheetDialog(getContext(), getString(R.string.contract_title), AddLocatorStep3Fragment.this.selectedContractType.getLegal().getLegalText().getContract());
            }
        };

        ClickableSpan cs2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                showLegalBottomSheetDialog(getContext(), getString(R.string.regulations_title), AddLocatorStep3Fragment.this.selectedContractType.getLegal().getLegalText().getTerms());
            }
        };

        SpannableString dynamicConsent1 = new SpannableString(getString(R.string.contract));
        dynamicConsent1.setSpan(cs1, 0, dynamicConsent1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString dynamicConsent2 = new SpannableString(getString(R.string.regulations));
        dynamicConsent2.setSpan(cs2, 0, dynamicConsent2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Builds the consent sentence from the parts whose legal text is present. With both texts
        // present it reads i_have_read + contract + and + regulations. With only terms it is
        // i_have_read + regulations with no joining word. With neither it is just i_have_read.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.i_have_read));
        if(!Utils.isNullOrEmpty(selectedContractType.getLegal().getLegalText().getContract()))
            spannableStringBuilder.append((dynamicConsent1));
        if(!Utils.isNullOrEmpty(selectedContractType.getLegal().getLegalText().getTerms())) {
            // Tests whether the contract link was appended just above, so the joining word appears
            // only between two links.
            if(spannableStringBuilder.toString().contains(dynamicConsent1)) {
                spannableStringBuilder.append(getString(R.string.and));
            }
            spannableStringBuilder.append((dynamicConsent2));
        }
        binding.tvTermsAndConditions.setText(spannableStringBuilder);
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the links would
        // render but not respond.
        binding.tvTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());

        ClickableSpan cs3 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                showLegalBottomSheetDialog(getContext(), getString(R.string.price_list_title), AddLocatorStep3Fragment.this.selectedContractType.getLegal().getLegalText().getPriceList());
            }
        };
        SpannableString dynamicConsent3 = new SpannableString(getString(R.string.price_list));
        dynamicConsent3.setSpan(cs3, 0, dynamicConsent3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Unlike the contract and terms, the price-list link is added even when its text is empty.
        SpannableStringBuilder stringBuilder2 = new SpannableStringBuilder(getString(R.string.i_accept));
        stringBuilder2.append(dynamicConsent3);
        binding.tvPriceListAndTechnicalSpecs.setText(stringBuilder2);
        binding.tvPriceListAndTechnicalSpecs.setMovementMethod(LinkMovementMethod.getInstance());
        // Posted so the scroll runs after the newly visible consent area has been laid out.
        // Scrolling to the child's full height brings the bottom of the form into view.
        binding.scrollContainer.post(() -> binding.scrollContainer.smoothScrollTo(0, binding.scrollContainer.getChildAt(0).getHeight()));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without a matching activity callback stays null, and the step-4 button only logs in
        // debug mode.
        if(getActivity() instanceof AddLocatorStep3Fragment.Step3Callback)
            this.callback = (AddLocatorStep3Fragment.Step3Callback) getActivity();
        this.subscriptionPlanAdapter = new SubscriptionPlanAdapter();
        // A tap triggers a fresh fetch of the contract type by code instead of using the list
        // item, and the detailed result is applied in onSubscriptionPlanSelected.
        this.subscriptionPlanAdapter.setOnSubscriptionPlanSelectedListener((contractTypeItem) -> {
            new GetContractType(getContext(), contractTypeItem.getCode()).execute();
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        binding.rvSubscriptionPlans.setLayoutManager(linearLayoutManager);

        binding.rvSubscriptionPlans.setAdapter(this.subscriptionPlanAdapter);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(binding.rvSubscriptionPlans);
        // The same padding on both sides, combined with setClipToPadding(false) below, lets the
        // neighbouring cards peek into view beside the snapped card.
        int peekOffset = getResources().getDimensionPixelOffset(R.dimen.halfPageMargin) + getResources().getDimensionPixelOffset(R.dimen.peekOffset);
        binding.rvSubscriptionPlans.setPadding(peekOffset, 0, peekOffset, 0);
        binding.rvSubscriptionPlans.setClipToPadding(false);

        // Subscription mode shows child 1 of the flipper and makes the button depend on the
        // consents. Prepaid mode shows child 2 and enables the button without consents. Either
        // change clears the chosen billing period, so the user must pick one again.
        binding.mbtgSubscriptionType.addOnButtonCheckedListener((toggleButton, checkedId, isChecked) -> {
            if(isChecked) {
                if(checkedId == binding.btnSubscription.getId()) {
                    binding.btnGotoStep4.setEnabled(areAllConsentsChecked());
                    binding.vfActivationType.setDisplayedChild(1);
                } else if(checkedId == binding.btnPrepaid.getId()) {
                    binding.btnGotoStep4.setEnabled(true);
                    binding.vfActivationType.setDisplayedChild(2);
                }
                selectedSubscriptionPeriod = null;
                // billingPeriodAdapter is assigned further down this method, but this listener
                // reads it only when a toggle changes, by which time it exists.
                billingPeriodAdapter.clearSelection();
                binding.tilBillingPeriod.getEditText().setText(R.string.select_billing_period);
                binding.tilBillingPeriodPrepaid.getEditText().setText(R.string.select_billing_period);
            }
        });
        billingPeriodAdapter = new BillingPeriodAdapter();
        // Tapping either billing-period field opens the same picker, which writes back into both
        // fields.
        binding.tilBillingPeriod.getEditText().setOnClickListener(_view -> showSelectSubscriptionPeriodBottomSheetDialog(_view.getContext()));
        binding.tilBillingPeriodPrepaid.getEditText().setOnClickListener(_view -> showSelectSubscriptionPeriodBottomSheetDialog(_view.getContext()));
        // Each checkbox updates its flag and re-evaluates the button. The button state then holds
        // whichever mode is active, since prepaid mode also leaves the checkboxes live.
        binding.cbTermsAndConditions.setOnCheckedChangeListener((_button, isChecked) -> {
            tosChecked = isChecked;
            binding.btnGotoStep4.setEnabled(areAllConsentsChecked());
        });
        binding.cbPriceListAndTechnicalSpecs.setOnCheckedChangeListener((_button, isChecked) -> {
            priceAndTechSpecChecked = isChecked;
            binding.btnGotoStep4.setEnabled(areAllConsentsChecked());
        });
        // Validates the current mode before moving on. Subscription mode needs a loaded plan.
        // Prepaid mode builds its code from the field's prefix text followed by the typed text.
        // Both modes then require a billing period.
        binding.btnGotoStep4.setOnClickListener(_view -> {
            // Stays empty if neither toggle button is checked; the call below still goes ahead
            // with an empty code.
            String subscriptionCode = "";
            if(binding.mbtgSubscriptionType.getCheckedButtonId() == binding.btnSubscription.getId()) {
                if(selectedContractType == null) {
                    IkolAlerter.showToast(_view.getContext(), getString(R.string.select_contract_type), IkolAlerter.LENGTH_SHORT, IkolAlerter.WARNING);
                    return;
                } else {
                    subscriptionCode = selectedContractType.getCode();
                }
            } else if(binding.mbtgSubscriptionType.getCheckedButtonId() == binding.btnPrepaid.getId()) {
                subscriptionCode = binding.tilBillingPrepaidCode.getPrefixText() + binding.tilBillingPrepaidCode.getEditText().getText().toString();
            }
            // A billing period is required in both modes; it is null after any toggle change until
            // the user picks one again.
            if(selectedSubscriptionPeriod == null) {
                IkolAlerter.showToast(_view.getContext(), getString(R.string.select_billing_period), IkolAlerter.LENGTH_SHORT, IkolAlerter.WARNING);
                return;
            }
            if (callback != null)
                callback.goToStep4(subscriptionCode, selectedContractType, selectedSubscriptionPeriod.getId(), selectedSubscriptionPeriod.getName());
            else
                if(App.isEnabledLogcat()) Log.d("DEBUG", "No callback listener set!");
        });
        // AsyncTask.execute runs tasks one at a time on the default serial executor, so contract
        // types load before billing periods.
        new GetContractTypes(getContext(), locatorCode).execute();
        new GetSubscriptionPeriods(getContext()).execute();
    }

    /**
     * Fetches one contract type by code while a non-cancelable progress dialog blocks the screen,
     * then hands the result to onSubscriptionPlanSelected on the UI thread.
     */
    private class GetContractType extends AsyncTask<String, Void, Exception> {

        private final Context context;
        private final String contractTypeCode;
        private ProgressDialog progressDialog;
        /**
         * Written in doInBackground and read in onPostExecute; it stays null if the fetch failed.
         */
        private ContractTypeItem contractTypeResponse;

        public GetContractType(Context context, String contractTypeCode) {
            this.context = context;
            this.contractTypeCode = contractTypeCode;
        }

        /**
         *
         * @param params The parameters of the task.
         *
         */
        @Override
        protected Exception doInBackground(String... params) {
            // Each expected failure is returned rather than thrown, so onPostExecute on the UI
            // thread decides what to show; a null result means success.
            try {
                contractTypeResponse = Data.getContractType(this.context, this.contractTypeCode);
                return null;
            } catch (NoAuthorizationException e) {
                return e;
            } catch (RequestFailedException e) {
                return e;
            } catch (UserPermissionException e) {
                return e;
            } catch (ContractTypeDoesNotExistException e) {
                return e;
            } catch (ContractTypeCodeMissingException e) {
                return e;
            }
        }

        /**
         *
         * @param e The result of the operation computed by {@link #doInBackground}.
         *
         **/
        @Override
        protected void onPostExecute(Exception e) {
            // The whole UI update sits inside a catch-all, so any exception here, for example
            // getString on a detached fragment, is dropped without a message.
            try {
                // Dismissed first so the dialog closes on success and on every error path alike.
                progressDialog.dismiss();
                if(e != null) {
                    // An authorization failure signs the user out instead of showing a toast.
                    if(e instanceof NoAuthorizationException) {
                        (new SignOutAsyncTask(context)).execute();
                    } else {
                        if(e instanceof RequestFailedException) {
                            IkolAlerter.showToast(context, getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                        } else if(e instanceof UserPermissionException) {
                            IkolAlerter.showToast(context, getString(R.string.user_permission_error), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                        } else if(e instanceof UnitImeiMissingException) {
                            IkolAlerter.showToast(context, getString(R.string.unit_imei_missing), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                        } else if(e instanceof IncorrectUnitImeiException) {
                            IkolAlerter.showToast(context, getString(R.string.incorrect_unit_imei), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                        }
                    }
                } else {
                    // Success with a null item changes nothing, so the consent area stays hidden.
                    if(contractTypeResponse != null)
                        onSubscriptionPlanSelected(contractTypeResponse);
                }
            } catch(Exception _e) {}
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The last two arguments make the dialog indeterminate and not cancelable, so the user
            // cannot touch the carousel until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(context, getString(R.string.pls_wait), getString(R.string.pls_wait), true, false);
        }
    }

    /**
     * Loads the billing periods into the shared adapter and preselects the first one when nothing
     * is chosen yet. It shows no progress dialog.
     */
    private class GetSubscriptionPeriods extends AsyncTask<String, Void, Exception> {

        private final Context context;
        private ArrayList<SubscriptionPeriodItem> subscriptionPeriods;

        public GetSubscriptionPeriods(Context context) {
            this.context = context;
        }

        /**
         *
         * @param params The parameters of the task.
         *
         */
        @Override
        protected Exception doInBackground(String... params) {
            try {
                subscriptionPeriods = Data.getSubscriptionPeriods(this.context);
                return null;
            } catch (NoAuthorizationException e) {
                return e;
            } catch (RequestFailedException e) {
                return e;
            } catch (UserPermissionException e) {
                return e;
            }
        }

        /**
         *
         * @param e The result of the operation computed by {@link #doInBackground}.
         *
         **/
        @Override
        protected void onPostExecute(Exception e) {
            // As in the other tasks, a catch-all swallows any exception raised while updating the
            // views.
            try {
                if(e != null) {
                    if(e instanceof NoAuthorizationException) {
                        (new SignOutAsyncTask(context)).execute();
                    } else {
                        if(e instanceof RequestFailedException) {
                            IkolAlerter.showToast(context, getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                        } else if(e instanceof UserPermissionException) {
                            IkolAlerter.showToast(context, getString(R.string.user_permission_error), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                        }
                    }
                } else {
                    if(subscriptionPeriods != null) {
                        billingPeriodAdapter.submitList(subscriptionPeriods);
                        // Preselects only when no period is chosen, so a choice the user made
                        // earlier is not overwritten. An empty list leaves the period null, and
                        // the step-4 button then asks for one.
                        if(selectedSubscriptionPeriod == null && subscriptionPeriods.size() > 0) {
                            billingPeriodAdapter.setSelectedItem(subscriptionPeriods.get(0));
                            selectedSubscriptionPeriod = subscriptionPeriods.get(0);
                            binding.tilBillingPeriod.getEditText().setText(selectedSubscriptionPeriod.getName());
                            binding.tilBillingPeriodPrepaid.getEditText().setText(selectedSubscriptionPeriod.getName());
                        }
                    }
                }
            } catch(Exception _e) {}
        }
    }

    /**
     * Loads the contract types for the locator code and resets the form to subscription mode with
     * the plans in the carousel.
     */
    private class GetContractTypes extends AsyncTask<String, Void, Exception> {

        private final Context context;
        private final String locatorCode;
        private ArrayList<ContractTypeItem> contractTypes;

        public GetContractTypes(Context context,  String locatorCode) {
            this.context = context;
            this.locatorCode = locatorCode;
        }

        /**
         *
         * @param params The parameters of the task.
         *
         */
        @Override
        protected Exception doInBackground(String... params) {
            try {
                // A null locatorCode from missing arguments is passed through unchanged.
                contractTypes = Data.getContractTypes(this.context, this.locatorCode);
                return null;
            } catch (NoAuthorizationException e) {
                return e;
            } catch (RequestFailedException e) {
                return e;
            } catch (UnitImeiMissingException e) {
                return e;
            } catch (UserPermissionException e) {
                return e;
            } catch (IncorrectUnitImeiException e) {
                return e;
            }
        }

        /**
         *
         * @param e The result of the operation computed by {@link #doInBackground}.
         *
         **/
        @Override
        protected void onPostExecute(Exception e) {
            try {
                if(e != null) {
                    if(e instanceof NoAuthorizationException) {
                        (new SignOutAsyncTask(context)).execute();
                    } else {
                        if(e instanceof RequestFailedException) {
                            IkolAlerter.showToast(context, getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                        } else if(e instanceof UserPermissionException) {
                            IkolAlerter.showToast(context, getString(R.string.user_permission_error), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                        } else if(e instanceof UnitImeiMissingException) {
                            IkolAlerter.showToast(context, getString(R.string.unit_imei_missing), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                        } else if(e instanceof IncorrectUnitImeiException) {
                            IkolAlerter.showToast(context, getString(R.string.incorrect_unit_imei), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                        }
                    }
                } else {
                    if(contractTypes != null) {
                        // The view may already be destroyed when the result arrives; in that case
                        // the list is discarded.
                        if(binding != null) {
                            // Unchecking through setChecked fires the checkbox listeners, which
                            // clear the consent flags and disable the button for subscription
                            // mode.
                            binding.cbTermsAndConditions.setChecked(false);
                            binding.cbPriceListAndTechnicalSpecs.setChecked(false);
                            // Checking the subscription button through the toggle group can run
                            // the toggle listener, which clears the chosen billing period.
                            binding.mbtgSubscriptionType.check(binding.btnSubscription.getId());
                            subscriptionPlanAdapter.submitList(contractTypes);
                            // Starts the carousel at the first plan, whatever was scrolled to
                            // before.
                            binding.rvSubscriptionPlans.scrollToPosition(0);
                            binding.vfActivationType.setDisplayedChild(1);
                        }
                    }
                }
            } catch(Exception _e) {}
        }
    }
}
