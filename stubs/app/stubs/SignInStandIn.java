/*
 * Stands in for the Google Sign-In and Microsoft (MSAL) SDKs, which the app does not depend on.
 * LoginActivity and RegisterActivity start a provider's sign-in here; it answers on the main thread
 * with the account it is set to (setAccount, called by tests and examples) and an ID token
 * "<provider>.<base64url(JSON {email, given_name, family_name})>", the form the fleet stand-in
 * decodes. With no account set, the user cancels and the answer is null.
 */
package stubs;

import android.app.Activity;
import android.os.Handler;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class SignInStandIn {
    public static final String GOOGLE = "google";
    public static final String MICROSOFT = "microsoft";

    /** A signed-in account with its ID token. */
    public static final class Account {
        public final String provider, idToken, email, givenName, familyName;

        Account(String provider, String email, String givenName, String familyName) {
            Map<String, String> claims = new LinkedHashMap<>();
            claims.put("email", email);
            claims.put("given_name", givenName);
            claims.put("family_name", familyName);
            this.provider = provider;
            this.idToken = provider + "." + Base64.encodeToString(new JSONObject(claims).toString().getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            this.email = email;
            this.givenName = givenName;
            this.familyName = familyName;
        }
    }

    /** Gets the account, or null when the user cancelled. */
    public interface Callback {
        void onSignIn(Account account);
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Set<String> signedIn = new HashSet<>();

    private SignInStandIn() {
    }

    /** Sets the account the provider's sign-in answers with; a null e-mail makes the user cancel. */
    public static synchronized void setAccount(String provider, String email, String givenName, String familyName) {
        if (email == null) accounts.remove(provider);
        else accounts.put(provider, new Account(provider, email, givenName, familyName));
    }

    /**
     * Starts the provider's sign-in from the activity. Google asks for the ID token for the web
     * client id, and like its SDK throws IllegalArgumentException without one.
     */
    public static void signIn(Activity activity, String provider, String clientId, Callback callback) {
        if (GOOGLE.equals(provider) && (clientId == null || clientId.isEmpty()))
            throw new IllegalArgumentException("no client id to ask the ID token for");
        Account account;
        synchronized (SignInStandIn.class) {
            account = accounts.get(provider);
            if (account != null) signedIn.add(provider);
        }
        new Handler(activity.getMainLooper()).post(() -> callback.onSignIn(account));
    }

    /** Ends the provider's session, so the next sign-in asks again. */
    public static synchronized void signOut(String provider) {
        signedIn.remove(provider);
    }

    /** Whether the provider holds a session from a sign-in not signed out since. */
    public static synchronized boolean isSignedIn(String provider) {
        return signedIn.contains(provider);
    }
}
