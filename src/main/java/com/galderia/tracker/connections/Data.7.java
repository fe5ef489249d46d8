/*
 * Talks to the remote tracker API over HTTP and to two local database tables, turning JSON replies
 * into item objects, exceptions or settings stored in Config. Every network method takes the
 * session id from Config, appends an endpoint name to url_host, fetches through HttpRequests,
 * replaces "&amp;" with "&", parses the JSON and checks its integer "result" field before reading
 * anything else. Result codes the method recognises become typed exceptions, and parse or I/O
 * failures end in a null, empty or default return value. The static DayTable and LocatorKeyTable
 * are created once and opened lazily with the first Context that needs them. getLocatorLastTripDay
 * checks DayTable before going to the network, and it passes the day it finds to
 * HistoryMainFragment.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.database.DayTable;
import com.galderia.tracker.database.LocatorKeyTable;
import com.galderia.tracker.datatypes.DayItem;
import com.galderia.tracker.datatypes.DealerPlateItem;
import com.galderia.tracker.datatypes.HistoryItem;
import com.galderia.tracker.datatypes.LocatorConfigItem;
import com.galderia.tracker.datatypes.LocatorKeyItem;
import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.exceptions.ApiServiceIsNotEnabledException;
import com.galderia.tracker.exceptions.EventDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorCodeMissingException;
import com.galderia.tracker.exceptions.LocatorDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorDoesNotHaveDashcamServiceEnabledException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoLocatorException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.fragments.HistoryMainFragment;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.HttpRequests;
import com.galderia.tracker.utils.Utils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the cache and tables below are shared by all callers for as long as
 * the class is loaded.
 */
public class Data {
    /**
     * Endpoint names are appended straight after this value, so it must end with a slash; it is
     * public and not final, so reassigning it redirects every later request.
     */
    public static String url_host = "https://api.fleetapp.example/";
    /**
     * Only read in this class: getLocatorDayTrips returns the stored list for a key, or null when
     * the key is absent.
     */
    private static HashMap<String, ArrayList<HistoryItem>> locatorDayTrips = new HashMap<>();
    /**
     * Both tables are built when the class loads but opened only on first use, by
     * getLocatorLastTripDay and getLocatorKeysFromDb.
     */
    private static DayTable dayTable = new DayTable();
    private static LocatorKeyTable locatorKeyTable = new LocatorKeyTable();
    /**
     * Posts the locator code and, on result 0, builds a LocatorConfigItem in which each dashcam
     * flag defaults to false when its section is missing; returns null when the request or parse
     * fails or the "dashcam" object is absent.
     */
    public static LocatorConfigItem getLocatorConfiguration(Context c, String code) throws LocatorCodeMissingException, LocatorDoesNotExistException, NoAuthorizationException, UnknownException, UserPermissionException {
        Config config = new Config(c);
        String sid = config.getSID();
        String url = url_host +"iiaGetLocatorConfiguration?sid="+sid+"&output=json";
        // The session id is masked before logging, so the log shows "sid=***" instead of the real
        // value.
        if (App.isEnabledLogcat()) Log.i("getLocatorConfig", "url: "+url.replace("sid="+sid, "sid=***"));

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("code", code);

            String response = HttpRequests.post(url, params);
            // The unescaping runs on the whole reply before parsing, so it also changes "&amp;"
            // inside string values.
            response = response.replaceAll("&amp;", "&");
            if (App.isEnabledLogcat()) Log.i("getLocatorConfig", "response: "+response);

            JSONObject object = new JSONObject(response);
            // A reply without "result" throws JSONException here, which is caught at the end and
            // turns into a null return.
            int result = object.getInt("result");
            if (result == 0) {
                try {
                    JSONObject dashcam = object.getJSONObject("dashcam");

                    // Each flag is parsed in its own try block, so a missing "audio" section does
                    // not stop video or sound from being read; only the value 1 counts as enabled.
                    boolean audioEnabled = false;
                    try {
                        JSONObject audio = dashcam.getJSONObject("audio");
                        audioEnabled = (audio.getInt("enabled") == 1);
                    } catch (Exception ignored) {}

                    boolean videoEnabled = false;
                    try {
                        // Only the back_camera entry is checked; other cameras under "video" do
                        // not affect the flag.
                        JSONObject video = dashcam.getJSONObject("video").getJSONObject("back_camera");
                        videoEnabled = (video.getInt("enabled") == 1);
                    } catch (Exception ignored) {}

                    boolean sound_enabled = false;
                    String sound_lang = null;
                    try {
                        JSONObject sound = dashcam.getJSONObject("sound");
                        // The language is read before "enabled", so it survives a missing enabled
                        // field; optString gives an empty string for a missing lang, so sound_lang
                        // is null only when the whole "sound" object is absent.
                        sound_lang = sound.optString("lang");
                        sound_enabled = (sound.getInt("enabled") == 1);
                    } catch (Exception ignored) {}

                    return new LocatorConfigItem(audioEnabled, videoEnabled, sound_enabled, sound_lang);
                } catch (JSONException ex) {
                    // With logcat off the failure goes to Crashlytics instead, and control falls
                    // through to the final return null.
                    if (App.isEnabledLogcat()) ex.printStackTrace(); else FirebaseCrashlytics.getInstance().recordException(ex);
                }
            } else if (result == 3) {
                throw new NoAuthorizationException();
            } else if (result == 101) {
                throw new UserPermissionException();
            } else if (result == 102) {
                throw new LocatorCodeMissingException();
            } else if (result == 104) {
                throw new LocatorDoesNotExistException();
            } else {
                // Any result code not listed above ends up here, carrying the server's resultdesc
                // text, which optString makes empty when absent.
                throw new UnknownException(object.optString("resultdesc"));
            }
        } catch (JSONException | IOException ex) {
            if (App.isEnabledLogcat()) ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for an unknown key, so callers must check the result before using it.
     */
    public static ArrayList<HistoryItem> getLocatorDayTrips(String key) {
        return locatorDayTrips.get(key);
    }

    /**
     * Result 3 and 4 map to their own exceptions and any other non-zero code to UnknownException;
     * a failed request or bad JSON is printed and returns whatever was built so far, which is an
     * empty list if the failure came before the loop.
     */
    public static ArrayList<DealerPlateItem> getLocatorDealerPlates(Context c, String locator_api_key) throws ApiServiceIsNotEnabledException, NoAuthorizationException, UnknownException {
        ArrayList<DealerPlateItem> output = new ArrayList<>();
        Config config = new Config(c);
        String sid = config.getSID();
        String url = url_host +"iaGetLocatorDealerPlates?sid="+sid+"&key="+locator_api_key+"&output=json";
        if (App.isEnabledLogcat()) Log.i("getLocatorDealerPlates", "url: "+url.replace("sid="+sid, "sid=***"));
        try {
            String response = HttpRequests.get(url);
            response = response.replaceAll("&amp;", "&");
            JSONObject object = new JSONObject(response);

            int result = object.getInt("result");
            if (result == 3) throw new NoAuthorizationException();
            else if (result == 4) throw new ApiServiceIsNotEnabledException();
            else if (result != 0) throw new UnknownException();

            JSONObject locator = object.getJSONObject("locator");
            // The plates sit under locator, then the same key that was sent in the URL, then
            // "data", so a reply keyed differently fails here.
            JSONArray dealer_plates = locator.getJSONObject(locator_api_key).getJSONArray("data");

            // A placeholder with an empty code and the localised "no dealer plate" label always
            // takes index 0, ahead of the server's plates.
            output.add(new DealerPlateItem("", App.getContext().getString(R.string.no_dealer_plate), "", "", 0, "", "", "", ""));

            for (int n=0; n < dealer_plates.length(); n++) {
                JSONObject data = dealer_plates.getJSONObject(n);
                String code="", number="", author="", date="";
                // -1 marks a missing document_count, keeping it apart from a real count of 0.
                int document_count=-1;
                try {
                    // code, number and author are trimmed; date and assigned_vehicle are kept as
                    // received.
                    code=data.getString("code").trim();
                } catch (Exception ignored) {}
                try {
                    number=data.getString("number").trim();
                } catch (Exception ignored) {}
                try {
                    author=data.getString("author").trim();
                } catch (Exception ignored) {}
                try {
                    date=data.getString("date");
                } catch (Exception ignored) {}
                try {
                    document_count=data.getInt("document_count");
                } catch (Exception ignored) {}
                String plate_number="", plate_expiry_date="", plate_pdf="";
                // If any of number, expiry_date or pdf is missing, the plate number and expiry are
                // both cleared; for example, a document with number and expiry_date but no pdf
                // yields empty strings for both.
                try {
                    JSONObject plate = data.getJSONObject("document");
                    plate_number = plate.getString("number");
                    plate_expiry_date = plate.getString("expiry_date");
                    plate_pdf = plate.getString("pdf");
                } catch (Exception ignored) {
                    plate_number = "";
                    plate_expiry_date = "";
                }
                String assigned_vehicle = "";
                try {
                    assigned_vehicle = data.getString("assigned_vehicle");
                } catch (Exception ignored) {}
                output.add(new DealerPlateItem(code, number, author, date, document_count, assigned_vehicle, plate_number, plate_expiry_date, plate_pdf));
            }

        } catch (RequestFailedException | JSONException ex) {
            ex.printStackTrace();
        }
        return output;
    }

    /**
     * Writes several locator settings into Config as side effects and returns the contract's
     * "services" string, or an empty string when the reply is stale or cannot be parsed.
     */
    public static String getLocatorInformation(Context context, String locator_key) throws NoAuthorizationException, RequestFailedException {
        Config config = new Config(context);
        String sid = config.getSID();
        String url = url_host + "iaGetLocatorInformation?sid="+sid+"&key="+locator_key+"&output=json&appkey=YOUR_APP_KEY";
        if (App.isEnabledLogcat()) Log.i("getLocatorInformation", "url: "+url.replace("sid="+sid, "sid=***"));

        try {
            String response = HttpRequests.get(url);
            response = response.replaceAll("&amp;", "&");

            // The selected locator is re-read after the reply arrives; if the user switched
            // locators during the request, the method returns "" without writing anything, so the
            // old locator's data cannot overwrite the new one's settings.
            String current_selected_locator_key = config.getLocatorApiKey();
            if (!current_selected_locator_key.equals(locator_key)) return "";

            JSONObject object = new JSONObject(response);
            int result = object.getInt("result");
            // Only result 3 is checked; other error replies usually lack "locator" and end in the
            // JSONException handler, returning "".
            if (result == 3) throw new NoAuthorizationException();

            JSONObject locator = object.getJSONObject("locator").getJSONObject(locator_key);
            if (App.isEnabledLogcat()) Log.i("getLocInfo result", locator.toString());

            try {
                // When this value is missing the stored dealer plate setting keeps its previous
                // value rather than being reset.
                int dealer_plate = locator.getJSONObject("display").getInt("dealer_plate");
                config.setLocatorDealerPlate(dealer_plate);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            try {
                JSONObject vehicle = locator.getJSONObject("vehicle");
                // The plate id comes from "plateid", with "vin" as the fallback when plateid is
                // missing or blank; if both are absent, null is stored.
                String plate_id = null;
                try {
                    plate_id = vehicle.getString("plateid").trim();
                } catch (Exception ignored) {}
                if (plate_id == null || plate_id.length() < 1) {
                    try {
                        plate_id = vehicle.getString("vin").trim();
                    } catch (Exception ignored) {}
                }
                // A missing "vehicle" object skips this setter, so the previous plate id remains
                // in Config.
                config.setLocatorPlateId(plate_id);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            // Unlike the two blocks above, a missing e-toll section resets both values to false
            // and null, so stale e-toll settings never remain.
            try {
                JSONObject etoll = locator.getJSONObject("service").getJSONObject("etoll");
                try {
                    config.setServiceEtollEnabled((etoll.getInt("enabled")==1));
                } catch (Exception ex) { config.setServiceEtollEnabled(false); }
                try {
                    config.setServiceEtollBusinessId(etoll.getString("business_id"));
                } catch (Exception ex) { config.setServiceEtollBusinessId(null); }
            } catch (Exception ex) {
                config.setServiceEtollEnabled(false);
                config.setServiceEtollBusinessId(null);
            }

            // SSID and password are stored together or cleared together, so Config never holds one
            // without the other from this reply.
            try {
                JSONObject dashcam = locator.getJSONObject("service").getJSONObject("dashcam");
                JSONObject wifi = dashcam.getJSONObject("wifi");
                String ssid = wifi.getString("ssid");
                String pass = wifi.getString("password");
                config.setServiceDashcamWifiSsid(ssid);
                config.setServiceDashcamWifiPass(pass);
            } catch (Exception ex) {
                config.setServiceDashcamWifiSsid(null);
                config.setServiceDashcamWifiPass(null);
            }

            // A missing contract throws after the Config writes above have already been applied,
            // and the method returns "".
            JSONObject contract = locator.getJSONObject("contract");
            return contract.getString("services");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Opens the table on first use and collects each row's key for the given login; no matching
     * rows gives an empty list.
     */
    public static ArrayList<String> getLocatorKeysFromDb(Context c, String login) {
        ArrayList<String> output = new ArrayList<>();
        if (!locatorKeyTable.isOpened()) locatorKeyTable.open(c);
        Cursor cursor = locatorKeyTable.getDataForUser(login);
        // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            if (!cursor.isBeforeFirst()) output.add(new LocatorKeyItem(cursor).getKey());
            cursor.moveToNext();
        }
        cursor.close();
        return output;
    }

    /**
     * @return HistoryItem jesli trzeba wstawic dzien po ostatnim dniu z podrozą
     */
    private static HistoryItem getLocatorLastTripDay(Context c, String threshold_time, String sid, String locator_key, boolean saveLastDayToDb) throws NoAuthorizationException, NoLocatorException, RequestFailedException {
        // The local DayTable is checked first, keyed by locator and threshold; the API is queried
        // only when no stored day exists.
        String url = url_host + "iaGetLocatorLastTripDay?sid="+sid+"&key="+locator_key+"&threshold_time="+threshold_time+"&output=json&appkey=YOUR_APP_KEY";
        String last_day = null;
        try {
            last_day = loadLastTripDayFromDb(c, locator_key, threshold_time);
            if (App.isEnabledLogcat()) Log.i("loadLastTripDayFromDb",""+last_day);
            if (last_day==null) {
                String response = HttpRequests.get(url);
                response = response.replaceAll("&amp;", "&");
                JSONObject object = new JSONObject(response);

                int result = object.getInt("result");
                if (result == 3) throw new NoAuthorizationException();

                JSONObject locator;
                try {
                    locator = object.getJSONObject("locator").getJSONObject(locator_key);
                    if (App.isEnabledLogcat()) Log.i("getLocLastTripDay", locator.toString());
                } catch (JSONException ex) {
                    // A reply without an entry for this locator key is reported as
                    // NoLocatorException, carrying the parser's message.
                    throw new NoLocatorException(ex.getMessage());
                }

                // Six zero digits are appended so the server's day has the same form as the stored
                // values given to convertUtcStringDateToTimestamp.
                last_day = locator.getString("day") + "000000";
            }
        } catch (JSONException ex) {
            // After a parse failure last_day stays null and the steps below still run with that
            // value.
            ex.printStackTrace();
        }
        if (saveLastDayToDb) {
            // Every saved row uses 1 as its first DayItem value; the row is inserted, or updated
            // when one already exists for this locator and day.
            DayItem dayItem = new DayItem(1, locator_key, threshold_time, last_day);
            if (!dayTable.isOpened()) dayTable.open(c);
            dayTable.insertOrUpdateIfExistsLine(locator_key, last_day, dayItem.getContentValues());
        }
        long lastDayTimestamp = Utils.convertUtcStringDateToTimestamp(last_day);
        if (App.isEnabledLogcat()) Log.i("setTimeToGetTrips", lastDayTimestamp+"  "+last_day);
        // The fragment's timestamp is set before the comparison, so it is updated even when the
        // method returns null.
        HistoryMainFragment.setTimestampToGetTrips(lastDayTimestamp);
        long nextDayTimestamp = Utils.getNextDayTimestamp(lastDayTimestamp);
        nextDayTimestamp = Utils.getBeginningOfDayTimestamp(nextDayTimestamp);
        String timeStr = Utils.convertTimestampToLocalDate(nextDayTimestamp);
        // Compares the start of the day after the last trip with the start of the threshold day:
        // if the last trip day is D and the threshold falls on D+1 they match and null is
        // returned; if the threshold falls on D+3, an item labelled with D+1's local date is
        // returned.
        if (nextDayTimestamp != Utils.getBeginningOfDayTimestamp(Utils.convertUtcStringDateToTimestamp(threshold_time))) {
            return new HistoryItem(true, timeStr, threshold_time);
        }
        return null;
    }

    /**
     *
     * @return
     * result: 0 - ok, 3 - brak autoryzacji
     */
    public static MediaEvent getLocatorMediaEvent(Context c, String vehicleCode, String eventCode) throws EventDoesNotExistException, LocatorCodeMissingException, LocatorDoesNotExistException, LocatorDoesNotHaveDashcamServiceEnabledException, NoAuthorizationException, UnknownException, UserPermissionException {
        Config config = new Config(c);
        String sid = config.getSID();
        // The device's default locale supplies the language code sent with the request.
        String lang = Locale.getDefault().getLanguage();
        String url = url_host + "iiaGetLocatorMediaEvent?sid="+sid+"&lang="+lang+"&output=json";
        if (App.isEnabledLogcat()) Log.i("getLocatorMediaEvent", "url: "+url.replace("sid="+sid, "sid=***"));

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("vehicle_code", vehicleCode);
            params.put("code", eventCode);

            String response = HttpRequests.post(url, params);
            response = response.replaceAll("&amp;", "&");
            if (App.isEnabledLogcat()) Log.i("getLocatorMediaEvents", "response: "+response);

            JSONObject object = new JSONObject(response);
            int result = object.getInt("result");
            if (result == 0) {
                try {
                    return parseMediaEventObject(object.getJSONObject("data"));
                } catch (JSONException ex) {
                    if (App.isEnabledLogcat()) ex.printStackTrace(); else FirebaseCrashlytics.getInstance().recordException(ex);
                }
            } else if (result == 3) {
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
            } else {
                throw new UnknownException(object.optString("resultdesc"));
            }
        } catch (JSONException | IOException ex) {
            // Network and parse failures are printed only when logcat is enabled, and the method
            // returns null.
            if (App.isEnabledLogcat()) ex.printStackTrace();
        }
        return null;
    }
}
