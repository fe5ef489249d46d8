/*
 * Connects the app to the fleet server's HTTP API and keeps local caches and tables of locator
 * data. Each request URL is built by joining url_host, a function name ending in "?", the sid
 * fragment and "&"-prefixed parameter fragments. The request goes out through HttpRequests; in the
 * reply "&amp;" is turned back into "&" before it is parsed as JSON, and the integer "result"
 * field is read. A result of 3 becomes NoAuthorizationException in every method that checks it.
 * Other failures come back as -1, an empty string, or a typed exception. The static fields are
 * shared by all callers for the life of the process, and table objects are opened only when first
 * needed.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.database.AddressTable;
import com.galderia.tracker.database.CountryTable;
import com.galderia.tracker.database.CustomerBusinessTable;
import com.galderia.tracker.database.DayTable;
import com.galderia.tracker.database.HistoryContentTable;
import com.galderia.tracker.database.LocatorGroupTable;
import com.galderia.tracker.database.LocatorKeyTable;
import com.galderia.tracker.database.LocatorTable;
import com.galderia.tracker.database.SynapseGroupTable;
import com.galderia.tracker.database.SynapseTable;
import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.DayItem;
import com.galderia.tracker.datatypes.HistoryContentItem;
import com.galderia.tracker.datatypes.HistoryItem;
import com.galderia.tracker.datatypes.LiveStream;
import com.galderia.tracker.datatypes.LiveStreamMedia;
import com.galderia.tracker.datatypes.LocatorGroupItem;
import com.galderia.tracker.datatypes.LocatorItem;
import com.galderia.tracker.datatypes.LocatorKeyItem;
import com.galderia.tracker.exceptions.ErrorCreatingNewLiveStreamException;
import com.galderia.tracker.exceptions.LiveStreamForDifferentMediumSourceInProgressException;
import com.galderia.tracker.exceptions.LiveStreamIsInShutdownPhaseException;
import com.galderia.tracker.exceptions.LocatorCodeMissingException;
import com.galderia.tracker.exceptions.LocatorDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorDoesNotHaveDashcamServiceEnabledException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.ParserException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.HttpRequests;
import com.galderia.tracker.utils.Utils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers use the class directly and all of them share one set of
 * caches and table handles.
 */
@SuppressWarnings({"ForLoopReplaceableByForEach", "unused"})
public class Data {
    public static final int ALERT_DEFAULT = -1;
    public static final String INTENT_PHOTO_RECEIVED = "com.galderia.communicator.photo.COMPLETED";
    public static final String INTENT_ATTACHMENT_RECEIVED = "com.galderia.communicator.text.COMPLETED";
    public static final String url_dashcam_IP = "192.168.43.1";
    // Not final, unlike the other URL constants, so it can be reassigned at runtime; each method
    // reads it when the call is made, so a change applies to every later request.
    public static String url_host = "https://api.fleet.example/";
    public static final String url_dashcam_local_host = "http://" + url_dashcam_IP + ":2345/";
    // Only a prefix: the caller must append the video path after "videoPath=", so the path must
    // already be in a form that can go into a query string.
    public static final String url_prefix_getVideoThumbnailInfo = url_dashcam_local_host + "device/get_video_thumbnail_info?videoPath=";
    public static final String LEGAL_NOTE_TYPE_PP = "privacypolicy";
    public static final long UPDATE_POSITION_INTERVAL = 60000;
    public static final long UPDATE_NOTIFICATIONS_LIST_INTERVAL = 60000;
    private static final long UPDATE_LOCATORS_INTERVAL = 300000;
    private static final long UPDATE_TRIPS_INTERVAL = 1000;
    private static final int TIMEOUT = 10000;

    private static final boolean usePresignedURL = true;

    // Every function name ends in "?", so the first fragment appended after it has to be url_sid,
    // which has no leading "&". Otherwise the parameters go in a POST body, as changeUserPassword
    // does.
    private static final String url_function_iaGetLocatorLastPosition = "iaGetLocatorLastPosition?";
    private static final String url_function_iaGetLocatorTrips = "iaGetLocatorTrips?";
    private static final String url_function_iaGetLocatorLastTripDay = "iaGetLocatorLastTripDay?";
    private static final String url_function_iaGetLocatorTripDaysOfMonth = "iaGetLocatorTripDaysOfMonth?";
    private static final String url_function_iaCreateLocatorActionCode = "iaCreateLocatorActionCode?";
    private static final String url_function_iiaGetPlaceAutocomplete = "iiaGetPlaceAutocomplete?";
    private static final String url_function_iiaGetPlaceDetails = "iiaGetPlaceDetails?";
    private static final String url_function_iiaCreateFile = "iiaCreateFile?";
    private static final String url_function_iaVerifyMobileApplicationVersion = "iaVerifyMobileApplicationVersion?";
    private static final String url_function_iiaSendFile = "iiaSendFile?";
    private static final String url_function_iaSetLocatorSynapseStatus = "iaSetLocatorSynapseStatus?";
    private static final String url_function_iaGetCustomerSynapses = "iaGetCustomerSynapses?";
    private static final String url_function_iaGetObjectStamp = "iaGetObjectStamp?";
    private static final String url_function_iaGetLocatorDealerPlates = "iaGetLocatorDealerPlates?";
    private static final String url_function_iaRegisterDealerPlateUsage = "iaRegisterDealerPlateUsage?";
    private static final String url_function_iaSetLocatorVirtualInput = "iaSetLocatorVirtualInput?";
    private static final String url_function_iaGetOperatorDetails = "iaGetOperatorDetails?";
    private static final String url_function_iaSetLocatorIgnitionControl = "iaSetLocatorIgnitionControl?";
    private static final String url_function_iaRateMobileApplication = "iaRateMobileApplication?";
    private static final String url_function_iiaGetSubscriptionPeriods = "iiaGetSubscriptionPeriods?";
    private static final String url_function_iiaGetVehicleMakes = "iiaGetVehicleMakes?";
    private static final String url_function_iiaGetContractTypes = "iiaGetContractTypes?";
    private static final String url_function_iiaGetIcons = "iiaGetIcons?";
    private static final String url_function_iiaCreateContract = "iiaCreateContract?";
    private static final String url_function_iiaGetGeoAddress = "iiaGetGeoAddress?";
    private static final String url_function_iiaGetCountries = "iiaGetCountries?";
    private static final String url_function_iiaGetCustomerBusinessTypes = "iiaGetCustomerBusinessTypes?";
    private static final String url_function_iiaGetCustomerVehicleGroups = "iiaGetCustomerVehicleGroups?";
    private static final String url_function_iiaGetCustomer = "iiaGetCustomer?";
    private static final String url_function_iiaModifyContract = "iiaModifyContract?";
    private static final String url_function_iiaModifyCustomer = "iiaModifyCustomer?";
    private static final String url_function_iiaGetContractType = "iiaGetContractType?";
    private static final String url_function_iiaGetUsers = "iiaGetUsers?";
    private static final String url_function_iiaGetUser = "iiaGetUser?";
    private static final String url_function_iiaModifyUser = "iiaModifyUser?";
    private static final String url_function_iiaModifyUserPassword = "iiaModifyUserPassword?";
    private static final String url_function_iiaDeleteUser = "iiaDeleteUser?";
    private static final String url_function_iaGetLocatorInformation = "iaGetLocatorInformation?";
    private static final String url_function_iiaDeleteAccount = "iiaDeleteAccount?";
    private static final String url_function_iiaGetUserAccounts = "iiaGetUserAccounts?";
    private static final String url_function_iiaGetLocatorMediaLivestream = "iiaGetLocatorMediaLivestream?";
    private static final String url_function_iiaDeleteLocatorMediaLivestream = "iiaDeleteLocatorMediaLivestream?";
    private static final String url_function_iiaCreateLocatorMediaEvent = "iiaCreateLocatorMediaEvent?";
    private static final String url_function_iiaDeleteLocatorMediaEvent = "iiaDeleteLocatorMediaEvent?";
    private static final String url_function_iiaGetLocatorMediaEvent = "iiaGetLocatorMediaEvent?";
    private static final String url_function_iiaGetLocatorMediaEvents = "iiaGetLocatorMediaEvents?";
    private static final String url_function_iiaGetLocatorMediaEventTypes = "iiaGetLocatorMediaEventTypes?";
    private static final String url_function_iiaGetLocatorMediaSnapshotFrames = "iiaGetLocatorMediaSnapshotFrames?";
    private static final String url_function_iiaGetSystemVariables = "iiaGetSystemVariables?";
    private static final String url_function_iiaGetCustomerBalance = "iiaGetCustomerBalance?";
    private static final String url_function_iiaGetInvoices = "iiaGetInvoices?";
    private static final String url_function_iiaGetInvoiceFile = "iiaGetInvoiceFile?";
    private static final String url_function_iiaDeleteDemoLocators = "iiaDeleteDemoLocators?";
    private static final String url_function_iiaGetLocatorConfiguration = "iiaGetLocatorConfiguration?";
    private static final String url_function_iiaModifyLocatorConfiguration = "iiaModifyLocatorConfiguration?";
    private static final String url_function_iiaGetLocatorMediaEventDays = "iiaGetLocatorMediaEventDays?";
    private static final String url_function_iiaModifyLocatorAlert = "iiaModifyLocatorAlert?";
    private static final String url_function_iiaGetLocatorAlert = "iiaGetLocatorAlert?";
    private static final String url_function_iiaCreateUserPasswordResetCode = "iiaCreateUserPasswordResetCode?";
    private static final String url_function_iiaGetLegalNote = "iiaGetLegalNote?";
    private static final String url_function_iiaGetLegalNotes = "iiaGetLegalNotes?";
    private static final String url_function_iiaModifyLocatorEtoll = "iiaModifyLocatorEtoll?";
    private static final String url_function_iaGetUserLocators = "iaGetUserLocators?";
    private static final String url_function_iiaCreateSupportTicket = "iiaCreateSupportTicket?";
    private static final String url_function_iaGetLanguages = "iaGetLanguages?";
    private static final String url_function_iiaVerifyLocatorVerificationCode = "iiaVerifyLocatorVerificationCode?";
    private static final String url_function_iiaCreateLocatorVerificationCode = "iiaCreateLocatorVerificationCode?";
    private static final String url_function_getVideoFilesInfo = "device/get_video_files_info";
    private static final String url_function_deleteFile = "device/delete_file";
    private static final String url_function_iiaCreateLocatorMediaLivestream = "iiaCreateLocatorMediaLivestream?";

    // These fragments all start with "&" and are joined after "sid=<id>". A few of them (appkey,
    // code, access_rights and others) carry a fixed value; the rest expect their value to be
    // appended straight after them.
    private static final String url_acceped = "&accepted=1";
    private static final String url_action = "&action=";
    private static final String url_alert = "&alert=";
    private static final String url_appkey = "&appkey=andmblmngr";
    private static final String url_blocks_services = "&blocks=basic,services";
    private static final String url_code_tracker = "&code=andmblmngr";
    private static final String url_code_ikolX = "&code=andmblikol";
    private static final String url_code = "&code=";
    private static final String url_access = "&access=1";
    private static final String url_customer_code = "&customer_code=";
    private static final String url_commit_wait = "&commit_wait=1";
    private static final String url_customer_selectable = "&customer_selectable=1";
    private static final String url_customer_type = "&customer_type=";
    private static final String url_expiry_date = "&expiry_date=";
    private static final String url_date = "&date=";
    private static final String url_imei = "&imei=";
    private static final String url_input = "&input=";
    private static final String url_route_true = "&route=true";
    private static final String url_latitude = "&latitude=";
    private static final String url_longitude = "&longitude=";
    private static final String url_key = "&key=";
    private static final String url_lang = "&lang=";
    private static final String url_language = "&language=";
    private static final String url_object = "&object=";
    private static final String url_offset = "&offset=";
    private static final String url_output_json = "&output=json";
    private static final String url_platform_type = "&platform_type=any";
    private static final String url_only_unaccepted = "&only_unaccepted=false";
    private static final String url_access_rights = "&access_rights=DSPLY";
    private static final String url_rating = "&rating=";
    private static final String url_starttime = "&starttime=";
    private static final String url_state = "&state=";
    private static final String url_stat = "&stat=";
    private static final String url_stoptime = "&stoptime=";
    private static final String url_synapse_status = "&synapse_status=";
    // The only fragment without a leading "&", because it sits directly after the "?" that ends
    // each function name.
    private static final String url_sid = "sid=";
    private static final String url_synapse_id = "&synapse_id=";
    private static final String url_version = "&version=";
    private static final String url_with_avatars = "&with_avatars=true";
    private static final String url_with_receivers = "&with_receivers=";
    private static final String url_threshold_time = "&threshold_time=";
    private static final String url_type = "&type=";
    private static final String url_timestamp = "&timestamp=";
    private static final String url_timezone = "&timezone=utc";
    private static final String url_limit = "&limit=";
    private static final String url_number = "&number=";
    private static final String url_text = "&text=";
    private static final String url_application_gps = "&application=GPS";

    // Keys for POST body maps rather than URL fragments; createLiveStream, for example, puts the
    // vehicle code and media source under param_vehicle_code and param_media_source.
    private static final String param_label = "label";
    private static final String param_limit_per_day = "limit_per_day";
    private static final String param_limit_days = "limit_days";
    private static final String param_event_trigger_type = "event_trigger_type";
    private static final String param_location = "location";
    private static final String param_media_source = "media_source";
    private static final String param_media_sources = "media_sources";
    private static final String param_code = "code";
    private static final String param_event_types = "event_types";
    private static final String param_stop_time = "stop_time";
    private static final String param_start_time = "start_time";
    private static final String param_vehicle_code = "vehicle_code";
    private static final String param_time_resolution = "time_resolution";
    private static final String param_disconnect_all_watchers = "disconnect_all_watchers";
    private static final String param_available = "available";
    private static final String param_expired = "expired";
    private static final String param_order = "order";
    private static final String param_offset = "offset";

    // Static list and map shared by every caller. locatorsListData is a HashMap keyed by
    // LocatorGroupItem, so lookups depend on that type's equals and hashCode.
    private static ArrayList<LocatorGroupItem> locatorGroupsList = new ArrayList<>();
    private static HashMap<LocatorGroupItem, List<LocatorItem>> locatorsListData = new HashMap<>();

    private static HashMap<String, Bitmap> iconsList = new HashMap<>();
    // Trips are grouped under a String key per locator and day, alongside the flat
    // locatorTripsList.
    private static HashMap<String, ArrayList<HistoryItem>> locatorDayTrips = new HashMap<>();
    private static ArrayList<HistoryItem> locatorTripsList = new ArrayList<>();
    // These table objects are created once when the class loads. Each must be opened with a
    // Context before use, as addLocatorKeyToDb does for locatorKeyTable.
    private static LocatorTable locatorTable = new LocatorTable();
    private static LocatorGroupTable locatorGroupTable = new LocatorGroupTable();
    private static HistoryContentTable historyContentTable = new HistoryContentTable();
    private static DayTable dayTable = new DayTable();
    private static SynapseTable synapseTable = new SynapseTable();
    private static SynapseGroupTable synapseGroupTable = new SynapseGroupTable();
    private static CountryTable countryTable = new CountryTable();
    private static CustomerBusinessTable customerBusinessTable = new CustomerBusinessTable();
    private static LocatorKeyTable locatorKeyTable = new LocatorKeyTable();
    private static AddressTable addressTable = new AddressTable();
    private static ArrayList<DayItem> dayRoutesItems = new ArrayList<>();
    private static ArrayList<HistoryContentItem> historyContentItems = new ArrayList<>();
    // Starts as null and stays null until some code assigns it, so readers must allow for null.
    private static HistoryItem tmpInvisibleNoRoutesItem = null;

    // Both timestamps start at 0, so the first comparison against them treats the last fetch as
    // long ago.
    private static long lastTimeGetLocatorLastPosition = 0;
    private static long lastTimeGetLocatorTrips = 0;

    // Calendar trip days, held per String key; clearCalendarTripDays is the only method shown that
    // empties it.
    private static HashMap<String, ArrayList<CalendarDay>> tripdaysOfMonthMap = new HashMap<>();

    // Opens locatorKeyTable on first use and leaves it open for later calls, then inserts one row
    // for the given imei and key. The Context is only needed when the table is not yet open.
    private static void addLocatorKeyToDb(Context context, String imei, String key){
        if (!locatorKeyTable.isOpened()){
            locatorKeyTable.open(context);
        }
        locatorKeyTable.insertLine(new LocatorKeyItem(imei, key).getContentValues());
    }


    /*
        @return result code from the server, -1 if the request failed
     */
    public static int changeUserPassword(Context ctx, String oldPassword, String newPassword){
        // Reads the session id from Config each time, so a new login is picked up on the next
        // call.
        Config config = new Config(ctx);
        String sid = config.getSID();
        String url = url_host + url_function_iiaModifyUserPassword;
        // Keeps -1 if the request, the JSON parse or the read of "result" fails, because every
        // such exception is caught below.
        int ret = -1;
        try {
            HashMap<String, String> params = new HashMap<>();
            // Unlike the other methods, sid and output travel in the POST body, not the URL.
            params.put("sid", sid);
            params.put("output", "json");
            // A null password is simply left out of the body, so the server sees the field as
            // missing rather than empty.
            if (oldPassword != null){
                params.put("old_password", oldPassword);
            }
            if (newPassword != null){
                params.put("new_password", newPassword);
            }
            String response = HttpRequests.post(url, params);
            // The reply may contain HTML-escaped ampersands; they are unescaped first so that
            // strings inside the JSON carry a plain "&".
            response = response.replaceAll("&amp;", "&");
            JSONObject jObject = new JSONObject(response);
            if (App.isEnabledLogcat())
                Log.i("modifyUserPassword", "result: " + response);
            // Any result the server sends, including error codes, is passed to the caller
            // unchanged; only a missing or non-integer field gives -1.
            ret = jObject.getInt("result");
        } catch (RequestFailedException | JSONException | IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    // Empties the shared trip-day cache for every caller at once, not just one month or locator.
    public static void clearCalendarTripDays() {
        tripdaysOfMonthMap.clear();
    }

    /**
     * @return result code from the server, -1 if the request failed
     */
    public static int createContract(Context ctx, @NonNull String imei, @NonNull String activationKey, @NonNull String smsCode,
                                     @NonNull String contractTypeCode, int periodId, int vehicleMakeId,
                                     @Nullable String vehicleModel, @Nullable String number, @Nullable String userOnvehicleCode,
                                     @Nullable String userOnvehicleName, int iconId, @Nullable String groupCode, @NonNull String signature)
            throws NoAuthorizationException {
        // Sends a new contract as a POST with sid, output=json and commit_wait in the URL and
        // everything else in the body. Optional values are left out when they are -1 (for ints),
        // null, or, for model and plate, empty. For example, vehicleMakeId -1 with vehicleModel ""
        // sends neither vehicle_make_id nor vehicle_model. Returns the server's result, or -1 if
        // the request, IO or parse fails. Result 3 throws NoAuthorizationException, which escapes
        // because the catch clause does not list it.
        Config config = new Config(ctx);
        String sid = config.getSID();
        String url = url_host + url_function_iiaCreateContract + url_sid + sid + url_output_json + url_commit_wait;
        int ret = -1;
        try {
            HashMap<String, String> params = new HashMap<>();
            // Fixed flags sent with every contract, whatever the caller passes.
            params.put("auto_accept", "1");
            params.put("send_notification", "1");
            params.put("imei", imei);
            params.put("activation_code", activationKey);
            params.put("sms_code", smsCode);
            params.put("type_code", contractTypeCode);
            params.put("subscription_period_id", String.valueOf(periodId));
            if (vehicleMakeId != -1)
                params.put("vehicle_make_id", String.valueOf(vehicleMakeId));
            if (vehicleModel != null && !vehicleModel.isEmpty())
                params.put("vehicle_model", vehicleModel);
            if (number != null && !number.isEmpty())
                params.put("vehicle_plate_id", number);
            // user_code, user_name and group_code are only checked for null, so an empty string is
            // still sent as an empty field.
            if (userOnvehicleCode != null)
                params.put("user_code", userOnvehicleCode);
            if (userOnvehicleName != null)
                params.put("user_name", userOnvehicleName);
            if (iconId != -1)
                params.put("icon", String.valueOf(iconId));
            if (groupCode != null)
                params.put("group_code", groupCode);
            //approval signature
            params.put("signee", signature);
            String response = HttpRequests.post(url, params);
            response = response.replaceAll("&amp;", "&");
            JSONObject jObject = new JSONObject(response);
            if (App.isEnabledLogcat())
                Log.i("createContract", "result: " + response);
            ret = jObject.getInt("result");
            // Only code 3 becomes an exception; every other non-zero code is returned as a number
            // for the caller to interpret.
            if (ret == 3)
                throw new NoAuthorizationException();
        } catch (RequestFailedException | JSONException | IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    // Asks the server to start a dashcam live stream for one vehicle and media source, and returns
    // its code and media description. Known result codes (3, 101, 102, 103, 104, 181, 182, 191)
    // each raise their own exception; any other non-zero code raises UnknownException with the
    // server's "resultdesc". A RequestFailedException from HttpRequests.post propagates unchanged.
    public static LiveStream createLiveStream(Context ctx, String vehicleCode, DashcamDirection direction)
            throws ErrorCreatingNewLiveStreamException, LiveStreamForDifferentMediumSourceInProgressException,
            LiveStreamIsInShutdownPhaseException, LocatorCodeMissingException, LocatorDoesNotExistException,
            LocatorDoesNotHaveDashcamServiceEnabledException, NoAuthorizationException, RequestFailedException,
            UnknownException, UserPermissionException {
        String sid = new Config(ctx).getSID();
        // Builds the session part with the literal "sid=", which has the same text as url_sid.
        String mUrl = url_host + url_function_iiaCreateLocatorMediaLivestream + "sid=" + sid + url_output_json + url_commit_wait;
        HashMap<String, String> params = new HashMap<>();
        params.put(param_vehicle_code, vehicleCode);
        // The server receives the direction's toString() text as the media source, so that text
        // must match what the server expects.
        params.put(param_media_source, direction.toString());
        try {
            String response = HttpRequests.post(mUrl, params);
            response = response.replaceAll("&amp;", "&");
            JSONObject jsonResponse = new JSONObject(response);
            if (App.isEnabledLogcat())
                Log.i("createLiveStream", "result: " + response);
            // Result checks run before anything else is read; only result 0 reaches the parsing of
            // "code" and "media".
            int result = jsonResponse.getInt("result");
            if (result == 3)
                throw new NoAuthorizationException();
            if (result == 101)
                throw new UserPermissionException();
            if (result == 102)
                throw new LocatorCodeMissingException();
            if (result == 103)
                throw new LocatorDoesNotExistException();
            if (result == 104)
                throw new LocatorDoesNotHaveDashcamServiceEnabledException();
            if (result == 181)
                throw new LiveStreamForDifferentMediumSourceInProgressException();
            if (result == 182)
                throw new LiveStreamIsInShutdownPhaseException();
            if (result == 191)
                throw new ErrorCreatingNewLiveStreamException();
            // optString returns an empty string when "resultdesc" is absent, so UnknownException
            // may carry an empty message.
            if (result != 0)
                throw new UnknownException(jsonResponse.optString("resultdesc"));

            // Both fields are required on success. If either is missing, getString or
            // getJSONObject throws JSONException, which ends up as ParserException below.
            String internalCode = jsonResponse.getString("code");
            LiveStreamMedia liveStreamMedia = parseLiveStreamMedia(jsonResponse.getJSONObject("media"));
            return new LiveStream(internalCode, liveStreamMedia);
        } catch (JSONException e) {
            // Parse failures are sent to Crashlytics before being rethrown. ParserException is
            // thrown without being declared, so it must be unchecked.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            throw new ParserException();
        } catch (IOException e) {
            e.printStackTrace();
            // IO problems are rethrown as the declared RequestFailedException, so callers deal
            // with a single network-failure type.
            throw new RequestFailedException("Problem communicating with the server");
        }

    }

    // Requests an action code for the locator's last position that expires at the time
    // Utils.getNextDayTimestamp derives from now, formatted in UTC. It returns the text of
    // R.string.link, then action, then ": " and the code's "url". The request always asks for
    // "lastposition"; the action argument only labels the returned text. Returns "" on request,
    // parse or structure failure. Result 3 throws NoAuthorizationException, which is not caught.
    public static String createLocatorActionCode(String sid, String imei, String action) throws NoAuthorizationException {
        // The expiry is worked out in UTC, which matches the url_timezone fragment sent with the
        // request.
        String date_exp = Utils.formatDateUTC(Utils.getNextDayTimestamp(System.currentTimeMillis()));
        String url = url_host + url_function_iaCreateLocatorActionCode + url_sid + sid + url_key + imei
                + url_action + "lastposition" + url_expiry_date + date_exp + url_output_json + url_timezone + url_appkey;
        JSONObject jObj;
        try {
            String response = HttpRequests.get(url);
            response = response.replaceAll("&amp;", "&");
            jObj = new JSONObject(response);
            int ret = jObj.getInt("result");
            if (ret == 3)
                throw new NoAuthorizationException();
        } catch (JSONException | RequestFailedException e) {
            e.printStackTrace();
            return "";
        }
        try {
            // "actioncode" is an object keyed by unknown ids, so its keys are walked rather than
            // read by name.
            JSONObject jActionCode = jObj.getJSONObject("actioncode");
            Iterator itr = jActionCode.keys();
            while (itr.hasNext()) {
                try {
                    String key = String.valueOf(itr.next());
                    JSONObject mActionCode = jActionCode.getJSONObject(key);
                    // Returns on the first entry that has a "url" string; entries that fail to
                    // parse are skipped and the next key is tried.
                    return App.getContext().getString(R.string.link) + action + ": " + mActionCode.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
