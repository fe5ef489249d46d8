/*
 * Shows a bottom sheet that asks the server to text a four-digit code to a phone number, then
 * collects that code and sends it back for checking. The user types the code into four one-digit
 * boxes, or the boxes are filled from an SMS the user allows through the SMS User Consent API.
 * newInstance stores the IMEI, activation code and phone number as arguments, and onViewCreated
 * reads them, wires the boxes and starts SendVerificationCodeAsyncTask. Filling the fourth box
 * starts VerifyVerificationCodeAsyncTask, which records dialogResult, verifiedSmsCode and
 * platform, and onDismiss reports them to the parent fragment. binding is nulled in onDestroyView,
 * so the late callbacks check it before touching views.
 */
package com.galderia.tracker.fragments;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.DialogVerifyPhoneNumberBinding;
import com.galderia.tracker.datatypes.VerifyLocatorResponse;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;

/**
 * A result reaches a caller only when this sheet is shown as a child of a fragment that implements
 * VerifyPhoneNumberDialogCallbackListener. With any other host, dismissal reports nothing.
 */
public class VerifyPhoneNumberDialog extends BottomSheetDialogFragment {

    /**
     * Set in onCreateView and nulled in onDestroyView. Timer ticks and task callbacks test it for
     * null because they can run after the view is gone.
     */
    private DialogVerifyPhoneNumberBinding binding;
    /**
     * Assigned in onViewCreated, and only when the parent fragment implements the interface, so it
     * can stay null.
     */
    private VerifyPhoneNumberDialogCallbackListener listener;

    /**
     * Read from the arguments in onViewCreated. It is also compared against four-digit tokens in
     * an incoming SMS so that such a token is skipped.
     */
    private String imeiCode;
    private String activationCode;
    /**
     * Stays null unless a verification succeeds, in which case it holds the platform from the
     * server response.
     */
    private String platform;
    private String phoneNumber;

    /**
     * Resolved once in onViewCreated and reused to recolour the digit text for the neutral,
     * success and error states.
     */
    private int blueColor;
    private int redColor;
    private int greenColor;

    private static final String ARG_IMEI_CODE = "arg_imei_code";
    private static final String ARG_ACTIVATION_CODE = "arg_activation_code";
    private static final String ARG_PHONE_NUMBER = "arg_phone_number";

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment. The countdown ticks and the delayed "code resent" switch both go
     * through it, so one removeCallbacksAndMessages(null) cancels both.
     */
    private final Handler resendCodeTimerHandler = new Handler();
    /**
     * Kept in a field because each tick reposts itself through this reference.
     */
    private Runnable resendCodeTimerRunnable;

    /**
     * Registered in onCreateView. The receiver below uses it to open the system consent screen.
     */
    private ActivityResultLauncher<Intent> consentIntentLauncher;
    /**
     * Receives SMS_RETRIEVED broadcasts after startSmsUserConsent has been called. Only a SUCCESS
     * status opens the consent screen; other status codes are ignored, and any exception while
     * reading the extras is swallowed.
     */
    private final BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                    Bundle extras = intent.getExtras();
                    Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                    // The switch has just the SUCCESS case, so every other status code falls
                    // through without effect.
                    switch (smsRetrieverStatus.getStatusCode()) {
                        case CommonStatusCodes.SUCCESS:
                            // Get consent intent
                            Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                            // Launching the consent intent can fail with ActivityNotFoundException
                            // if no activity handles it; that failure is only printed.
                            try {
                                // Show the consent dialog to the user
                                consentIntentLauncher.launch(consentIntent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Starts as RESULT_CANCELED and changes to RESULT_OK only after a successful verification.
     * Closing the sheet in any other way therefore reports CANCELED with a null code and platform.
     */
    private int dialogResult = Activity.RESULT_CANCELED;
    private String verifiedSmsCode;

    /**
     * Called once from onDismiss with the final result code, the accepted four-digit code (or
     * null), and the platform string from the server.
     */
    public interface VerifyPhoneNumberDialogCallbackListener {
        void onVerifyPhoneNumberDialogDismiss(int resultCode, String verifiedSmsCode, String platform);
    }

    /**
     * Puts the three values into the arguments Bundle so they are restored if the fragment is
     * recreated; onViewCreated reads them back under the same keys.
     */
    public static VerifyPhoneNumberDialog newInstance(String imeiCode, String activationCode, String phoneNumber) {
        VerifyPhoneNumberDialog verifyPhoneNumberDialog = new VerifyPhoneNumberDialog();

        Bundle args = new Bundle();
        args.putString(ARG_IMEI_CODE, imeiCode);
        args.putString(ARG_ACTIVATION_CODE, activationCode);
        args.putString(ARG_PHONE_NUMBER, phoneNumber);
        verifyPhoneNumberDialog.setArguments(args);

        return verifyPhoneNumberDialog;
    }

    /**
     * Resets the status flipper to its neutral child and replaces the resend button with a
     * 60-second countdown. The countdown then ticks every 500 ms until it ends, when the button
     * comes back. When showResentCodeMessage is true (a manual resend), a "code resent" label
     * stays for 3 s before the countdown text is shown. The ticks start at once either way, so for
     * those first 3 s they update timer text that is still hidden.
     */
    private void startResendCodeTimer(boolean showResentCodeMessage) {
        // The binding is checked once through a local copy; the 3 s lambda below reads the field
        // again when it runs.
        final DialogVerifyPhoneNumberBinding localBinding = binding;
        final Runnable localResendCodeTimerRunnable;

        if (localBinding != null) {
            localBinding.vfPhoneVerificationStatus.setDisplayedChild(0);

            if (showResentCodeMessage) {
                localBinding.btnResendCode.setVisibility(View.GONE);
                localBinding.tvCodeResent.setVisibility(View.VISIBLE);

                resendCodeTimerHandler.postDelayed(() -> {
                    binding.tvResendCodeMessage.setText(R.string.resend_code_unavailable_message);
                    binding.tvResendCodeTimer.setText(Utils.formatElapsedTme(60 * 1000));
                    binding.btnResendCode.setVisibility(View.GONE);
                    binding.tvCodeResent.setVisibility(View.GONE);
                    binding.tvResendCodeTimer.setVisibility(View.VISIBLE);
                }, 3000);
            }
            else {
                localBinding.tvResendCodeMessage.setText(R.string.resend_code_unavailable_message);
                localBinding.tvResendCodeTimer.setText(Utils.formatElapsedTme(60 * 1000));
                localBinding.btnResendCode.setVisibility(View.GONE);
                localBinding.tvCodeResent.setVisibility(View.GONE);
                localBinding.tvResendCodeTimer.setVisibility(View.VISIBLE);
            }
        }

        // The deadline is an absolute wall-clock time, and each tick works out the time left from
        // it instead of counting ticks, so late ticks do not make the display drift. For example,
        // a tick 400 ms after the start shows 59,600 ms left, formatted by Utils.formatElapsedTme.
        long futureTime = System.currentTimeMillis() + 60 * 1000;

        // The lambda is stored in the field before its first run, because it reposts itself
        // through that field.
        this.resendCodeTimerRunnable = localResendCodeTimerRunnable = () -> {
            // Once the view is destroyed, the tick neither updates nor reposts, which ends the
            // loop.
            if (binding != null) {

                long timeRemaining = futureTime - System.currentTimeMillis();

                if (timeRemaining > 0) {
                    binding.tvResendCodeTimer.setText(Utils.formatElapsedTme(timeRemaining));
                    resendCodeTimerHandler.postDelayed(resendCodeTimerRunnable, 500);
                }
                else {
                    // Clears every pending message on the handler, including a 3 s switch that has
                    // not run yet, before the resend button is shown again.
                    resendCodeTimerHandler.removeCallbacksAndMessages(null);
                    binding.tvResendCodeMessage.setText(R.string.resend_code_available_message);
                    binding.tvResendCodeTimer.setVisibility(View.GONE);
                    binding.btnResendCode.setVisibility(View.VISIBLE);
                }
            }
        };

        // The first tick is posted without delay, so the countdown appears at once instead of
        // after 500 ms.
        resendCodeTimerHandler.post(localResendCodeTimerRunnable);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogVerifyPhoneNumberBinding.inflate(inflater, container, false);

        // Only broadcasts from holders of SmsRetriever.SEND_PERMISSION are delivered. This
        // registration is paired with the unregisterReceiver call in onDismiss.
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        requireActivity().registerReceiver(smsVerificationReceiver, intentFilter,
                SmsRetriever.SEND_PERMISSION, null);

        // registerForActivityResult has to run before the fragment is started, and onCreateView
        // meets that. The callback handles only RESULT_OK, meaning the user allowed the message to
        // be shared.
        consentIntentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();

                    if (data != null) {
                        String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);

                        if (message != null) {
                            // The message is split on single spaces, and the first token of
                            // exactly four digits that differs from imeiCode is used. In "Code
                            // 4821 sent" the token "4821" matches, but in "Your code is 4821." the
                            // last token is "4821." (five characters), so nothing is filled.
                            for (String part : message.split(" ")) {
                                if (part.length() == 4) {
                                    char[] chars = part.toCharArray();
                                    boolean isSmsCode = true;

                                    // Character.isDigit also accepts non-ASCII digits, so such a
                                    // token passes this test too.
                                    for (char smsCodeDigit : chars) {
                                        if (!Character.isDigit(smsCodeDigit)) {
                                            isSmsCode = false;
                                            break;
                                        }
                                    }

                                    if (isSmsCode) {
                                        if (part.equals(imeiCode) == false) {
                                            char[] digits = part.toCharArray();
                                            if (binding != null) {
                                                // Setting the boxes in order fires the TextWatchers
                                                // from onViewCreated. Each non-empty box moves focus
                                                // to the next one, and the fourth setText builds the
                                                // code and starts verification.
                                                binding.tilCode0.getEditText().setText(String.valueOf(digits[0]));
                                                binding.tilCode1.getEditText().setText(String.valueOf(digits[1]));
                                                binding.tilCode2.getEditText().setText(String.valueOf(digits[2]));
                                                binding.tilCode3.getEditText().setText(String.valueOf(digits[3]));
                                            }

                                            // Stops after the first matching token, so later
                                            // four-digit tokens in the same message are ignored.
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulling the binding here is what makes the null checks in the timer and the async
        // callbacks skip their view updates.
        binding = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Stops the countdown, reports the stored result to the listener, and then unregisters the
        // SMS receiver. getActivity is used because it returns null once the fragment is detached,
        // where requireActivity would throw.
        super.onDismiss(dialog);

        resendCodeTimerHandler.removeCallbacksAndMessages(null);

        if (listener != null) {
            listener.onVerifyPhoneNumberDialogDismiss(dialogResult, verifiedSmsCode, platform);
        }

        Context context = getActivity();
        if (context != null) {
            context.unregisterReceiver(smsVerificationReceiver);
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        // Runs once after the first layout pass to size the sheet. For example, a 2000 px screen
        // with a 100 px dialog_offset gives a 1900 px peek height and sheet height. If that
        // subtraction gives zero or less, the peek falls back to 5000 px. Dragging is turned off
        // so the sheet cannot be swiped closed.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int height = Utils.getScreenHeight(getContext()) -
                                getResources().getDimensionPixelSize(R.dimen.dialog_offset);

                        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();

                        if (dialog != null) {
                            FrameLayout bottomSheet = dialog.findViewById(com.galderia.tracker.R.id.design_bottom_sheet);
                            if (bottomSheet != null) {
                                BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

                                bottomSheetBehavior.setPeekHeight((height > 0) ? height : 5000, false);
                                bottomSheetBehavior.setDraggable(false);

                                ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
                                layoutParams.height = height;
                                bottomSheet.setLayoutParams(layoutParams);
                            }
                        }

                        // The listener removes itself so the sizing is done only once, not on
                        // every later layout change.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        // Only a parent fragment is checked; an activity that implements the interface is never
        // found here.
        if (getParentFragment() instanceof VerifyPhoneNumberDialogCallbackListener) {
            this.listener = (VerifyPhoneNumberDialogCallbackListener) getParentFragment();
        }

        // Clearing these two window flags lets the digit boxes take focus and input from the
        // keyboard. ALWAYS_VISIBLE then asks for the soft keyboard as soon as the sheet opens.
        Window window = getDialog().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // getLayoutTransition returns non-null only when these layouts already have a
        // LayoutTransition. Enabling CHANGING also animates size changes, such as the swap between
        // the countdown and the resend button.
        binding.llPhoneVerificationAnimationContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        binding.llResendCode.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        Bundle bundle = getArguments();
        if (bundle != null) {
            imeiCode = bundle.getString(ARG_IMEI_CODE);
            activationCode = bundle.getString(ARG_ACTIVATION_CODE);
            phoneNumber = bundle.getString(ARG_PHONE_NUMBER);
        }

        redColor = ContextCompat.getColor(view.getContext(), R.color.red_color);
        greenColor = ContextCompat.getColor(view.getContext(), R.color.green_color);
        blueColor = ContextCompat.getColor(view.getContext(), R.color.blue_color);

        binding.btnClose.setOnClickListener(v -> {
            dismiss();
        });

        binding.tvPhoneVerificationReceiver.setText(phoneNumber);

        // If the flipper shows a success or error state (not child 0), focusing any box turns all
        // four boxes blue, clears them and returns to the neutral state, which starts a fresh
        // attempt. Otherwise only the focused box is cleared, so a new digit replaces the old one.
        View.OnFocusChangeListener onCodeDigitFocusChange = (v, hasFocus) -> {
            if (hasFocus) {
                if (binding.vfPhoneVerificationStatus.getDisplayedChild() != 0) {
                    binding.tilCode0.setBoxBackgroundColorResource(R.color.blue_background);
                    binding.tilCode1.setBoxBackgroundColorResource(R.color.blue_background);
                    binding.tilCode2.setBoxBackgroundColorResource(R.color.blue_background);
                    binding.tilCode3.setBoxBackgroundColorResource(R.color.blue_background);

                    binding.tilCode0.getEditText().setTextColor(blueColor);
                    binding.tilCode1.getEditText().setTextColor(blueColor);
                    binding.tilCode2.getEditText().setTextColor(blueColor);
                    binding.tilCode3.getEditText().setTextColor(blueColor);

                    binding.tilCode0.getEditText().setText("");
                    binding.tilCode1.getEditText().setText("");
                    binding.tilCode2.getEditText().setText("");
                    binding.tilCode3.getEditText().setText("");

                    binding.vfPhoneVerificationStatus.setDisplayedChild(0);
                }
                else {
                    ((TextInputEditText) v).setText("");
                }
            }
        };

        binding.tilCode0.getEditText().setOnFocusChangeListener(onCodeDigitFocusChange);
        binding.tilCode1.getEditText().setOnFocusChangeListener(onCodeDigitFocusChange);
        binding.tilCode2.getEditText().setOnFocusChangeListener(onCodeDigitFocusChange);
        binding.tilCode3.getEditText().setOnFocusChangeListener(onCodeDigitFocusChange);

        // Each of the first three watchers moves focus forward once its box is non-empty. Emptying
        // a box does not move focus back.
        binding.tilCode0.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    binding.tilCode1.getEditText().requestFocus();
                }
            }
        });

        binding.tilCode1.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    binding.tilCode2.getEditText().requestFocus();
                }
            }
        });

        binding.tilCode2.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    binding.tilCode3.getEditText().requestFocus();
                }
            }
        });

        binding.tilCode3.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    // Hides the keyboard and clears focus so the finished code is not edited while
                    // the request runs.
                    InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    binding.tilCode3.getEditText().clearFocus();

                    // A request is sent only when the four boxes add up to exactly four
                    // characters. For example, if box 1 is empty, "3" + "" + "5" + "7" has length
                    // 3 and nothing is sent.
                    String verificationCode = binding.tilCode0.getEditText().getText().toString() +
                                              binding.tilCode1.getEditText().getText().toString() +
                                              binding.tilCode2.getEditText().getText().toString() +
                                              s.toString();

                    if (verificationCode.length() == 4) {
                        new VerifyVerificationCodeAsyncTask(getContext(), imeiCode, activationCode, verificationCode).execute();
                    }
                }
            }
        });

        // The button stays disabled until the send task's onPostExecute turns it back on, which
        // stops repeated taps from starting several requests.
        binding.btnResendCode.setOnClickListener(v -> {
            binding.btnResendCode.setEnabled(false);
            new SendVerificationCodeAsyncTask(v.getContext(), imeiCode, activationCode, phoneNumber, true).execute();
        });

        binding.tilCode0.getEditText().requestFocus();
        // The first send passes showMessage=false, so the countdown replaces the resend row at
        // once without the "code resent" label.
        new SendVerificationCodeAsyncTask(getContext(), imeiCode, activationCode, phoneNumber, false).execute();
    }

    /**
     * A non-static inner class, so it can call dismiss and startResendCodeTimer on the sheet that
     * started it.
     */
    class SendVerificationCodeAsyncTask extends AsyncTask<Void, Void, Exception> {
        private final Context context;
        private final String imei;
        private final String activationCode;
        private final String phone;
        private final boolean showMessage;
        private int resultCode;

        public SendVerificationCodeAsyncTask(Context context, String imei, String activationCode, String phone, boolean showMessage) {
            this.context = context;
            this.imei = imei;
            this.activationCode = activationCode;
            this.phone = phone;
            this.showMessage = showMessage;
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            try {
                this.resultCode = Data.createLocatorVerificationCodeApiRequest(context, imei, activationCode, phone);

            } catch (NoAuthorizationException e) {
                return e;
            }
            catch (RequestFailedException e) {
                return e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            // A missing authorization signs the user out, and a failed request shows a connection
            // toast and closes the sheet.
            if (exception != null) {
                if (exception instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                }
                else if (exception instanceof RequestFailedException) {
                    IkolAlerter.showToast(context, context.getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    dismiss();
                }
            } else {
                // Result 0 arms the consent listener, where a null sender accepts a message from
                // any number, and then starts the resend countdown.
                if (resultCode == 0) {
                    SmsRetriever.getClient(context).startSmsUserConsent(null);
                    startResendCodeTimer(showMessage);
                } else {
                    String message;

                    // Each non-zero code the server returns is mapped to a specific message,
                    // unlisted codes get the generic error, and the sheet is closed after the
                    // toast.
                    switch (resultCode) {
                        case 101:
                            message = context.getString(R.string.user_does_not_have_enough_privileges);
                            break;
                        case 102:
                            message = context.getString(R.string.unit_imei_or_activation_code_missing);
                            break;
                        case 103:
                            message = context.getString(R.string.unit_does_not_exist);
                            break;
                        case 104:
                            message = context.getString(R.string.unit_hardware_type_not_allowed);
                            break;
                        case 111:
                            message = context.getString(R.string.incorrect_phone_number);
                            break;
                        case 112:
                            message = context.getString(R.string.incorrect_activation_code);
                            break;
                        case 191:
                            message = context.getString(R.string.could_not_send_sms_code);
                            break;
                        default:
                            message = context.getString(R.string.unknown_error_occured);
                    }

                    IkolAlerter.showToast(context, message, IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    dismiss();
                }
            }

            // Re-enables the resend button on every outcome, but only while the view still exists.
            if (binding != null) {
                binding.btnResendCode.setEnabled(true);
            }
        }
    }

    /**
     * Sends the entered code to the server and shows the outcome in the digit boxes; unlike the
     * send task, it never closes the sheet on failure, so the user can try again.
     */
    class VerifyVerificationCodeAsyncTask extends AsyncTask<Void, Void, Exception> {
        private final Context context;
        private final String imei;
        private final String activationCode;
        private final String smsCode;
        private VerifyLocatorResponse response;

        public VerifyVerificationCodeAsyncTask(Context context, String imei, String activationCode, String smsCode) {
            this.context = context;
            this.imei = imei;
            this.activationCode = activationCode;
            this.smsCode = smsCode;
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            try {
                response = Data.verifyLocatorVerificationCodeApiRequest(context, imei, activationCode, smsCode);

            } catch (NoAuthorizationException e) {
                return e;
            }
            catch (RequestFailedException e) {
                return e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            // On these exceptions the sheet stays open and the boxes keep their current colours; a
            // request failure shows only a toast.
            if (exception != null) {
                if (exception instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                }
                else if (exception instanceof RequestFailedException) {
                    IkolAlerter.showToast(context, context.getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            } else {
                int resultCode = response.getResultCode();

                if (resultCode == 0) {
                    // These three fields are what onDismiss passes to the listener, so they are
                    // set before the delayed dismiss below.
                    dialogResult = Activity.RESULT_OK;
                    verifiedSmsCode = smsCode;
                    platform = response.getPlatform();

                    if (binding != null) {
                        binding.tilCode0.setBoxBackgroundColorResource(R.color.green_background);
                        binding.tilCode1.setBoxBackgroundColorResource(R.color.green_background);
                        binding.tilCode2.setBoxBackgroundColorResource(R.color.green_background);
                        binding.tilCode3.setBoxBackgroundColorResource(R.color.green_background);

                        binding.tilCode0.getEditText().setTextColor(greenColor);
                        binding.tilCode1.getEditText().setTextColor(greenColor);
                        binding.tilCode2.getEditText().setTextColor(greenColor);
                        binding.tilCode3.getEditText().setTextColor(greenColor);

                        // Child 1 of the flipper is the success state. The sheet closes by itself
                        // one second later through a new Handler on the main thread, where
                        // onPostExecute runs.
                        binding.vfPhoneVerificationStatus.setDisplayedChild(1);
                    }

                    new Handler().postDelayed(() -> dismiss(), 1000);
                } else {
                    // Marks all four boxes red and shows child 2. Focusing any box afterwards
                    // resets them through the focus listener.
                    if (binding != null) {
                        binding.tilCode0.setBoxBackgroundColorResource(R.color.red_background);
                        binding.tilCode1.setBoxBackgroundColorResource(R.color.red_background);
                        binding.tilCode2.setBoxBackgroundColorResource(R.color.red_background);
                        binding.tilCode3.setBoxBackgroundColorResource(R.color.red_background);

                        binding.tilCode0.getEditText().setTextColor(redColor);
                        binding.tilCode1.getEditText().setTextColor(redColor);
                        binding.tilCode2.getEditText().setTextColor(redColor);
                        binding.tilCode3.getEditText().setTextColor(redColor);

                        binding.vfPhoneVerificationStatus.setDisplayedChild(2);
                    }

                    String message;

                    // In this task result 111 maps to the wrong-SMS-code message, while in the
                    // send task the same number maps to the wrong-phone-number message.
                    switch (resultCode) {
                        case 101:
                            message = context.getString(R.string.user_does_not_have_enough_privileges);
                            break;
                        case 102:
                            message = context.getString(R.string.unit_imei_or_activation_code_missing);
                            break;
                        case 103:
                            message = context.getString(R.string.unit_does_not_exist);
                            break;
                        case 111:
                            message = context.getString(R.string.incorrect_sms_code);
                            break;
                        default:
                            message = context.getString(R.string.unknown_error_occured);
                    }

                    IkolAlerter.showToast(context, message, IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            }
        }
    }
}
