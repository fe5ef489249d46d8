/*
 * Talks to the tracker server's account endpoints: creating an account, resuming a session,
 * logging in with credentials or an SSO token, fetching the logged-in user's profile, and logging
 * out. Each request URL joins Data.url_host with the fragment constants below. The JSON reply's
 * "result" field is read, with zero meaning success; other codes are either returned or mapped to
 * the declared exceptions. Successful sign-up and login store the new session id in Config, and
 * both login paths then call getUserInformation to copy the profile into Config. Parse and
 * transport failures surface as NoInternetException.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.exceptions.CommunicatorServiceNotEnabledException;
import com.galderia.tracker.exceptions.MoreUsersLoggedThanServicesException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoInternetException;
import com.galderia.tracker.exceptions.NoSsoUserException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UserIsAlreadyLoggedException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.HttpRequests;
import com.galderia.tracker.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SigningConnection {

    public static String url_host = "https://api.tracker.example/";
    /**
     * Function fragments end in "?" so the next fragment starts the query string; url_sid has no
     * leading "&" and so must come straight after one of them, while the other fragments begin
     * with "&".
     */
    private static String url_function_iiaLogin = "iiaLogin?";
    private static String url_function_iiaCreateAccount = "iiaCreateAccount?";
    private static String url_function_iaLogoutSession = "iaLogoutSession?";
    private static String url_function_iaGetUserInformation = "iaGetUserInformation?";
    private static String url_sid = "sid=";
    private static String url_mobile = "&mobile=1";
    private static String url_appkey = "&appkey=YOUR_APP_KEY";
    private static String url_fcm_id = "&gcm_id=";
    private static String url_fcm_stat = "&gcm_stat=";
    private static String url_output_json = "&output=json";
    private static String url_version = "&version=";
    private static String url_commit_wait = "&commit_wait=1";


    /**
     * Sign-up without SSO: it passes null for provider and SSO token, and its own last argument
     * becomes the reCAPTCHA token of the full overload.
     */
    public static int createAccount(Context context, String sid, String email, String password,
                                  String name, String lastname,
                                  String companyName, String nip,
                                  int industry,
                                  int trackers,
                                  String street, String zipCode, String city,
                                  String provinceOrState,
                                  String country,
                                  double latitude, double longitude,
                                  boolean notifications,
                                  boolean autoLogin,
                                  String token) {
        return createAccount(context, sid, email, password, null, null, name, lastname,
                companyName, nip, industry, trackers, street, zipCode, city, provinceOrState,
                country, latitude, longitude, notifications, autoLogin, token);
    }

    /**
     * Builds a form POST in which each null String, and -1 for industry or trackers, leaves its
     * field out. Returns the server's result code; when the reply carries a sid, that sid is saved
     * to Config and the account is marked as newly created.
     */
    public static int createAccount(Context context, String sid, String email, String password,
                                  String provider, String token,
                                  String name, String lastname,
                                  String companyName, String nip,
                                  int industry,
                                  int trackers,
                                  String street, String zipCode, String city,
                                  String provinceOrState,
                                  String country,
                                  double latitude, double longitude,
                                  boolean notifications,
                                  boolean autoLogin,
                                  String tokenRecaptcha) {
        // NoInternetException is rethrown unchecked, as this signature declares no exceptions
        try {
            Config config = new Config(context);
            String language = Locale.getDefault().getLanguage();
            String urlString = Data.url_host + url_function_iiaCreateAccount;
            if (App.isEnabledLogcat()) {
                Log.i("createAccount", "url: " + urlString);
            }
            try {
                Map<String, String> params = new HashMap<>();
                int result;
                params.put("output", "json");

                if (sid != null) {
                    params.put("sid", sid);
                }
                if (email != null) {
                    params.put("user_email", email);
                }
                if (password != null) {
                    params.put("new_password", password);
                }
                if (provider != null) {
                    params.put("sso:provider", provider);
                }
                if (token != null) {
                    params.put("sso:token", token);
                }
                if (name != null) {
                    params.put("user_name", name);
                }
                if (lastname != null) {
                    params.put("user_surname", lastname);
                }
                if (companyName != null) {
                    params.put("name", companyName);
                }
                if (nip != null) {
                    params.put("nip", nip);
                }
                // -1 is the "not chosen" value for both industry and trackers; any other int is
                // sent as its decimal text, so 3 becomes "3".
                if (industry != -1) {
                    params.put("business_type", "" + industry);
                }
                if (trackers != -1) {
                    params.put("type", ""+ trackers);
                }
                if (street != null) {
                    params.put("street", street);
                }
                if (zipCode != null) {
                    params.put("zipcode", zipCode);
                }
                if (city != null) {
                    params.put("city", city);
                }
                if (provinceOrState != null) {
                    params.put("area", provinceOrState);
                }
                if (country != null) {
                    params.put("country", country);
                }
                // Coordinates are sent only when at least one is nonzero, so exactly (0, 0) counts
                // as no location, while (52.1, 0) still sends both.
                if (latitude != 0 || longitude != 0) {
                    params.put("lat", "" + latitude);
                    params.put("lng", "" + longitude);
                }
                // Without auto-login the wizard is reported as only at a step; with it, the wizard
                // is complete and the application, group, demo flag, device language and
                // auto_login fields are added.
                if (!autoLogin) {
                    params.put("wizard", "step");
                } else {
                    params.put("wizard", "complete");
                    params.put("application", "GPS");
                    params.put("group", "IK");
                    params.put("demo", "1");
                    params.put("lang", language);
                    params.put("auto_login", "1");
                }
                // The captcha version comes from Config and is sent only together with a token.
                if (tokenRecaptcha != null) {
                    params.put("recaptcha_token", tokenRecaptcha);
                    params.put("recaptcha_version", config.getCaptchaVersion());
                }
                if (notifications) {
                    params.put("user_promo_accept", "1");
                }
                String result2 = HttpRequests.post(urlString, params);
                // Escaped ampersands are turned back into "&" before the text is parsed as JSON.
                result2 = result2.replaceAll("&amp;", "&");
                JSONObject jsonObject = new JSONObject(result2);
                if(App.isEnabledLogcat()) {
                    Log.i("HttpRequests", jsonObject.toString());
                }
                // getInt throws JSONException when "result" is absent, and the catch below turns
                // that into NoInternetException.
                result = jsonObject.getInt("result");
                // A refusal carries no sid; its code goes back to the caller.
                if (result != 0 && !jsonObject.has("sid"))
                    return result;
                // Reached on success or on a nonzero code whose reply still holds a sid; in both
                // cases the sid is stored and the code returned, so a caller can receive, say, 5
                // with a session already saved.
                String sid2 = jsonObject.getString("sid");
                config.setSID(sid2);
                config.setUserCreation(true);
                return result;
            } catch(JSONException | RequestFailedException | IOException e) {
                throw new NoInternetException(e.getMessage());
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Fetches the profile for the given sid and copies it into Config. A nonzero result throws
     * NoAuthorizationException, and a missing "result" or a malformed body throws JSONException.
     * The sid is passed in rather than read from Config, so it works even before the sid has been
     * saved.
     */
    public static void getUserInformation(String sid, Context context) throws NoAuthorizationException, NoInternetException, JSONException {
        String urlString = Data.url_host + url_function_iaGetUserInformation + url_sid + sid + url_output_json;
        Config config = new Config(context);
        try {
            String result = HttpRequests.get(urlString);
            if (App.isEnabledLogcat()) {
                Log.i("HttpRequests", "iaGetUserInformation result: " + result);
            }
            JSONObject jsonObject = new JSONObject(result);
            int resultValue = jsonObject.getInt("result");
            if (resultValue != 0) {
                throw new NoAuthorizationException();
            } else {
                // Each key of "users" whose value is an object is taken as an email, and Config is
                // written for every such entry in turn, so with several entries the last one
                // iterated wins.
                JSONObject userAllData = jsonObject.getJSONObject("users");
                Iterator keysToCopyIterator = userAllData.keys();
                // Declared outside the loop and reset for each entry, so a picture that fails
                // falls back to the placeholder.
                Bitmap bitmap = null;
                while (keysToCopyIterator.hasNext()) {
                    String email = (String) keysToCopyIterator.next();
                    if (userAllData.get(email) instanceof JSONObject) {
                        config.setLoggedEmail(email);
                        JSONObject userData = userAllData.getJSONObject(email);
                        // Each profile field is read in its own try, so a missing field keeps its
                        // default (0 or the empty string) instead of aborting the rest; if the
                        // name lookup fails, the names already stored are left untouched.
                        int userConfig = 0;
                        try {
                            userConfig = userData.getInt("config");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String name = userData.getString("name");
                            String lastName = userData.getString("surname");
                            config.setLoggedName(name);
                            config.setLoggedLastName(lastName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String cardId = "";
                        String cardSecret = "";
                        // With no secret_card object both card values stay empty.
                        try {
                            JSONObject secretObject = userData.getJSONObject("secret_card");
                            try {
                                cardId = secretObject.getString("id");
                                // The literal strings "null" and "NULL" are normalised to empty,
                                // as is a missing value.
                                if (cardId.equals("null") || cardId.equals("NULL")) {
                                    cardId = "";
                                }
                            } catch (Exception e) {
                                cardId = "";
                            }
                            try {
                                cardSecret = secretObject.getString("secret");
                                if (cardSecret.equals("null") || cardSecret.equals("NULL")) {
                                    cardSecret = "";
                                }
                            } catch (Exception e) {
                                cardSecret = "";
                            }
                        } catch (Exception e) {

                        }
                        String phone = "";
                        try {
                            phone = userData.getString("phone");
                            if (phone.equals("null") || phone.equals("NULL")) {
                                phone = "";
                            }
                        } catch (Exception e) {
                            phone = "";
                        }

                        bitmap = null;
                        try {
                            String pictureUrl = userData.getString("picture");
                            // Any failure to read or load the picture leaves bitmap null, which
                            // selects the bundled placeholder below.
                            bitmap = Data.getBitmapFromUrl(pictureUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.picture_300);
                        }
                        // The corner radius is half the height, so a 120-pixel-tall bitmap gets
                        // radius 60 and a square image becomes a circle.
                        bitmap = Utils.getRoundedCornerBitmap(bitmap, bitmap.getHeight() / 2);
                        config.setUserBitmap(bitmap);
                        config.setUserConfig(userConfig);
                        config.setSecretCardId(cardId);
                        config.setSecretCardCode(cardSecret);
                        config.setLoggedPhone(phone);

                        try {
                            // The customer code sits at the top level of the reply, not under the
                            // user, so it is re-read and stored again for each user entry.
                            JSONObject customer = jsonObject.getJSONObject("customer");
                            String customerCode = customer.getString("code");
                            config.setCustomerCode(customerCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (RequestFailedException e) {
            // Only request failures are converted here; a JSONException escapes as declared.
            throw new NoInternetException(e.getMessage());
        }
    }

    /**
     * Resumes a session from an existing sid, optionally for loginCustomer. Code 9 throws
     * UserIsAlreadyLoggedException, 102 CommunicatorServiceNotEnabledException, 103
     * MoreUsersLoggedThanServicesException, and any other nonzero code NoAuthorizationException.
     * On success the returned sid replaces the stored one, and customer data and the profile are
     * refreshed.
     */
    public static void loginSession(Context context, String sid,
                                    String loginCustomer, String fcmId) throws NoAuthorizationException,
            NoInternetException,
            CommunicatorServiceNotEnabledException,
            MoreUsersLoggedThanServicesException,
            UserIsAlreadyLoggedException {
        String version = App.getContext().getString(R.string.version_name);

        // fcmStat tells the server whether a push id comes with the request: 1 for a non-empty
        // fcmId, otherwise 0.
        int fcmStat = 0;
        if (fcmId != null && !fcmId.equals("")) {
            fcmStat = 1;
        }
        Config config = new Config(context);
        // Only sid and login_customer go in the POST body; the app key, push id, version and flags
        // travel in the URL.
        String urlString = Data.url_host + url_function_iiaLogin + url_mobile + url_appkey + url_fcm_id + fcmId + url_fcm_stat + fcmStat + url_output_json + url_version + version + url_commit_wait;
        if (App.isEnabledLogcat()) {
            Log.i("loginSession", "url: " + urlString);
        }
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sid", sid);
            params.put("login_customer", loginCustomer);
            String result = HttpRequests.post(urlString, params);
            result = result.replaceAll("&amp;", "&");
            JSONObject jsonObject = new JSONObject(result);
            if (App.isEnabledLogcat()) {
                Log.i("loginSession", jsonObject.toString());
            }
            int resultCode = jsonObject.getInt("result");
            if (resultCode == 9) {
                throw new UserIsAlreadyLoggedException();
            } else if (resultCode == 102) {
                throw new CommunicatorServiceNotEnabledException();
            } else if (resultCode == 103) {
                throw new MoreUsersLoggedThanServicesException();
            } else if (resultCode != 0) {
                throw new NoAuthorizationException();
            } else {
                String sessionId = jsonObject.getString("sid");
                config.setSID(sessionId);
                // Marks this session as a login rather than a fresh sign-up.
                config.setUserCreation(false);
                try {
                    // Customer-data failures are swallowed so the login still succeeds; profile
                    // failures are recorded to Crashlytics instead of being thrown.
                    Data.getCustomerApiRequest(context);
                } catch (Exception e) {
                }
                try {
                    getUserInformation(sessionId, context);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (JSONException | RequestFailedException | IOException e) {
            throw new NoInternetException(e.getMessage());
        }
    }

    /**
     * Logs in with a login and password, or with an SSO provider and token. Code 14 throws
     * NoSsoUserException; a missing result counts as -1 and, like any other nonzero code, throws
     * NoAuthorizationException.
     */
    public static void loginSession(Context context, String login, String password,  String fcmId,
                                    String provider, String token) throws NoAuthorizationException, NoInternetException,
            NoSsoUserException {
        String version = App.getContext().getString(R.string.version_name);

        int fcmStat = 0;
        if (fcmId != null && !fcmId.equals("")) {
            fcmStat = 1;
        }
        String urlString = Data.url_host + url_function_iiaLogin + url_appkey + url_fcm_id + fcmId + url_fcm_stat + fcmStat + url_output_json + url_version + version + url_mobile + url_commit_wait;
        if (App.isEnabledLogcat()) {
            Log.i("loginSession", "url: " + urlString);
        }
        Config config = new Config(context);
        try {
            Map<String, String> params = new HashMap<>();
            // The login name is sent only when neither SSO value is given, while a non-null
            // password is sent in either case.
            if (login != null && provider == null && token == null) {
                params.put("login", login);
            }
            if (password != null) {
                params.put("password", password);
            }
            if (provider != null) {
                params.put("sso:provider", provider);
            }
            if (token != null) {
                params.put("sso:token", token);
            }
            String result = HttpRequests.post(urlString, params);
            result = result.replaceAll("&amp;", "&");
            JSONObject jsonObject = new JSONObject(result);
            if (App.isEnabledLogcat()) {
                Log.i("loginSession", jsonObject.toString());
            }
            int errorCode = jsonObject.optInt("result", -1);
            String sessionId = "";
            if (errorCode == 14) {
                throw new NoSsoUserException();
            } else if (errorCode != 0) {
                throw new NoAuthorizationException();
            } else {
                sessionId = jsonObject.getString("sid");
            }
            // Here the profile is fetched before the sid is saved, using sessionId directly; a
            // profile failure is recorded but the sid is still stored.
            try {
                getUserInformation(sessionId, context);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            config.setSID(sessionId);
            config.setUserCreation(false);
        } catch (JSONException | RequestFailedException | IOException e) {
            Log.i("loginSession", "exception " + e.toString());
            throw new NoInternetException(e.getMessage());
        }
    }

    /**
     * Ends the session on the server with a GET, and a nonzero result throws
     * NoAuthorizationException. Config is not touched here.
     */
    public static void logoutSession(String sid) throws NoAuthorizationException, NoInternetException {
        String urlString = Data.url_host + url_function_iaLogoutSession + url_sid + sid  + url_appkey + url_output_json;
        try {
            String result = HttpRequests.get(urlString);
            JSONObject jsonObject = new JSONObject(result);
            int resultCode = jsonObject.getInt("result");
            if (resultCode != 0) throw new NoAuthorizationException();
        } catch(JSONException | RequestFailedException e) {
            throw new NoInternetException(e.getMessage());
        }
    }

    /**
     * At the call site T is inferred as RuntimeException, so the unchecked cast lets any
     * Throwable, checked or not, be rethrown unchanged; the return type exists only so callers can
     * write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
