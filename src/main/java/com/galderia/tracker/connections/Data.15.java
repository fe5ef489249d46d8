/*
 * Static gateway between the app, its local SQLite tables and the remote tracking API. The loader
 * methods share six static table objects, open a table only if it is not open yet, walk a Cursor
 * row by row into item objects and close it. The modify methods read the session id from Config,
 * put it in the query string, POST only the fields the caller supplied, and turn the JSON "result"
 * code into the return value. A result of 3 means the session is not authorised and becomes a
 * NoAuthorizationException; transport or parsing failures leave the return value at -1. Two
 * private parsers turn server JSON into a display address and into live stream objects.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.galderia.tracker.App;
import com.galderia.tracker.database.DayTable;
import com.galderia.tracker.database.HistoryContentTable;
import com.galderia.tracker.database.LocatorGroupTable;
import com.galderia.tracker.database.LocatorTable;
import com.galderia.tracker.database.SynapseGroupTable;
import com.galderia.tracker.database.SynapseTable;
import com.galderia.tracker.datatypes.ConnectionSteps;
import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.LiveStreamConnection;
import com.galderia.tracker.datatypes.LiveStreamMedia;
import com.galderia.tracker.datatypes.LiveStreamPlayback;
import com.galderia.tracker.datatypes.LiveStreamStatus;
import com.galderia.tracker.datatypes.LiveStreamStream;
import com.galderia.tracker.datatypes.LiveStreamWatchers;
import com.galderia.tracker.datatypes.LocatorGroupItem;
import com.galderia.tracker.datatypes.LocatorItem;
import com.galderia.tracker.datatypes.SynapseGroupItem;
import com.galderia.tracker.datatypes.SynapseItem;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.HttpRequests;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class Data
{

    /**
     * Base for every request URL; each modify method appends its endpoint name directly, so the
     * value must end with a slash.
     */
    public static String url_host = "https://api.tracker.example/";

    /**
     * These table objects are static, so the loaders and openDatabaseTables share them. Once one
     * caller opens a table, later calls reuse it without reopening.
     */
    private static LocatorTable locatorTable = new LocatorTable();
    private static LocatorGroupTable locatorGroupTable = new LocatorGroupTable();
    private static HistoryContentTable historyContentTable = new HistoryContentTable();
    private static DayTable dayTable = new DayTable();
    private static SynapseTable synapseTable = new SynapseTable();
    private static SynapseGroupTable synapseGroupTable = new SynapseGroupTable();

    /**
     * Builds a map from group to locators by reading every locator row. The group key is made from
     * fields of the locator itself, with the locator's id as the group id. Grouping into the map's
     * lists is left entirely to putLocatorToHashMap. Returns an empty map when the table has no
     * rows.
     */
    private static HashMap<LocatorGroupItem, List<LocatorItem>> loadLocatorsFromDatabase(Context ctx)
    {
        HashMap<LocatorGroupItem, List<LocatorItem>> loc_hashMap = new HashMap<>();
        LocatorGroupItem locatorGroupItem;

        if (App.isEnabledLogcat()) {
            Log.i("loadLocatorsFromDb", "Loading from database");
        }

        // Lazy open, so this works even if openDatabaseTables was never called.
        if (!locatorTable.isOpened()) {
            locatorTable.open(ctx);
        }

        Cursor cursor = locatorTable.getData();
        // On an empty cursor moveToFirst leaves it after the last row, so the loop body never runs
        // and the map stays empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // After moveToFirst the position is never -1, so this guard only skips work if the
            // cursor is somehow before its first row.
            if (!cursor.isBeforeFirst()) {
                LocatorItem locatorItem = new LocatorItem(cursor);
                locatorGroupItem = new LocatorGroupItem(locatorItem.getId(),
                                                        locatorItem.getGroupName(),
                                                        locatorItem.getGroupOrder(),
                                                        locatorItem.getGroupDefault_open());
                putLocatorToHashMap(locatorGroupItem, locatorItem, loc_hashMap);
            }
            cursor.moveToNext();
        }
        // The cursor is closed here rather than in a finally block. An exception from the
        // LocatorItem constructor would leave it open.
        cursor.close();

        return loc_hashMap;
    }

    /**
     * Returns the rows chosen by getPromotedGroups as SynapseGroupItem objects, in cursor order.
     * It returns an empty list when none match.
     */
    public static ArrayList<SynapseGroupItem> loadPromotedSynapseGroups(Context ctx)
    {
        ArrayList<SynapseGroupItem> synapseGroups = new ArrayList<>();

        if (App.isEnabledLogcat()) {
            Log.i("loadPromotedSynapseGr", "Loading from db");
        }

        if (!synapseGroupTable.isOpened()) {
            synapseGroupTable.open(ctx);
        }

        Cursor cursor = synapseGroupTable.getPromotedGroups();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            if (!cursor.isBeforeFirst()) {
                synapseGroups.add(new SynapseGroupItem(cursor));
            }
            cursor.moveToNext();
        }
        cursor.close();

        return synapseGroups;
    }

    /**
     * Looks up one group by its code and returns the name from the first matching row only, thanks
     * to the break. It returns an empty string when nothing matches. Any exception, including a
     * failure to open the table, is swallowed, so callers always get a String and never null.
     */
    public static String loadSynapseGroupName(Context ctx, String ownLabelCode)
    {
        String synapseGroupName = "";

        try {

            if (!synapseGroupTable.isOpened()) {
                synapseGroupTable.open(ctx);
            }

            Cursor cursor = synapseGroupTable.getGroup(ownLabelCode);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                if (!cursor.isBeforeFirst()) {
                    SynapseGroupItem synapseGroup = new SynapseGroupItem(cursor);
                    synapseGroupName = synapseGroup.getName();
                    // Stops at the first row, so if several groups share the code, only the first
                    // one's name is returned.
                    break;
                }
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception ignored) {
        }

        return synapseGroupName;
    }

    /**
     * Loads every synapse row into a list with the same lazy open and cursor walk as the locator
     * loader. It returns an empty list for an empty table.
     */
    public static ArrayList<SynapseItem> loadSynapsesFromDatabase(Context ctx)
    {
        ArrayList<SynapseItem> synapses = new ArrayList<>();

        if (App.isEnabledLogcat()) {
            Log.i("loadSynapsesFromDb", "Loading from database");
        }

        if (!synapseTable.isOpened())
        {
            synapseTable.open(ctx);
        }

        Cursor cursor = synapseTable.getData();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            if (!cursor.isBeforeFirst()) {
                synapses.add(new SynapseItem(cursor));
            }
            cursor.moveToNext();
        }
        cursor.close();

        return synapses;
    }

    /**
     * Same cursor walk as loadSynapsesFromDatabase, but over getDataFromGroup(own_code), so only
     * that group's synapses are returned.
     */
    public static ArrayList<SynapseItem> loadSynapsesFromGroup(Context ctx, String own_code)
    {
        ArrayList<SynapseItem> synapses = new ArrayList<>();

        if (App.isEnabledLogcat()) {
            Log.i("loadSynapsesFromGr", "Loading from db");
        }

        if (!synapseTable.isOpened()) {
            synapseTable.open(ctx);
        }

        Cursor cursor = synapseTable.getDataFromGroup(own_code);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            if (!cursor.isBeforeFirst()) {
                synapses.add(new SynapseItem(cursor));
            }
            cursor.moveToNext();
        }
        cursor.close();

        return synapses;
    }

    /**
     * Sends a contract change in which only code is always sent. The ints use -1 to mean "leave
     * unchanged" and the Strings use null. For example, vehicle_make_id -1 omits the key, while 0
     * is sent as "0". The returned int is the server's result code, or -1 if the request or JSON
     * parsing failed.
     */
    public static int modifyContract(Context ctx, @NonNull String code,
                                     int vehicle_make_id, @Nullable String vehicle_model,
                                     @Nullable String vehicle_plate_id, @Nullable String label,
                                     @Nullable String user_code, @Nullable String user_name,
                                     int icon, @Nullable String group_code)
            throws NoAuthorizationException
    {
        int result = -1;
        Config config = new Config(ctx);

        String sid = config.getSID();

        // Query-string fields: output=json makes the server answer in JSON, and commit_wait=1 is
        // passed on every modify call. Unlike the other modify methods, this one logs no URL.
        String url = url_host + "iiaModifyContract?sid=" + sid + "&output=json&commit_wait=1";

        try {
            HashMap<String, String> postData = new HashMap<>();

            postData.put("code", code);
            if (vehicle_make_id != -1)
                postData.put("vehicle_make_id", String.valueOf(vehicle_make_id));
            if (vehicle_model != null)
                postData.put("vehicle_model", vehicle_model);
            if (vehicle_plate_id != null)
                postData.put("vehicle_plate_id", vehicle_plate_id);
            if (label != null)
                postData.put("label", label);
            if (user_code != null)
                postData.put("user_code", user_code);
            if (user_name != null)
                postData.put("user_name", user_name);
            if (icon != -1)
                postData.put("icon", String.valueOf(icon));
            if (group_code != null)
                postData.put("group_code", group_code);

            // The response is unescaped from "&amp;" to "&" before parsing, so any escaped
            // ampersands in the JSON text come back as plain ones.
            String resp = HttpRequests.post(url, postData).replaceAll("&amp;", "&");

            JSONObject json = new JSONObject(resp);

            if (App.isEnabledLogcat()) {
                Log.i("modifyContract", "result: " + resp);
            }

            // getInt throws JSONException if "result" is missing. That exception is caught below,
            // so the method then returns -1 instead of failing.
            result = json.getInt("result");

            // Code 3 is the one value this layer interprets, and it is raised as
            // NoAuthorizationException, which the method declares. Every other code is returned to
            // the caller as is.
            if (result == 3) {
                throw new NoAuthorizationException();
            }

        } catch (RequestFailedException | JSONException | IOException  e) {
            // Failures are only printed. The caller sees -1 and cannot tell a network error from a
            // parse error.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Updates customer fields on the server using the same omit-on-sentinel rule as
     * modifyContract: null Strings and -1 ints are skipped. The code and application="GPS" are
     * always sent. getAnyway adds a confirmation flag, and lat/lng use their own zero check. The
     * return value follows the same convention: the server code, or -1 on failure.
     */
    public static int modifyCustomerApiRequest(Context ctx, String code, String name, int type,
                                               int business_type, String email, String phone,
                                               String fax, String nip, double lat, double lng,
                                               String street, String zipcode, String city,
                                               String area, String street_mail,
                                               String zipcode_mail, String city_mail, String avatar,
                                               String logo, String email_invoice, String timezone,
                                               String DateFormat, String TimeFormat,
                                               String WeekFirstDay, String lang, int evehour, int calstarthour,
                                               int calendind, String country, boolean getAnyway)
            throws NoAuthorizationException
    {
        int result = -1;
        Config config = new Config(ctx);

        String sid = config.getSID();

        String url = url_host + "iiaModifyCustomer?sid=" + sid + "&output=json&commit_wait=1";

        // The logged URL has the sid value replaced up to the next "&", so the session id never
        // reaches logcat from this line.
        if (App.isEnabledLogcat()) {
            // the session id is masked in the log
            Log.i("modifyCustomer", "url: " + url.replaceFirst("sid=[^&]*", "sid=***"));
        }

        try {
            HashMap<String, String> params = new HashMap<>();

            params.put("code", code);
            params.put("application", "GPS");

            if (name != null)
                params.put("name", name);
            if (type != -1)
                params.put("type", type + "");
            if (business_type != -1)
                params.put("business_type", business_type + "");
            if (email != null)
                params.put("email", email);
            if (phone != null)
                params.put("phone", phone);
            if (fax != null)
                params.put("fax", fax);
            if (nip != null)
                params.put("nip", nip);
            // Coordinates are skipped only when both are exactly 0. With lat 0 and lng 18.5, both
            // are still sent, as "0.0" and "18.5".
            if (lat != 0 || lng != 0) {
                params.put("lat", lat + "");
                params.put("lng", lng + "");
            }
            if (street != null)
                params.put("street", street);
            if (zipcode != null)
                params.put("zipcode", zipcode);
            if (city != null)
                params.put("city", city);
            if (area != null)
                params.put("area", area);
            if (country != null)
                params.put("country", country);
            if (street_mail != null)
                params.put("street_mail", street_mail);
            if (zipcode_mail != null)
                params.put("zipcode_mail", zipcode_mail);
            if (city_mail != null)
                params.put("city_mail", city_mail);
            if (avatar != null)
                params.put("avatar", avatar);
            if (logo != null)
                params.put("logo", logo);
            if (email_invoice != null)
                params.put("email_invoice", email_invoice);
            // Keys with a "locale:" or "params:...:" prefix are flat form field names. They are
            // sent as literal keys, not as nested JSON.
            if (timezone != null)
                params.put("locale:timezone", timezone);
            if (DateFormat != null)
                params.put("locale:date_format", DateFormat);
            if (TimeFormat != null)
                params.put("locale:time_format", TimeFormat);
            if (WeekFirstDay != null)
                params.put("locale:week_first_day", WeekFirstDay);
            if (evehour != -1)
                params.put("params:events:start_hour", evehour + "");
            if (calstarthour != -1)
                params.put("params:calendar:start_hour", calstarthour + "");
            if (calendind != -1)
                params.put("params:calendar:end_hour", calendind + "");
            if (lang != null)
                params.put("lang", lang);
            // Sent only when getAnyway is true. When it is false the key is absent rather than
            // "false".
            if (getAnyway)
                params.put("nip_duplicate_confirm", "true");

            String resp = HttpRequests.post(url, params).replaceAll("&amp;", "&");

            JSONObject json = new JSONObject(resp);

            if (App.isEnabledLogcat()) {
                Log.i("modifyCustomer", "result: " + resp);
            }

            result = json.getInt("result");

            if (result == 3) {
                throw new NoAuthorizationException();
            }

        } catch (RequestFailedException | JSONException | IOException  e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Changes one alert on a locator. alert and alert_index use -1 to mean "omit", and the
     * limitation Strings use null. The three receiver channels always send their enable flag as
     * "1" or "0". A channel's address list is sent only when that channel is enabled and the list
     * is non-null. The device's language is put in the query string. The return value is the
     * server code, or -1 on failure.
     */
    public static int modifyLocatorAlertApiRequest(Context ctx, String code, int alert,int alert_index,
                                                  boolean enable, String limit_days, String limit_hours,
                                                  int limit_ignore_time, int limit_max_count, String limit_expiry_date,
                                                  boolean receivers_email_enable, String receivers_email_addresses,
                                                  boolean receivers_sms_enable, String receivers_sms_phones,
                                                  boolean receivers_mobile_enable, String receivers_mobile_users)
            throws NoAuthorizationException
    {
        // Locale.getDefault().getLanguage() gives the device language code, for example "en", with
        // no country part.
        String lang = Locale.getDefault().getLanguage();
        int result = -1;
        Config config = new Config(ctx);
        String sid = config.getSID();


        String url = url_host + "iiaModifyLocatorAlert?" +
                     "sid=" +sid+
                     "&lang=" + lang+
                     "&output=json&commit_wait=1";

        if (App.isEnabledLogcat()) {
            // the session id is masked in the log
            Log.i("modifyLocatorApiRequest", "url: " + url.replaceFirst("sid=[^&]*", "sid=***"));
        }

        try {
            HashMap<String, String> postData = new HashMap<>();

            postData.put("code", code);

            if (alert != -1)
                postData.put("alert", String.valueOf(alert));

            if (alert_index != -1)
                postData.put("alert_index", String.valueOf(alert_index));

            // Always sent, so the alert's enabled state is set on every call, even if the caller
            // meant to change only other fields.
            postData.put("enable", enable ? "1" : "0");

            if (limit_days != null)
                postData.put("limitation:days", limit_days);

            if (limit_hours != null)
                postData.put("limitation:hours", limit_hours);

            if (limit_ignore_time != -1)
                postData.put("limitation:ignore_time", String.valueOf(limit_ignore_time));

            if (limit_max_count != -1)
                postData.put("limitation:max_count", String.valueOf(limit_max_count));

            if (limit_expiry_date != null)
                postData.put("limitation:expiry_date", limit_expiry_date);

            postData.put("receivers:email:enable", receivers_email_enable ? "1" : "0");
            // A disabled channel drops its addresses even when they are provided. For example,
            // email disabled with addresses "a@b" sends only receivers:email:enable=0.
            if (receivers_email_enable && receivers_email_addresses != null)
                postData.put("receivers:email:addresses", receivers_email_addresses);

            postData.put("receivers:sms:enable", receivers_sms_enable ? "1" : "0");
            if (receivers_sms_enable && receivers_sms_phones != null)
                postData.put("receivers:sms:phones", receivers_sms_phones);

            postData.put("receivers:mobile:enable", receivers_mobile_enable ? "1" : "0");
            if (receivers_mobile_enable && receivers_mobile_users != null)
                postData.put("receivers:mobile:users", receivers_mobile_users);


            String resp = HttpRequests.post(url, postData).replaceAll("&amp;", "&");

            JSONObject json = new JSONObject(resp);

            if (App.isEnabledLogcat()) {
                Log.i("modifyLocatorApiRequest", "result: " + resp);
            }

            result = json.getInt("result");

            if (result == 3) {
                throw new NoAuthorizationException();
            }

        } catch (RequestFailedException | JSONException | IOException  e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sets the dashcam audio, back camera and sound flags for one locator. All three booleans are
     * always sent, while sound_lang is optional. The return value is the server code, or -1 on
     * failure.
     */
    public static int modifyLocatorConfig(Context ctx, String code,
                                          boolean audio_enable, boolean video_back_camera_enable,
                                          boolean sound_enable, String sound_lang)
            throws NoAuthorizationException
    {
        int result = -1;
        Config config = new Config(ctx);

        String sid = config.getSID();

        String url = url_host + "iiaModifyLocatorConfiguration?sid=" + sid + "&output=json&commit_wait=1";

        if (App.isEnabledLogcat()) {
            // the session id is masked in the log
            Log.i("modifyLocConfig", "url: " + url.replaceFirst("sid=[^&]*", "sid=***"));
        }

        try {
            HashMap<String, String> postData = new HashMap<>();

            postData.put("code", code);
            // The booleans are joined into strings, so they go out as "true" or "false". The alert
            // endpoint uses "1" or "0" for the same kind of flag.
            postData.put("dashcam:audio:enable", audio_enable + "");
            postData.put("dashcam:video:back_camera:enable", video_back_camera_enable + "");

            postData.put("dashcam:sound:enable", sound_enable + "");
            if (sound_lang != null)
                postData.put("dashcam:sound:lang", sound_lang);

            String resp = HttpRequests.post(url, postData).replaceAll("&amp;", "&");

            JSONObject json = new JSONObject(resp);

            if (App.isEnabledLogcat()) {
                Log.i("modifyLocConfig", "result: " + resp);
            }

            result = json.getInt("result");

            if (result == 3) {
                throw new NoAuthorizationException();
            }

        } catch (RequestFailedException | JSONException | IOException  e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Updates user profile fields, skipping any null argument. The identifier is also skipped when
     * it is empty. The device language is sent as the lang body field, not in the query string.
     * The return value is the server code, or -1 on failure.
     */
    public static int modifyUserApiRequest(Context ctx, String code, String name, String surname, String identify,
                                            String phone_cell, String tel, String desc, String avatar,
                                            String DateFormat, String TimeFormat,
                                            String WeekFirstDay)
            throws NoAuthorizationException
    {
        String lang = Locale.getDefault().getLanguage();
        int result = -1;
        Config config = new Config(ctx);
        String sid = config.getSID();

        String url = url_host  + "iiaModifyUser?sid=" + sid + "&output=json&commit_wait=1";

        if (App.isEnabledLogcat()) {
            // the session id is masked in the log
            Log.i("modifyUserApiRequest", "url: " + url.replaceFirst("sid=[^&]*", "sid=***"));
        }

        try {
            HashMap<String, String> params = new HashMap<>();

            params.put("code", code);
            params.put("application", "GPS");

            if (name != null)
                params.put("name", name);
            if (surname != null)
                params.put("surname", surname);
            // This is the only field where an empty string is treated like null and not sent.
            if (identify != null && identify.length() > 0)
                params.put("identifier", identify);
            if (phone_cell != null)
                params.put("phone_cell", phone_cell);
            if (tel != null)
                params.put("phone_1", tel);
            if (desc != null)
                params.put("description", desc);
            if (avatar != null)
                params.put("avatar", avatar);
            if (DateFormat != null)
                params.put("locale:date_format", DateFormat);
            if (TimeFormat != null)
                params.put("locale:time_format", TimeFormat);
            if (WeekFirstDay != null)
                params.put("locale:week_first_day", WeekFirstDay);
            // getLanguage returns a String, normally non-null, so lang is in practice always sent.
            if (lang != null)
                params.put("lang", lang);


            String resp = HttpRequests.post(url, params).replaceAll("&amp;", "&");

            JSONObject json = new JSONObject(resp);

            if (App.isEnabledLogcat()) {
                Log.i("modifyUserApiRequest", "result: " + resp);
            }

            result = json.getInt("result");

            if (result == 3) {
                throw new NoAuthorizationException();
            }

        } catch (RequestFailedException | JSONException | IOException  e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Changes a password with a reset code. It sends no session id, and output=json goes in the
     * POST body rather than the URL. Result 3 is not treated as an authorisation error here, so
     * every server code, including 3, is simply returned. On failure the result is -1.
     */
    public static int modifyUserPassword(Context ctx, String identify, String reset_code, String new_password)
    {
        int result = -1;
        Config config = new Config(ctx);

        String url = url_host + "iiaModifyUserPassword?";

        try {
            HashMap<String, String> params = new HashMap<>();

            // This endpoint's URL ends with "?" and has no query fields, so the JSON output flag
            // has to travel in the body.
            params.put("output", "json");

            if (identify != null)
                params.put("identifier", identify);
            if (reset_code != null)
                params.put("reset_code", reset_code);
            if (new_password != null)
                params.put("new_password", new_password);

            String resp = HttpRequests.post(url, params).replaceAll("&amp;", "&");

            JSONObject json = new JSONObject(resp);

            if (App.isEnabledLogcat()) {
                Log.i("modifyUserPassword", "result: " + resp);
            }

            result = json.getInt("result");

        } catch (RequestFailedException | JSONException | IOException  e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Opens all six shared tables at once, without checking isOpened first. The loaders instead
     * open their own table lazily, so either way works before the first load.
     */
    public static void openDatabaseTables(Context ctx)
    {
        locatorTable.open(ctx);
        locatorGroupTable.open(ctx);
        historyContentTable.open(ctx);
        dayTable.open(ctx);
        synapseTable.open(ctx);
        synapseGroupTable.open(ctx);
    }

    /**
     * Builds a two-line display address from a JSON object of address parts. Each part may be
     * absent. A missing key makes getString throw, the stack trace is printed, and the part stays
     * null. One pair of surrounding double quotes is stripped from each value. The result is an
     * empty string when no useful part exists.
     */
    private static String parseAddrress(JSONObject addr)
    {
        String roadResult = null;
        String houseNumerResult = null;
        String hamletResult = null;
        String villageResult = null;
        String townResult = null;
        String cityResult = null;
        String countyResult = null;
        String finalResult = "";
        boolean isHouseNumberSet = false;

        try {
            // The regex removes at most one leading and one trailing double quote. Quotes inside
            // the value are left alone.
            roadResult = addr.getString("road").replaceAll("^\"|\"$", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            houseNumerResult = addr.getString("house_number").replaceAll("^\"|\"$","");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            hamletResult = addr.getString("hamlet").replaceAll("^\"|\"$","");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            villageResult = addr.getString("village").replaceAll("^\"|\"$","");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            townResult = addr.getString("town").replaceAll("^\"|\"$","");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            cityResult = addr.getString("city").replaceAll("^\"|\"$","");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            countyResult = addr.getString("county").replaceAll("^\"|\"$","");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // the most significant locality found wins: city, then town, village, hamlet
        String localityResult = cityResult != null ? cityResult
                : townResult != null ? townResult
                : villageResult != null ? villageResult
                : hamletResult;

        if (roadResult != null)
            finalResult += roadResult;

        // The house number goes right after the road only when the road text is longer than one
        // character. Otherwise its placement is left to the later checks.
        if (finalResult.length() > 1 && houseNumerResult != null) {
            finalResult += " " + houseNumerResult;
            isHouseNumberSet = true;
        }

        // The comma and line break appear only when a road was written. A result with only a
        // locality therefore has a single line.
        if (finalResult.length() > 0)
            finalResult += ",\n";

        if (localityResult != null)
            finalResult += localityResult;

        // Without a road, the house number follows the locality instead. For example, village
        // "Oak" with house "5" gives "Oak 5", as long as the text so far is longer than one
        // character.
        if (!isHouseNumberSet && houseNumerResult != null && finalResult.length() > 1){
            finalResult += " " + houseNumerResult;
            isHouseNumberSet = true;
        }

        // The county is appended only when there is no road. For example, road null, village
        // "Oak", house "5" and county "Kent" gives "Oak 5, Kent". With a road such as "Main St",
        // house "5" and city "Springfield", the result is "Main St 5,\nSpringfield" and the county
        // is ignored.
        if (roadResult == null && countyResult != null) {
            finalResult += ", " + countyResult;
        }

        // Last chance to place the house number, after the county. For example, no road and no
        // locality with county "Kent" and house "5" gives ", Kent 5".
        if (!isHouseNumberSet && houseNumerResult != null && finalResult.length() > 1)
            finalResult += " " + houseNumerResult;

        if (App.isEnabledLogcat()) {
            Log.i("GetAddressFromLoc", finalResult);
        }

        return finalResult;
    }

    /**
     * Maps one media object from the live stream response onto the nested LiveStream types. The
     * required keys are source, playback{host,key,url}, stream.status.id, watchers.count and
     * connection{id,steps{complete,all}}. Any missing key throws JSONException to the caller, and
     * no partial object is built.
     */
    @NonNull
    private static LiveStreamMedia parseLiveStreamMedia(JSONObject jsonObject) throws JSONException {
        String sourceString = jsonObject.getString("source");
        // Enum.valueOf is case-sensitive and needs an exact constant name. Any other source string
        // throws IllegalArgumentException, which the throws clause does not cover.
        DashcamDirection source = DashcamDirection.valueOf(sourceString);

        JSONObject playbackJson = jsonObject.getJSONObject("playback");
        String playbackHost = playbackJson.getString("host");
        String playbackKey = playbackJson.getString("key");
        String playbackUrl = playbackJson.getString("url");
        LiveStreamPlayback livePlayback = new LiveStreamPlayback(playbackHost, playbackKey, playbackUrl);

        JSONObject streamJSONObject = jsonObject.getJSONObject("stream");
        JSONObject streamStatusJson = streamJSONObject.getJSONObject("status");
        // Only the status id string is kept. Any other fields of stream.status are ignored.
        String streamStatusKey = streamStatusJson.getString("id");
        LiveStreamStatus streamStatus = new LiveStreamStatus(streamStatusKey);
        LiveStreamStream liveStream = new LiveStreamStream(streamStatus);

        JSONObject watchersJson = jsonObject.getJSONObject("watchers");
        int count = watchersJson.getInt("count");
        LiveStreamWatchers liveWatchers = new LiveStreamWatchers(count);

        JSONObject connectionJson = jsonObject.getJSONObject("connection");
        String connectionId = connectionJson.getString("id");
        JSONObject connectionStepsJson = connectionJson.getJSONObject("steps");
        // Steps are kept as two counts, complete and all, for example 2 and 5. They are passed
        // through unchecked, so complete can exceed all if the server sends that.
        int stepsComplete = connectionStepsJson.getInt("complete");
        int stepsAll = connectionStepsJson.getInt("all");
        ConnectionSteps connectionSteps = new ConnectionSteps(stepsComplete, stepsAll);
        LiveStreamConnection connection = new LiveStreamConnection(connectionId, connectionSteps);

        return new LiveStreamMedia(source, livePlayback, liveStream, liveWatchers, connection);
    }
}
