/*
 * Fetches data from the tracker web API over HTTP and turns the JSON replies into the app's item
 * types: supported languages, legal notes and the documents a user must accept, a vehicle's live
 * stream, and a vehicle's alert settings. Each request builds a URL from url_host plus an endpoint
 * name, and most add the session id read from Config. Every reply has each "&amp;" turned into "&"
 * before it is parsed as JSON. The numeric "result" field is checked first and mapped to specific
 * exceptions, and only after that is the payload read. Parsing is lenient: missing fields mostly
 * fall back to defaults instead of failing the whole call, and logging happens only when
 * App.isEnabledLogcat() is true.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.util.Log;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galderia.tracker.App;
import com.galderia.tracker.datatypes.AlertEmailItem;
import com.galderia.tracker.datatypes.AlertEmailNotificationItem;
import com.galderia.tracker.datatypes.AlertItem;
import com.galderia.tracker.datatypes.AlertMobileNotificationItem;
import com.galderia.tracker.datatypes.AlertPhoneItem;
import com.galderia.tracker.datatypes.AlertSmsNotificationItem;
import com.galderia.tracker.datatypes.AlertUserItem;
import com.galderia.tracker.datatypes.DocumentItem;
import com.galderia.tracker.datatypes.LanguageItem;
import com.galderia.tracker.datatypes.LegalNoteItem;
import com.galderia.tracker.datatypes.LimitationsItem;
import com.galderia.tracker.datatypes.LiveStream;
import com.galderia.tracker.datatypes.LiveStreamMedia;
import com.galderia.tracker.exceptions.LegalNoteTypeIncorrectException;
import com.galderia.tracker.exceptions.LegalNoteTypeMissingException;
import com.galderia.tracker.exceptions.LiveStreamDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorCodeMissingException;
import com.galderia.tracker.exceptions.LocatorDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorDoesNotHaveAlertServiceEnabledException;
import com.galderia.tracker.exceptions.LocatorDoesNotHaveDashcamServiceEnabledException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.ParserException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.HttpRequests;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data {
    /**
     * Base address that every request URL starts with. Each method appends an endpoint name and
     * query string directly, so the value has to end with a slash.
     */
    public static String url_host = "https://api.tracker-host.example/";

    /**
     * Downloads the language ids the server supports and also caches each one through
     * LanguageDbHelper. The returned list is never null: on a request or top-level parse failure
     * it holds whatever was collected before the failure, which may be nothing.
     */
    private static ArrayList<String> getLanguagesApiRequest(Context context) throws NoAuthorizationException {
        ArrayList<String> languagesList = new ArrayList<>();

        Config config = new Config(context);
        // The session id goes straight into the query string, so a session must already be stored
        // in Config for the server to accept the call.
        String sid = config.getSID();

        String url = url_host+"iaGetLanguages?" +
                "sid="+sid+
                "&output=json";

        if(App.isEnabledLogcat()){
            Log.i("getLanguages", "url: "+url);
        }

        try{
            String result = HttpRequests.get(url);
            // Entity decoding is done on the raw text before JSON parsing, so it also reaches
            // escaped ampersands inside string values.
            result = result.replaceAll("&amp;", "&");
            JSONObject jsonObject = new JSONObject(result);
            int resultCode = jsonObject.getInt("result");

            // Result 3 is the only code treated as an error here. Any other code falls through to
            // reading "languages", and if that array is missing the JSONException is caught below
            // and an empty list is returned.
            if(resultCode == 3) throw new NoAuthorizationException();

            JSONArray languages = jsonObject.getJSONArray("languages");

            for(int c=0; c<languages.length(); c++){
                try {
                    // Every element must be an object with an "id" string. A malformed element is
                    // skipped by the inner catch and the loop carries on, so one bad entry does
                    // not drop the rest.
                    String language = languages.getJSONObject(c).getString("id");
                    languagesList.add(language);

                    // The database write is best effort. A failure is swallowed so that caching
                    // never stops the id from being returned in the list.
                    try{ LanguageDbHelper.insertLanguageToDb(context, new LanguageItem(language)); }catch(Exception ignored) {}
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }catch(RequestFailedException | JSONException e){
            // RequestFailedException is caught here too, so callers of this method never see
            // network failures, only a shorter or empty list.
            e.printStackTrace();
        }

        return languagesList;
    }
    /**
     * Reads the cached language ids. Null on any exception lets a caller tell a failed read apart
     * from an empty cache, which gives an empty list.
     */
    private static ArrayList<String> getLanguagesFromDatabase(Context context){
        try{
            return LanguageDbHelper.loadLanguagesFromDb(context);
        }catch(Exception e){
            return null;
        }
    }

    /*
    101 brak parametru type
    102 niepoprawny typ dokumentu
    */
    public static LegalNoteItem getLegalNote(String type, String code) throws LegalNoteTypeIncorrectException, LegalNoteTypeMissingException, RequestFailedException {
        // based on "iiaGetLegalNote"

        String title, content, preamble, date, language;
        // Fields start empty so that the item built below has empty strings, not nulls, when the
        // reply lacks them.
        title = content = preamble = date = "";
        // The two-letter language of the device locale, for example "en" on an English device,
        // selects the translation of the note.
        language = Locale.getDefault().getLanguage();

        String url = url_host+"iiaGetLegalNote?" +
                "&type="+type+
                "&lang="+language+
                (code!=null?"&code="+code:"")+
                "&application=GPS" +
                "&output=json";
        if(App.isEnabledLogcat()){
            Log.i("getLegalNote", "url: "+url);
        }

        try{
            // A RequestFailedException from the HTTP call is not caught in this method and reaches
            // the caller as declared.
            String result = HttpRequests.get(url);
            result = result.replaceAll("&amp;", "&");

            if(App.isEnabledLogcat()){
                Log.i("getLegalNote", result+"");
            }

            JSONObject jsonObject = new JSONObject(result);
            int resultCode = jsonObject.getInt("result");

            // error handling
            if(resultCode == 101) {
                throw new LegalNoteTypeMissingException();
            }else if(resultCode == 102){
                throw new LegalNoteTypeIncorrectException();
            }

            // no errors
            try{
                // These reads are all-or-nothing in effect. If title is present but preamble is
                // missing, the catch resets the first three, and date was never assigned, so all
                // four end up empty. Only a reply with all four fields yields non-empty text.
                title = jsonObject.getString("title");
                content = jsonObject.getString("content");
                preamble = jsonObject.getString("preamble");
                date = jsonObject.getString("date");
            }catch (JSONException e){
                title = content = preamble = "";
            }

            // A reply that is not valid JSON or lacks "result" lands in the catch below, and the
            // method then returns null instead of an item.
            return new LegalNoteItem(code, title, content, preamble, date);
        }catch(JSONException e){
            e.printStackTrace();
        }

        return null;
    }
    /*
        Error codes:
            3 not authorized
    */
    public static ArrayList<DocumentItem> getLegalNotes(Context context) throws NoAuthorizationException, RequestFailedException {
        // based on "iiaGetLegalNotes"

        String type, uniqueid, title, preamble, introduction, language;
        // These variables are shared by both loops, but every field is reassigned in each pass,
        // each with its own fallback, so nothing carries over from one document to the next.
        type = uniqueid = title = preamble = introduction = language = "";
        boolean required, accepted, content_exists;
        accepted = content_exists = required = false;
        ArrayList<DocumentItem> documentsList = new ArrayList<>();

        Config config = new Config(context);
        String sid = config.getSID();

        // Document titles and texts are requested in the device locale's language, and
        // only_unaccepted=false asks for accepted documents as well.
        language = Locale.getDefault().getLanguage();

        String url = url_host+"iiaGetLegalNotes?" +
                "sid="+sid+
                "&application=GPS" +
                "&lang="+language+
                "&only_unaccepted=false"+
                "&output=json";

        try{
            String wynik = HttpRequests.get(url);
            wynik = wynik.replaceAll("&amp;", "&");

            if(App.isEnabledLogcat()){
                Log.i("getLegalNotes result", wynik+"");
            }

            JSONObject jsonObject = new JSONObject(wynik);
            int resultCode = jsonObject.getInt("result");
            // Only result 3 is raised. Other non-zero codes go on to read "data", and if that
            // object is missing the outer catch logs the error and an empty list is returned.
            if(resultCode == 3) throw new NoAuthorizationException();

            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray required_documents = data.getJSONArray("required_documents");
            // Required documents are added first and optional ones after, so the list keeps that
            // order. The "required" flag is still read from each entry rather than inferred from
            // which array it came from.
            for(int c=0; c<required_documents.length(); c++){
                try{
                    JSONObject required_document = required_documents.getJSONObject(c);

                    try{type = required_document.getString("type");}catch (Exception e){type="";}
                    try{uniqueid = required_document.getString("uniqueid");}catch (Exception e){uniqueid="";}
                    // Numeric flags count as true only when equal to 1. A value of 2, a missing
                    // key or a non-numeric value all give false.
                    try{required = (required_document.getInt("required") == 1);}catch (Exception e){required=false;}
                    try{title = required_document.getString("title");}catch (Exception e){title="";}
                    try{preamble = required_document.getString("preamble");}catch (Exception e){preamble="";}
                    try{introduction = required_document.getString("introduction");}catch (Exception e){introduction="";}
                    try{content_exists = (required_document.getInt("content_exists") == 1);}catch (Exception e){content_exists=false;}
                    try{accepted = (required_document.getInt("accepted") == 1);}catch (Exception e){accepted=false;}

                    DocumentItem documentItem = new DocumentItem(type, uniqueid, required, title, preamble, introduction, accepted, content_exists);
                    documentsList.add(documentItem);

                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            // If "optional_documents" is missing, the JSONException ends the method through the
            // outer catch, but the required documents already added are still returned.
            JSONArray optional_documents = data.getJSONArray("optional_documents");
            for(int c=0; c<optional_documents.length(); c++){
                try{
                    JSONObject optional_document = optional_documents.getJSONObject(c);

                    try{type = optional_document.getString("type");}catch (Exception e){type="";}
                    try{uniqueid = optional_document.getString("uniqueid");}catch (Exception e){uniqueid="";}
                    try{required = (optional_document.getInt("required") == 1);}catch (Exception e){required=false;}
                    try{title = optional_document.getString("title");}catch (Exception e){title="";}
                    try{preamble = optional_document.getString("preamble");}catch (Exception e){preamble="";}
                    try{introduction = optional_document.getString("introduction");}catch (Exception e){introduction="";}
                    try{content_exists = (optional_document.getInt("content_exists") == 1);}catch (Exception e){content_exists=false;}
                    try{accepted = (optional_document.getInt("accepted") == 1);}catch (Exception e){accepted=false;}

                    DocumentItem documentItem = new DocumentItem(type, uniqueid, required, title, preamble, introduction, accepted, content_exists);
                    documentsList.add(documentItem);

                }catch(Exception e){
                    // A malformed entry, for example a non-object element, is logged and skipped
                    // without affecting the others.
                    e.printStackTrace();
                }
            }
        }catch(JSONException e){
            if(App.isEnabledLogcat()){
                Log.i("getLegalNotes", "exception: "+e.getMessage());
            }
        }

        // Never null. An unparsable reply gives an empty list instead of an exception.
        return documentsList;
    }
    /**
     * Asks for the live stream of one vehicle with a POST request, mapping each server error code
     * to its own exception. Parse failures become a ParserException, which needs no throws clause
     * and is therefore unchecked, and IO failures become a RequestFailedException.
     */
    public static LiveStream getLiveStream(Context context, String locatorCode, String streamCode) throws LiveStreamDoesNotExistException, LocatorCodeMissingException, LocatorDoesNotExistException, LocatorDoesNotHaveDashcamServiceEnabledException, NoAuthorizationException, RequestFailedException, UnknownException, UserPermissionException {
        /*
            0 correct result
            3 not authorized
            101 user doesn't have permission
            102 vehicle code missing
            103 vehicle doesn't exist
            104 vehicle doesn't have dashcam service enabled
            105 live stream doesn't exist
        */
        // based on "iiaGetLocatorMediaLivestream"

        // wczytaj sid
        Config config = new Config(context);
        String sid = config.getSID();

        // Only sid and output travel in the URL. The vehicle and stream codes are sent as POST
        // form parameters.
        String url = url_host+"iiaGetLocatorMediaLivestream?sid="+sid+"&output=json";

        try{
            HashMap<String, String> params = new HashMap<>();
            params.put("vehicle_code", locatorCode);
            // With no stream code, only vehicle_code is sent and the server picks the stream.
            if (streamCode != null) params.put("code", streamCode);

            // download data
            String wynik = HttpRequests.post(url, params);
            wynik = wynik.replaceAll("&amp;", "&");

            JSONObject jsonObject = new JSONObject(wynik);
            if(App.isEnabledLogcat()){
                Log.i("getLiveStream", "result: "+wynik);
            }
            // getInt throws when "result" is missing, which ends up as a ParserException through
            // the catch below.
            int resultCode = jsonObject.getInt("result");

            if (resultCode == 3) {
                throw new NoAuthorizationException();
            } else if (resultCode == 101) {
                throw new UserPermissionException();
            } else if (resultCode == 102) {
                throw new LocatorCodeMissingException();
            } else if (resultCode == 103) {
                throw new LocatorDoesNotExistException();
            } else if (resultCode == 104) {
                throw new LocatorDoesNotHaveDashcamServiceEnabledException();
            } else if (resultCode == 105) {
                throw new LiveStreamDoesNotExistException();
            }

            // 0 correct result
            else if (resultCode == 0) {
                // On success the reply must have "code", "media" and "creation.date". Any missing
                // part makes the whole call fail as a ParserException instead of returning a
                // partial stream.
                String code = jsonObject.getString("code");
                JSONObject media = jsonObject.getJSONObject("media");
                LiveStreamMedia liveStreamMedia = parseLiveStreamMedia(media);

                JSONObject creation = jsonObject.getJSONObject("creation");
                String date = creation.getString("date");

                return new LiveStream(code, liveStreamMedia, date);
            }

            // any other code is reported as unknown
            else throw new UnknownException(jsonObject.optString("resultdesc"));
        }catch (JSONException e){
            // Parse failures are reported to Crashlytics before being rethrown, so malformed
            // replies show up in crash reporting even when the caller handles the exception.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            throw new ParserException();
        }catch (IOException e){
            e.printStackTrace();
            throw new RequestFailedException("Problem communicating with the server");
        }
    }
    /**
     * Reads the settings of one alert slot of a vehicle: type, time limits, the three notification
     * channels, whether it exists and whether it is started. Each section is parsed in its own try
     * block, so a missing or broken section leaves its default instead of failing the call.
     */
    public static AlertItem getLocatorAlertApiRequest(Context context, String locatorCode, boolean withReceivers, int alarmIndex) throws LocatorCodeMissingException, LocatorDoesNotExistException, LocatorDoesNotHaveAlertServiceEnabledException, NoAuthorizationException, RequestFailedException, UnknownException, UserPermissionException {
        int id, index;
        // -1 marks an id or index the reply did not supply.
        id = index = -1;
        LimitationsItem limitationsItem = null;
        AlertEmailNotificationItem emailNotificationItem = null;
        AlertSmsNotificationItem smsNotificationItem = null;
        AlertMobileNotificationItem mobileNotificationItem = null;

        // Stays 0 unless the reply has an integer "exists".
        int exists = 0;

        Config config = new Config(context);
        String sid = config.getSID();

        String url = url_host+"iiaGetLocatorAlert?" +
                "sid="+sid+
                "&code="+locatorCode+
                "&with_receivers="+withReceivers+
                "&alert="+alarmIndex+
                "&output=json";

        if(App.isEnabledLogcat()){
            Log.i("getLocatorAlarm", "url: "+url);
        }

        try{
            String wynik = HttpRequests.get(url);
            wynik = wynik.replaceAll("&amp;", "&");

            if(App.isEnabledLogcat()){
                Log.i("getLocatorAlarm", "result: "+wynik);
            }

            JSONObject jsonObject = new JSONObject(wynik);
            int resultCode = jsonObject.getInt("result");

            if (resultCode == 3) {
                throw new NoAuthorizationException();
            } else if (resultCode == 101) {
                throw new UserPermissionException();
            } else if (resultCode == 102) {
                throw new LocatorCodeMissingException();
            } else if (resultCode == 103) {
                throw new LocatorDoesNotExistException();
            } else if (resultCode == 104) {
                throw new LocatorDoesNotHaveAlertServiceEnabledException();
            } else if (resultCode != 0) {
                throw new UnknownException();
            }

            // A missing "data" object is the one payload failure that reaches the outer catch and
            // makes the method return null.
            JSONObject data = jsonObject.getJSONObject("data");

            JSONObject type;
            try{
                type = data.getJSONObject("type");
                try{id = type.getInt("id");}catch (Exception e){id=-1;}
                try{index = type.getInt("index");}catch (Exception e){index=-1;}
            }catch(Exception ignored){}

            JSONObject limitations;
            try{
                limitations = data.getJSONObject("limitations");
                // Values are copied by position and the rest stay 0, so days [1,0] gives
                // [1,0,0,0,0,0,0]. More than seven entries throw an out-of-bounds exception, which
                // the catch turns into all zeros.
                int[] weekDays = new int[7];
                try {
                    JSONArray daysArray = limitations.getJSONArray("days");
                    for (int i = 0; i < daysArray.length(); i++) {
                        weekDays[i] = daysArray.getInt(i);
                    }
                }catch(Exception ignored){ Arrays.fill(weekDays, 0); }

                double fromHour, toHour;
                try {
                    JSONObject hours = limitations.getJSONObject("hours");
                    // The first two numbers of "hours.aggregate" are taken as from and to. A
                    // missing object or a shorter array sets both to 0.
                    JSONArray aggregateHours = hours.getJSONArray("aggregate");
                    fromHour = aggregateHours.getDouble(0);
                    toHour = aggregateHours.getDouble(1);
                }catch(Exception ignored){
                    fromHour = toHour = 0;
                }

                int ignoreTime;
                // -1 marks a missing or non-integer ignore_time.
                try{ ignoreTime = limitations.getInt("ignore_time"); }catch (Exception ignored){ ignoreTime = -1; }

                String expiryDate = "";
                try{
                    // An explicit JSON null and a missing key both leave expiryDate as an empty
                    // string, never the text "null".
                    if (!limitations.isNull("expiry_date")) {
                        expiryDate = limitations.getString("expiry_date");
                    }
                }catch (Exception ignored){ }

                // A missing "limitations" object leaves limitationsItem null, while a present one
                // always yields an item built from the fallbacks above.
                limitationsItem = new LimitationsItem(weekDays, fromHour, toHour, ignoreTime, expiryDate);
            }catch(Exception ignored){
            }

            JSONObject notifications;
            AlertEmailItem emailItem;
            AlertPhoneItem phoneItem;
            AlertUserItem userItem;
            try{
                notifications = data.getJSONObject("notifications");

                // Email notifications
                try{
                    JSONObject email = notifications.getJSONObject("email");
                    int status;

                    // A missing or non-integer status counts as 0.
                    try{ status = email.getInt("status"); }catch(Exception e){ status = 0; }
                    String groupName;
                    int count = 0;
                    List<AlertEmailItem> emails = null;

                    // With receivers requested, any parse failure in the group, even one bad
                    // address, discards the whole channel as null, status included. Without
                    // receivers the item keeps only the status.
                    if(withReceivers) {
                        try {
                            JSONObject receivers = email.getJSONObject("receivers");
                            JSONObject group = receivers.getJSONObject("group");
                            groupName = group.getString("name");
                            count = group.getInt("count");
                            emails = new ArrayList<>();
                            // Each entry must have both "email" and "name".
                            JSONArray emailsArray = group.getJSONArray("emails");
                            for(int i=0; i<emailsArray.length(); i++){
                                JSONObject emailObject = emailsArray.getJSONObject(i);
                                String emailAdr = emailObject.getString("email");
                                String name = emailObject.getString("name");
                                emailItem = new AlertEmailItem(emailAdr, name);
                                emails.add(emailItem);
                            }
                            emailNotificationItem = new AlertEmailNotificationItem(status, groupName, count, emails);
                        } catch (Exception ignored) {
                            emailNotificationItem = null;
                        }
                    }else{
                        emailNotificationItem = new AlertEmailNotificationItem(status, null, 0, null);
                    }
                }catch(Exception ignored){
                    emailNotificationItem = null;
                }

                // SMS notifications
                try{
                    JSONObject sms = notifications.getJSONObject("sms");
                    int status;

                    // Same rules as the email channel: status defaults to 0, and a failure while
                    // reading receivers drops the whole SMS item to null.
                    try{ status = sms.getInt("status"); }catch(Exception e){ status = 0; }
                    String groupName;
                    int count = 0;
                    List<AlertPhoneItem> phones = null;

                    if(withReceivers) {
                        try {
                            JSONObject receivers = sms.getJSONObject("receivers");
                            JSONObject group = receivers.getJSONObject("group");
                            groupName = group.getString("name");
                            count = group.getInt("count");
                            phones = new ArrayList<>();
                            // Each entry must have "phone" and "name".
                            JSONArray emailsArray = group.getJSONArray("phones");
                            for(int i=0; i<emailsArray.length(); i++){
                                JSONObject emailObject = emailsArray.getJSONObject(i);
                                String phone = emailObject.getString("phone");
                                String name = emailObject.getString("name");
                                phoneItem = new AlertPhoneItem(phone, name);
                                phones.add(phoneItem);
                            }
                            smsNotificationItem = new AlertSmsNotificationItem(status, groupName, count, phones);
                        } catch (Exception ignored) {
                            smsNotificationItem = null;
                        }
                    }else{
                        smsNotificationItem = new AlertSmsNotificationItem(status, null, 0, null);
                    }
                }catch(Exception ignored){
                    smsNotificationItem = null;
                }

                // Mobile notifications
                try{
                    JSONObject mobile = notifications.getJSONObject("mobile");
                    int status;

                    // Same rules as the other channels. Each mobile user entry must carry code,
                    // name, surname and login, or the channel becomes null.
                    try{ status = mobile.getInt("status"); }catch(Exception e){ status = 0; }
                    String groupName;
                    int count = 0;
                    List<AlertUserItem> users = null;

                    if(withReceivers) {
                        try {
                            JSONObject receivers = mobile.getJSONObject("receivers");
                            JSONObject group = receivers.getJSONObject("group");
                            groupName = group.getString("name");
                            count = group.getInt("count");
                            users = new ArrayList<>();
                            JSONArray emailsArray = group.getJSONArray("users");
                            for(int i=0; i<emailsArray.length(); i++){
                                JSONObject userObject = emailsArray.getJSONObject(i);
                                String code = userObject.getString("code");
                                String firstName = userObject.getString("name");
                                String lastName = userObject.getString("surname");
                                String login = userObject.getString("login");
                                userItem = new AlertUserItem(code, firstName, lastName, login);
                                users.add(userItem);
                            }
                            mobileNotificationItem = new AlertMobileNotificationItem(status, groupName, count, users);
                        } catch (Exception ignored) {
                            mobileNotificationItem = null;
                        }
                    }else{
                        mobileNotificationItem = new AlertMobileNotificationItem(status, null, 0, null);
                    }
                }catch(Exception ignored){
                    mobileNotificationItem = null;
                }
            }catch (Exception ignored){
            }

            // 0 remains when "exists" is missing or not an integer.
            try{exists = data.getInt("exists");}catch (Exception ignored){}

            boolean started = false;
            try{
                JSONObject modes = data.getJSONObject("modes");
                // started is true only when modes.START.stat equals 1. A missing modes or START
                // object leaves it false.
                started = (modes.getJSONObject("START").getInt("stat") == 1);
            }catch(Exception ignored){}

            // Channels and limitations that failed to parse reach the AlertItem as null, so
            // consumers have to handle each of them being absent.
            return new AlertItem(id, index, limitationsItem, emailNotificationItem, smsNotificationItem, mobileNotificationItem, exists, started);
        }catch(JSONException e){
            e.printStackTrace();
        }

        // Reached only when the JSON itself, "result" or "data" could not be read. Request
        // failures are not caught here and reach the caller as RequestFailedException.
        return null;
    }

}
