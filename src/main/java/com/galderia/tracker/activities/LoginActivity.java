package com.galderia.tracker.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignInAsyncTask;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.ActivityLoginBinding;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.utils.Config;

import stubs.SignInStandIn;

/**
 * The launcher. With a session it goes straight on to MainActivity; otherwise it hosts the login
 * graph (LoginChooserFragment first) and the Google and Microsoft sign-ins.
 */
public class LoginActivity extends AppCompatActivity {

    private ActivityLoginBinding binding;
    private Config config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = new Config(this);

        // A changed app version counts as an update; the version is stored for the next start.
        String version = getString(R.string.version_name);
        boolean updated = !version.equals(config.getAppVersion());
        config.setAppVersion(version);

        // A session left by an unfinished account creation is not one to go on with.
        boolean session = config.getSID() != null && !config.getUserCreation();
        boolean signOut = App.SIGN_OUT_AFTER_TOKEN_CHANGE || (App.SIGN_OUT_AFTER_UPDATE && updated);
        if (session && !signOut) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (session) {
            // SignOutAsyncTask opens a new LoginActivity once the session is gone.
            App.SIGN_OUT_AFTER_TOKEN_CHANGE = false;
            new SignOutAsyncTask(this).execute();
        } else {
            // The Google client id and the captcha key come from the system variables.
            new GetSystemVariables(this).execute();
        }
    }

    /**
     * Google sign-in asking for an ID token for the client id from the system variables. Throws
     * when that id is not known yet.
     */
    public void launchGoogleSignInIntent() {
        SignInStandIn.signIn(this, SignInStandIn.GOOGLE, config.getSsoPublicGoogle(), this::onSsoSignIn);
    }

    public void microsoftSignIn() {
        SignInStandIn.signIn(this, SignInStandIn.MICROSOFT, null, this::onSsoSignIn);
    }

    public void googleSignOut() {
        SignInStandIn.signOut(SignInStandIn.GOOGLE);
    }

    public void microsoftSignOut() {
        SignInStandIn.signOut(SignInStandIn.MICROSOFT);
    }

    /**
     * Signs in to the server with the provider's ID token. A cancelled sign-in (null) does
     * nothing.
     */
    private void onSsoSignIn(SignInStandIn.Account account) {
        if (account != null && !isFinishing()) {
            new SignInAsyncTask(this, account.email, config.getFcmToken(), account.provider, account.idToken,
                    account.givenName, account.familyName).execute();
        }
    }

    /**
     * Reads the system variables into Config; a failure keeps the stored values.
     */
    private class GetSystemVariables extends AsyncTask<String, Void, Void> {
        private final Context context;

        public GetSystemVariables(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                Data.getSystemVariablesApiRequest(context);
            } catch (RequestFailedException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
