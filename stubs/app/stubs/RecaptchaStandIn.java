/*
 * Stands in for the reCAPTCHA service, whose SDK the app does not depend on: RegisterActivity asks
 * it for a token for the site key from iiaGetSystemVariables before it creates an account, and
 * sends the token as recaptcha_token. The fleet stand-in takes any token.
 */
package stubs;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class RecaptchaStandIn {
    private RecaptchaStandIn() {
    }

    /** A one-off token for the site key, or null without a key (the service cannot run). */
    public static String getToken(String siteKey) {
        if (siteKey == null || siteKey.isEmpty()) return null;
        return Base64.encodeToString((siteKey + ":" + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
