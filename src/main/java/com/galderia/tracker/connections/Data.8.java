/*
 * Fetches dashcam media data for a locator from the tracking API and turns the JSON replies into
 * app objects: the days that have media events, the list of event types, and one page of media
 * events with optional pagination. Each method reads the session ID from Config, builds a URL from
 * url_host plus an endpoint name, and sends a POST, or a GET for event types. It then restores
 * escaped ampersands and parses the reply. The numeric result field is checked first: 0 means
 * success, known codes become specific exceptions, and any other non-zero value becomes an
 * UnknownException carrying resultdesc. Entries in the data array are parsed one by one, so a
 * malformed entry is skipped without losing the rest, and transport or top-level parse errors are
 * swallowed, leaving callers an empty or partial result.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galderia.tracker.App;
import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.EventTriggerType;
import com.galderia.tracker.datatypes.LocatorMediaEventsResponse;
import com.galderia.tracker.datatypes.Media;
import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.datatypes.MediaEventType;
import com.galderia.tracker.datatypes.MediaExpiration;
import com.galderia.tracker.datatypes.MediaFiles;
import com.galderia.tracker.datatypes.MediaLocation;
import com.galderia.tracker.datatypes.MediaStatus;
import com.galderia.tracker.datatypes.MediaUrls;
import com.galderia.tracker.datatypes.Pagination;
import com.galderia.tracker.exceptions.LocatorCodeMissingException;
import com.galderia.tracker.exceptions.LocatorDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorDoesNotHaveDashcamServiceEnabledException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.SelectedDateSpanIsTooLargeException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.HttpRequests;
import com.galderia.tracker.utils.Utils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data {

    /**
     * Base address shared by every request. Endpoint names are appended directly, so it must end
     * with a slash. Because it is public, static and not final, changing it redirects every later
     * call.
     */
    public static String url_host = "https://api.tracker.example/";

    //==============================================================================================
    // MEDIA EVENTS
    //==============================================================================================

    public static ArrayList<CalendarDay> getLocatorMediaEventDays(
            Context context,
            String vehicle_code,
            String start_time,
            String stop_time
    ) throws
            LocatorCodeMissingException,
            LocatorDoesNotExistException,
            LocatorDoesNotHaveDashcamServiceEnabledException,
            NoAuthorizationException,
            SelectedDateSpanIsTooLargeException,
            UnknownException,
            UserPermissionException {

        // The session ID travels in the query string, not the POST body, and is concatenated as
        // is, so a null ID would be sent as the text null.
        String sid = new Config(context).getSID();
        String url = url_host + "iiaGetLocatorMediaEventDays" +
                "?sid=" + sid +
                "&output=json";

        ArrayList<CalendarDay> days = new ArrayList<>();

        // Year and month come only from start_time and stay fixed for the whole call; each
        // returned day contributes only its day of month. For example, an entry dated the 15th
        // becomes day 15 of start_time's year and month. MONTH here is Calendar's zero-based
        // value.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Utils.convertUtcStringDateToTimestamp(start_time));
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        try {

            // Build post data
            HashMap<String, String> postData = new HashMap<>();
            postData.put("vehicle_code", vehicle_code);
            // Optional bounds are added only when given, so a null value is left out of the POST
            // body rather than sent empty.
            if (start_time != null) {
                postData.put("start_time", start_time);
            }
            if (stop_time != null) {
                postData.put("stop_time", stop_time);
            }

            // Send post request
            String responseJson = HttpRequests.post(url, postData);
            // Replies arrive with ampersands HTML-escaped, so they are restored before parsing and
            // string values in the JSON contain a plain ampersand.
            responseJson = responseJson.replaceAll("&amp;", "&");

            JSONObject response = new JSONObject(responseJson);
            if (App.isEnabledLogcat()) {
                Log.i("getLocMediaEventDays", response.toString());
            }

            // If result is absent, getInt throws JSONException, which the outer catch turns into
            // an empty list. The result-code exceptions are thrown inside the try but are none of
            // the caught types, so they reach the caller.
            int result = response.getInt("result");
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
                throw new SelectedDateSpanIsTooLargeException();
            } else if (result != 0) {
                // optString avoids a second JSONException when resultdesc is missing, so an
                // unlisted code still surfaces as UnknownException instead of an empty list.
                String result_desc = response.optString("resultdesc");
                throw new UnknownException(result_desc);
            }

            // Parse data array
            JSONArray data = response.getJSONArray("data");
            // Each day is parsed in its own try, so one malformed entry or unparsable date drops
            // only that day. Any exception is discarded here, not just JSONException.
            for (int j=0; j<data.length(); j++) {
                try {
                    JSONObject json_day = data.getJSONObject(j);
                    String date = json_day.getString("date");
                    long timestamp = Utils.convertYmdStringDateToTimestamp(date);
                    // The same calendar instance is reused for every day. Year and month were read
                    // before the loop, so overwriting its time here does not change them.
                    calendar.setTimeInMillis(timestamp);
                    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    CalendarDay day = CalendarDay.from(year, month, dayOfMonth);
                    days.add(day);
                } catch (Exception e) {
                    // ignore
                }
            }

        } catch (JSONException e) {
            // Parse, request and I/O failures are only printed, and the days collected so far are
            // returned. As a result, an empty list cannot be told apart from a failed call.
            e.printStackTrace();
        } catch (RequestFailedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return days;
    }

    public static ArrayList<MediaEventType> getLocatorMediaEventTypes(
            Context context
    ) throws
            NoAuthorizationException,
            RequestFailedException,
            UnknownException,
            UserPermissionException {

        ArrayList<MediaEventType> media_event_types = new ArrayList<>();

        String sid = new Config(context).getSID();
        // The default Locale's language code is passed as lang, so the same call can return
        // different names on devices with different languages.
        String language = Locale.getDefault().getLanguage();
        String url = url_host + "iiaGetLocatorMediaEventTypes" +
                "?sid=" + sid +
                "&lang=" + language +
                "&output=json";

        if (App.isEnabledLogcat()) {
            // The session ID is masked before the URL is logged, so it does not appear in logcat.
            // The response body below is logged without masking.
            Log.i("getLocMediaEventTypes", "url: " + url.replace("sid=" + sid, "sid=***"));
        }

        try {

            // Send get request
            String resp = HttpRequests.get(url);
            resp = resp.replaceAll("&amp;", "&");

            if (App.isEnabledLogcat()) {
                Log.i("getLocMediaEventTypes", "response: " + resp);
            }

            JSONObject response = new JSONObject(resp);
            int result = response.getInt("result");
            if (result == 3) {
                throw new NoAuthorizationException();
            } else if (result == 101) {
                throw new UserPermissionException();
            } else if (result != 0) {
                String result_desc = response.optString("resultdesc");
                throw new UnknownException(result_desc);
            }

            // Parse data array
            JSONArray data = response.getJSONArray("data");
            for (int j=0; j<data.length(); j++) {
                try {
                    JSONObject json_t = data.getJSONObject(j);
                    // id and name fall back to defaults when missing, but manual uses getInt, so
                    // an entry without a numeric manual field is skipped. A value of 1 means true
                    // and any other number means false.
                    int id = json_t.optInt("id");
                    String name = json_t.optString("name");
                    boolean manual = json_t.getInt("manual") == 1 ? true : false;
                    MediaEventType media_event_type = new MediaEventType(id, name, manual);
                    media_event_types.add(media_event_type);
                } catch (JSONException e) {
                    if (App.isEnabledLogcat()) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (JSONException e) {
            // A reply that is not JSON or has no data array still returns the types parsed so far;
            // the failure is only printed.
            e.printStackTrace();
        }

        return media_event_types;
    }

    public static LocatorMediaEventsResponse getLocatorMediaEvents(
            Context context,
            String vehicle_code,
            EventTriggerType event_trigger_type,
            int limit_per_day,
            int limit_days,
            int available,
            String start_time,
            String stop_time,
            String event_types,
            int offset,
            String order
    ) throws
            LocatorCodeMissingException,
            LocatorDoesNotExistException,
            LocatorDoesNotHaveDashcamServiceEnabledException,
            NoAuthorizationException,
            UnknownException,
            UserPermissionException {

        ArrayList<MediaEvent> media_events = new ArrayList<>();

        String sid = new Config(context).getSID();
        String language = Locale.getDefault().getLanguage();
        // offset pages through the results while the page size is fixed at 200 in the URL. The
        // remaining filters travel in the POST body.
        String url = url_host + "iiaGetLocatorMediaEvents" +
                "?sid=" + sid +
                "&lang=" + language +
                "&offset=" + offset +
                "&limit=200" +
                "&output=json";

        if (App.isEnabledLogcat()) {
            Log.i("getLocatorMediaEvents", "url: " + url.replace("sid=" + sid, "sid=***"));
        }

        // Stays null unless the reply carries a non-null pagination value, so callers must handle
        // a null pagination.
        Pagination pagination = null;

        try {

            // Build post data
            HashMap<String, String> postData = new HashMap<>();
            postData.put("vehicle_code", vehicle_code);
            if (event_trigger_type != null) {
                postData.put("event_trigger_type", event_trigger_type.name());
            }
            // -1 marks an integer filter as unset, and null marks a string or enum filter as
            // unset. An unset filter is left out of the body entirely, and event_trigger_type is
            // sent as its enum constant name.
            if (limit_per_day != -1) {
                postData.put("limit_per_day", "" + limit_per_day);
            }
            if (limit_days != -1) {
                postData.put("limit_days", "" + limit_days);
            }
            if (start_time != null) {
                postData.put("start_time", start_time);
            }
            if (available != -1) {
                postData.put("available", "" + available);
            }
            if (stop_time != null) {
                postData.put("stop_time", stop_time);
            }
            if (event_types != null) {
                postData.put("event_types", event_types);
            }
            if (order != null) {
                postData.put("order", order);
            }

            // Send post request
            String responseJson = HttpRequests.post(url, postData);
            responseJson = responseJson.replaceAll("&amp;", "&");
            if (App.isEnabledLogcat()) {
                Log.i("getLocatorMediaEvents", "response: " + responseJson);
            }

            JSONObject response = new JSONObject(responseJson);
            int result = response.getInt("result");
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
            } else if (result != 0) {
                String result_desc = response.optString("resultdesc");
                throw new UnknownException(result_desc);
            }

            // Parse data array
            JSONArray data = response.getJSONArray("data");
            // Almost every field below is read with a getX call, so a missing or mistyped field
            // throws JSONException and only that event is dropped. Location date and the optional
            // geopoint are the exceptions.
            for (int j=0; j<data.length(); j++) {
                try {
                    JSONObject json_media_event = data.getJSONObject(j);
                    String code = json_media_event.getString("code");
                    String imei = json_media_event.getJSONObject("locator").getString("imei");
                    JSONObject json_type = json_media_event.getJSONObject("type");
                    int id = json_type.getInt("id");
                    String name = json_type.getString("name");
                    boolean manual = json_type.getInt("manual") == 1 ? true : false;
                    MediaEventType type = new MediaEventType(id, name, manual);

                    JSONObject json_media = json_media_event.getJSONObject("media");
                    String media_date = json_media.getString("date");
                    JSONObject json_sources = json_media.getJSONObject("sources");
                    // Each source flag is true only when its available value is exactly 1, so 0 or
                    // any other number counts as unavailable.
                    boolean source_picture_front = json_sources.getJSONObject("picture_front").getInt("available") == 1;
                    boolean source_picture_back = json_sources.getJSONObject("picture_back").getInt("available") == 1;
                    boolean source_video_front = json_sources.getJSONObject("video_front").getInt("available") == 1;
                    boolean source_video_back = json_sources.getJSONObject("video_back").getInt("available") == 1;
                    JSONObject json_files = json_media.getJSONObject("files");
                    MediaUrls front = parseMediaEventsUrls(json_files.getJSONObject("front"));
                    MediaUrls back = parseMediaEventsUrls(json_files.getJSONObject("back"));
                    MediaFiles files = new MediaFiles(front, back);
                    // valueOf requires the direction string to match a DashcamDirection constant
                    // name exactly, including case.
                    DashcamDirection preferred_direction = DashcamDirection.valueOf(json_media.getJSONObject("preferred").getString("direction"));
                    Media media = new Media(media_date, source_picture_front, source_picture_back, source_video_front, source_video_back, files, preferred_direction);

                    JSONObject json_location = json_media_event.getJSONObject("location");
                    String location_date = json_location.optString("date");
                    LatLng geopoint = null;
                    // geopoint is optional: a missing key or a JSON null leaves it null.
                    // MediaLocation can then hold no coordinates while its date still comes from
                    // optString.
                    if (!json_location.isNull("geopoint")) {
                        JSONObject json_geopoint = json_location.getJSONObject("geopoint");
                        double lat = json_geopoint.getDouble("lat");
                        double lng = json_geopoint.getDouble("lng");
                        geopoint = new LatLng(lat, lng);
                    }
                    MediaLocation location = new MediaLocation(location_date, geopoint);

                    JSONObject json_expiration = json_media_event.getJSONObject("expiration");
                    boolean is_expired = json_expiration.getInt("is_expired") == 1;
                    String expiration_date = json_expiration.getString("date");
                    MediaExpiration expiration = new MediaExpiration(is_expired, expiration_date);

                    String creation_date = json_media_event.getJSONObject("creation").getString("date");

                    JSONObject json_status = json_media_event.getJSONObject("status");
                    int status_id = json_status.getInt("id");
                    String status_name = json_status.getString("name");
                    boolean active = json_status.getInt("active") == 1;
                    MediaStatus status = new MediaStatus(status_id, status_name, active);

                    MediaEvent media_event = new MediaEvent(code, imei, type, media, location, expiration, creation_date, status);
                    media_events.add(media_event);

                } catch (JSONException e) {
                    if (App.isEnabledLogcat()) {
                        e.printStackTrace();
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }

            // Pagination is read from the whole response object after all events are parsed, and
            // only when the key holds a non-null value.
            if (!response.isNull("pagination")) {
                pagination = parsePagination(response);
            }

        } catch (JSONException e) {
            if (App.isEnabledLogcat()) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            if (App.isEnabledLogcat()) {
                e.printStackTrace();
            }
        }

        // A response object is always returned, never null, but an empty event list can mean
        // either no events or a failed call.
        return new LocatorMediaEventsResponse(media_events, pagination);
    }

}
