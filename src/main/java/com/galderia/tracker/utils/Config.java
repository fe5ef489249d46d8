/*
 * Keeps the app's session, account, tracked-vehicle, notification, rating and display settings in
 * one private SharedPreferences file, with a typed getter and setter for each key. Every setter
 * opens a new editor and commits it on its own, so each call is a separate synchronous write.
 * Every getter re-reads the file and returns a hard-coded default when the key is absent. Doubles
 * are stored as decimal text and the user bitmap as Base64 text. clearAll and clearLocatorInfo
 * reset groups of keys by calling the same setters with their reset values, after first calling
 * into Data, while clearRatingCounters restarts the usage counters.
 */
package com.galderia.tracker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Base64;

import com.galderia.tracker.connections.Data;

/**
 * Instances cache no values, so two Config objects built on the same context read and write the
 * same named file, and a value one of them commits is seen by the next getter call on the other.
 */
public class Config
{
    private final String TAG = Config.class.getSimpleName();
    /**
     * Name of the preferences file that every accessor uses. Changing this literal points the
     * class at a different, empty file, so every getter would return its default until values are
     * written again.
     */
    private final String PREFS_NAME = "ikol MobileManager Prefs";
    /**
     * Each key constant is the literal stored in the file. Editing a literal makes the value saved
     * under the old name unreachable. Two constants must never share a literal: their setters
     * would overwrite each other, and a getter of a different type would throw ClassCastException
     * on the other's value.
     */
    private final String SID = "sid";
    private final String LOGGED_CODE = "logged code";
    private final String LOGGED_NAME = "logged name";
    private final String LOGGED_LAST_NAME = "logged lastname";
    private final String LOGGED_EMAIL = "logged email";
    private final String LOGGED_TIMEZONE = "logged timezone";
    private final String LOGGED_DATE_FORMAT = "logged dateformat";
    private final String LOGGED_TIME_FORMAT = "logged timeformat";
    private final String LOGGED_WEEK_FIRST_DAY = "logged week first day";
    private final String LOGGED_LANG = "logged lang";
    private final String LOGGED_COUNTRY = "logged country";
    private final String AVATAR_LIMIT_FILE_SIZE = "avatar limit file size";
    private final String AVATAR_MIME_TYPES = "avatar mime types";
    private final String APP_VERSION = "app version";
    private final String LOCATOR_API_KEY = "locator api key";
    private final String LOCATOR_CONTRACT_CODE = "locator contract code";
    private final String LOCATOR_NAME = "locator name";
    private final String LOCATOR_ICON_BASE = "locator icon base";
    private final String LOCATOR_ICON_COLOR = "locator icon color";
    private final String LOCATOR_GROUP_NAME = "locator group name";
    private final String LOCATOR_VEHICLE_MAKE = "locator vehicle make";
    private final String LOCATOR_VEHICLE_MODEL = "locator vehicle model";
    private final String USER_BITMAP = "user bitmap";
    private final String USER_CONFIG = "user config";

    /**
     * Latitude and longitude are kept as decimal text, not numbers. Their getters read them with
     * getString, so writing these keys through any other put method would break those reads.
     */
    private final String LOCATOR_POSITION_LAT = "locator position lat";
    private final String LOCATOR_POSITION_LNG = "locator position lng";
    private final String LOCATOR_ADDRESS = "locator address";
    private final String LOCATOR_IS_DEMO = "locator is demo";
    private final String LOCATOR_MOVESTATE = "locator movestate";
    private final String LOCATOR_SPEED = "locator speed";
    private final String LOCATOR_IGNITION = "locator ignition";
    private final String LOCATOR_TEMP_SENSORS_ENABLED = "locator temp sensors enabled";
    private final String LOCATOR_TEMP_READINGS = "locator temp readings";
    private final String LOCATOR_POWER = "locator power";
    private final String LOCATOR_ALTITUDE = "locator altitude";
    private final String LOCATOR_ACQUISITION = "locator acquisition";
    private final String LOCATOR_PLATE_ID = "locator plate id";
    private final String LOCATOR_LABEL = "locator label";
    private final String LOCATOR_PLATFORM = "locator platform";
    private final String LOCATOR_USER = "locator user";
    private final String LOCATOR_POS_TIME = "locator pos time";
    private final String LOCATOR_POS_EXPIRED = "locator pos expired";
    private final String LOCATOR_ACCURACY = "locator accuracy";
    private final String LOCATOR_HEADING = "locator heading";
    private final String LOCATOR_GPSFIX = "locator gps fix";
    private final String LOCATOR_RPM = "locator rpm";
    private final String LOCATOR_ODOMETER = "locator odometer";
    private final String LOCATOR_IGNITION_CTRL_STATUS = "locator ignition ctrl status";
    private final String LOCATOR_IGNITION_CTRL_PHASE = "locator ignition ctrl phase";
    private final String LOCATOR_FUEL = "locator fuel";
    private final String LOCATOR_ENGINE = "locator engine";
    private final String LOCATOR_BATTERY_LEVEL = "locator battery level";
    private final String LOCATOR_SYNAPSES = "locator synapses";
    private final String LOCATOR_DEALER_PLATE = "locator dealer plate";
    private final String LOCATOR_BUTTON_ENABLED = "locator button enabled";
    private final String LOCATOR_BUTTON_MODE = "locator button mode";
    private final String LOCATOR_BUTTON_TYPE = "locator button type";
    /**
     * These last-time keys are read with getLong and default to 0. clearAll writes 0 back to the
     * trips and Nominatim times but not to the debug time.
     */
    private final String LAST_TIME_GET_LOC_TRIPS = "lastTimeGetLocatorTrips";
    private final String LAST_TIME_FAIL_NOMINATIM = "lastTimeFailNominatim";
    private final String LAST_TIME_DEBUG_ENABLED = "lastTimeDebugEnabled";
    private final String LAST_LIVE_STREAM_CODE = "lastLiveStreamCode";
    private final String FCM_TOKEN = "fcm token";
    private final String FCM_NOTIFICATION_ID = "fcm notification id";
    private final String NOTIFICATIONS_ENABLED = "notifications enabled";
    private final String NOTIFICATIONS_SOUND = "notifications sound";
    private final String NOTIFICATION_VIBRATE = "notification vibrate";
    private final String NOTIFICATION_LED = "notification led";
    private final String OPERATION_CENTER_PHONE = "operation center";
    private final String APP_INTRO_FIRST_RUN = "app intro first run";
    private final String FOREGROUND_TIME = "foreground time";
    private final String CURRENT_SESSION_TIME = "current session time";
    private final String LAUNCH_COUNTER = "launch counter";
    private final String TRACKER_RATING = "rating";
    private final String TRACKER_RATING_COUNT = "rating count";
    private final String IKOL_X_RATING = "ikol X rating";
    private final String IKOL_X_RATING_COUNT = "ikol X rating count";
    private final String RESET_OLD_RATING = "reset old rating";
    private final String LOCATORS_CONTAIN_IKOL_X = "loc contain ikol X";
    private final String LOCATORS_TIMESTAMP = "locators timestamp";
    private final String SECRET_CARD_ID = "secret card id";
    private final String SECRET_CARD_CODE = "secret card code";
    private final String CUSTOMER_CODE = "customer code";
    private final String SELECTED_THEME = "selected theme";
    private final String CAPTCHA_VERSION = "captcha version";
    private final String CAPTCHA_PUBLIC_TOKEN = "captcha public token";
    private final String USER_CREATION = "user creation";
    private final String LOGGED_PHONE = "logged phone";
    private final String SELECTED_MAP_STYLE = "selected map style";
    private final String SELECTED_LARGE_MAP_TYPE = "selected large map type";
    private final String DEFAULT_EVENTS_START_HOUR = "default events start hour";
    private final String CALENDAR_START_HOUR = "calendar start hour";
    private final String CALENDAR_END_HOUR = "calendar end hour";
    private final String ACCESS_ADMIN = "access admin";
    private final String UNREADED_NOTIFICATIONS = "unreaded notifications";
    private final String QR_LOCATOR_CODE = "qr locator code";
    private final String QR_ACTIVATION_CODE = "qr activation code";
    private final String DISPLAY_BANNER_DEMO = "display banner demo";
    private final String SSO_PUBLIC_GOOGLE = "sso public google";
    private final String SERVICE_ETOLL_ENABLED = "service etoll enabled";
    private final String SERVICE_ETOLL_STATE = "service etoll state";
    private final String SERVICE_ETOLL_BUSINESS_ID = "etoll business id";
    private final String SERVICE_DASHCAM_WIFI_SSID = "dashcam wifi ssid";
    private final String SERVICE_DASHCAM_WIFI_PASS = "dashcam wifi pass";
    private final String LOGGED_CUSTOMER_CODE = "logged customer code";
    private final String LOGGED_CUSTOMER_NAME = "logged customer name";
    private final String LOGGED_MAIN_USER = "logged main user";
    private final String LOGGED_WITH_SSO = "logged with sso";
    private final String ATTACHMENT_LIMIT_FILE_SIZE = "attachment limit file size";
    private final String ATTACHMENT_MIME_TYPES = "attachment mime types";

    /**
     * Theme ids stored by setSelectedTheme. When nothing is stored, getSelectedTheme returns
     * THEME_AUTO or THEME_DAY depending on the platform version.
     */
    public static final int THEME_DAY = 0;
    public static final int THEME_NIGHT = 1;
    public static final int THEME_AUTO = 2;

    /**
     * Map style ids sit in the 100s and large map type ids in the 200s, apart from the theme ids 0
     * to 2, so a value from one group never equals a value from another.
     */
    public static final int MAP_STYLE_DEFAULT = 100;
    public static final int MAP_STYLE_COLORED = 101;

    /**
     * getSelectedLargeMapType returns LARGE_MAP_TYPE_DEFAULT until a value is stored.
     * setSelectedLargeMapType accepts any int without checking it against these constants.
     */
    public static final int LARGE_MAP_TYPE_DEFAULT = 200;
    public static final int LARGE_MAP_TYPE_SATELLITE = 201;
    public static final int LARGE_MAP_TYPE_TERRAIN = 203;

    /**
     * Context used to open the preferences file on every access. It is held for the whole life of
     * the Config object.
     */
    private Context context;

    /**
     * Only stores the context. No file is opened until the first getter or setter runs.
     */
    public Config(Context context)
    {
        this.context = context;
    }

    /**
     * Fetched on each call rather than kept in a field, so every read sees the latest committed
     * state. MODE_PRIVATE limits access to the calling app.
     */
    private SharedPreferences getSharedPreferences()
    {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a new editor each time. Because each setter commits its own editor, a sequence of
     * setters such as clearAll is many separate writes, not one atomic batch. If the sequence
     * stops part way, the writes already committed stay saved.
     */
    private SharedPreferences.Editor getSharedPreferencesEditor()
    {
        return getSharedPreferences().edit();
    }

    /**
     * Resets the logged-in state in three steps: it first asks Data to remove its entries, then
     * runs clearLocatorInfo, then resets account, customer and locator identity keys. Strings are
     * reset with null, which SharedPreferences treats as removing the key, so their getters return
     * the default again. The FCM token, notification toggles, theme, map style, calendar hours,
     * timezone and language, ratings and launch counter, secret card values and QR codes are left
     * untouched.
     */
    public void clearAll()
    {
        // Runs before any preference is written. It takes the context, whereas the two Data calls
        // inside clearLocatorInfo take no argument.
        Data.removeAllEntries(context);
        clearLocatorInfo();
        // Removing the session id is what makes getSID return null after this method.
        setSID(null);
        setLoggedCode(null);
        setLoggedName(null);
        setLoggedLastName(null);
        setLoggedEmail(null);
        setLoggedPhone(null);
        setLoggedCountry(null);
        setLocatorUser(null);
        // Accuracy and heading are reset here and not in clearLocatorInfo, so a caller that only
        // clears locator info keeps the last accuracy and heading. The values 0 and -1 equal the
        // getters' defaults.
        setLocatorAccuracy(0);
        setLocatorHeading(-1);
        setLocatorApiKey(null);
        setLocatorActualName(null);
        setLocatorIconBase(null);
        setLocatorIconColor(null);
        setLocatorGroupName(null);
        setLocatorVehicleMake(null);
        setLocatorVehicleModel(null);
        // Latitude and longitude are written again here, although clearLocatorInfo has just stored
        // the same 0.0 values. The stored result is the same either way.
        setLocatorPositionLat(0.0);
        setLocatorPositionLng(0.0);
        setLocatorsTimestamp(0);
        setLastTimeGetLocatorTrips(0);
        setLastTimeFailNominatim(0);
        setLocatorsContainIkolX(false);
        setCustomerCode(null);
        setAccessAdmin(false);
        setUnreadedNotifications(0);
        // The demo banner flag goes back to true, its default, while the other booleans in this
        // method go to false. After this call getDisplayBannerDemo reads as it would if the flag
        // had never been set.
        setDisplayBannerDemo(true);
        setLoggedCustomerCode(null);
        setLoggedCustomerName(null);
        setLoggedMainUser(false);
        setLoggedWithSso(false);
    }

    /**
     * Resets the stored readings of the current locator to the values their getters return when
     * unset: -1 for int readings, -1.0 for power and altitude, false for flags, and removal for
     * text. It also clears the e-toll enabled flag, the e-toll business id and the dashcam Wi-Fi
     * credentials. It leaves the e-toll state, the ignition control values, synapses, the button
     * settings, plate id, label and platform as they were.
     */
    public void clearLocatorInfo()
    {
        Data.removeLastPositionTime();
        Data.clearCalendarTripDays();
        // Each -1 written here equals that getter's default, so a reset reading cannot be told
        // apart from one that was never stored.
        setLocatorMovestate(-1);
        setLocatorSpeed(-1);
        setLocatorAcquisition(null);
        setLocatorAltitude(-1.0);
        setLocatorIgnition(-1);
        setLocatorTempSensorsEnabled(false);
        setLocatorTempReadings(null);
        setLocatorPower(-1.0);
        setLocatorRpm(null);
        setLocatorOdometer(null);
        setLocatorFuel(null);
        setLocatorEngineOn(-1);
        setLocatorBatteryLevel(-1);
        // Writing 0.0 stores the text "0.0" through Double.toString, and the getters parse that
        // back to exactly 0.0.
        setLocatorPositionLat(0.0);
        setLocatorPositionLng(0.0);
        setLocatorPositionTime(null);
        setLocatorPositionExpired(false);
        setLocatorGpsFix(-1);
        setLocatorActualAddress(null);
        setLocatorIsDemo(false);
        setLocatorDealerPlate(-1);
        // The e-toll state is not cleared here. After a reset, getServiceEtollState keeps its last
        // stored value while getServiceEtollEnabled returns false.
        setServiceEtollEnabled(false);
        setServiceEtollBusinessId(null);
        setServiceDashcamWifiSsid(null);
        setServiceDashcamWifiPass(null);
    }

    /**
     * Restarts only the usage counters: the launch count goes to 1, which is also its default, and
     * both time totals go to 0. Stored ratings, rating counts and the reset-old-rating flag are
     * kept.
     */
    public void clearRatingCounters()
    {
        setLaunchCount(1);
        setForegroundTimeMillis(0);
        setCurrentSessionTimeMillis(0);
    }

    /**
     * Every setter in this class follows this pattern: a fresh editor, one put, then commit.
     * commit blocks until the write finishes and returns a success flag, which is discarded here.
     */
    public void setSID(String value)
    {
        // commit use disk
        getSharedPreferencesEditor().putString(SID, value).commit();
    }

    /**
     * Returns null when no session id is stored, including right after clearAll.
     */
    public String getSID()
    {
        return getSharedPreferences().getString(SID, null);
    }

    /**
     * Neither clearAll nor clearLocatorInfo touches this key, so the token is kept across a
     * logout.
     */
    public void setFcmToken(String value)
    {
        getSharedPreferencesEditor().putString(FCM_TOKEN, value).commit();
    }

    public String getFcmToken()
    {
        return getSharedPreferences().getString(FCM_TOKEN, null);
    }

    // Returns the stored id and advances the counter for the next call
    public int getFcmNotificationId()
    {
        // Reads 0 when no id has been handed out yet, so the first call returns 0 and stores 1.
        int id = getSharedPreferences().getInt(FCM_NOTIFICATION_ID, 0);
        // The modulo keeps the stored counter between 0 and 65535. After returning 65535 it stores
        // (65535 + 1) % 65536 = 0, so ids repeat after 65536 calls. The read above and this write
        // are separate steps, with no lock around them.
        getSharedPreferencesEditor().putInt(FCM_NOTIFICATION_ID, (id + 1) % 65536).commit();
        return id;
    }

    /**
     * clearAll resets this to 0, which is also the getter's default, so callers see the same value
     * after a reset as when nothing was ever stored.
     */
    public void setLastTimeGetLocatorTrips(long time)
    {
        getSharedPreferencesEditor().putLong(LAST_TIME_GET_LOC_TRIPS, time).commit();
    }

    public long getLastTimeGetLocatorTrips()
    {
        return getSharedPreferences().getLong(LAST_TIME_GET_LOC_TRIPS, 0);
    }

    /**
     * clearAll resets this to 0 together with the trips time. getLastTimeFailNominatim also
     * defaults to 0.
     */
    public void setLastTimeFailNominatim(long time)
    {
        getSharedPreferencesEditor().putLong(LAST_TIME_FAIL_NOMINATIM, time).commit();
    }

    public long getLastTimeFailNominatim()
    {
        return getSharedPreferences().getLong(LAST_TIME_FAIL_NOMINATIM, 0);
    }

    /**
     * Unlike the two previous times, clearAll does not reset this one.
     */
    public void setLastTimeDebugEnabled(long time)
    {
        getSharedPreferencesEditor().putLong(LAST_TIME_DEBUG_ENABLED, time).commit();
    }

    public long getLastTimeDebugEnabled()
    {
        return getSharedPreferences().getLong(LAST_TIME_DEBUG_ENABLED, 0);
    }

    /**
     * Kept across clearAll. Passing null removes the key, after which the getter returns null.
     */
    public void setLastLiveStreamCode(String value)
    {
        getSharedPreferencesEditor().putString(LAST_LIVE_STREAM_CODE, value).commit();
    }

    public String getLastLiveStreamCode()
    {
        return getSharedPreferences().getString(LAST_LIVE_STREAM_CODE, null);
    }

    /**
     * The logged-user values are stored as plain strings. clearAll resets the code, name, last
     * name, email, phone and country, but not the timezone, date and time formats, first day of
     * the week or language.
     */
    public void setLoggedCode(String value)
    {
        getSharedPreferencesEditor().putString(LOGGED_CODE, value).commit();
    }

    public String getLoggedCode()
    {
        return getSharedPreferences().getString(LOGGED_CODE, null);
    }

    public void setLoggedName(String value)
    {
        getSharedPreferencesEditor().putString(LOGGED_NAME, value).commit();
    }

    public String getLoggedName()
    {
        return getSharedPreferences().getString(LOGGED_NAME, null);
    }

    public void setLoggedLastName(String value)
    {
        getSharedPreferencesEditor().putString(LOGGED_LAST_NAME, value).commit();
    }

    public String getLoggedLastName()
    {
        return getSharedPreferences().getString(LOGGED_LAST_NAME, null);
    }

    public void setLoggedEmail(String value)
    {
        getSharedPreferencesEditor().putString(LOGGED_EMAIL, value).commit();
    }

    public String getLoggedEmail()
    {
        return getSharedPreferences().getString(LOGGED_EMAIL, null);
    }

    public void setLoggedPhone(String value)
    {
        getSharedPreferencesEditor().putString(LOGGED_PHONE, value).commit();
    }

    public String getLoggedPhone()
    {
        return getSharedPreferences().getString(LOGGED_PHONE, null);
    }

    /**
     * The settings from here through getLoggedLang keep their values after logout, because
     * clearAll does not reset them.
     */
    public void setLoggedTimezone(String value)
    {
        getSharedPreferencesEditor().putString(LOGGED_TIMEZONE, value).commit();
    }

    public String getLoggedTimezone()
    {
        return getSharedPreferences().getString(LOGGED_TIMEZONE, null);
    }

    public void setLoggedDateFormat(String value)
    {
        getSharedPreferencesEditor().putString(LOGGED_DATE_FORMAT, value).commit();
    }

    public String getLoggedDateFormat()
    {
        return getSharedPreferences().getString(LOGGED_DATE_FORMAT, null);
    }

    public void setLoggedTimeFormat(String value)
    {
        getSharedPreferencesEditor().putString(LOGGED_TIME_FORMAT, value).commit();
    }

    public String getLoggedTimeFormat()
    {
        return getSharedPreferences().getString(LOGGED_TIME_FORMAT, null);
    }

    public void setLoggedWeekFirstDay(String value)
    {
        getSharedPreferencesEditor().putString(LOGGED_WEEK_FIRST_DAY, value).commit();
    }

    public String getLoggedWeekFirstDay()
    {
        return getSharedPreferences().getString(LOGGED_WEEK_FIRST_DAY, null);
    }

    public void setLoggedLang(String value)
    {
        getSharedPreferencesEditor().putString(LOGGED_LANG, value).commit();
    }

    public String getLoggedLang()
    {
        return getSharedPreferences().getString(LOGGED_LANG, null);
    }

    public void setLoggedCountry(String value)
    {
        getSharedPreferencesEditor().putString(LOGGED_COUNTRY, value).commit();
    }

    public String getLoggedCountry()
    {
        return getSharedPreferences().getString(LOGGED_COUNTRY, null);
    }

    /**
     * clearAll resets the logged customer code and name. The separate CUSTOMER_CODE key, read by
     * getCustomerCode, is reset there as well.
     */
    public void setLoggedCustomerCode(String value)
    {
        getSharedPreferencesEditor().putString(LOGGED_CUSTOMER_CODE, value).commit();
    }

    public String getLoggedCustomerCode()
    {
        return getSharedPreferences().getString(LOGGED_CUSTOMER_CODE, null);
    }

    public void setLoggedCustomerName(String value)
    {
        getSharedPreferencesEditor().putString(LOGGED_CUSTOMER_NAME, value).commit();
    }

    public String getLoggedCustomerName()
    {
        return getSharedPreferences().getString(LOGGED_CUSTOMER_NAME, null);
    }

    /**
     * Booleans default to false when absent. clearAll writes false explicitly, which gives the
     * same result as an absent key.
     */
    public void setLoggedMainUser(boolean value)
    {
        getSharedPreferencesEditor().putBoolean(LOGGED_MAIN_USER, value).commit();
    }

    public boolean getLoggedMainUser()
    {
        return getSharedPreferences().getBoolean(LOGGED_MAIN_USER, false);
    }

    /**
     * clearAll resets this to false together with the main-user flag.
     */
    public void setLoggedWithSso(boolean value)
    {
        getSharedPreferencesEditor().putBoolean(LOGGED_WITH_SSO, value).commit();
    }

    public boolean getLoggedWithSso()
    {
        return getSharedPreferences().getBoolean(LOGGED_WITH_SSO, false);
    }

    /**
     * No clearing method resets this, so the stored limit stays until it is overwritten.
     */
    public void setAvatarLimitFileSize(long value)
    {
        getSharedPreferencesEditor().putLong(AVATAR_LIMIT_FILE_SIZE, value).commit();
    }

    public long getAvatarLimitFileSize()
    {
        // Returns 3000000 when no limit has been stored.
        return getSharedPreferences().getLong(AVATAR_LIMIT_FILE_SIZE, 3000000);
    }

    public void setAvatarMimeTypes(String value)
    {
        getSharedPreferencesEditor().putString(AVATAR_MIME_TYPES, value).commit();
    }

    /**
     * The default is one string holding three quoted entries, separated by commas and newlines,
     * each indented with spaces and with no surrounding brackets. A caller that parses this value
     * must accept that layout.
     */
    public String getAvatarMimeTypes()
    {
        return getSharedPreferences().getString(AVATAR_MIME_TYPES,
                "      \"image/jpg\",\n" +
                "      \"image/png\",\n" +
                "      \"image/jpeg\"");
    }

    public void setAttachmentLimitFileSize(long value)
    {
        getSharedPreferencesEditor().putLong(ATTACHMENT_LIMIT_FILE_SIZE, value).commit();
    }

    public long getAttachmentLimitFileSize()
    {
        // Returns 5000000 when unset, larger than the avatar default of 3000000.
        return getSharedPreferences().getLong(ATTACHMENT_LIMIT_FILE_SIZE, 5000000);
    }

    public void setAttachmentMimeTypes(String value)
    {
        getSharedPreferencesEditor().putString(ATTACHMENT_MIME_TYPES, value).commit();
    }

    public String getAttachmentMimeTypes()
    {
        // The default uses the same quoted, comma-and-newline layout as getAvatarMimeTypes, with
        // eight entries covering images, plain text, CSV, PDF and MP4 video.
        return getSharedPreferences().getString(ATTACHMENT_MIME_TYPES,
                "      \"image/jpg\",\n" +
                "      \"image/png\",\n" +
                "      \"image/jpeg\",\n" +
                "      \"text/plain\",\n" +
                "      \"text/csv\",\n" +
                "      \"application/pdf\",\n" +
                "      \"application/x-pdf\",\n" +
                "      \"video/mp4\"");
    }

    /**
     * The app version is not reset by any clearing method. getAppVersion returns null until a
     * version is stored.
     */
    public void setAppVersion(String value)
    {
        getSharedPreferencesEditor().putString(APP_VERSION, value).commit();
    }

    public String getAppVersion()
    {
        return getSharedPreferences().getString(APP_VERSION, null);
    }

    /**
     * clearAll writes null here, so getLocatorApiKey returns null after logout.
     */
    public void setLocatorApiKey(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_API_KEY, value).commit();
    }

    public String getLocatorApiKey()
    {
        return getSharedPreferences().getString(LOCATOR_API_KEY, null);
    }

    /**
     * Stored under the LOCATOR_NAME key. clearAll resets it.
     */
    public void setLocatorActualName(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_NAME, value).commit();
    }

    public String getLocatorActualName()
    {
        return getSharedPreferences().getString(LOCATOR_NAME, null); 	
    }

    /**
     * Neither clearAll nor clearLocatorInfo resets the contract code.
     */
    public void setLocatorContractCode(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_CONTRACT_CODE, value).commit();
    }

    public String getLocatorContractCode()
    {
        return getSharedPreferences().getString(LOCATOR_CONTRACT_CODE, null);
    }

    public void setLocatorIconBase(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_ICON_BASE, value).commit();
    }

    public String getLocatorIconBase()
    {
        return getSharedPreferences().getString(LOCATOR_ICON_BASE, null);
    }

    public void setLocatorIconColor(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_ICON_COLOR, value).commit();
    }

    public String getLocatorIconColor()
    {
        return getSharedPreferences().getString(LOCATOR_ICON_COLOR, null);
    }

    public void setLocatorGroupName(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_GROUP_NAME, value).commit();
    }

    public String getLocatorGroupName()
    {
        return getSharedPreferences().getString(LOCATOR_GROUP_NAME, null);
    }

    public void setLocatorVehicleMake(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_VEHICLE_MAKE, value).commit();
    }

    public String getLocatorVehicleMake()
    {
        return getSharedPreferences().getString(LOCATOR_VEHICLE_MAKE, null);
    }

    public void setLocatorVehicleModel(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_VEHICLE_MODEL, value).commit();
    }

    public String getLocatorVehicleModel()
    {
        return  getSharedPreferences().getString(LOCATOR_VEHICLE_MODEL, null);
    }

    /**
     * Calls toString on the boxed Double, so passing null throws NullPointerException before
     * anything is written. Both clearing methods pass 0.0.
     */
    public void setLocatorPositionLat(Double value)
    {
        // Double.parseDouble reads the output of Double.toString back to the identical value. For
        // example, 48.8566 is stored as "48.8566" and 0.00001 as "1.0E-5", and both parse back
        // exactly.
        getSharedPreferencesEditor().putString(LOCATOR_POSITION_LAT, value.toString()).commit();
    }

    public double getLocatorPositionLat()
    {
        // Because the default is "0.0", an unset latitude reads as 0.0, the same as a cleared one.
        final String latStr = getSharedPreferences().getString(LOCATOR_POSITION_LAT, "0.0");
        // Throws NumberFormatException if the stored text is not a number. Within this class, only
        // the matching setter writes this key.
        return Double.parseDouble(latStr);
    }

    public void setLocatorPositionLng(Double value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_POSITION_LNG, value.toString()).commit();
    }

    public double getLocatorPositionLng()
    {
        final String lngStr = getSharedPreferences().getString(LOCATOR_POSITION_LNG, "0.0");
        return Double.parseDouble(lngStr);
    }

    /**
     * clearLocatorInfo removes the address by writing null.
     */
    public void setLocatorActualAddress(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_ADDRESS, value).commit();
    }

    public String getLocatorActualAddress()
    {
        return getSharedPreferences().getString(LOCATOR_ADDRESS, null);
    }

    /**
     * clearLocatorInfo sets the demo flag back to false.
     */
    public void setLocatorIsDemo(boolean value)
    {
        getSharedPreferencesEditor().putBoolean(LOCATOR_IS_DEMO, value).commit();
    }

    public boolean getLocatorIsDemo()
    {
        return getSharedPreferences().getBoolean(LOCATOR_IS_DEMO, false);
    }

    public void setLocatorMovestate(int value)
    {
        getSharedPreferencesEditor().putInt(LOCATOR_MOVESTATE, value).commit();
    }

    public int getLocatorMovestate()
    {
        return getSharedPreferences().getInt(LOCATOR_MOVESTATE, -1);
    }

    public void setLocatorSpeed(int value)
    {
        getSharedPreferencesEditor().putInt(LOCATOR_SPEED, value).commit();
    }

    public int getLocatorSpeed()
    {
        return getSharedPreferences().getInt(LOCATOR_SPEED, -1);
    }

    public void setLocatorIgnition(int value)
    {
        getSharedPreferencesEditor().putInt(LOCATOR_IGNITION, value).commit();
    }

    public int getLocatorIgnition()
    {
        return getSharedPreferences().getInt(LOCATOR_IGNITION, -1);
    }

    public void setLocatorTempSensorsEnabled(boolean value)
    {
        getSharedPreferencesEditor().putBoolean(LOCATOR_TEMP_SENSORS_ENABLED, value).commit();
    }

    public boolean getLocatorTempSensorsEnabled()
    {
        return getSharedPreferences().getBoolean(LOCATOR_TEMP_SENSORS_ENABLED, false);
    }

    public void setLocatorTempReadings(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_TEMP_READINGS, value).commit();
    }

    public String getLocatorTempReadings()
    {
        return getSharedPreferences().getString(LOCATOR_TEMP_READINGS, null);
    }

    /**
     * Uses the same text storage as the position keys, so a null argument throws
     * NullPointerException. clearLocatorInfo writes -1.0, which matches the getter's default.
     */
    public void setLocatorPower(Double value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_POWER, value.toString()).commit();
    }

    public double getLocatorPower()
    {
        // The default "-1.0" parses to -1.0, so an unset power reading and a cleared one look the
        // same.
        final String valueStr = getSharedPreferences().getString(LOCATOR_POWER, "-1.0");
        return Double.parseDouble(valueStr);
    }

    public void setLocatorAltitude(Double value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_ALTITUDE, value.toString()).commit();
    }

    public double getLocatorAltitude()
    {
        // Altitude uses the same -1.0 value and the same parsing as power.
        final String valueStr = getSharedPreferences().getString(LOCATOR_ALTITUDE, "-1.0");
        return Double.parseDouble(valueStr);
    }

    public void setLocatorAcquisition(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_ACQUISITION, value).commit();
    }

    public String getLocatorAcquisition()
    {
        return getSharedPreferences().getString(LOCATOR_ACQUISITION, null);
    }

    /**
     * Neither clearing method resets the plate id, label or platform.
     */
    public String getLocatorPlateId()
    {
        return getSharedPreferences().getString(LOCATOR_PLATE_ID, null);
    }

    public void setLocatorPlateId(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_PLATE_ID, value).commit();
    }

    public String getLocatorLabel()
    {
        return getSharedPreferences().getString(LOCATOR_LABEL, null);
    }

    public void setLocatorLabel(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_LABEL, value).commit();
    }

    public void setLocatorPlatform(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_PLATFORM, value).commit();
    }

    public String getLocatorPlatform()
    {
        return getSharedPreferences().getString(LOCATOR_PLATFORM, null);
    }

    /**
     * clearAll resets the locator user; clearLocatorInfo does not.
     */
    public void setLocatorUser(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_USER, value).commit();
    }

    public String getLocatorUser()
    {
        return getSharedPreferences().getString(LOCATOR_USER, null);
    }

    /**
     * The position time is stored as text and is not parsed here. clearLocatorInfo removes it by
     * writing null.
     */
    public void setLocatorPositionTime(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_POS_TIME, value).commit();
    }

    public String getLocatorPositionTime()
    {
        return getSharedPreferences().getString(LOCATOR_POS_TIME, null);
    }

    /**
     * clearLocatorInfo resets this to false, so a cleared locator reports its position as not
     * expired.
     */
    public void setLocatorPositionExpired(boolean value)
    {
        getSharedPreferencesEditor().putBoolean(LOCATOR_POS_EXPIRED, value).commit();
    }

    public boolean getLocatorPositionExpired()
    {
        return getSharedPreferences().getBoolean(LOCATOR_POS_EXPIRED, false);
    }

    /**
     * Accuracy is the one locator reading whose unset value is 0 rather than -1. clearAll writes 0
     * to match.
     */
    public void setLocatorAccuracy(int value)
    {
        getSharedPreferencesEditor().putInt(LOCATOR_ACCURACY, value).commit();
    }

    public int getLocatorAccuracy()
    {
        return getSharedPreferences().getInt(LOCATOR_ACCURACY, 0);
    }

    /**
     * Heading defaults to -1 and clearAll writes -1, so a stored 0 can be told apart from an unset
     * heading.
     */
    public void setLocatorHeading(int value)
    {
        getSharedPreferencesEditor().putInt(LOCATOR_HEADING, value).commit();
    }

    public int getLocatorHeading()
    {
        return getSharedPreferences().getInt(LOCATOR_HEADING, -1);
    }

    public void setLocatorGpsFix(int value)
    {
        getSharedPreferencesEditor().putInt(LOCATOR_GPSFIX, value).commit();
    }

    public int getLocatorGpsFix()
    {
        return getSharedPreferences().getInt(LOCATOR_GPSFIX, -1);
    }

    /**
     * RPM, odometer and fuel are kept as strings. clearLocatorInfo removes them rather than
     * setting them to zero.
     */
    public void setLocatorRpm(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_RPM, value).commit();
    }

    public String getLocatorRpm()
    {
        return getSharedPreferences().getString(LOCATOR_RPM, null);
    }

    public void setLocatorOdometer(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_ODOMETER, value).commit();
    }

    public String getLocatorOdometer()
    {
        return getSharedPreferences().getString(LOCATOR_ODOMETER, null);
    }
    /**
     * The ignition control status and phase default to -1, and neither clearing method resets
     * them.
     */
    public void setLocatorIgnitionCtrlStatus(int value)
    {
        getSharedPreferencesEditor().putInt(LOCATOR_IGNITION_CTRL_STATUS, value).commit();
    }

    public int getLocatorIgnitionCtrlStatus()
    {
        return getSharedPreferences().getInt(LOCATOR_IGNITION_CTRL_STATUS, -1);
    }

    public void setLocatorIgnitionCtrlPhase(int value)
    {
        getSharedPreferencesEditor().putInt(LOCATOR_IGNITION_CTRL_PHASE, value).commit();
    }

    public int getLocatorIgnitionCtrlPhase()
    {
        return getSharedPreferences().getInt(LOCATOR_IGNITION_CTRL_PHASE, -1);
    }

    public void setLocatorFuel(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_FUEL, value).commit();
    }

    public String getLocatorFuel()
    {
        return getSharedPreferences().getString(LOCATOR_FUEL, null);
    }

    /**
     * Stored under the LOCATOR_ENGINE key. clearLocatorInfo writes -1, the same as the getter's
     * default.
     */
    public void setLocatorEngineOn(int value)
    {
        getSharedPreferencesEditor().putInt(LOCATOR_ENGINE, value).commit();
    }

    public int getLocatorEngineOn()
    {
        return getSharedPreferences().getInt(LOCATOR_ENGINE, -1);
    }

    public void setLocatorBatteryLevel(int value)
    {
        getSharedPreferencesEditor().putInt(LOCATOR_BATTERY_LEVEL, value).commit();
    }

    public int getLocatorBatteryLevel()
    {
        return getSharedPreferences().getInt(LOCATOR_BATTERY_LEVEL, -1);
    }

    /**
     * Neither clearing method resets the synapses text.
     */
    public void setLocatorSynapses(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_SYNAPSES, value).commit();
    }

    public String getLocatorSynapses()
    {
        return getSharedPreferences().getString(LOCATOR_SYNAPSES, null);
    }

    public void setLocatorDealerPlate(int value)
    {
        getSharedPreferencesEditor().putInt(LOCATOR_DEALER_PLATE, value).commit();
    }

    public int getLocatorDealerPlate()
    {
        return getSharedPreferences().getInt(LOCATOR_DEALER_PLATE, -1);
    }

    /**
     * Button enabled is an int that defaults to -1, not a boolean. None of the button settings is
     * reset by the clearing methods.
     */
    public void setLocatorButtonEnabled(int value)
    {
        getSharedPreferencesEditor().putInt(LOCATOR_BUTTON_ENABLED, value).commit();
    }

    public int getLocatorButtonEnabled()
    {
        return getSharedPreferences().getInt(LOCATOR_BUTTON_ENABLED, -1);
    }

    public void setLocatorButtonMode(String value)
    {
        getSharedPreferencesEditor().putString(LOCATOR_BUTTON_MODE, value).commit();
    }

    /**
     * Returns an empty string rather than null when unset. This also holds after
     * setLocatorButtonMode(null), because storing null removes the key.
     */
    public String getLocatorButtonMode()
    {
        return getSharedPreferences().getString(LOCATOR_BUTTON_MODE, "");
    }

    public void setLocatorButtonType(int value)
    {
        getSharedPreferencesEditor().putInt(LOCATOR_BUTTON_TYPE, value).commit();
    }

    public int getLocatorButtonType()
    {
        return getSharedPreferences().getInt(LOCATOR_BUTTON_TYPE, -1);
    }

    public void setOperationCenterPhone(String value)
    {
        getSharedPreferencesEditor().putString(OPERATION_CENTER_PHONE, value).commit();
    }

    /**
     * Returns the built-in literal when no number has been stored. The clearing methods never
     * remove this key, so once a value is set, it stays.
     */
    public String getOperationCenterPhone()
    {
        return getSharedPreferences().getString(OPERATION_CENTER_PHONE, "5550100");
    }

    /**
     * The four notification toggles default to true, and no clearing method touches them.
     */
    public void setNotificationsEnabled(boolean value)
    {
        getSharedPreferencesEditor().putBoolean(NOTIFICATIONS_ENABLED, value).commit();
    }

    public boolean isNotificationsEnabled()
    {
        return getSharedPreferences().getBoolean(NOTIFICATIONS_ENABLED, true);
    }

    public void setNotificationsSoundEnabled(boolean value)
    {
        getSharedPreferencesEditor().putBoolean(NOTIFICATIONS_SOUND, value).commit();
    }

    public boolean isNotificationsSoundEnabled()
    {
        return getSharedPreferences().getBoolean(NOTIFICATIONS_SOUND, true);
    }

    public void setNotificationsVibrationEnabled(boolean value)
    {
        getSharedPreferencesEditor().putBoolean(NOTIFICATION_VIBRATE, value).commit();
    }

    public boolean isNotificationsVibrationEnabled()
    {
        return getSharedPreferences().getBoolean(NOTIFICATION_VIBRATE, true);
    }

    public void setNotificationsLedEnabled(boolean value)
    {
        getSharedPreferencesEditor().putBoolean(NOTIFICATION_LED, value).commit();
    }

    public boolean isNotificationsLedEnabled()
    {
        return getSharedPreferences().getBoolean(NOTIFICATION_LED, true);
    }

    public void setAppIntroFirstRun(boolean value)
    {
        getSharedPreferencesEditor().putBoolean(APP_INTRO_FIRST_RUN, value).commit();
    }

    /**
     * Reads true until setAppIntroFirstRun(false) is stored. clearAll leaves this flag alone.
     */
    public boolean isAppIntroFirstRun()
    {
        return getSharedPreferences().getBoolean(APP_INTRO_FIRST_RUN, true);
    }

    /**
     * Adds to the stored total with a read followed by a separate write, and ignores zero and
     * negative amounts. For example, a total of 1000 plus 250 becomes 1250, while adding -5 leaves
     * 1000.
     */
    public void addToForegroundTimeMillis(long value)
    {
        if (value > 0) {
            setForegroundTimeMillis(getForegroundTimeMillis() + value);
        }
    }

    /**
     * Private, so outside this class the total can only grow through addToForegroundTimeMillis or
     * be set to zero by clearRatingCounters.
     */
    private void setForegroundTimeMillis(long value)
    {
        getSharedPreferencesEditor().putLong(FOREGROUND_TIME, value).commit();
    }

    public long getForegroundTimeMillis()
    {
        return getSharedPreferences().getLong(FOREGROUND_TIME, 0);
    }

    /**
     * Follows the same rule as the foreground total: only positive amounts are added.
     */
    public void addToCurrentSessionTimeMillis(long value)
    {
        if (value > 0) {
            setCurrentSessionTimeMillis(getCurrentSessionTimeMillis() + value);
        }
    }

    /**
     * Public, unlike the foreground setter, so callers can overwrite or zero the session total
     * directly.
     */
    public void setCurrentSessionTimeMillis(long value)
    {
        getSharedPreferencesEditor().putLong(CURRENT_SESSION_TIME, value).commit();
    }

    public long getCurrentSessionTimeMillis()
    {
        return getSharedPreferences().getLong(CURRENT_SESSION_TIME, 0);
    }

    /**
     * An unset counter reads as 1, so the first call stores 2. clearRatingCounters sets it back to
     * 1.
     */
    public void increaseLaunchCount()
    {
        setLaunchCount(getLaunchCount() + 1);
    }

    /**
     * Private, so outside this class the count can only go up by one or back to 1.
     */
    private void setLaunchCount(int value)
    {
        getSharedPreferencesEditor().putInt(LAUNCH_COUNTER, value).commit();
    }

    public int getLaunchCount()
    {
        return getSharedPreferences().getInt(LAUNCH_COUNTER, 1);
    }

    /**
     * Rating counts start at 0 and only go up by one per call. No method in this class resets
     * them.
     */
    public void increaseTrackerRatingCount()
    {
        setTrackerRatingCount(getTrackerRatingCount() + 1);
    }

    private void setTrackerRatingCount(int value)
    {
        getSharedPreferencesEditor().putInt(TRACKER_RATING_COUNT, value).commit();
    }

    public int getTrackerRatingCount()
    {
        return getSharedPreferences().getInt(TRACKER_RATING_COUNT, 0);
    }

    /**
     * Follows the same rule as the tracker count, for the separate ikol X counter.
     */
    public void increaseIkolXRatingCount()
    {
        setIkolXRatingCount(getIkolXRatingCount() + 1);
    }

    private void setIkolXRatingCount(int value)
    {
        getSharedPreferencesEditor().putInt(IKOL_X_RATING_COUNT, value).commit();
    }

    public int getIkolXRatingCount()
    {
        return getSharedPreferences().getInt(IKOL_X_RATING_COUNT, 0);
    }

    /**
     * Ratings default to -1, so an unset rating differs from any stored value of 0 or above. The
     * setter stores any int.
     */
    public void setTrackerRating(int value)
    {
        getSharedPreferencesEditor().putInt(TRACKER_RATING, value).commit();
    }

    public int getTrackerRating()
    {
        return getSharedPreferences().getInt(TRACKER_RATING, -1);
    }

    public void setIkolXRating(int value)
    {
        getSharedPreferencesEditor().putInt(IKOL_X_RATING, value).commit();
    }

    public int getIkolXRating()
    {
        return getSharedPreferences().getInt(IKOL_X_RATING, -1);
    }

    /**
     * Reads true until setResetOldRating stores false. No clearing method touches this flag.
     */
    public boolean getResetOldRating()
    {
        return getSharedPreferences().getBoolean(RESET_OLD_RATING, true);
    }

    public void setResetOldRating(boolean value)
    {
        getSharedPreferencesEditor().putBoolean(RESET_OLD_RATING, value).commit();
    }

    /**
     * clearAll resets this to false.
     */
    public void setLocatorsContainIkolX(boolean value)
    {
        getSharedPreferencesEditor().putBoolean(LOCATORS_CONTAIN_IKOL_X, value).commit();
    }

    public boolean getLocatorsContainIkolX()
    {
        return getSharedPreferences().getBoolean(LOCATORS_CONTAIN_IKOL_X, false);
    }

    /**
     * clearAll resets this to 0, which matches the getter's default.
     */
    public void setLocatorsTimestamp(long value)
    {
        getSharedPreferencesEditor().putLong(LOCATORS_TIMESTAMP, value).commit();
    }

    public long getLocatorsTimestamp()
    {
        return getSharedPreferences().getLong(LOCATORS_TIMESTAMP, 0);
    }

    /**
     * clearAll does not reset the secret card id or code, so both remain stored after logout until
     * they are overwritten or set to null.
     */
    public void setSecretCardId(String value)
    {
        getSharedPreferencesEditor().putString(SECRET_CARD_ID, value).commit();
    }

    public String getSecretCardId()
    {
        return getSharedPreferences().getString(SECRET_CARD_ID, null);
    }

    public void setSecretCardCode(String value)
    {
        getSharedPreferencesEditor().putString(SECRET_CARD_CODE, value).commit();
    }

    public String getSecretCardCode()
    {
        return getSharedPreferences().getString(SECRET_CARD_CODE, null);
    }

    public void setCustomerCode(String value)
    {
        getSharedPreferencesEditor().putString(CUSTOMER_CODE, value).commit();
    }

    public String getCustomerCode()
    {
        return getSharedPreferences().getString(CUSTOMER_CODE, null);
    }

    /**
     * Stores any int. The theme constants above supply the default that getSelectedTheme uses.
     */
    public void setSelectedTheme(int value)
    {
        getSharedPreferencesEditor().putInt(SELECTED_THEME, value).commit();
    }

    public int getSelectedTheme()
    {
        // With nothing stored, devices on API 29 (Build.VERSION_CODES.Q) or later get THEME_AUTO
        // and older ones get THEME_DAY. For example, API 28 returns 0 and API 30 returns 2.
        return getSharedPreferences().getInt(SELECTED_THEME,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? THEME_AUTO : THEME_DAY);
    }

    public void setCaptchaVersion(String value)
    {
        getSharedPreferencesEditor().putString(CAPTCHA_VERSION, value).commit();
    }

    public String getCaptchaVersion()
    {
        // The captcha getters return an empty string rather than null when unset.
        return getSharedPreferences().getString(CAPTCHA_VERSION, "");
    }

    public void setCaptchaPublicToken(String value)
    {
        getSharedPreferencesEditor().putString(CAPTCHA_PUBLIC_TOKEN, value).commit();
    }

    public String getCaptchaPublicToken()
    {
        return getSharedPreferences().getString(CAPTCHA_PUBLIC_TOKEN, "");
    }

    public void setUserCreation(boolean value)
    {
        getSharedPreferencesEditor().putBoolean(USER_CREATION, value).commit();
    }

    public boolean getUserCreation()
    {
        return getSharedPreferences().getBoolean(USER_CREATION, false);
    }

    /**
     * Turns the bitmap into bytes with Utils.bitmapToByteArray and then into Base64 text, so it
     * fits in a string preference. A null bitmap stores null, which removes the saved image.
     */
    public void setUserBitmap(Bitmap bitmap)
    {
        String value = null;
        if (bitmap != null) {
            byte[] byteArray = Utils.bitmapToByteArray(bitmap);
            // Base64.DEFAULT inserts line breaks into long output. getUserBitmap decodes with the
            // same flag, so the two must change together.
            value = Base64.encodeToString(byteArray, Base64.DEFAULT);
        }
        getSharedPreferencesEditor().putString(USER_BITMAP, value).commit();
    }

    /**
     * Reverses setUserBitmap: it decodes the Base64 text to bytes and passes them to
     * Utils.byteArrayToBitmap. Returns null when no image is stored.
     */
    public Bitmap getUserBitmap()
    {
        String value = getSharedPreferences().getString(USER_BITMAP, null);
        if (value != null) {
            // Base64.decode throws IllegalArgumentException if the stored text is not valid
            // Base64.
            byte[] byteArray = Base64.decode(value, Base64.DEFAULT);
            return Utils.byteArrayToBitmap(byteArray);
        }
        return null;
    }

    /**
     * The user config is a plain int that defaults to 0, and logout does not reset it.
     */
    public void setUserConfig(int value)
    {
        getSharedPreferencesEditor().putInt(USER_CONFIG, value).commit();
    }

    public int getUserConfig()
    {
        return getSharedPreferences().getInt(USER_CONFIG, 0);
    }

    public void setSelectedMapStyle(int value)
    {
        getSharedPreferencesEditor().putInt(SELECTED_MAP_STYLE, value).commit();
    }

    /**
     * Returns MAP_STYLE_DEFAULT, 100, when nothing is stored.
     */
    public int getSelectedMapStyle()
    {
        return getSharedPreferences().getInt(SELECTED_MAP_STYLE, MAP_STYLE_DEFAULT);
    }

    public void setSelectedLargeMapType(int value)
    {
        getSharedPreferencesEditor().putInt(SELECTED_LARGE_MAP_TYPE, value).commit();
    }

    public int getSelectedLargeMapType()
    {
        return getSharedPreferences().getInt(SELECTED_LARGE_MAP_TYPE, LARGE_MAP_TYPE_DEFAULT);
    }

    public void setDefaultEventsStartHour(int value)
    {
        getSharedPreferencesEditor().putInt(DEFAULT_EVENTS_START_HOUR, value).commit();
    }

    /**
     * Returns 9 when unset.
     */
    public int getDefaultEventsStartHour()
    {
        return getSharedPreferences().getInt(DEFAULT_EVENTS_START_HOUR, 9);
    }

    public void setCalendarStartHour(int value)
    {
        getSharedPreferencesEditor().putInt(CALENDAR_START_HOUR, value).commit();
    }

    /**
     * The calendar range defaults to 7 through 19. The start and end setters are independent and
     * do not check that the start stays before the end.
     */
    public int getCalendarStartHour()
    {
        return getSharedPreferences().getInt(CALENDAR_START_HOUR, 7);
    }

    public void setCalendarEndHour(int value)
    {
        getSharedPreferencesEditor().putInt(CALENDAR_END_HOUR, value).commit();
    }

    public int getCalendarEndHour()
    {
        return getSharedPreferences().getInt(CALENDAR_END_HOUR, 19);
    }

    public void setAccessAdmin(boolean value)
    {
        getSharedPreferencesEditor().putBoolean(ACCESS_ADMIN, value).commit();
    }

    public boolean getAccessAdmin()
    {
        return getSharedPreferences().getBoolean(ACCESS_ADMIN, false);
    }

    /**
     * clearAll writes 0, which is the same as the default.
     */
    public void setUnreadedNotifications(int value)
    {
        getSharedPreferencesEditor().putInt(UNREADED_NOTIFICATIONS, value).commit();
    }

    public int getUnreadedNotifications()
    {
        return getSharedPreferences().getInt(UNREADED_NOTIFICATIONS, 0);
    }

    /**
     * clearAll does not clear the QR locator and activation codes.
     */
    public void setQRLocatorCode(String value)
    {
        getSharedPreferencesEditor().putString(QR_LOCATOR_CODE, value).commit();
    }

    public String getQRLocatorCode()
    {
        return getSharedPreferences().getString(QR_LOCATOR_CODE, null);
    }

    public void setQRActivationCode(String value)
    {
        getSharedPreferencesEditor().putString(QR_ACTIVATION_CODE, value).commit();
    }

    public String getQRActivationCode()
    {
        return getSharedPreferences().getString(QR_ACTIVATION_CODE, null);
    }

    public void setDisplayBannerDemo(boolean value)
    {
        getSharedPreferencesEditor().putBoolean(DISPLAY_BANNER_DEMO, value).commit();
    }

    /**
     * Defaults to true, and clearAll also writes true, so after logout the value is the same as if
     * it had never been set.
     */
    public boolean getDisplayBannerDemo()
    {
        return getSharedPreferences().getBoolean(DISPLAY_BANNER_DEMO, true);
    }

    public void setSsoPublicGoogle(String value)
    {
        getSharedPreferencesEditor().putString(SSO_PUBLIC_GOOGLE, value).commit();
    }

    /**
     * Returns the built-in default string until a value is stored through setSsoPublicGoogle.
     */
    public String getSsoPublicGoogle()
    {
        return getSharedPreferences().getString(SSO_PUBLIC_GOOGLE, "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com");
    }

    public void setServiceEtollEnabled(boolean value)
    {
        getSharedPreferencesEditor().putBoolean(SERVICE_ETOLL_ENABLED, value).commit();
    }

    public boolean getServiceEtollEnabled()
    {
        return getSharedPreferences().getBoolean(SERVICE_ETOLL_ENABLED, false);
    }

    /**
     * The e-toll state defaults to -1. Unlike the enabled flag and business id, it is not reset by
     * clearLocatorInfo.
     */
    public void setServiceEtollState(int value)
    {
        getSharedPreferencesEditor().putInt(SERVICE_ETOLL_STATE, value).commit();
    }

    public int getServiceEtollState()
    {
        return getSharedPreferences().getInt(SERVICE_ETOLL_STATE, -1);
    }

    public void setServiceEtollBusinessId(String value)
    {
        getSharedPreferencesEditor().putString(SERVICE_ETOLL_BUSINESS_ID, value).commit();
    }

    public String getServiceEtollBusinessId()
    {
        return getSharedPreferences().getString(SERVICE_ETOLL_BUSINESS_ID, null);
    }

    /**
     * clearLocatorInfo removes the dashcam SSID and password by writing null, after which both
     * getters return null.
     */
    public void setServiceDashcamWifiSsid(String value)
    {
        getSharedPreferencesEditor().putString(SERVICE_DASHCAM_WIFI_SSID, value).commit();
    }

    public String getServiceDashcamWifiSsid()
    {
        return getSharedPreferences().getString(SERVICE_DASHCAM_WIFI_SSID, null);
    }

    public void setServiceDashcamWifiPass(String value)
    {
        getSharedPreferencesEditor().putString(SERVICE_DASHCAM_WIFI_PASS, value).commit();
    }

    public String getServiceDashcamWifiPass()
    {
        return getSharedPreferences().getString(SERVICE_DASHCAM_WIFI_PASS, null);
    }
}
