/*
 * Wraps the tracker's HTTP JSON endpoints and turns their replies into app objects: dashcam
 * snapshot frames, days with trips in a month, trip history, the last position of each locator, an
 * object stamp, operator details and place suggestions. Each call reads the session id from
 * Config, builds a URL on url_host, sends it through HttpRequests, and replaces "&amp;" with "&"
 * before parsing. It then maps the numeric "result" field to typed exceptions and reads each array
 * entry in its own try, so one bad entry is dropped without losing the rest. All members are
 * static, so the trip-day cache and the trip list are shared across the whole process.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galderia.tracker.App;
import com.galderia.tracker.datatypes.HistoryItem;
import com.galderia.tracker.datatypes.LocatorItem;
import com.galderia.tracker.datatypes.LocatorLocationItem;
import com.galderia.tracker.datatypes.MediaSnapshot;
import com.galderia.tracker.datatypes.PlaceItem;
import com.galderia.tracker.exceptions.LocatorCodeMissingException;
import com.galderia.tracker.exceptions.LocatorDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorDoesNotHaveDashcamServiceEnabledException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoInternetException;
import com.galderia.tracker.exceptions.NoLastPositionException;
import com.galderia.tracker.exceptions.NoLocatorException;
import com.galderia.tracker.exceptions.NoPaymentException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.SelectedDateSpanIsTooLargeException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.HttpRequests;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state; every method is static and shares the fields below.
 */
public class Data
{
    /**
     * Base URL that every endpoint name is appended to; it is public and non-final, so a change
     * affects every later request.
     */
    public static String url_host = "https://api.tracker.example/";

    /**
     * Holds the wall-clock time at which getLocatorTrips last started a request; it is set after
     * the request returns.
     */
    private static long lastTimeGetLocatorTrips = 0;
    /**
     * The one list that getLocatorTrips refills and returns, so every caller holds a reference to
     * this same list.
     */
    private static ArrayList<HistoryItem> locatorTripsList = new ArrayList<>();

    /**
     * Cache of trip days keyed by the concatenated year and month strings; nothing here removes
     * entries, so a cached month is never fetched again while the class stays loaded.
     */
    private static HashMap<String, ArrayList<CalendarDay>> tripdaysOfMonthMap = new HashMap<>();

    /**
     * Posts a snapshot-frame query for one locator and returns the parsed frames, possibly none.
     * Null startTime, stopTime or frameOrder, or a timeResolution of -1, leave that parameter out
     * of the request. Result codes become the declared exceptions; transport or top-level JSON
     * failures only give back whatever was collected so far.
     */
    public static ArrayList<MediaSnapshot> getLocatorMediaSnapshotFrames(Context context, String locatorCode, String startTime, String stopTime,
                                                                         int timeResolution, String frameOrder)
        throws LocatorCodeMissingException, LocatorDoesNotExistException, NoAuthorizationException,
               LocatorDoesNotHaveDashcamServiceEnabledException, SelectedDateSpanIsTooLargeException,
               UnknownException, UserPermissionException
    {
        ArrayList<MediaSnapshot> events = new ArrayList<MediaSnapshot>();

        Config config = new Config(context);
        String sid = config.getSID();

        String url;

        url = Data.url_host + "iiaGetLocatorMediaSnapshotFrames?sid=" + sid + "&output=json";

        if( App.isEnabledLogcat() )
            Log.i("getSnapshotFrames", "url: " + url);

        try
        {
            HashMap<String, String> params = new HashMap<>();
            params.put("vehicle_code", locatorCode);

            if (startTime != null)
                params.put("start_time", startTime);

            if( stopTime != null)
                params.put("stop_time", stopTime);

            // -1 means "not given", so a caller cannot send -1 as a real resolution.
            if( timeResolution != -1 )
                params.put("time_resolution", String.valueOf(timeResolution));

            if( frameOrder != null )
                params.put("order", frameOrder);

            // Entity-escaped ampersands in the reply are turned back into "&" before parsing, so
            // URLs inside the JSON come out usable.
            String jsonResponse = HttpRequests.post(url, params).replaceAll("&amp;", "&");

            if( App.isEnabledLogcat() )
                Log.i("getSnapshotFrames", "response: " + jsonResponse);

            JSONObject jObj = new JSONObject(jsonResponse);

            int result = jObj.getInt("result");

            // The typed exceptions thrown here are not IOException or JSONException, so they pass
            // through the catch below and reach the caller.
            if( result == 3 )
                throw new NoAuthorizationException();
            if( result == 101 )
                throw new UserPermissionException();
            if( result == 102 )
                throw new LocatorCodeMissingException();
            if( result == 103 )
                throw new LocatorDoesNotExistException();
            if( result == 104 )
                throw new LocatorDoesNotHaveDashcamServiceEnabledException();
            if( result == 111 )
                throw new SelectedDateSpanIsTooLargeException();
            // Any other non-zero code fails with the server's "resultdesc", or an empty message if
            // that field is absent.
            if( result != 0 )
                throw new UnknownException(jObj.optString("resultdesc"));

            JSONArray jsonMediaSnapshotFramesData = jObj.getJSONArray("data");
            for(int i = 0; i < jsonMediaSnapshotFramesData.length(); i++)
            {
                // Each frame is parsed in its own try, so a frame with a missing required field is
                // skipped and the loop goes on with the next one.
                try {
                    JSONObject jsonFrameData = jsonMediaSnapshotFramesData.getJSONObject(i);

                    String code = jsonFrameData.getString("code");

                    JSONObject jsonLocatorData = jsonFrameData.getJSONObject("locator");
                    String locId = jsonLocatorData.getString("imei");

                    JSONObject jsonTypeData = jsonFrameData.getJSONObject("type");
                    int typeId = jsonTypeData.getInt("id");

                    JSONObject mediaData = jsonFrameData.getJSONObject("media");
                    String date = mediaData.getString("date");

                    JSONObject sourcesData = mediaData.getJSONObject("sources");
                    // A source counts as present only when "available" is exactly 1; any other
                    // integer is false.
                    boolean sourcePictureFrontExists = sourcesData.getJSONObject("picture_front").getInt("available") == 1;
                    boolean sourcePictureBackExists = sourcesData.getJSONObject("picture_back").getInt("available") == 1;

                    JSONObject filesData = mediaData.getJSONObject("files");

                    // The file entries must exist; only their image URLs are optional
                    JSONObject frontData = filesData.getJSONObject("front");
                    String pictureFrontUrl = null;
                    try {
                        pictureFrontUrl = frontData.getJSONObject("image").getString("url");
                    }
                    catch( JSONException e ) { }

                    JSONObject backData = filesData.getJSONObject("back");
                    String pictureBackUrl = null;
                    try {
                        pictureBackUrl = backData.getJSONObject("image").getString("url");
                    } catch( JSONException e ) { }

                    JSONObject locationData = jsonFrameData.getJSONObject("location");

                    LatLng latLng = null;
                    // A null or absent geopoint leaves latLng null, so MediaSnapshot consumers
                    // must accept a frame with no position.
                    if( !locationData.isNull("geopoint") )
                    {
                        JSONObject geopoint = locationData.getJSONObject("geopoint");
                        double lat = geopoint.getDouble("lat");
                        double lng = geopoint.getDouble("lng");
                        latLng = new LatLng(lat, lng);
                    }

                    JSONObject expirationData = jsonFrameData.getJSONObject("expiration");
                    boolean isExpired = expirationData.getInt("is_expired") == 1;
                    String expirationDate = expirationData.getString("date");

                    JSONObject creationData = jsonFrameData.getJSONObject("creation");
                    String creationDate = creationData.getString("date");

                    int stat = jsonFrameData.getInt("stat");

                    JSONObject frameData = jsonFrameData.getJSONObject("frame");
                    String frameDate = frameData.getString("date");

                    events.add(new MediaSnapshot(code, locId, typeId, date, sourcePictureFrontExists, sourcePictureBackExists, pictureFrontUrl, pictureBackUrl,
                                                 latLng, isExpired, expirationDate, creationDate, stat, frameDate));
                }
                catch( JSONException e ) {
                    // With logcat enabled the skipped frame is only printed; otherwise it is sent
                    // to Crashlytics as a non-fatal.
                    if( App.isEnabledLogcat() )
                        e.printStackTrace();
                    else
                        FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
        catch( IOException | JSONException e ) {
            // Failures here are printed only when logcat is enabled and are never rethrown, so the
            // caller cannot tell a failed request from an empty result.
            if( App.isEnabledLogcat() )
                e.printStackTrace();
        }

        return events;
    }

    /**
     * Returns the cached trip days for the month when they are present, otherwise asks the server.
     * A cache hit returns the stored list itself, so changing it changes the cache.
     */
    public static ArrayList<CalendarDay> getLocatorTripDaysOfMonth(String year, String month, String sid, String lang)
        throws NoAuthorizationException
    {
        ArrayList<CalendarDay> result;

        String dateYearMonth = year + month;

        if( tripdaysOfMonthMap.containsKey(dateYearMonth) )
        {
            if( App.isEnabledLogcat() )
                Log.i("getLocTripDaysOfMonth", "Loading from cache");

            result = tripdaysOfMonthMap.get(dateYearMonth);
        } else {
            result = getLocatorTripDaysOfMonthRequestApi(year, month, sid, lang);
        }
        return result;
    }

    /**
     * Fetches the days of one month that have trips and caches them only when at least one day
     * came back. An empty or failed month is not cached, so it is requested again on every call.
     */
    private static ArrayList<CalendarDay> getLocatorTripDaysOfMonthRequestApi(String year, String month, String sid, String lang)
        throws NoAuthorizationException
    {
        String dateMY = year + month;

        String url = Data.url_host;

        String urlParams = "iaGetLocatorTripDaysOfMonth";

        // The lang argument travels in the "key" parameter, and the date is the year and month
        // strings joined as given.
        String params = "sid=" + sid + "&key=" + lang + "&date=" + dateMY + "&output=json&appkey=YOUR_APP_KEY";

        url = url + urlParams + "?" + params;

        ArrayList<CalendarDay> dateList = new ArrayList<>();

        // These parses run outside the try, so a non-numeric year or month throws
        // NumberFormatException to the caller before any request is made.
        int yearInt = Integer.parseInt(year);
        int monthInt = Integer.parseInt(month);
        // The month is lowered by one before CalendarDay.from, so an input month of "3" gives
        // month index 2.
        monthInt--;

        try
        {
            String jsonResponse = HttpRequests.get(url).replaceAll("&amp;", "&");

            JSONObject jObj = new JSONObject(jsonResponse);

            if( App.isEnabledLogcat() )
                Log.i("getLocTripDaysOfMonth", jObj.toString());

            int result = jObj.getInt("result");

            // Only result 3 is treated as an error; any other code goes on to read "days".
            if(result == 3)
                throw new NoAuthorizationException();
            else
            {
                try
                {
                    JSONArray jsonLocationList = jObj.getJSONArray("days");

                    for(int i = 0; i < jsonLocationList.length(); ++i)
                        dateList.add(CalendarDay.from(yearInt, monthInt, Integer.parseInt(jsonLocationList.getString(i))));
                }
                catch(JSONException jse) {
                    // A missing or malformed "days" array returns the days parsed so far and skips
                    // the caching step.
                    jse.printStackTrace();
                    return dateList;
                }
            }
        } catch( JSONException | RequestFailedException e ) {
            e.printStackTrace();
        }
        // An empty list is never stored, so a month with no trips and a failed request look the
        // same to the cache.
        if( dateList.size() > 0 )
            tripdaysOfMonthMap.put(year+month, dateList);

        return dateList;
    }

    /**
     * Loads trips for the date range through loadLocatorTripsApiRequest and puts them, sorted,
     * into the shared locatorTripsList. The list is refilled on every call and the shared instance
     * itself is returned.
     */
    public static ArrayList<HistoryItem> getLocatorTrips(Context context, String apiKey, String startDate, String endDate, boolean force,
                                                         boolean dry)
        throws NoAuthorizationException, NoInternetException, NoLocatorException
    {
        final Config config = new Config(context);
        
        // The time is taken before the request, so lastTimeGetLocatorTrips records when the
        // request started, not when it finished.
        long time = System.currentTimeMillis();

        if( App.isEnabledLogcat() )
            Log.i("GetLocatorTrips", "api request");

        ArrayList<HistoryItem> apiLocatorTrips = loadLocatorTripsApiRequest(config.getSID(), context, apiKey, startDate, endDate, force, true);

        lastTimeGetLocatorTrips = time;
        // removeLocatorTrips runs before the new items are appended to the shared list.
        removeLocatorTrips();
        ArrayList<HistoryItem> sortedList = new ArrayList<>();
        for( HistoryItem i : apiLocatorTrips )
            sortedList.add(i);

        // Sorting depends on HistoryItem's own natural ordering.
        Collections.sort(sortedList);
        locatorTripsList.addAll(sortedList);

        return locatorTripsList;
    }

    /**
     * Asks for the last position of all given locators in one request and builds one
     * LocatorLocationItem per locator found in the reply. Locators missing from the reply are
     * dropped rather than failing the call. A top-level JSON failure ends in
     * NoLastPositionException.
     */
    public static ArrayList<LocatorLocationItem> getLocatorsLastPosition(Context context, ArrayList<LocatorItem> locators)
        throws NoAuthorizationException, NoLastPositionException, NoPaymentException, RequestFailedException
    {
        try
        {
            ArrayList<LocatorLocationItem> lliList = new ArrayList<>();

            Config config = new Config(context);
            String sid = config.getSID();
            StringBuilder commaSeparatedLocKeys = new StringBuilder();
            // API keys are joined with commas, for example keys "a" and "b" give "a,b"; an empty
            // list sends an empty key.
            for( int i = 0; i < locators.size(); i++ )
            {
                if( i > 0 )
                    commaSeparatedLocKeys.append(",");

                commaSeparatedLocKeys.append(locators.get(i).getApiKey());
            }

            String url = Data.url_host + "iaGetLocatorLastPosition?sid=" + sid + "&key=" + commaSeparatedLocKeys + "&timezone=utc&output=json";
            String jsonResponse = HttpRequests.get(url).replaceAll("&amp;", "&");

            JSONObject objLocationsData = new JSONObject(jsonResponse);

            int result = objLocationsData.getInt("result");

            // Result 3 and result 11 become exceptions; any other code is parsed as a normal
            // reply.
            if( result == 3 )
                throw new NoAuthorizationException();
            if( result == 11 )
                throw new NoPaymentException();

            if( App.isEnabledLogcat() )
                Log.i("getLocLastPos result", jsonResponse);

            // A locator whose locator, key or position object is absent throws inside this try and
            // is skipped.
            for( LocatorItem item : locators )
            {
                try
                {
                    JSONObject objItem = objLocationsData.getJSONObject("locator").getJSONObject(item.getApiKey()).getJSONObject("position");

                    // These defaults stay when a field is missing: moveState 0, heading -1,
                    // satellites 0, eventTime "0", and coordinates 0,0.
                    int moveState = 0;
                    try
                    {
                        JSONObject tech = objItem.getJSONObject("tech");
                        try
                        {
                            moveState = tech.getInt("movestate");
                        } catch(JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }catch( JSONException e)
                    {
                        e.printStackTrace();
                    }

                    JSONObject objItemGps = null;
                    int heading = -1;
                    int satellites = 0;
                    String eventTime = "0";
                    double latitude = 0;
                    double longitude = 0;

                    try
                    {
                        objItemGps = objItem.getJSONObject("gps");
                        try {
                            // The satellites value is read from the "accuracy" field.
                            satellites = objItemGps.getInt("accuracy");
                        } catch( Exception e) {}

                        try{
                            eventTime = objItemGps.getString("timestamp").trim();
                        }catch( Exception e){}

                        // If geopoint or lat is missing, the item is still added with coordinates
                        // 0,0 and heading is never read; if only lng is missing, latitude is kept
                        // and longitude stays 0.
                        JSONObject objGeopoint = objItemGps.getJSONObject("geopoint");
                        latitude = objGeopoint.getDouble("lat");
                        longitude = objGeopoint.getDouble("lng");

                        try
                        {
                            JSONObject objHeading = objItemGps.getJSONObject("heading");
                            heading = objHeading.getInt("value");
                        }
                        catch( JSONException e) { }
                    } catch( Exception e ) {
                        e.printStackTrace();
                    }

                    lliList.add(new LocatorLocationItem(item, latitude, longitude, satellites, moveState,
                                                        heading, eventTime, item.getIconBase(), item.getIconColor()));
                } catch( Exception e ) {
                    e.printStackTrace();
                }
            }

            return lliList;
        }
        catch( NoAuthorizationException e )
        {
            throw e;
        }
        catch( NoPaymentException e )
        {
            throw e;
        }
        catch( JSONException e ) {
            // A malformed top-level reply, or one with no "result", falls through to the
            // NoLastPositionException at the end.
            e.printStackTrace();
        }
        catch( RequestFailedException e )
        {
            // A failed request is printed and then passed on to the caller unchanged.
            e.printStackTrace();
            throw e;
        }
        catch( Throwable e ) {
            // Every other throwable goes through rethrow$; because that call is thrown, no code
            // after it runs.
            throw rethrow$(e);
        }

        throw new NoLastPositionException();
    }

    /**
     * Reads the stamp stored for one object key. Every failure, including result 3, is caught by
     * the broad catch and gives 0, so 0 can mean either "no stamp" or "request failed".
     */
    private static long getObjectStamp(Context context, String apiKey)
    {
        Config config = new Config(context);
        String sid = config.getSID();

        String url = Data.url_host + "iaGetObjectStamp?sid=" + sid + "&object=" +
                     apiKey + "&output=json";

        if( App.isEnabledLogcat() )
            Log.i("getLocatorInformation", "url: " + url);

        long stamp = 0;
        try
        {
            String jsonResponse = HttpRequests.get(url).replaceAll("&amp;", "&");

            JSONObject jObj = new JSONObject(jsonResponse);

            int result = jObj.getInt("result");

            if( result == 3 )
                throw new NoAuthorizationException();

            JSONObject objObj = jObj.getJSONObject("object");
            stamp = objObj.getLong(apiKey);

        } catch( Exception e )
        {
            e.printStackTrace();
        }
        return stamp;
    }

    /**
     * Fetches the operator details and, as a side effect, saves the operation center phone number
     * into Config. Any failure is only printed.
     */
    public static String getOperatorDetails(Context context)
    {
        String opcenter = "";
        Config config = new Config(context);
        String sid = config.getSID();
        String url = Data.url_host + "iaGetOperatorDetails?sid=" + sid + "&output=json&appkey=YOUR_APP_KEY";

        if( App.isEnabledLogcat() )
            Log.i("getOperatorDetails", "url: " + url);


        try
        {
            String jsonResponse = HttpRequests.get(url).replaceAll("&amp;", "&");

            JSONObject jObj = new JSONObject(jsonResponse);

            int result = jObj.getInt("result");

            if( result == 3 )
                throw new NoAuthorizationException();

            JSONObject objObj = jObj.getJSONObject("phone");
            String phone = objObj.getString("operation_center");
            // An empty phone string does not overwrite a number already stored in Config.
            if( phone != null && !phone.equals("") )
                config.setOperationCenterPhone(phone);

        } catch(Exception e)
        {
            e.printStackTrace();
        }
        return opcenter;
    }

    /**
     * Asks the server for place suggestions matching the query, in the device's default language,
     * optionally limited to addresses. Each suggestion becomes a PlaceItem, with "" for any field
     * that is absent.
     */
    public static ArrayList<PlaceItem> getPlaceAutocomplete(Context context, String query, boolean restrictToAddresses)
    {
        try
        {
            ArrayList<PlaceItem> placesList = new ArrayList<>();

            Config config = new Config(context);
            String sid = config.getSID();

            // Uses the language of the default Locale at call time, so suggestions follow the
            // device setting.
            String apiLanguage = Locale.getDefault().getLanguage();
            String url = Data.url_host + "iiaGetPlaceAutocomplete?sid=" + sid + "&output=json";
            try
            {
                HashMap<String, String> params = new HashMap<>();
                params.put("search", query);
                params.put("language", apiLanguage);
                if( restrictToAddresses )
                    params.put("types", "address");
                String jsonResponse = HttpRequests.post(url, params).replaceAll("&amp;", "&");

                if( App.isEnabledLogcat() )
                    Log.i("getPlaceAutocomplete", jsonResponse);

                JSONObject jObj = new JSONObject(jsonResponse);

                int result = jObj.getInt("result");
                if( result == 3 )
                    throw new NoAuthorizationException();

                // Problems inside the data array are printed and the call still returns the places
                // parsed so far, possibly none.
                try
                {
                    JSONArray jalist = jObj.getJSONArray("data");

                    if( jalist != null && jalist.length() > 0 )
                    {
                        for( int i = 0; i < jalist.length(); i++ )
                        {
                            try
                            {
                                JSONObject jsonPlace = jalist.getJSONObject(i);
                                // Each field has its own try, so an entry with no place_id still
                                // yields an item with the other texts.
                                String placeId = "";
                                try
                                {
                                    placeId = jsonPlace.getString("place_id");
                                } catch( Exception e ) {}

                                String title = "";
                                try
                                {
                                    title = jsonPlace.getJSONObject("texts").getString("main");
                                } catch( Exception e ) {}

                                String details = "";
                                try
                                {
                                    details = jsonPlace.getJSONObject("texts").getString("secondary");
                                } catch( Exception e ) {}

                                placesList.add( new PlaceItem(title, details, placeId) );
                            }
                            catch( Exception e )
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                catch( Exception e )
                {
                    e.printStackTrace();
                }
            }
            catch( IOException | RequestFailedException e )
            {
                // Transport failures are rewrapped as a new RequestFailedException that keeps only
                // the message; it then leaves through the Throwable catch below.
                throw new RequestFailedException(e.getMessage());
            }
            catch( JSONException e )
            {
                // An unparseable reply or a missing "result" is only printed and yields an empty
                // list.
                e.printStackTrace();
            }

            // NoAuthorizationException thrown for result 3 is not matched by the catches above, so
            // it also leaves through the outer Throwable catch.
            return placesList;
        }
        catch( Throwable undeclared )
        {
            // Exceptions not declared by this method are rethrown unchanged
            throw rethrow$(undeclared);
        }
    }

}
