/*
 * Collects the registration form over four steps shown one at a time in one layout, and sends the
 * current step through CreateAccountTask once sendStep's checks pass. The first successful send
 * marks the account as created, loads business types, countries and legal notes, and builds one
 * switch per note for step 4; later sends carry the stored session instead of a captcha token.
 * Back navigation moves to the previous step until step 1 is reached. A Google or Microsoft
 * identity, from the intent extras or the sign-in buttons, replaces the password for the whole
 * sign-up.
 */
package com.galderia.tracker.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignInAsyncTask;
import com.galderia.tracker.connections.SigningConnection;
import com.galderia.tracker.databinding.ActivityRegisterBinding;
import com.galderia.tracker.databinding.LegalNoteListItemBinding;
import com.galderia.tracker.datatypes.DocumentItem;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.RecaptchaStandIn;
import stubs.SignInStandIn;

/**
 * Creates an account in four steps: account type with e-mail and password (or a Google or
 * Microsoft identity), names and company, address, and the legal notes to accept. Each step goes
 * to iiaCreateAccount: the first creates the account and its session, the last completes it, and
 * the new account is then signed in.
 */
public class RegisterActivity extends AppCompatActivity {

    /**
     * Intent extras read in onCreate to prefill the form; a non-null token switches the form to
     * identity sign-up.
     */
    public static final String ARG_SSO_PROVIDER = "ssoProvider";
    public static final String ARG_SSO_TOKEN = "ssoToken";
    public static final String ARG_EMAIL = "email";
    public static final String ARG_NAME = "name";
    public static final String ARG_SURNAME = "surname";

    /** Customer types, which are also the business types' types. */
    private static final int TYPE_PRIVATE = 1;
    /**
     * Sent as accountType and passed to BusinessTypesActivity, so the picker lists the types of
     * this customer type.
     */
    private static final int TYPE_BUSINESS = 2;

    private ActivityRegisterBinding binding;
    private Config config;
    /**
     * The visible step, 1 to 4; CreateAccountTask copies it when built, so a reply is applied to
     * the step that was sent even if the user moved since.
     */
    private int step = 1;
    private int accountType = TYPE_PRIVATE;
    /** Set once the first step has created the account; later steps send its session. */
    private boolean accountCreated = false;
    /**
     * Kept so onDestroy can cancel the running send and close its dialog.
     */
    private CreateAccountTask createAccountTask;
    /**
     * Set only by setSsoIdentity; while ssoToken is non-null, step 1 needs no password and none is
     * sent.
     */
    private String ssoProvider;
    private String ssoToken;
    /** -1 until a business type is picked, so none is sent. */
    private int businessType = -1;
    /**
     * countryId comes from either picker and is required at step 3; lat and lng stay 0 until a
     * place with details is picked.
     */
    private String countryId;
    private String area;
    private double lat, lng;
    /** The legal notes of step 4, each with its switch. */
    private final Map<DocumentItem, SwitchCompat> legalNotes = new LinkedHashMap<>();

    /**
     * Registered in onCreate, before the activity is started, as registerForActivityResult
     * requires.
     */
    private ActivityResultLauncher<Intent> selectBusinessType;
    private ActivityResultLauncher<Intent> selectCountry;
    private ActivityResultLauncher<Intent> selectPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRegisterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        config = new Config(this);

        // Toolbar navigation goes through onBackPressed, so it steps back through the wizard.
        binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // A sign-in whose identity has no account arrives with the identity's token and names.
        Bundle extras = getIntent().getExtras();
        // Absent keys give null from getString, which leaves the fields empty.
        if (extras != null) {
            binding.etEmail.setText(extras.getString(ARG_EMAIL));
            binding.etName.setText(extras.getString(ARG_NAME));
            binding.etSurname.setText(extras.getString(ARG_SURNAME));
            if (extras.getString(ARG_SSO_TOKEN) != null)
                setSsoIdentity(extras.getString(ARG_SSO_PROVIDER), extras.getString(ARG_SSO_TOKEN));
        }

        binding.mbtgAccountType.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            if (isChecked) {
                // Any checked button other than the business one counts as private.
                accountType = checkedId == R.id.btn_account_type_business ? TYPE_BUSINESS : TYPE_PRIVATE;
                binding.llBusinessAccountType.setVisibility(accountType == TYPE_BUSINESS ? View.VISIBLE : View.GONE);
                // A business type belongs to one account type.
                businessType = -1;
                binding.etBusinessCategory.setText(null);
            }
        });
        // Checking here fires the listener above, so the screen starts as private with the
        // business section hidden.
        binding.mbtgAccountType.check(R.id.btn_account_type_private);

        binding.btnLogInWithGoogle.setOnClickListener(v -> {
            try {
                SignInStandIn.signIn(this, SignInStandIn.GOOGLE, config.getSsoPublicGoogle(), this::onSsoSignIn);
            } catch (Exception ign) {
                // As on the chooser, a Google sign-in that cannot start does nothing.
            }
        });
        binding.btnLogInWithMicrosoft.setOnClickListener(v ->
                SignInStandIn.signIn(this, SignInStandIn.MICROSOFT, null, this::onSsoSignIn));

        selectBusinessType = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent data = result.getData();
            if (result.getResultCode() == RESULT_OK && data != null) {
                // A missing extra gives -1, which keeps the type unset, so step 2 still refuses to
                // send.
                businessType = data.getIntExtra(BusinessTypesActivity.ID, -1);
                binding.etBusinessCategory.setText(data.getStringExtra(BusinessTypesActivity.NAME));
            }
        });
        selectCountry = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent data = result.getData();
            if (result.getResultCode() == RESULT_OK && data != null) {
                binding.etCountry.setText(data.getStringExtra(CountriesActivity.NAME));
                countryId = data.getStringExtra(CountriesActivity.COUNTRY_ID);
            }
        });
        // A place with details fills the whole address; a free-text entry only the street.
        selectPlace = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent data = result.getData();
            if (result.getResultCode() == RESULT_OK && data != null) {
                if (data.hasExtra("street")) {
                    String street = data.getStringExtra("street");
                    String streetNumber = data.getStringExtra("streetNumber");
                    // For example street "Main St" and number "5" give "Main St 5"; an empty
                    // number leaves just "Main St".
                    binding.etStreet.setText(Utils.isNullOrEmpty(streetNumber) ? street : street + " " + streetNumber);
                    binding.etZipCode.setText(data.getStringExtra("zipCode"));
                    binding.etCity.setText(data.getStringExtra("city"));
                    binding.etCountry.setText(data.getStringExtra("country"));
                    countryId = data.getStringExtra("countryId");
                    area = data.getStringExtra("region");
                    lat = data.getDoubleExtra("lat", 0);
                    lng = data.getDoubleExtra("lng", 0);
                } else {
                    binding.etStreet.setText(data.getStringExtra("name"));
                }
            }
        });

        // The current accountType goes with the request so only matching business types are
        // offered.
        binding.etBusinessCategory.setOnClickListener(v -> selectBusinessType.launch(
                new Intent(this, BusinessTypesActivity.class).putExtra(BusinessTypesActivity.BUSINESS_TYPE, accountType)));
        binding.etCountry.setOnClickListener(v -> selectCountry.launch(
                new Intent(this, CountriesActivity.class).putExtra("onlyNames", true)));
        binding.btnSearch.setOnClickListener(v -> selectPlace.launch(new Intent(this, PlacesActivity.class)
                .putExtra(PlacesActivity.ARG_QUERY, binding.etStreet.getText().toString())
                .putExtra(PlacesActivity.ARG_TYPE_ADDRESS, true)));

        // Setting each switch fires its own listener, which re-evaluates the sign-up button.
        binding.scSelectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            for (SwitchCompat legalNote : legalNotes.values()) legalNote.setChecked(isChecked);
        });

        binding.btnSignUp.setOnClickListener(v -> sendStep());

        // Also sets the toolbar title and the button state for step 1.
        showStep(1);
    }

    @Override
    public void onBackPressed() {
        // Stepping back sends nothing; fields of later steps keep what was typed.
        if (step > 1)
            showStep(step - 1);
        else
            super.onBackPressed();
    }

    private void showStep(int step) {
        this.step = step;
        binding.llStep1.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        binding.llStep2.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        binding.llStep3.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
        binding.llStep4.setVisibility(step == 4 ? View.VISIBLE : View.GONE);
        // Step 3, for example, shows the step label formatted with 3.
        binding.toolbar.setTitle(getString(R.string.step_label, step));
        updateSignUpButton();
    }

    /**
     * On the last step, signing up waits until every required legal note is accepted.
     */
    private void updateSignUpButton() {
        // Steps 1 to 3 always allow sending; with no notes loaded, step 4 allows it too, since the
        // check finds nothing unaccepted.
        binding.btnSignUp.setEnabled(step < 4 || requiredLegalNotesAccepted());
    }

    private boolean requiredLegalNotesAccepted() {
        // An empty map passes, because the loop only returns false on a required note that is off.
        for (Map.Entry<DocumentItem, SwitchCompat> legalNote : legalNotes.entrySet()) {
            if (legalNote.getKey().isRequired() && !legalNote.getValue().isChecked()) return false;
        }
        return true;
    }

    /**
     * Checks the fields of the current step and sends it.
     */
    private void sendStep() {
        // Stays 0 when the current step's fields pass, which is what starts the send below.
        int message = 0;
        switch (step) {
            case 1:
                // text() turns whitespace-only input into null, so "   " counts as empty.
                if (text(binding.etEmail) == null)
                    message = R.string.empty_email;
                else if (ssoToken == null && text(binding.etPassword) == null)
                    message = R.string.empty_password;
                break;
            case 2:
                // A business account also needs a company name and a picked business type; the VAT
                // id is optional.
                if (text(binding.etName) == null || text(binding.etSurname) == null
                        || (accountType == TYPE_BUSINESS && (text(binding.etCompany) == null || businessType == -1)))
                    message = R.string.fill_in_all_fields;
                break;
            case 3:
                if (text(binding.etStreet) == null || text(binding.etZipCode) == null || text(binding.etCity) == null)
                    message = R.string.fill_in_all_fields;
                else if (countryId == null)
                    message = R.string.country_required;
                break;
            case 4:
                // Returns without a message; the button is already disabled in this state.
                if (!requiredLegalNotesAccepted()) return;
                break;
        }
        if (message != 0)
            IkolAlerter.showToast(this, getString(message), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
        else {
            // A new task per send, since an AsyncTask can be executed only once.
            createAccountTask = new CreateAccountTask(this, step);
            createAccountTask.execute();
        }
    }

    /**
     * The trimmed text of a field, or null when it is empty, so that it is not sent.
     */
    private static String text(EditText field) {
        String text = field.getText().toString().trim();
        return text.isEmpty() ? null : text;
    }

    private void onSsoSignIn(SignInStandIn.Account account) {
        if (account != null) {
            binding.etEmail.setText(account.email);
            binding.etName.setText(account.givenName);
            binding.etSurname.setText(account.familyName);
            setSsoIdentity(account.provider, account.idToken);
        }
    }

    /**
     * Signs up with a Google or Microsoft identity: its e-mail is the login, and no password is
     * set.
     */
    private void setSsoIdentity(String provider, String token) {
        // Hides the password and every sign-in button, since the identity is already chosen for
        // this sign-up.
        ssoProvider = provider;
        ssoToken = token;
        binding.etEmail.setEnabled(false);
        binding.etPassword.setVisibility(View.GONE);
        binding.btnLogInWithGoogle.setVisibility(View.GONE);
        binding.btnLogInWithMicrosoft.setVisibility(View.GONE);
        binding.btnLogInWithFacebook.setVisibility(View.GONE);
    }

    /**
     * One switch per legal note; a note with content opens in LegalNoteActivity from its title.
     */
    private void showLegalNotes(List<DocumentItem> documents) {
        // Cleared first so that a repeated call does not leave duplicate switches or stale map
        // entries.
        binding.llLegalNotesContainer.removeAllViews();
        legalNotes.clear();
        for (DocumentItem document : documents) {
            LegalNoteListItemBinding item = LegalNoteListItemBinding.inflate(getLayoutInflater(), binding.llLegalNotesContainer, true);
            SpannableString title = new SpannableString(document.getTitle());
            if (document.isContentExists()) {
                // The link spans the whole title; the LinkMovementMethod set below is what lets
                // the span receive taps.
                title.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View textView) {
                        startActivity(new Intent(textView.getContext(), LegalNoteActivity.class)
                                .putExtra(LegalNoteActivity.ARG_LEGAL_NOTE_TYPE, document.getType())
                                .putExtra(LegalNoteActivity.ARG_LEGAL_NOTE_CODE, document.getId()));
                    }
                }, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            item.tvLegalNote.setText(new SpannableStringBuilder(getString(R.string.i_have_read)).append(title));
            item.tvLegalNote.setMovementMethod(LinkMovementMethod.getInstance());
            // The listener is attached after the initial state is set, so prefilling does not call
            // updateSignUpButton.
            item.scLegalNote.setChecked(document.isAccepted());
            item.scLegalNote.setOnCheckedChangeListener((buttonView, isChecked) -> updateSignUpButton());
            legalNotes.put(document, item.scLegalNote);
        }
    }

    @Override
    protected void onDestroy() {
        if (createAccountTask != null) {
            // cancel(false) lets doInBackground finish but makes AsyncTask skip onPostExecute, and
            // the dialog is dismissed here so it does not outlive the activity.
            createAccountTask.cancel(false);
            if (createAccountTask.progress != null && createAccountTask.progress.isShowing())
                createAccountTask.progress.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Sends the fields given so far. The first step creates the account with a captcha token and
     * then loads what the next steps need with the new session; the last completes the account
     * and signs in to it.
     */
    private class CreateAccountTask extends AsyncTask<String, Void, Exception> {
        private final Activity context;
        private final int step;
        private final String email, password, name, surname, company, vatId, street, zipCode, city;
        /** Promotional messages are accepted with any optional legal note. */
        private boolean notifications = false;
        private int result;
        private List<DocumentItem> documents = new ArrayList<>();
        private ProgressDialog progress;

        /**
         * Built on the UI thread and copies every field value here, so the background work never
         * reads views.
         */
        public CreateAccountTask(Activity context, int step) {
            this.context = context;
            this.step = step;
            email = text(binding.etEmail);
            // With an identity token no password is sent, even if the hidden field holds text.
            password = ssoToken == null ? text(binding.etPassword) : null;
            name = text(binding.etName);
            surname = text(binding.etSurname);
            company = accountType == TYPE_BUSINESS ? text(binding.etCompany) : null;
            vatId = accountType == TYPE_BUSINESS ? text(binding.etVatId) : null;
            street = text(binding.etStreet);
            zipCode = text(binding.etZipCode);
            city = text(binding.etCity);
            for (Map.Entry<DocumentItem, SwitchCompat> legalNote : legalNotes.entrySet()) {
                // For example, one required and one optional note both switched on gives true;
                // only required notes on gives false.
                if (!legalNote.getKey().isRequired() && legalNote.getValue().isChecked()) notifications = true;
            }
        }

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(context, context.getString(R.string.pls_wait), context.getString(R.string.pls_wait));
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                // Only the request that creates the account carries a captcha token.
                String captchaToken = accountCreated ? null : RecaptchaStandIn.getToken(config.getCaptchaPublicToken());
                // The same request serves every step; step == 4 marks the account as complete, and
                // the field values are those copied in the constructor.
                result = SigningConnection.createAccount(context, accountCreated ? config.getSID() : null,
                        email, password, ssoProvider, ssoToken, name, surname, company, vatId,
                        businessType, accountType, street, zipCode, city, area, countryId, lat, lng,
                        notifications, step == 4, captchaToken);
            } catch (Exception e) {
                return e;
            }
            // A zero result is treated as success, as in onPostExecute; only the step that created
            // the account fetches the pickers' data and the legal notes.
            if (result == 0 && step == 1) {
                accountCreated = true;
                // The pickers read business types and countries from the database.
                try {
                    Data.getCustomerBusinessTypes(context, accountType);
                    Data.getCountriesApiRequest(context);
                    documents = Data.getLegalNotes(context);
                } catch (Exception e) {
                    return e;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            // Closed before any outcome, so each branch below starts with no dialog.
            progress.dismiss();
            if (e != null) {
                // Every exception, whether from the request or from loading the lists, shows the
                // connection message.
                IkolAlerter.showToast(context, getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
            } else if (result != 0) {
                // A result of 102 shows the invalid e-mail message; any other non-zero result
                // shows the general error.
                IkolAlerter.showToast(context, getString(result == 102 ? R.string.invalid_email : R.string.unknown_error_occured), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
            } else if (step == 4) {
                // Signing in to the new account registers this device as any sign-in does and
                // opens MainActivity.
                new SignInAsyncTask(context, email, password, config.getFcmToken(),
                        ssoProvider, ssoToken, name, surname).execute();
            } else {
                if (step == 1) {
                    accountCreated = true;
                    // The switches are built here on the UI thread, because views cannot be
                    // touched from doInBackground.
                    showLegalNotes(documents);
                }
                // Moving forward also re-evaluates the sign-up button, which matters on arriving
                // at step 4.
                showStep(step + 1);
            }
        }
    }
}
