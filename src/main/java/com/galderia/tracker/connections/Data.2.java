/*
 * Wraps calls to the tracker's remote API, one dashcam request and a few local table cleanups in
 * static methods. Most methods read the session id from Config, build a URL from url_host, the
 * endpoint name and query flags, and send form parameters through HttpRequests. They then turn
 * each "&amp;" back into "&", parse the JSON and map the numeric "result" field to a return value
 * or a checked exception. The four table fields are shared by every call and are opened with the
 * caller's Context only when found closed. Failure handling differs per method: some return -1 or
 * null, others rethrow as RequestFailedException or ParserException.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galderia.tracker.App;
import com.galderia.tracker.database.DayTable;
import com.galderia.tracker.database.HistoryContentTable;
import com.galderia.tracker.database.LocatorTable;
import com.galderia.tracker.database.SynapseTable;
import com.galderia.tracker.exceptions.ConfirmationNeededWhetherToDisconnectAllWatchersException;
import com.galderia.tracker.exceptions.CouldNotDeleteAtLeastOneDemoLocatorException;
import com.galderia.tracker.exceptions.DashcamCameraBusyException;
import com.galderia.tracker.exceptions.ErrorDeletingLiveStreamException;
import com.galderia.tracker.exceptions.EventCannotBeRecreatedException;
import com.galderia.tracker.exceptions.EventDoesNotExistException;
import com.galderia.tracker.exceptions.EventSnapshotAssignedException;
import com.galderia.tracker.exceptions.IncorrectEventMediaSourcesException;
import com.galderia.tracker.exceptions.IncorrectEventMovieLengthException;
import com.galderia.tracker.exceptions.IncorrectEventNotificationStatusException;
import com.galderia.tracker.exceptions.IncorrectEventPriorityException;
import com.galderia.tracker.exceptions.IncorrectEventSourceSnapshotException;
import com.galderia.tracker.exceptions.IncorrectEventTimeException;
import com.galderia.tracker.exceptions.IncorrectEventTypeException;
import com.galderia.tracker.exceptions.LiveStreamDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorCodeMissingException;
import com.galderia.tracker.exceptions.LocatorDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorDoesNotHaveDashcamServiceEnabledException;
import com.galderia.tracker.exceptions.MediumEventCreationException;
import com.galderia.tracker.exceptions.MediumEventDeleteException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.ParserException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.HttpRequests;
import com.galderia.tracker.utils.Utils;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data {

    /**
     * Prefix of every API URL; endpoint names are concatenated straight onto it, so it has to end
     * with a slash. It is public and not final, so reassigning it changes the target of every
     * later call.
     */
    public static String url_host = "https://api.tracker.example/";

    /**
     * Table helpers shared by all static methods; each method that uses one checks isOpened and
     * opens it with its own Context first, so whichever caller finds a table closed is the one
     * that opens it.
     */
    private static LocatorTable locatorTable = new LocatorTable();
    private static HistoryContentTable historyContentTable = new HistoryContentTable();
    private static DayTable dayTable = new DayTable();
    private static SynapseTable synapseTable = new SynapseTable();

    /**
     * Returns the "code" field of the created event, or null when the request, the JSON parse or
     * IO fails. Mapped result values throw their exception; any other result falls through to
     * reading "code", so an unmapped result with no "code" key also ends in a caught JSONException
     * and null.
     */
    public static String createLocatorMediaEvent(Context context, String locatorCode, String time, int movieLength, boolean notification)
            throws EventCannotBeRecreatedException, EventSnapshotAssignedException, IncorrectEventMediaSourcesException,
            IncorrectEventMovieLengthException, IncorrectEventNotificationStatusException, IncorrectEventPriorityException,
            IncorrectEventSourceSnapshotException, IncorrectEventTimeException, IncorrectEventTypeException,
            LocatorCodeMissingException, LocatorDoesNotExistException, LocatorDoesNotHaveDashcamServiceEnabledException,
            MediumEventCreationException, NoAuthorizationException, UserPermissionException {
        String code = null;
        Config config = new Config(context);
        String sid = config.getSID();
        // The sid and flags travel in the query string while the event fields go in the POST body.
        String url = url_host + "iiaCreateLocatorMediaEvent" + "?sid=" + sid + "&output=json&commit_wait=1";
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("vehicle_code", locatorCode);
            // A null time leaves the "time" field out; movieLength uses -1 as the "not given"
            // value, so 30 is sent as "30" while -1 omits "movie_length".
            if (time != null) {
                params.put("time", time);
            }
            if (movieLength != -1) {
                params.put("movie_length", movieLength + "");
            }
            // Always sent, as the text "true" or "false" produced by string concatenation.
            params.put("notification", notification + "");

            String jsonString = HttpRequests.post(url, params);
            // replaceAll takes a regex, but "&amp;" has no metacharacters, so each occurrence is
            // replaced literally, e.g. "a&amp;b" becomes "a&b" before parsing.
            jsonString = jsonString.replaceAll("&amp;", "&");
            JSONObject json = new JSONObject(jsonString);

            if (App.isEnabledLogcat())
                Log.i("createLocatorMediaEvent", "result: " + jsonString);

            // getInt throws JSONException when "result" is missing or not numeric; the catch below
            // then makes the method return null.
            int result = json.getInt("result");

            // Each known result value becomes its own exception, which is not caught below and so
            // reaches the caller; result 0 and unmapped values continue to the "code" lookup.
            if (result == 3) {
                throw new NoAuthorizationException();
            } else if (result == 101) {
                throw new UserPermissionException();
            } else if (result == 102) {
                throw new LocatorCodeMissingException();
            } else if (result == 103) {
                throw new LocatorDoesNotExistException();
            } else if (result == 104) {
                throw new LocatorDoesNotHaveDashcamServiceEnabledException();
            } else if (result == 105) {
                throw new EventCannotBeRecreatedException();
            } else if (result == 111) {
                throw new IncorrectEventTimeException();
            } else if (result == 112) {
                throw new IncorrectEventTypeException();
            } else if (result == 113) {
                throw new IncorrectEventSourceSnapshotException();
            } else if (result == 114) {
                throw new IncorrectEventPriorityException();
            } else if (result == 115) {
                throw new IncorrectEventMovieLengthException();
            } else if (result == 116) {
                throw new IncorrectEventMediaSourcesException();
            } else if (result == 117) {
                throw new IncorrectEventNotificationStatusException();
            } else if (result == 118) {
                throw new EventSnapshotAssignedException();
            } else if (result == 191) {
                throw new MediumEventCreationException();
            }

            code = json.getString("code");
        } catch (RequestFailedException | JSONException | IOException e) {
            e.printStackTrace();
            return null;
        }

        return code;
    }

    /**
     * Returns the server's result value, or -1 when parsing or IO fails; only result 3 is turned
     * into an exception. RequestFailedException is not caught here, so one raised by the post
     * propagates to the caller.
     */
    public static int createLocatorVerificationCodeApiRequest(Context context, String imei, String activationCode, String phone)
            throws NoAuthorizationException {
        int result = -1;

        Config config = new Config(context);
        String sid = config.getSID();
        // Two-letter language of the device's default Locale, e.g. "en", sent so the server can
        // pick the reply language.
        String lang = Locale.getDefault().getLanguage();
        String urlString = url_host + "iiaCreateLocatorVerificationCode" + "?sid=" + sid + "&lang=" + lang + "&output=json";

        // The logged URL has "sid=<value>" replaced by "sid=***", so the session id never reaches
        // logcat.
        if (App.isEnabledLogcat())
            Log.i("createLocatorVerifyCode", "url: " + urlString.replace("sid=" + sid, "sid=***"));

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("imei", imei);
            params.put("activation_code", activationCode);
            params.put("phone", phone);

            String jsonString = HttpRequests.post(urlString, params);
            jsonString = jsonString.replaceAll("&amp;", "&");
            JSONObject json = new JSONObject(jsonString);

            if (App.isEnabledLogcat())
                Log.i("createLocatorVerifyCode", "result: " + jsonString);

            result = json.getInt("result");

            if (result == 3) {
                throw new NoAuthorizationException();
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sends a support ticket and returns the server's result value; any transport, parse or IO
     * failure gives -1. Only result 3 becomes an exception.
     */
    public static int createSupportTicket(Context context, String subject, String content, String attachments, String contractCode)
            throws NoAuthorizationException {
        int result = -1;
        Config config = new Config(context);
        String sid = config.getSID();

        String lang = Locale.getDefault().getLanguage();

        String urlString = url_host + "iiaCreateSupportTicket" + "?sid=" + sid + "&lang=" + lang + "&output=json&commit_wait=1";
        try {
            HashMap<String, String> params = new HashMap<>();
            // "application" is always "GPS"; the other fields are sent only when non-null.
            params.put("application", "GPS");
            if (subject != null) {
                params.put("subject", subject);
            }

            if (content != null) {
                params.put("content", content);
            }

            // Attachments are sent only when longer than four characters, so a 4-character value
            // is dropped while a 5-character one such as "[1,2]" is sent.
            if ((attachments != null) && attachments.length() > 4) {
                params.put("attachments", attachments);
            }

            if (contractCode != null) {
                params.put("contract_code", contractCode);
            }

            String jsonString = HttpRequests.post(urlString, params);
            jsonString = jsonString.replaceAll("&amp;", "&");
            JSONObject json = new JSONObject(jsonString);

            if (App.isEnabledLogcat())
                Log.i("createSupportTicket", "result: " + jsonString);

            result = json.getInt("result");

            if (result == 3) {
                throw new NoAuthorizationException();
            }
        } catch (RequestFailedException | JSONException | IOException e) {
            e.printStackTrace();
            result = -1;
        }

        return result;
    }

    /**
     * Needs no session id: lang, output and application go in the POST body instead of the query,
     * and the URL ends in a bare "?". Returns the server's result value with no code mapped to an
     * exception, or -1 on any failure.
     */
    public static int createUserPasswordResetCode(Context context, String identifier) {
        int result = -1;

        new Config(context);

        String lang = Locale.getDefault().getLanguage();

        String urlString = url_host + "iiaCreateUserPasswordResetCode" + "?";
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("lang", lang);
            params.put("output", "json");
            params.put("application", "GPS");
            if (identifier != null) {
                params.put("identifier", identifier);
            }

            String jsonString = HttpRequests.post(urlString, params);
            jsonString = jsonString.replaceAll("&amp;", "&");
            JSONObject json = new JSONObject(jsonString);

            if (App.isEnabledLogcat())
                Log.i("createPassReset", "result: " + jsonString);

            result = json.getInt("result");
        } catch (RequestFailedException | JSONException | IOException e) {
            e.printStackTrace();
            result = -1;
        }

        return result;
    }

    /**
     * Returns a Pair of the result value and the optional "link", or null when the reply isn't
     * valid JSON. Transport and IO failures are rethrown as RequestFailedException carrying the
     * original message. customerCode is appended to the query as given.
     */
    public static Pair<Integer, String> deleteAccountApiRequest(Context context, String customerCode, String verificationMethod, String verificationCode)
            throws NoAuthorizationException, RequestFailedException {
        int result = -1;

        Config config = new Config(context);
        String sid = config.getSID();

        String urlString = url_host + "iiaDeleteAccount" + "?sid=" + sid + "&code=" + customerCode + "&output=json";

        if (App.isEnabledLogcat())
            Log.i("deleteAccountApiRequest", "url: " + urlString.replace("sid=" + sid, "sid=***"));

        try {
            HashMap<String, String> params = new HashMap<>();
            if (verificationMethod != null) {
                params.put("verification_method", verificationMethod);
            }
            if (verificationCode != null) {
                params.put("verification_code", verificationCode);
            }
            // Unlike deleteUserApiRequest, both "deletion_method" and "send_notification" are
            // always sent here with fixed values.
            params.put("deletion_method", "immediate");

            params.put("send_notification", "true");

            String jsonString = HttpRequests.post(urlString, params);
            jsonString = jsonString.replaceAll("&amp;", "&");

            if (App.isEnabledLogcat())
                Log.i("deleteAccountApiRequest", jsonString);

            JSONObject json = new JSONObject(jsonString);

            result = json.getInt("result");

            // NoAuthorizationException is not one of the caught types, so it leaves the method
            // instead of producing a Pair.
            if (result == 3) {
                throw new NoAuthorizationException();
            }

            // The link is optional in the response
            String link = null;
            // getString throws when "link" is absent; the empty catch keeps link null, so callers
            // must handle a null second value.
            try {
                link = json.getString("link");
            } catch (Exception e) {
            }

            // The result is returned whatever its value, apart from 3, so the caller decides what
            // each value means.
            return new Pair<>(result, link);
        } catch (RequestFailedException | IOException e) {
            throw new RequestFailedException(e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Talks to the dashcam through HttpRequests.dashcamLocalRequest instead of the API host and
     * needs no session. Each non-empty file name becomes a {"path": name} object, so two names
     * give a two-element array and two empty names send "[]". Success is errorCode 200; everything
     * else throws.
     */
    public static void deleteDashcamFile(String fileNameBack, String fileNameFront)
            throws DashcamCameraBusyException, RequestFailedException, UnknownException {
        String urlString = "http://192.168.43.1:2345/device/delete_file";

        try {
            HashMap<String, String> params = new HashMap<>();
            JSONArray jsonArray = new JSONArray();
            if (!Utils.isNullOrEmpty(fileNameBack)) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("path", fileNameBack);

                jsonArray.put(jsonObject1);
            }
            if (!Utils.isNullOrEmpty(fileNameFront)) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("path", fileNameFront);

                jsonArray.put(jsonObject2);
            }
            // The array travels as its JSON text inside a single form field.
            params.put("filesBeDelete", jsonArray.toString());

            String jsonString = HttpRequests.dashcamLocalRequest(urlString, params);

            Log.i("deleteFile", "response: " + jsonString);
            jsonString = jsonString.replaceAll("&amp;", "&");
            JSONObject json = new JSONObject(jsonString);

            // optInt yields 0 when "errorCode" is missing, so a reply without it is treated as an
            // unknown error, not as success.
            int errorCode = json.optInt("errorCode");
            if (errorCode == 301) {
                throw new DashcamCameraBusyException();
            } else if (errorCode != 200) {
                // getString throws JSONException when "errorMsg" is absent, and that turns into
                // the RequestFailedException below instead of UnknownException.
                throw new UnknownException(json.getString("errorMsg"));
            }
        } catch (RequestFailedException | JSONException e) {
            Log.i("getVideoFilesInfo", "exception: " + e.getMessage());
            // JSON problems are reported to the caller as RequestFailedException too, keeping the
            // original message.
            throw new RequestFailedException(e.getMessage());
        }
    }

    /**
     * Deletes demo locators on the server with a GET request and, only if the server's result does
     * not throw, removes them from the local locator table. A JSON failure skips the local
     * deletion and returns -1; otherwise the server's result is returned, including unmapped
     * values.
     */
    public static int deleteDemoLocators(Context context)
            throws CouldNotDeleteAtLeastOneDemoLocatorException, NoAuthorizationException, RequestFailedException,
            UserPermissionException {
        int result = -1;

        Config config = new Config(context);
        String sid = config.getSID();

        String urlString = url_host + "iiaDeleteDemoLocators" + "?sid=" + sid + "&output=json&commit_wait=1";

        try {
            String jsonString = HttpRequests.get(urlString);
            jsonString = jsonString.replaceAll("&amp;", "&");
            JSONObject json = new JSONObject(jsonString);

            if (App.isEnabledLogcat())
                Log.i("deleteDemoLocators", "result: " + jsonString);

            result = json.getInt("result");

            if (result == 3) {
                throw new NoAuthorizationException();
            } else if (result == 101) {
                throw new UserPermissionException();
            } else if (result == 191) {
                throw new CouldNotDeleteAtLeastOneDemoLocatorException();
            }

            // The local deletion runs after the server call, so the table is left untouched when
            // the server refuses with 3, 101 or 191.
            if (locatorTable != null) {
                if (!locatorTable.isOpened()) {
                    locatorTable.open(context);
                }

                locatorTable.deleteAllDemoLocators();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Deletes a live stream; it returns normally only when result is 0, and every other result
     * throws. A null disconnectWatchers leaves "disconnect_all_watchers" out of the request;
     * result 201 raises ConfirmationNeededWhetherToDisconnectAllWatchersException, and the call
     * can then be repeated with an explicit true or false.
     */
    public static void deleteLiveStream(Context context, String locatorCode, String streamCode, Boolean disconnectWatchers)
            throws ConfirmationNeededWhetherToDisconnectAllWatchersException, ErrorDeletingLiveStreamException,
            LiveStreamDoesNotExistException, LocatorCodeMissingException, LocatorDoesNotExistException,
            LocatorDoesNotHaveDashcamServiceEnabledException, NoAuthorizationException, RequestFailedException,
            UnknownException, UserPermissionException {
        Config config = new Config(context);
        String sid = config.getSID();
        String urlString = url_host + "iiaDeleteLocatorMediaLivestream" + "?sid=" + sid + "&output=json&commit_wait=1";
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("vehicle_code", locatorCode);
            params.put("code", streamCode);

            if (disconnectWatchers != null) {
                // String.valueOf on the Boolean sends "true" or "false".
                params.put("disconnect_all_watchers", String.valueOf(disconnectWatchers));
            }

            String jsonString = HttpRequests.post(urlString, params);
            jsonString = jsonString.replaceAll("&amp;", "&");
            JSONObject json = new JSONObject(jsonString);

            if (App.isEnabledLogcat())
                Log.i("deleteLiveStream", "result: " + jsonString);

            int result = json.getInt("result");

            if (result == 3) {
                throw new NoAuthorizationException();
            } else if (result == 101) {
                throw new UserPermissionException();
            } else if (result == 102) {
                throw new LocatorCodeMissingException();
            } else if (result == 103) {
                throw new LocatorDoesNotExistException();
            } else if (result == 104) {
                throw new LocatorDoesNotHaveDashcamServiceEnabledException();
            } else if (result == 105) {
                throw new LiveStreamDoesNotExistException();
            } else if (result == 191) {
                throw new ErrorDeletingLiveStreamException();
            } else if (result == 201) {
                throw new ConfirmationNeededWhetherToDisconnectAllWatchersException();
            } else if (result != 0) {
                // optString returns an empty string when "resultdesc" is missing, so the message
                // may be blank.
                throw new UnknownException(json.optString("resultdesc"));
            }
        } catch (JSONException e) {
            // Parse failures are sent to Crashlytics and rethrown as ParserException; IO failures
            // become RequestFailedException with a fixed message, so the caller never gets a raw
            // JSONException or IOException.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            throw new ParserException();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RequestFailedException("Problem communicating with the server");
        }
    }

    /**
     * Deletes one media event of a locator: result 0 returns normally and each other result throws
     * a matching or UnknownException. JSON and IO failures are only printed, so the caller also
     * sees a normal return in those cases.
     */
    public static void deleteLocatorMediaEvent(Context context, String locatorCode, String eventCode)
            throws EventDoesNotExistException, LocatorCodeMissingException, LocatorDoesNotExistException,
            LocatorDoesNotHaveDashcamServiceEnabledException, MediumEventDeleteException, NoAuthorizationException,
            UnknownException, UserPermissionException {
        Config config = new Config(context);
        String sid = config.getSID();
        String url = url_host + "iiaDeleteLocatorMediaEvent" + "?sid=" + sid + "&output=json&commit_wait=1";
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("vehicle_code", locatorCode);
            params.put("code", eventCode);

            String jsonString = HttpRequests.post(url, params);
            jsonString = jsonString.replaceAll("&amp;", "&");
            JSONObject json = new JSONObject(jsonString);

            if (App.isEnabledLogcat())
                Log.i("deleteDemoLocators", "result: " + jsonString);

            int result = json.getInt("result");

            if (result == 3) {
                throw new NoAuthorizationException();
            } else if (result == 101) {
                throw new UserPermissionException();
            } else if (result == 102) {
                throw new LocatorCodeMissingException();
            } else if (result == 103) {
                throw new LocatorDoesNotExistException();
            } else if (result == 104) {
                throw new LocatorDoesNotHaveDashcamServiceEnabledException();
            } else if (result == 105) {
                throw new EventDoesNotExistException();
            } else if (result == 193) {
                throw new MediumEventDeleteException();
            } else if (result != 0) {
                throw new UnknownException(json.optString("resultdesc"));
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens each table with this Context if needed, then has the history content table and then
     * the day table delete their old lines; which rows count as old is decided inside those table
     * classes.
     */
    public static void deleteOldRowsFromDb(Context context) {
        if (historyContentTable != null) {
            if (!historyContentTable.isOpened()) {
                historyContentTable.open(context);
            }
            historyContentTable.deleteOldLines();
        }

        if (dayTable != null) {
            if (!dayTable.isOpened()) {
                dayTable.open(context);
            }
            dayTable.deleteOldLines();
        }
    }

    /**
     * Clears every row of the synapse table, opening it first with this Context if it is closed.
     */
    public static void deleteSynapsesFromDb(Context context) {
        if (synapseTable != null) {
            if (!synapseTable.isOpened()) {
                synapseTable.open(context);
            }

            synapseTable.deleteAllLines();
        }
    }

    /**
     * mCustomerCode goes into the query as "code", while customerCode is sent in the body as
     * "customer_code". "send_notification" is sent only when requested, in contrast to
     * deleteAccountApiRequest. Returns the server's result value, -1 when the reply isn't valid
     * JSON, and rethrows transport and IO failures as RequestFailedException.
     */
    public static int deleteUserApiRequest(Context context, String mCustomerCode, String customerCode, String verificationMethod,
                                           String verificationCode, boolean sendNotification)
            throws NoAuthorizationException, RequestFailedException {
        int result = -1;

        Config config = new Config(context);
        String sid = config.getSID();
        String urlString = url_host + "iiaDeleteUser" + "?sid=" + sid + "&code=" + mCustomerCode + "&output=json";

        if (App.isEnabledLogcat())
            Log.i("deleteUserApiRequest", "url: " + urlString.replace("sid=" + sid, "sid=***"));

        try {
            HashMap<String, String> params = new HashMap<>();
            if (customerCode != null) {
                params.put("customer_code", customerCode);
            }
            if (verificationMethod != null) {
                params.put("verification_method", verificationMethod);
            }
            if (verificationCode != null) {
                params.put("verification_code", verificationCode);
            }
            params.put("deletion_method", "immediate");

            if (sendNotification) {
                params.put("send_notification", "true");
            }

            String jsonString = HttpRequests.post(urlString, params);
            jsonString = jsonString.replaceAll("&amp;", "&");

            if (App.isEnabledLogcat())
                Log.i("deleteUserApiRequest", jsonString);

            // The inner try limits the -1 fallback to parsing, so a transport failure from the
            // post above still reaches the outer catch and is rethrown.
            try {
                JSONObject json = new JSONObject(jsonString);

                result = json.getInt("result");

                if (result == 3) {
                    // NoAuthorizationException is not a JSONException, so it passes through both
                    // catch blocks to the caller.
                    throw new NoAuthorizationException();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return -1;
            }

            return result;
        } catch (RequestFailedException | IOException e) {
            throw new RequestFailedException(e.getMessage());
        }
    }

    /**
     * Turns one locator alert on or off and returns the server's result value, or -1 on any
     * transport, parse or IO failure; only result 3 throws.
     */
    public static int enableLocatorAlertApiRequest(Context context, String code, int alertIndex, int type, boolean onOff)
            throws NoAuthorizationException {
        int result = -1;

        Config config = new Config(context);
        String sid = config.getSID();

        String lang = Locale.getDefault().getLanguage();

        String urlString = url_host + "iiaModifyLocatorAlert" + "?sid=" + sid + "&lang=" + lang + "&output=json&commit_wait=1";

        if (App.isEnabledLogcat())
            Log.i("modifyLocatorApiRequest", "url: " + urlString.replace("sid=" + sid, "sid=***"));

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("code", code);
            // alertIndex is sent as "alert" and type as "alert_index"; either one is left out when
            // it is -1, so passing -1 for both sends only "code" and "enable".
            if (alertIndex != -1) {
                params.put("alert", String.valueOf(alertIndex));
            }
            if (type != -1) {
                params.put("alert_index", String.valueOf(type));
            }

            // The switch is sent as "1" for on and "0" for off, not as a boolean word.
            params.put("enable", onOff ? "1" : "0");

            String jsonString = HttpRequests.post(urlString, params);
            jsonString = jsonString.replaceAll("&amp;", "&");
            JSONObject json = new JSONObject(jsonString);

            if (App.isEnabledLogcat())
                Log.i("modifyLocatorApiRequest", "result: " + jsonString);

            result = json.getInt("result");

            if (result == 3) {
                throw new NoAuthorizationException();
            }
        } catch (RequestFailedException | JSONException | IOException e) {
            e.printStackTrace();
        }

        return result;
    }

}
