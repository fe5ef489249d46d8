/*
 * Shows a full-height bottom sheet with the current locator's title, owner label and plate, all
 * read from Config, and lets the user watch or start a dashcam live stream. When the view is
 * created, GetLiveStream runs and puts its result into the view model. The observer then switches
 * the sheet to its content child and sets the status text, the camera toggles and the button
 * label. The button either opens LiveStreamActivity for the known stream or runs CreateLiveStream
 * with the selected camera direction, which opens the activity on success. Errors from either task
 * become a sign-out, toasts, or a dialog that closes the sheet.
 */
package com.galderia.tracker.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galderia.tracker.R;
import com.galderia.tracker.activities.LiveStreamActivity;
import com.galderia.tracker.activities.ViewPagerActivity;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.BottomsheetLiveStreamBinding;
import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.LiveStream;
import com.galderia.tracker.exceptions.ErrorCreatingNewLiveStreamException;
import com.galderia.tracker.exceptions.LiveStreamDoesNotExistException;
import com.galderia.tracker.exceptions.LiveStreamForDifferentMediumSourceInProgressException;
import com.galderia.tracker.exceptions.LiveStreamIsInShutdownPhaseException;
import com.galderia.tracker.exceptions.LocatorCodeMissingException;
import com.galderia.tracker.exceptions.LocatorDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorDoesNotHaveDashcamServiceEnabledException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.viewmodels.LiveStreamBottomSheetViewModel;

public class LiveStreamBottomSheet extends BottomSheetDialogFragment {

    public static final String TAG = "LivestreamBottomSheet";
    /**
     * Scoped to this fragment through ViewModelProvider(this), so the fetched live stream survives
     * view recreation and drives the observer registered in onViewCreated.
     */
    private LiveStreamBottomSheetViewModel viewModel;
    /**
     * Valid only between onCreateView and onDestroyView; it is null outside that window.
     */
    private BottomsheetLiveStreamBinding binding;
    /**
     * Updated by the camera toggle listener and handed to CreateLiveStream when a new stream is
     * requested.
     */
    private DashcamDirection selectedDirection = DashcamDirection.front;
    /**
     * The most recent creation task, kept so that a repeated tap can cancel it before a new one
     * starts.
     */
    private CreateLiveStream createLiveStreamTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(LiveStreamBottomSheetViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        binding = BottomsheetLiveStreamBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references once the view is gone. The observer that touches binding is
        // tied to getViewLifecycleOwner, so it stops receiving updates before this point.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // make bottom sheet full height, disable moving if user swipe up or down
        View bottomSheetView = (View) view.getParent();
        ViewGroup.LayoutParams layoutParams = bottomSheetView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomSheetView.setLayoutParams(layoutParams);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheetView);
        behavior.setDraggable(false);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        binding.close.setOnClickListener(v -> dismiss());

        // Captured by the click listener below, which reads the last stream code from it again on
        // each tap.
        final Config config = new Config(view.getContext());

        String iconType = config.getLocatorIconBase();
        String iconColor = config.getLocatorIconColor();
        // An empty colour keeps the drawable's own tint. Otherwise the value gets a "#" prefix for
        // Color.parseColor, so "00AAFF" becomes "#00AAFF".
        if (iconType != null && iconColor != null) {
            binding.locatorIcon.setImageResource(Utils.getLocatorIconDrawable(iconType));
            if (!iconColor.isEmpty()) {
                ImageViewCompat.setImageTintList(binding.locatorIcon,
                        ColorStateList.valueOf(Color.parseColor("#" + iconColor)));
            }
        } else {
            // Used when the icon type or colour is missing: a camera icon tinted with the red
            // colour resource.
            binding.locatorIcon.setImageResource(R.drawable.camera);
            ImageViewCompat.setImageTintList(binding.locatorIcon,
                    ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), R.color.red_color)));
        }

        // Fills the title, owner and plate from stored values, so they show before the network
        // request finishes.
        loadLocatorData(view.getContext(), config);

        binding.startLiveStream.setOnClickListener(v -> {
            // Null until GetLiveStream has posted a stream, and also null when no stream exists.
            LiveStream liveStream = viewModel.getLiveStreamData().getValue();
            String lastLiveStreamCode = config.getLastLiveStreamCode();
            // The stored value has the form "prefix:code", and only the part after the first colon
            // is compared. For example, "a1:XYZ" gives "XYZ".
            String liveStreamCode = lastLiveStreamCode != null ? lastLiveStreamCode.split(":")[1] : null;
            // An existing stream is reused when it matches the code this device stored last or
            // when LiveStreamActivity is already running. In every other case, including no stream
            // at all, a new one is requested.
            if (liveStream != null && (liveStream.getCode().equals(liveStreamCode) || LiveStreamActivity.isRunning)) {
                startLiveStream(v.getContext(), liveStream);
            } else {
                if (createLiveStreamTask != null) {
                    // A cancelled AsyncTask does not get onPostExecute, so only the latest request
                    // can open the stream activity.
                    createLiveStreamTask.cancel(true);
                }

                createLiveStreamTask = new CreateLiveStream(v.getContext(), selectedDirection);
                createLiveStreamTask.execute();
            }
        });

        binding.selectedCamera.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            // Unchecked events are ignored, so the direction follows whichever button was just
            // checked.
            if (isChecked) {
                if (checkedId == binding.front.getId()) {
                    selectedDirection = DashcamDirection.front;
                } else if (checkedId == binding.back.getId()) {
                    selectedDirection = DashcamDirection.back;
                }
            }
        });

        viewModel.getLiveStreamData().observe(getViewLifecycleOwner(), liveStream -> {
            // Switches the root to its second child, replacing whatever the first child shows
            // while the stream is still loading.
            binding.getRoot().setDisplayedChild(1);
            if (liveStream == null) {
                binding.liveStreamStatus.setText(R.string.no_live_stream_in_progress);
                binding.front.setEnabled(true);
                binding.back.setEnabled(true);
                binding.startLiveStream.setText(R.string.start_live_stream);
            } else {
                binding.liveStreamStatus.setText(R.string.live_stream_in_progress);
                // Checking the button fires the listener above, so selectedDirection also takes
                // the running stream's source. The toggles are then disabled because that source
                // cannot be changed while the stream runs.
                switch (liveStream.getMedia().getSource()) {
                    case front:
                        binding.selectedCamera.check(binding.front.getId());
                        break;
                    case back:
                        binding.selectedCamera.check(binding.back.getId());
                        break;
                }
                binding.front.setEnabled(false);
                binding.back.setEnabled(false);
                binding.startLiveStream.setText(R.string.watch_the_live_stream);
            }
        });

        // Started on every view creation. It always reports through the view model or an error
        // path, never by touching views directly.
        new GetLiveStream(view.getContext()).execute();
    }

    private void startLiveStream(Context context, LiveStream liveStream) {
        // Reached from CreateLiveStream when the server returned no stream. In that case the user
        // gets an error toast and the sheet closes.
        if (liveStream == null) {
            IkolAlerter.showToast(context, getString(R.string.unexpected_error_occurred), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
            dismiss();
            return;
        }

        Config config = new Config(context);
        Intent streamIntent = new Intent(context, LiveStreamActivity.class);
        // The activity gets the locator credentials and icon settings from Config, plus the stream
        // code it should play.
        streamIntent.putExtra("contract_code", config.getLocatorContractCode());
        streamIntent.putExtra("api_key", config.getLocatorApiKey());
        streamIntent.putExtra("live_stream", liveStream.getCode());
        streamIntent.putExtra("icon_base", config.getLocatorIconBase());
        streamIntent.putExtra("icon_color", config.getLocatorIconColor());
        ViewPagerActivity.exit = false;
        startActivity(streamIntent);
        // Closes the sheet after the activity starts, so returning from the stream does not land
        // back in this sheet.
        dismiss();
    }

    /**
     * Fetches the locator's current live stream in the background. The exception is the task's
     * result, so every failure is handled on the main thread in onPostExecute.
     */
    private class GetLiveStream extends AsyncTask<Void, Void, Exception> {
        private final Context context;
        private final String apikey;
        private LiveStream liveStream;

        public GetLiveStream(Context context) {
            this.context = context;
            Config config = new Config(this.context);
            // The value stored in apikey comes from the contract code getter, and that value is
            // what Data.getLiveStream receives.
            apikey = config.getLocatorContractCode();
        }

        @Override
        protected Exception doInBackground(Void... params) {
            try {
                liveStream = Data.getLiveStream(context, apikey, null);
            } catch (Exception e) {
                // Any exception is returned rather than thrown, so it can reach onPostExecute
                // instead of crashing the worker thread.
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            // Exception types not listed below show a generic error and close the sheet.
            if (exception != null) {
                if (exception instanceof NoAuthorizationException) {
                    // An authorization failure signs the user out and shows no message here.
                    new SignOutAsyncTask(this.context).execute();
                } else if (exception instanceof RequestFailedException) {
                    showErrorAndDismiss(context, R.string.no_internet_connection);
                } else if (exception instanceof UserPermissionException) {
                    showErrorAndDismiss(context, R.string.user_permission_error);
                } else if (exception instanceof LocatorCodeMissingException) {
                    showErrorAndDismiss(context, R.string.locator_code_not_provided);
                } else if (exception instanceof LocatorDoesNotExistException) {
                    showErrorAndDismiss(context, R.string.locator_does_not_exist);
                } else if (exception instanceof LocatorDoesNotHaveDashcamServiceEnabledException) {
                    showErrorAndDismiss(context, R.string.locator_dashcam_service_not_enabled);
                } else if (exception instanceof LiveStreamDoesNotExistException) {
                    // No existing stream is a normal outcome: posting null makes the observer show
                    // the idle state with the camera choice enabled.
                    viewModel.setLiveStream(null);
                } else if (exception instanceof UnknownException) {
                    String message = exception.getMessage();
                    // The server's message is shown when it has text; otherwise the generic
                    // unexpected-error string is used.
                    message = Utils.isNullOrEmpty(message)
                            ? this.context.getString(R.string.unexpected_error_occurred) : message;
                    showErrorAndDismiss(context, message);
                } else {
                    showErrorAndDismiss(context, R.string.unexpected_error_occurred);
                }
            } else {
                // On success, the stream is posted to the view model, and the observer switches
                // the button to "watch".
                viewModel.setLiveStream(liveStream);
            }
        }
    }

    /**
     * Requests a new stream for the chosen camera while a blocking progress dialog is shown.
     * Unlike GetLiveStream, its errors show toasts and leave the sheet open, so the user can try
     * again. An exception type not listed in onPostExecute only closes the progress dialog.
     */
    private class CreateLiveStream extends AsyncTask<Void, Void, Exception> {
        private final Context context;
        private final String apikey;
        private final DashcamDirection direction;
        private ProgressDialog progressDialog;
        private LiveStream liveStream;

        public CreateLiveStream(Context context, DashcamDirection direction) {
            this.context = context;
            Config config = new Config(this.context);
            apikey = config.getLocatorContractCode();
            this.direction = direction;
        }

        @Override
        protected Exception doInBackground(Void... params) {
            try {
                // Runs with the direction captured at tap time, so toggle changes made while the
                // request runs have no effect on it.
                liveStream = Data.createLiveStream(context, apikey, direction);
            } catch (Exception e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (exception != null) {
                if (exception instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(this.context).execute();
                } else if (exception instanceof RequestFailedException) {
                    IkolAlerter.showToast(this.context, this.context.getString(R.string.no_internet_connection),
                            IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (exception instanceof UserPermissionException) {
                    IkolAlerter.showToast(this.context, this.context.getString(R.string.user_permission_error),
                            IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (exception instanceof LocatorCodeMissingException) {
                    IkolAlerter.showToast(this.context, this.context.getString(R.string.locator_code_not_provided),
                            IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (exception instanceof LocatorDoesNotExistException) {
                    IkolAlerter.showToast(this.context, this.context.getString(R.string.locator_does_not_exist),
                            IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (exception instanceof LocatorDoesNotHaveDashcamServiceEnabledException) {
                    IkolAlerter.showToast(this.context,
                            this.context.getString(R.string.locator_dashcam_service_not_enabled),
                            IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (exception instanceof LiveStreamForDifferentMediumSourceInProgressException) {
                    IkolAlerter.showToast(this.context,
                            this.context.getString(R.string.live_stream_for_different_medium_source_in_progress),
                            IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (exception instanceof LiveStreamIsInShutdownPhaseException) {
                    IkolAlerter.showToast(this.context,
                            this.context.getString(R.string.live_stream_is_in_shutdown_phase),
                            IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (exception instanceof ErrorCreatingNewLiveStreamException) {
                    IkolAlerter.showToast(this.context,
                            this.context.getString(R.string.error_creating_new_medium_live_stream),
                            IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (exception instanceof UnknownException) {
                    String message = exception.getMessage();
                    if (Utils.isNullOrEmpty(message)) {
                        message = this.context.getString(R.string.unexpected_error_occurred);
                    }
                    IkolAlerter.showToast(this.context, message, IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            } else {
                // Opens the stream activity and closes the sheet. A null stream is handled inside
                // startLiveStream.
                startLiveStream(this.context, liveStream);
            }
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user cannot dismiss it while the request is
            // running; onPostExecute closes it.
            progressDialog = ProgressDialog
                    .show(this.context, this.context.getString(R.string.pls_wait),
                            this.context.getString(R.string.pls_wait), true,
                            false);
        }
    }

    /**
     * Resolves the string resource, then delegates to the String overload.
     */
    private void showErrorAndDismiss(Context context, @StringRes int resId) {
        showErrorAndDismiss(context, context.getString(resId));
    }

    private void showErrorAndDismiss(Context context, String message) {
        // The sheet closes only when the user presses the dialog's button, not when the dialog is
        // shown.
        IkolAlerter.showDialog(context, message, (dialog, which) -> dismiss());
    }

    /**
     * Builds the owner line and the plate from Config. Config's platform value must be non-null,
     * because equals is called on it.
     */
    public void loadLocatorData(Context context, Config config) {
        binding.locatorTitle.setText(config.getLocatorActualName());

        String label = Utils.clearStringIfNull(config.getLocatorUser());
        String locatorPlateId = config.getLocatorPlateId();
        String locatorCustomerName = config.getLocatorLabel();
        String platform = config.getLocatorPlatform();

        boolean showPlateOrSignText = false;
        boolean showUserLabelLabelText = true;
        // The plate is shown only if it is longer than one character and is not the literal text
        // "null". When it is shown, the customer name is merged only if the user label is one
        // character or shorter.
        if (locatorPlateId != null && locatorPlateId.length() > 1 && !locatorPlateId.equals("null")) {
            showPlateOrSignText = true;
            showUserLabelLabelText = label.length() <= 1;
        }

        // Merging the customer name is skipped on platform "P" and when the name matches the label
        // exactly. The name must also be longer than one character and not the literal text
        // "null".
        if (!platform.equals("P") && showUserLabelLabelText && locatorCustomerName != null &&
                locatorCustomerName.length() > 1 && !locatorCustomerName.equals("null") &&
                !locatorCustomerName.equals(label)) {
            // If neither text contains the other, both are kept. For example, "Ann" and "Fleet"
            // give "Ann, Fleet". If the label contains the name, only the label is kept, so "Ann
            // Fleet" and "Fleet" give "Ann Fleet". If the name contains the label, only the name
            // is kept, so "Ann" and "Ann Co" give "Ann Co".
            String separ1 = !locatorCustomerName.contains(label) && !label.contains(locatorCustomerName)
                    ? label : "";
            String temp = !label.contains(locatorCustomerName) ? locatorCustomerName : label;
            // The separator is added only when the kept label is longer than one character. An
            // empty label with the name "Fleet" therefore gives just "Fleet".
            String separ2 = separ1.length() > 1 ? ", " : "";
            label = separ1 + separ2 + temp;
        }

        // When a plate is shown, a trailing comma joins the owner text to it, as in "Ann Co,".
        label = showPlateOrSignText ? label + "," : label;
        binding.ownerName.setText(label);

        int dealerPlate = config.getLocatorDealerPlate();

        if (showPlateOrSignText) {
            binding.plateId.setText(locatorPlateId);
            // A value of 1 selects the dealer plate colours. Any other value gets a transparent
            // background with the normal label text colour.
            if (dealerPlate == 1) {
                binding.plateId.setBackgroundColor(ContextCompat.getColor(context, R.color.dealer_plate_background2));
                binding.plateId.setTextColor(ContextCompat.getColor(context, R.color.dealer_plate_text));
            } else {
                binding.plateId.setBackgroundColor(Color.TRANSPARENT);
                binding.plateId.setTextColor(ContextCompat.getColor(context, R.color.label_text));
            }
        }
    }
}
