/*
 * Lets the user view and edit a locator's dashcam settings: audio recording, interior camera,
 * sound messages and the language of those messages. On create, a background task fetches the
 * configuration for the contract code stored in Config and hands it to the view model, whose
 * observer fills the switches and clears the unsaved-changes flag. Switch toggles and language
 * picks set that flag. Save sends the current switch states and the view model's language in a
 * second background task only while the flag is set, and Back asks for confirmation while it is
 * set. Both tasks start a sign-out on NoAuthorizationException and report other outcomes with
 * toasts.
 */
package com.galderia.tracker.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.ActivityLocatorConfigBinding;
import com.galderia.tracker.datatypes.LocatorConfigItem;
import com.galderia.tracker.exceptions.LocatorCodeMissingException;
import com.galderia.tracker.exceptions.LocatorDoesNotExistException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.viewmodels.LocatorConfigActivityViewModel;

import java.util.ArrayList;
import java.util.Arrays;

public class LocatorConfigActivity extends AppCompatActivity {

    private ActivityLocatorConfigBinding binding;
    private LocatorConfigActivityViewModel viewModel;

    /**
     * Order here is the row order in the language dialog, and each code should be one that
     * getLanguageName maps, or its row is labelled English.
     */
    private final ArrayList<String> languages = new ArrayList<>(
            Arrays.asList("en", "pl", "es")
    );

    private final Context context = this;

    /**
     * Set by any switch toggle or language pick and cleared only when a fetched configuration is
     * applied, so it gates both Save and the exit confirmation.
     */
    private boolean hasChanged = false;

    /**
     * Kept so onDestroy can cancel the fetch and close its progress dialog.
     */
    private GetLocatorConfig getLocatorConfigTask;

    /**
     * Anything other than "es" or "pl", including null or "de", falls through to the English
     * label.
     */
    private String getLanguageName(String lang){
        if("es".equals(lang)){
            return getString(R.string.spanish);
        }else if("pl".equals(lang)) {
            return getString(R.string.polish);
        }else {
            return getString(R.string.english);
        }
    }

    /**
     * Builds a fresh bottom sheet on each call, with one row per language and the view model's
     * current language pre-checked and tinted.
     */
    private void showLanguageDialog(){

        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.bottomsheet_dashcam_lang);

        TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        dialogTitle.setText(R.string.lang_of_sound_messages);

        RadioGroup rgList = dialog.findViewById(R.id.rg_list);

        for(String lang: languages){
            // A failure while building one row is swallowed, so that language is simply absent
            // from the sheet; if getLang() returned null, the equals call below would throw and
            // drop every row this way.
            try {

                View view = getLayoutInflater().inflate(R.layout.dashcam_lang_list_item, rgList, false);

                TextView tvLang = view.findViewById(R.id.tv_lang);
                MaterialRadioButton rbLang = view.findViewById(R.id.rb_lang);

                tvLang.setText(getLanguageName(lang));

                if(viewModel.getLang().equals(lang)){

                    // This runs before the change listener is attached below, so opening the
                    // dialog does not mark the screen as changed.
                    rbLang.setChecked(true);

                    view.setBackgroundResource(R.drawable.bottomsheet_item_background);
                    ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(getResources().getColor(R.color.reminder_new_background)));

                }

                // Forwards a tap anywhere on the row to its radio button, so the whole row acts as
                // the target.
                view.setOnClickListener(v -> rbLang.performClick());

                // Fires only when a button becomes checked; tapping the language that is already
                // checked changes nothing, so the sheet stays open.
                rbLang.setOnCheckedChangeListener((compoundButton, isChecked) ->{

                    hasChanged = true;
                    binding.tvLangOfSoundMessages.setText(getLanguageName(lang));
                    viewModel.setLang(lang);

                    dialog.dismiss();

                });

                rgList.addView(view);

            }catch (Exception ignore){

            }
        }
        dialog.show();
    }

    @Override
    public void onBackPressed() {

        if(hasChanged){
            // The positive action calls super.onBackPressed, which skips this override so the
            // confirmation is not shown again.
            IkolAlerter.showDialog(
                    LocatorConfigActivity.this,
                    getString(R.string.confirm_exit),
                    (dialog, which) -> super.onBackPressed(),
                    (dialog, which) -> dialog.dismiss()
            );
        }else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        // cancel(false) lets the network call finish but makes AsyncTask skip onPostExecute, so
        // the result is never applied to a destroyed activity; the dialog is dismissed here
        // because onPostExecute will not do it.
        if (getLocatorConfigTask != null) {
            getLocatorConfigTask.cancel(false);
            if (getLocatorConfigTask.progress != null) {
                getLocatorConfigTask.progress.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLocatorConfigBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Scoped to this activity, so the view model outlives configuration changes.
        viewModel = new ViewModelProvider(this).get(LocatorConfigActivityViewModel.class);

        // LiveData delivers values only once the activity is started, which is after the switch
        // listeners below are attached, so the setChecked calls here fire them.
        viewModel.getLocatorConfig().observe(this, locatorConfigItem -> {

            if(locatorConfigItem != null){
                binding.sRecordAudio.setChecked(locatorConfigItem.isAudioEnabled());
                binding.sEnableInteriorCamera.setChecked(locatorConfigItem.isVideoBackCameraEnabled());
                binding.sEnableDashcamSoundMessages.setChecked(locatorConfigItem.isSoundEnabled());
                binding.tvLangOfSoundMessages.setText(getLanguageName(locatorConfigItem.getLang()));
                // Seeds the view model so Save sends the fetched language when the user never
                // opens the dialog.
                viewModel.setLang(locatorConfigItem.getLang());

                // Must come after the setChecked calls, which have just set the flag through the
                // listeners even though the user changed nothing.
                hasChanged = false;
            }

        });

        binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());

        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (compoundButton, b) -> hasChanged=true;

        binding.sRecordAudio.setOnCheckedChangeListener(onCheckedChangeListener);

        binding.sEnableInteriorCamera.setOnCheckedChangeListener(onCheckedChangeListener);

        binding.sEnableDashcamSoundMessages.setOnCheckedChangeListener((compoundButton, b) -> {

            hasChanged=true;

            // The language row is shown only while sound messages are on; this also runs when the
            // observer applies a fetched value that differs from the switch's current state.
            binding.llLangOfSoundMessages.setVisibility( b ? View.VISIBLE : View.GONE );

        });

        binding.llLangOfSoundMessages.setOnClickListener(v -> showLanguageDialog());

        binding.btnSave.setOnClickListener(view -> {

            if(hasChanged){

                // Switch states are read at click time, while the language comes from the view
                // model because no widget holds it.
                new ModifyLocatorConfig(
                        view.getContext(),
                        binding.sRecordAudio.isChecked(),
                        binding.sEnableInteriorCamera.isChecked(),
                        binding.sEnableDashcamSoundMessages.isChecked(),
                        viewModel.getLang()
                ).execute();

            }else {

                IkolAlerter.showToast(context, getString(R.string.no_changes), IkolAlerter.LENGTH_SHORT, IkolAlerter.WARNING);

            }

        });

        // Started last so every listener is in place before a result can arrive.
        getLocatorConfigTask = new GetLocatorConfig(this);
        getLocatorConfigTask.execute();

    }

    /**
     * Sends the edited configuration and turns the server's integer result code into a toast,
     * finishing the activity on success.
     */
    private class ModifyLocatorConfig extends AsyncTask<String, Void, Exception >{

        private final Context context;
        private final String code;
        private final boolean audioEnable;
        private final boolean videoBackCameraEnable;
        private final boolean soundEnable;
        private final String soundLang;
        private ProgressDialog progress;
        private int resultCode;

        public ModifyLocatorConfig(Context context, boolean audioEnable, boolean videoBackCameraEnable, boolean soundEnable, String soundLang) {

            this.context = context;

            // The contract code is read on the main thread when the task is built, before
            // onPreExecute runs.
            this.code = new Config(context).getLocatorContractCode();

            this.audioEnable = audioEnable;
            this.videoBackCameraEnable = videoBackCameraEnable;
            this.soundEnable = soundEnable;
            this.soundLang = soundLang;

        }

        @Override
        protected void onPreExecute() {
            // The dialog stays up until onPostExecute, which blocks further edits while the
            // request runs.
            progress = ProgressDialog.show(context, context.getString(R.string.pls_wait), context.getString(R.string.pls_wait));
        }

        @Override
        protected Exception doInBackground(String ... params) {

            // Only NoAuthorizationException is turned into a result; otherwise resultCode is
            // written here and read later in onPostExecute.
            try {
                resultCode = Data.modifyLocatorConfig(context, code, audioEnable, videoBackCameraEnable, soundEnable, soundLang);
            } catch (NoAuthorizationException e) {
                return e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {

            if( progress != null ) {
                progress.dismiss();
            }

            // A non-null exception can only be the authorization case, which signs out without a
            // toast.
            if( e != null ){

                if( e instanceof NoAuthorizationException ){

                    new SignOutAsyncTask(context).execute();

                }

            }else {

                // Each listed code has its own toast; any other value, for example 103, falls to
                // the default unknown-error toast.
                switch ( resultCode ){
                    case 0: {

                        IkolAlerter.showToast(context, getString(R.string.modify_locator_config_success), IkolAlerter.LENGTH_SHORT, IkolAlerter.NORMAL );
                        // Closes the screen directly through finish(), so the unsaved-changes
                        // confirmation in onBackPressed never runs.
                        finish();

                        break;
                    }
                    case 101:{

                        IkolAlerter.showToast(context, getString(R.string.user_does_not_have_enough_privileges), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER );

                        break;
                    }
                    case 102:{

                        IkolAlerter.showToast(context, getString(R.string.locator_code_not_provided), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER );

                        break;
                    }
                    case 104:{

                        IkolAlerter.showToast(context, getString(R.string.locator_does_not_exist), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER );

                        break;
                    }
                    case 105:{

                        IkolAlerter.showToast(context, getString(R.string.user_does_not_have_sufficient_privileges), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER );

                        break;
                    }
                    case 111: {

                        IkolAlerter.showToast(context, getString(R.string.incorrect_dashcam_audio_enable), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER );

                        break;
                    }
                    case 112: {

                        IkolAlerter.showToast(context, getString(R.string.incorrect_dashcam_video_back_camera_enable), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER );

                        break;
                    }
                    case 115: {

                        IkolAlerter.showToast(context, getString(R.string.incorrect_dashcam_sound_enable), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER );

                        break;
                    }
                    case 116: {

                        IkolAlerter.showToast(context, getString(R.string.incorrect_dashcam_sound_lang), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER );

                        break;
                    }
                    case 191: {

                        IkolAlerter.showToast(context, getString(R.string.error_modifying_loc_config), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER );

                        break;
                    }
                    default: {

                        IkolAlerter.showToast(context, getString(R.string.unknown_error_occured), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER );

                        break;
                    }
                }

            }
        }

    }

    /**
     * Loads the configuration once on create and pushes it into the view model; the observer in
     * onCreate then updates the screen.
     */
    private class GetLocatorConfig extends AsyncTask<String, Void, Exception >{

        private final Context context;
        private final String code;
        private ProgressDialog progress;
        private LocatorConfigItem response;

        public GetLocatorConfig(Context context) {

            this.context = context;

            this.code = new Config(context).getLocatorContractCode();

        }

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(context, context.getString(R.string.pls_wait), context.getString(R.string.pls_wait));
        }

        @Override
        protected Exception doInBackground(String ... params) {

            try {
                // Every exception is caught and returned so onPostExecute can choose the message
                // on the main thread.
                response = Data.getLocatorConfiguration(context, code);
            } catch (Exception e) {
                return e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {

            if( progress != null ) {
                progress.dismiss();
            }

            // An exception type not listed below dismisses the dialog silently and leaves the view
            // model unchanged.
            if( e != null ){

                if( e instanceof NoAuthorizationException ){

                    new SignOutAsyncTask(context).execute();

                } else if( e instanceof RequestFailedException ){

                    IkolAlerter.showToast(context, context.getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER );

                } else if( e instanceof UserPermissionException ){

                    IkolAlerter.showToast(context, context.getString(R.string.user_permission_error), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER );

                } else if( e instanceof LocatorCodeMissingException ){

                    IkolAlerter.showToast(context, context.getString(R.string.locator_code_not_provided), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER );

                } else if( e instanceof LocatorDoesNotExistException ){

                    IkolAlerter.showToast(context, context.getString(R.string.locator_does_not_exist), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER );

                } else if( e instanceof UnknownException ){

                    String message = e.getMessage();

                    // The server's message is preferred; a null or empty one is replaced by the
                    // generic text.
                    IkolAlerter.showToast(context, Utils.isNullOrEmpty(message) ? context.getString(R.string.unexpected_error_occurred) : message, IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER );

                }

            }else {

                // A null response is passed through, and the observer's null check then leaves the
                // switches untouched.
                viewModel.setLocatorConfig(response);

            }
        }

    }

}
