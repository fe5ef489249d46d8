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
import android.util.Pair;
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
import com.galderia.tracker.exceptions.MediumEventCreationException;
import com.galderia.tracker.exceptions.MediumEventDeleteException;
import java.util.Locale;
import org.json.JSONArray;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.galderia.tracker.datatypes.AccountItem;
import com.galderia.tracker.datatypes.AddressItem;
import com.galderia.tracker.datatypes.ContractBillingFreePeriodItem;
import com.galderia.tracker.datatypes.ContractBillingItem;
import com.galderia.tracker.datatypes.ContractBillingPriceItem;
import com.galderia.tracker.datatypes.ContractLegalItem;
import com.galderia.tracker.datatypes.ContractTypeItem;
import com.galderia.tracker.datatypes.IconItem;
import com.galderia.tracker.datatypes.LegalFileItem;
import com.galderia.tracker.datatypes.LegalTextItem;
import com.galderia.tracker.datatypes.ServiceItem;
import com.galderia.tracker.exceptions.ContractTypeCodeMissingException;
import com.galderia.tracker.exceptions.ContractTypeDoesNotExistException;
import com.galderia.tracker.exceptions.CouldNotDecodeCoordinatesException;
import com.galderia.tracker.exceptions.WrongCoordinatesException;
import java.net.HttpURLConnection;
import java.net.URL;
import com.galderia.tracker.datatypes.BalanceItem;
import com.galderia.tracker.datatypes.CountryItem;
import com.galderia.tracker.datatypes.CustomerItem;
import com.galderia.tracker.exceptions.IncorrectUnitImeiException;
import com.galderia.tracker.exceptions.NoPermissionException;
import com.galderia.tracker.exceptions.UnitImeiMissingException;
import com.galderia.tracker.datatypes.CustomerBusinessType;
import com.galderia.tracker.datatypes.CustomerInvoicesResponse;
import com.galderia.tracker.datatypes.IconCreatorItem;
import com.galderia.tracker.datatypes.IconCreatorResponse;
import com.galderia.tracker.datatypes.InvoiceItem;
import com.galderia.tracker.datatypes.SynapseGroupItem;
import com.galderia.tracker.datatypes.SynapseItem;
import com.galderia.tracker.datatypes.VehicleGroupItem;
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
import com.galderia.tracker.exceptions.LegalNoteTypeIncorrectException;
import com.galderia.tracker.exceptions.LegalNoteTypeMissingException;
import com.galderia.tracker.exceptions.LocatorDoesNotHaveAlertServiceEnabledException;
import java.util.Arrays;
import com.galderia.tracker.datatypes.DealerPlateItem;
import com.galderia.tracker.datatypes.LocatorConfigItem;
import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.exceptions.ApiServiceIsNotEnabledException;
import com.galderia.tracker.exceptions.NoLocatorException;
import com.galderia.tracker.fragments.HistoryMainFragment;
import com.galderia.tracker.datatypes.EventTriggerType;
import com.galderia.tracker.datatypes.LocatorMediaEventsResponse;
import com.galderia.tracker.datatypes.Media;
import com.galderia.tracker.datatypes.MediaEventType;
import com.galderia.tracker.datatypes.MediaExpiration;
import com.galderia.tracker.datatypes.MediaFiles;
import com.galderia.tracker.datatypes.MediaLocation;
import com.galderia.tracker.datatypes.MediaStatus;
import com.galderia.tracker.datatypes.MediaUrls;
import com.galderia.tracker.datatypes.Pagination;
import com.galderia.tracker.exceptions.SelectedDateSpanIsTooLargeException;
import java.util.Calendar;
import com.galderia.tracker.datatypes.LocatorLocationItem;
import com.galderia.tracker.datatypes.MediaSnapshot;
import com.galderia.tracker.datatypes.PlaceItem;
import com.galderia.tracker.exceptions.NoInternetException;
import com.galderia.tracker.exceptions.NoLastPositionException;
import com.galderia.tracker.exceptions.NoPaymentException;
import java.util.Collections;
import com.galderia.tracker.datatypes.EmployeeItem;
import com.galderia.tracker.datatypes.PlaceDetailsItem;
import com.galderia.tracker.datatypes.SubscriptionPeriodItem;
import com.galderia.tracker.datatypes.UsersResponse;
import com.galderia.tracker.datatypes.VehicleMakeItem;
import com.galderia.tracker.datatypes.MediaEventLocal;
import com.galderia.tracker.datatypes.MediaEventTypeLocal;
import com.galderia.tracker.utils.DashcamUtils;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import com.galderia.tracker.datatypes.LocatorPosition;
import com.galderia.tracker.datatypes.AttitudeItem;
import com.galderia.tracker.utils.PolylineEncoder;
import java.util.Map;
import java.util.TreeMap;
import com.galderia.tracker.datatypes.ConnectionSteps;
import com.galderia.tracker.datatypes.LiveStreamConnection;
import com.galderia.tracker.datatypes.LiveStreamPlayback;
import com.galderia.tracker.datatypes.LiveStreamStatus;
import com.galderia.tracker.datatypes.LiveStreamStream;
import com.galderia.tracker.datatypes.LiveStreamWatchers;
import android.net.Uri;
import android.util.Base64;
import com.galderia.tracker.exceptions.AssignRegNumberToThisVehicleException;
import com.galderia.tracker.exceptions.CloseDateEarlierThanOpenDateException;
import com.galderia.tracker.exceptions.CouldNotCreateFileException;
import com.galderia.tracker.exceptions.DocumentAlreadyInUseException;
import com.galderia.tracker.exceptions.DocumentRelatedToVehicleAndRegNotInUse;
import com.galderia.tracker.exceptions.FileSizeLimitException;
import com.galderia.tracker.exceptions.FileTypeDoesNotMeetPolicyRulesException;
import com.galderia.tracker.exceptions.IncorrectPolicyException;
import com.galderia.tracker.exceptions.NoPrivilegesException;
import com.galderia.tracker.exceptions.OtherRegNumberAssignedToVehicleFinishException;
import com.galderia.tracker.exceptions.RegDocRelatedToGivenPlateNotExistsException;
import com.galderia.tracker.exceptions.RegNumberAssignedToVehicleFinishException;
import com.galderia.tracker.exceptions.RegNumberFinishException;
import com.galderia.tracker.exceptions.RegNumberRelatedToThisDocIsBeingUsedException;
import com.galderia.tracker.exceptions.RegistrationNumberEmptyOrInvalidException;
import com.galderia.tracker.exceptions.SelectedDateOverlapsLastUsageTimespanException;
import com.galderia.tracker.exceptions.SetStartTimeException;
import com.galderia.tracker.exceptions.SetStopTimeException;
import com.galderia.tracker.exceptions.StartDateLaterThanCurrentException;
import com.galderia.tracker.exceptions.StopTimeInRelationToOtherRegNumberException;
import com.galderia.tracker.exceptions.StopTimeInRelationToOtherVehicleException;
import com.galderia.tracker.exceptions.UpdateRecordsException;
import com.galderia.tracker.utils.MultipartUtility;
import com.galderia.tracker.utils.SendFileAsyncTask;
import java.io.InputStream;
import java.io.OutputStream;
import com.galderia.tracker.datatypes.VerifyLocatorResponse;
import com.galderia.tracker.exceptions.ChangeInProgressException;
import com.galderia.tracker.exceptions.CouldNotChangeVirtualInputStateException;
import com.galderia.tracker.exceptions.MaxSynapsesReachedException;
import com.galderia.tracker.exceptions.PrivateTripsServiceIsNotEnabledException;
import com.galderia.tracker.utils.BitmapUtils;
import com.galderia.tracker.utils.SupportTicketCameraUtils;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every member is static, so callers use the class directly and all of them share one set of
 * caches and table handles.
 */
@SuppressWarnings({"ForLoopReplaceableByForEach", "unused"})
public class Data {
    public static final int ALERT_DEFAULT = -1;
    public static final String INTENT_PHOTO_RECEIVED = "com.galderia.communicator.photo.COMPLETED";
    public static final String INTENT_ATTACHMENT_RECEIVED = "com.galderia.communicator.text.COMPLETED";
    public static String url_dashcam_IP = "192.168.43.1";
    // Not final, unlike the other URL constants, so it can be reassigned at runtime; each method
    // reads it when the call is made, so a change applies to every later request.
    public static String url_host = "https://api.fleet.example/";
    public static String url_dashcam_local_host() {
        return "http://" + url_dashcam_IP + ":2345/";
    }
    // Only a prefix: the caller must append the video path after "videoPath=", so the path must
    // already be in a form that can go into a query string.
    public static String url_prefix_getVideoThumbnailInfo() {
        return url_dashcam_local_host() + "device/get_video_thumbnail_info?videoPath=";
    }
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

    /*
    * Wraps calls to the tracker's remote API, one dashcam request and a few local table cleanups in
    * static methods. Most methods read the session id from Config, build a URL from url_host, the
    * endpoint name and query flags, and send form parameters through HttpRequests. They then turn
    * each "&amp;" back into "&", parse the JSON and map the numeric "result" field to a return value
    * or a checked exception. The four table fields are shared by every call and are opened with the
    * caller's Context only when found closed. Failure handling differs per method: some return -1 or
    * null, others rethrow as RequestFailedException or ParserException.
    */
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
        String urlString = url_dashcam_local_host() + "device/delete_file";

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

    /*
    * Wraps the tracker's HTTP backend and a few outside sources behind static helpers that return
    * parsed item objects or plain values. Each backend call reads the session id from Config, builds
    * a GET or POST URL on url_host, turns "&amp;" back into "&" in the reply and parses it as JSON.
    * The reply's "result" code is mapped to a checked exception before its "data" object is read.
    * Reverse geocoding goes through a database address cache first, then a public OpenStreetMap
    * Nominatim lookup, then the backend, and stores what it finds. Icon bitmaps are cached in a
    * static map and in a database.
    */
    /**
     * Sends a vehicle code and an on/off flag to the backend and returns the server's numeric
     * result. It returns -1 when the request, the reply or the JSON fails, and throws
     * NoAuthorizationException when the result is 3.
     */
    public static int enableLocatorEtollApiRequest(Context context, String vrn, boolean enable) throws NoAuthorizationException {
        Config config = new Config(context);
        String sid = config.getSID();
        String lang = Locale.getDefault().getLanguage();

        // The session id travels in the query string, while the vehicle code and flag go in the
        // POST body built below.
        String url = url_host + "iiaModifyLocatorEtoll?"
                + "sid=" + sid
                + "&" + "output=json"
                + "&commit_wait=1";

        // The session id is masked before logging so it never reaches logcat in clear text.
        if (App.isEnabledLogcat()) Log.i("modifyLocatorApiRequest", "url: " + url.replace("sid=" + sid, "sid=***"));

        // Stays -1 if anything fails before the result is read, which lets callers tell a local
        // failure from a server code.
        int result = -1;
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("code", vrn);
            params.put("enable", (enable) ? "1" : "0");
            String responseJSON = HttpRequests.post(url, params);
            // Entity-escaped ampersands are restored before parsing, as in every request of this
            // class, so JSON string values come out with plain "&".
            responseJSON = responseJSON.replaceAll("&amp;", "&");
            JSONObject responseObject = new JSONObject(responseJSON);
            if (App.isEnabledLogcat()) Log.i("modifyLocatorApiRequest", "result: " + responseJSON);

            result = responseObject.getInt("result");

            // This exception is not one of those caught below, so it reaches the caller even
            // though result has already been set.
            if (result == 3) throw new NoAuthorizationException();

        } catch (RequestFailedException | JSONException | IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the accounts listed under data.accounts.customers. A reply whose shape is wrong
     * gives an empty list rather than an error; only result 3 and request failures reach the
     * caller as exceptions.
     */
    public static ArrayList<AccountItem> getAccounts(Context context) throws NoAuthorizationException, RequestFailedException{
        ArrayList<AccountItem> accountItems = new ArrayList<AccountItem>();

        Config config = new Config(context);
        String sid = config.getSID();

        String url = url_host + "iiaGetUserAccounts?"
                + "sid=" + sid
                + "&" + "output=json";

        if (App.isEnabledLogcat()) Log.i("getAccounts", "url: " + url.replace("sid=" + sid, "sid=***"));

        try {
            String responseJSON = HttpRequests.get(url);
            responseJSON = responseJSON.replaceAll("&amp;", "&");
            JSONObject responseObject = new JSONObject(responseJSON);

            JSONObject data;
            int result = responseObject.getInt("result");
            // Any result other than 3 goes on to read "data"; if the server sent an error code
            // without it, getJSONObject throws and the catch below returns the still empty list.
            if (result == 3) {
                throw new NoAuthorizationException();
            } else {
                data = responseObject.getJSONObject("data");
            }

            JSONObject accountsJO = data.getJSONObject("accounts");

            JSONArray accounts = accountsJO.getJSONArray("customers");

            // Each customer is parsed in its own try, so one entry with a missing field is skipped
            // and the rest are still returned.
            if (accounts.length() > 0) {
                for (int j = 0; j < accounts.length(); j++) {
                    try {
                        JSONObject account = accounts.getJSONObject(j);
                        String code = account.getString("code");
                        String name = account.getString("name");
                        String avatar = account.getString("avatar");
                        JSONObject invitation = account.getJSONObject("invitation");
                        int invitationStatus = invitation.getInt("status");

                        int selectedInt = account.getInt("selected");
                        // Both flags are integer fields where 1 means true; any other value, such
                        // as 0 or 2, counts as false.
                        boolean isSelected = (selectedInt == 1);

                        AccountItem accountItem = new AccountItem(code, name, avatar, invitationStatus == 1, isSelected);
                        accountItems.add(accountItem);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accountItems;
    }


    /**
     * Returns the first cached address row for the coordinates, or an empty string when there is
     * none. Exact matching is left to AddressTable.getData.
     */
    private static String getAddressFromCache(Context context, double latitude, double longitude) {
        if (App.isEnabledLogcat()) Log.i("getAddressFromCache", "Loading from database");
        if (!addressTable.isOpened()) addressTable.open(context);
        // Expired rows are deleted before the lookup, so an outdated address is never returned
        // from this cache.
        addressTable.deleteExpiredCachedAddresses();
        Cursor cAddress = addressTable.getData(latitude, longitude);
        String address = "";
        // On an empty cursor moveToFirst leaves it after the last row, the loop body never runs,
        // and the empty string is returned.
        cAddress.moveToFirst();
        while (!cAddress.isAfterLast()) {
            if (cAddress.isBeforeFirst()) {
                cAddress.moveToNext();
            } else {
                if (App.isEnabledLogcat()) Log.i("getAddressFromCache", "success");
                AddressItem addressItem = new AddressItem(cAddress);
                address = addressItem.getAddress();
                break;
            }
        }
        cAddress.close();
        return address;
    }

    /**
     * Fetches the address for the given latitude and longitude from the backend server.
     */
    private static String getAddressFromLatLng(Context context, double latitude, double longitude) throws CouldNotDecodeCoordinatesException, NoAuthorizationException, UserPermissionException, WrongCoordinatesException {
        // Stays null on request or JSON failure, which getAddressFromLocation returns as is. A
        // parsed reply always gives a non-null string, possibly empty.
        String addressText = null;

        Config config = new Config(context);
        String sid = config.getSID();

        String lang = Locale.getDefault().getLanguage();

        String url = url_host + "iiaGetGeoAddress?"
                + "sid=" + sid
                + "&" + "latitude=" + latitude
                + "&" + "longitude=" + longitude
                + "&" + "lang=" + lang
                + "&" + "output=json";

        if (App.isEnabledLogcat()) Log.i("getAddressFromLatLng", "url: " + url.replace("sid=" + sid, "sid=***"));

        try {
            String responseJSON = HttpRequests.get(url);
            responseJSON = responseJSON.replaceAll("&amp;", "&");
            if (App.isEnabledLogcat()) Log.i("getAddressFromLatLng", responseJSON);
            JSONObject responseObject = new JSONObject(responseJSON);

            // Error codes are turned into exceptions before any data is read: 3 for authorization,
            // 101 for permission, 102 for wrong coordinates and 103 for coordinates that could not
            // be decoded.
            int result = responseObject.getInt("result");
            if (result == 3) throw new NoAuthorizationException();
            else if (result == 101) throw new UserPermissionException();
            else if (result == 102) throw new WrongCoordinatesException();
            else if (result == 103) throw new CouldNotDecodeCoordinatesException();

            JSONObject data;
            data = responseObject.getJSONObject("data");

            JSONObject address = data.getJSONObject("address");
            // Street and city pass through Utils.clearStringIfNull before their lengths are
            // checked below. Country stays empty unless a country object is present.
            String street = Utils.clearStringIfNull(address.optString("street"));
            String city = Utils.clearStringIfNull(address.optString("city"));
            String zipcode = address.optString("zipcode");
            String district = address.optString("district");
            String region = address.optString("region");
            String country = "";
            JSONObject countryJO = address.optJSONObject("country");
            if (countryJO != null) {
                String countryId = countryJO.getString("id");
                country = countryJO.getString("name");
            }

            String formatted = address.optString("formatted");

            JSONObject geopoint = data.optJSONObject("geopoint");
            LatLngBounds mapBound = null;
            try {
                if (geopoint != null) {
                    double lat = geopoint.getDouble("lat");
                    double lng = geopoint.getDouble("lng");
                }
            } catch (JSONException e) {
                // the geopoint is optional
            }
            try {
                JSONArray boundJA = data.getJSONArray("bbox");
                JSONArray boundJA0 = boundJA.getJSONArray(0);
                JSONArray boundJA1 = boundJA.getJSONArray(1);

                if (boundJA0.getDouble(0) < boundJA1.getDouble(0)) {
                    mapBound = new LatLngBounds(
                            new LatLng(boundJA0.getDouble(0),
                                    boundJA0.getDouble(1)),
                            new LatLng(boundJA1.getDouble(0),
                                    boundJA1.getDouble(1))
                    );
                } else {
                    mapBound = new LatLngBounds(
                            new LatLng(boundJA1.getDouble(0),
                                    boundJA1.getDouble(1)),
                            new LatLng(boundJA0.getDouble(0),
                                    boundJA0.getDouble(1))
                    );
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            int accuracy = 0;
            try {
                accuracy = data.getInt("accuracy");
            } catch (JSONException e) {
                // the accuracy is optional
            }

            // The text is built as "street,\ncity", with the country added only when there is no
            // street. For example, street "Main 1" and city "Town" give "Main 1,\nTown", while an
            // empty street, city "Town" and country "X" give "Town, X".
            addressText = "";
            if (street.length() > 0)
                addressText = street + ",\n";
            addressText += city;

            if (street.isEmpty() && !country.isEmpty()) {
                addressText += ", " + country;
            }

            // The built text is cached for these coordinates, so the next getAddressFromLocation
            // call for the same point is served by getAddressFromCache.
            saveAddressInCache(context, latitude, longitude, addressText);


        } catch (RequestFailedException e) {
            // Request and parse failures give null without touching the cache; result-code
            // exceptions thrown above are not caught and reach the caller.
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return addressText;
    }

    /**
     * Resolves an address in up to three steps: the database cache, then Nominatim, then the
     * backend. Nominatim is tried only when getRequestIfFail is true and no Nominatim failure was
     * recorded in the last 15 minutes. Backend exceptions pass through to the caller.
     */
    public static String getAddressFromLocation(double latitude, double longitude, Context context, boolean getRequestIfFail) throws CouldNotDecodeCoordinatesException, NoAuthorizationException, UserPermissionException, WrongCoordinatesException {
        String address;
        address = getAddressFromCache(context, latitude, longitude);

        if (Utils.isNullOrEmpty(address)) {
            Config config = new Config(context);

            long currentTime = System.currentTimeMillis();
            // 15 × 60 × 1000 = 900000 ms, the pause after a failed Nominatim lookup.
            long nominatimRetryDelay = 15 * 60 * 1000;
            long lastTimeFailNominatim = config.getLastTimeFailNominatim();
            if (App.isEnabledLogcat() && App.isEnabledLogcat())
                Log.i("getAddress", "lastTimeFailNominatim: " + lastTimeFailNominatim);
            // For example, after a Nominatim failure recorded at time T, every call before T +
            // 900000 goes straight to the backend. When getRequestIfFail is false the backend is
            // always used.
            if (currentTime > (lastTimeFailNominatim + nominatimRetryDelay) && getRequestIfFail) {
                address = getAddressNominatim(latitude, longitude);
                // A null result, the literal text "null" or an empty string all count as a
                // Nominatim failure.
                if (address == null || address.equals("null") || address.equals("")) {
                    // The failure time is stored in Config, so the delay applies to later calls
                    // too. The backend call that follows caches its own result.
                    config.setLastTimeFailNominatim(System.currentTimeMillis());
                    address = getAddressFromLatLng(context, latitude, longitude);
                } else {
                    // getAddressNominatim does not write to the cache, so a Nominatim result is
                    // stored here.
                    saveAddressInCache(context, latitude, longitude, address);
                }
            } else {
                address = getAddressFromLatLng(context, latitude, longitude);
            }
        }
        return address;
    }

    /**
     * Fetches address from latitude and longitude by nominatim server.
     */
    private static String getAddressNominatim(double latitude, double longitude) {

        // Requests a street-level reverse lookup with address details in Polish, regardless of the
        // device locale used for backend calls.
        String url = "https://nominatim.openstreetmap.org/reverse?format=json&"
                + "lat=" + Double.toString(latitude) + "&"
                + "lon=" + Double.toString(longitude) + "&"
                + "zoom=18&addressdetails=1&accept-language=pl";

        String address = null;

        try {
            String responseJSON = HttpRequests.get(url);
            responseJSON = responseJSON.replaceAll("&amp;", "&");
            JSONObject responseObject = new JSONObject(responseJSON);

            JSONObject addressJO = responseObject.getJSONObject("address");
            // Only the "address" object of the reply is passed on; a missing object or a failed
            // request leaves the result null.
            address = parseAddrress(addressJO);

        } catch (JSONException | RequestFailedException e) {
            e.printStackTrace();
        }

        return address;

    }

    /**
     * Downloads an image with a plain GET, using 10-second connect and read timeouts. Any
     * exception during the request is logged, and the method returns null instead of throwing.
     * BitmapFactory also returns null when the bytes cannot be decoded.
     */
    public static Bitmap getBitmapFromUrl(String url){
        Bitmap bitmap = null;
        try {
            URL obj = new URL(new String(url.getBytes(), "UTF-8"));
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("Accept-Language", "pl-PL,en;q=0.5");
            con.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
            con.setRequestProperty("Accept", "*/*");
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            try (InputStream in = con.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                con.disconnect();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
                throw new RequestFailedException(e.getMessage());
            } catch (Exception e1) {
                if (App.isEnabledLogcat()) Log.e("DownloadImageTask","url: " + url + " " + e1.getMessage());
            }
        }

        if (App.isEnabledLogcat()) Log.e("DownloadImageTask","url: " + url);
        return bitmap;
    }

    /**
     * Looks in the in-memory map, then in the icon database, then on the network. Only a bitmap
     * downloaded from the network is added to both caches; one found in the database is returned
     * without being put in the map.
     */
    public static Bitmap getBitmapIcon(final Context context, String url) {

        if (iconsList != null && iconsList.containsKey(url)) {
            return iconsList.get(url);
        } else {
            Bitmap bitmap = IconDbHelper.getBitmapFromDb(context, url);
            if (bitmap == null) {
                bitmap = getBitmapFromUrl(url);
                // cache in memory and in the database
                if (bitmap != null) {
                    Data.iconsList.put(url, bitmap);
                    // Each stored icon row gets a fresh random id, while the lookups above use the
                    // URL as the key.
                    int iconId = Utils.getRandomId();
                    IconDbHelper.insertIconToDb(context, new IconItem(iconId, url, bitmap));
                }
            }

            return bitmap;
        }


    }

    /**
     * Fetches one contract type by code in the device language and assembles it from optional
     * parts. Missing fields become empty strings or null parts instead of errors. Result codes 3,
     * 101, 102 and 103 become exceptions, and null is returned only when the reply or its data
     * object cannot be parsed.
     */
    public static ContractTypeItem getContractType(Context context, String contractTypeCode) throws ContractTypeCodeMissingException, ContractTypeDoesNotExistException, NoAuthorizationException, RequestFailedException, UserPermissionException {
        Config config = new Config(context);
        final String sid = config.getSID();

        String lang = Locale.getDefault().getLanguage();

        String url = url_host + "iiaGetContractType?"
                + "sid=" + sid
                + "&" + "lang=" + lang
                + "&" + "code=" + contractTypeCode
                + "&" + "output=json";

        if (App.isEnabledLogcat()) Log.i("getContractType", "url: " + url.replace("sid=" + sid, "sid=***"));

        try {

            String responseJSON = HttpRequests.get(url);
            responseJSON = responseJSON.replaceAll("&amp;", "&");
            if (App.isEnabledLogcat()) Log.i("getContractType", "result: " + responseJSON);

            JSONObject responseObject = new JSONObject(responseJSON);

            int result = responseObject.getInt("result");
            if (result == 3) throw new NoAuthorizationException();
            else if (result == 101) throw new UserPermissionException();
            else if (result == 102) throw new ContractTypeCodeMissingException();
            else if (result == 103) throw new ContractTypeDoesNotExistException();

            JSONObject data = responseObject.getJSONObject("data");

            // Each text field defaults to an empty string when absent. The shortcut value is read
            // from the "features" key.
            String code = "";
            try {
                code = data.getString("code");
            } catch (Exception ignored) {
            }

            String name = "";
            try {
                name = data.getString("name");
            } catch (Exception ignored) {
            }

            String shortcut = "";
            try {
                shortcut = data.getString("features");
            } catch (Exception ignored) {
            }

            String description = "";
            try {
                description = data.getString("description");
            } catch (Exception ignored) {
            }

            // Services come from services.default. If an entry fails partway through, the entries
            // parsed before it are kept and the rest are dropped.
            ArrayList<ServiceItem> servicesList = new ArrayList<>();
            try {
                JSONObject services = data.getJSONObject("services");
                JSONArray defaultArray = services.getJSONArray("default");

                for (int i = 0; i < defaultArray.length(); i++) {
                    JSONObject service = defaultArray.getJSONObject(i);

                    String serviceName = service.getString("name");
                    String serviceDescription = service.getString("description");

                    ServiceItem serviceItem = new ServiceItem(serviceName, serviceDescription);
                    servicesList.add(serviceItem);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Legals stay null when the "legals" object is missing. The text part is null unless
            // all three of contract, pricelist and terms are present. A failure on any file clears
            // the whole file list, so the list holds either every file or none.
            ContractLegalItem legals = null;
            try {
                JSONObject legalJO = data.getJSONObject("legals");
                LegalTextItem legalTextItem = null;
                try {
                    JSONObject text = legalJO.getJSONObject("text");
                    legalTextItem =
                            new LegalTextItem(text.getString("contract"), text.getString("pricelist"), text.getString("terms"));
                } catch (Exception ignored) {
                }

                ArrayList<LegalFileItem> legalFileItemArrayList = new ArrayList<>();
                try {
                    JSONObject files = legalJO.getJSONObject("files");
                    Iterator<String> fileKeys = files.keys();
                    while (fileKeys.hasNext()) {
                        JSONObject fileJO = files.getJSONObject(fileKeys.next());
                        legalFileItemArrayList.add(new LegalFileItem(fileJO.getString("filename"), fileJO.getString("content_type")));
                    }
                } catch (Exception e) {
                    legalFileItemArrayList.clear();
                }

                legals = new ContractLegalItem(legalTextItem, legalFileItemArrayList);

            } catch (Exception ignored) {
            }

            // Price and free period are each optional and may be null, but minimum_period is
            // required: if it is missing, the whole billing part stays null.
            ContractBillingItem billing = null;
            try {

                JSONObject billingJO = data.getJSONObject("billing");
                ContractBillingPriceItem price = null;
                try {
                    JSONObject priceJO = billingJO.getJSONObject("price");
                    price = new ContractBillingPriceItem(priceJO.getDouble("net"), priceJO.getDouble("gross"), priceJO.getInt("type"));
                } catch (Exception ignored) {
                }

                ContractBillingFreePeriodItem free_period = null;
                try {
                    JSONObject free_periodJO = billingJO.getJSONObject("free_period");
                    free_period = new ContractBillingFreePeriodItem(free_periodJO.getInt("months"), free_periodJO.getString("end_date"));
                } catch (Exception ignored) {
                }

                int minimum_period = billingJO.getInt("minimum_period");

                billing = new ContractBillingItem(price, free_period, minimum_period);

            } catch (Exception ignored) {
            }

            ContractTypeItem contractTypeItem = new ContractTypeItem(code, name, shortcut, description, servicesList, legals, billing);

            return contractTypeItem;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a JSONException escapes the parsing above, for example a reply that is
        // not JSON or lacks "result" or "data".
        return null;
    }

    /*
    * Fetches contract types, countries, customer details and customer balance from a remote JSON API
    * and turns each response into the app's data objects. Every public method reads the session id
    * from Config, builds a GET URL on url_host, unescapes "&amp;" in the raw text, checks the numeric
    * "result" code and then walks "data". Result code 3 always becomes NoAuthorizationException;
    * other codes map differently per method. Country rows are also cached in a CountryTable shared
    * through a static field, so getCountriesApiRequest refreshes the cache that getCountriesFromDb
    * reads back later.
    */
    /**
     * Builds one ContractTypeItem per entry of "data" for the given unit. Result codes 3, 101, 102
     * and 103 become the matching declared exceptions. Any other code falls through to parsing, so
     * a response without a "data" array ends in the JSONException handler and returns an empty
     * list, not an error.
     */
    public static ArrayList<ContractTypeItem> getContractTypes(Context context, String unitImei)
            throws NoAuthorizationException, RequestFailedException,
            UnitImeiMissingException, IncorrectUnitImeiException, UserPermissionException {
        ArrayList<ContractTypeItem> retVal = new ArrayList<>();
        Config config = new Config(context);
        String sid = config.getSID();
        String lang = Locale.getDefault().getLanguage();
        // The language is the two-letter ISO code of the device locale, for example "pl" or "en",
        // so the server can localise names and descriptions; customer_selectable and with_details
        // are fixed flags sent on every call.
        String url = url_host + "iiaGetContractTypes?sid=" + sid + "&lang=" + lang + "&customer_selectable=1&with_details=1&imei=" + unitImei + "&output=json";
        // session id is masked in the log
        if(App.isEnabledLogcat()) Log.i("getContractTypes", "url: " + url.replace("sid=" + sid, "sid=***"));
        try {
            String result = HttpRequests.get(url);
            // Runs on the raw text before parsing, so escaped ampersands inside JSON string values
            // arrive as plain characters, for example "A &amp; B" becomes "A & B"; the pattern has
            // no regex metacharacters, so replaceAll acts as a literal replace here.
            result = result.replaceAll("&amp;", "&");
            if(App.isEnabledLogcat()) Log.i("getContractTypes", "result: " + result);
            JSONObject json = new JSONObject(result);
            // getInt throws JSONException when "result" is missing or not numeric, which the outer
            // handler turns into an empty list. The custom exceptions thrown below are not
            // JSONException, so they pass through that handler to the caller.
            int intResult = json.getInt("result");
            if (intResult == 3)
                throw new NoAuthorizationException();
            else if(intResult == 101)
                throw new UserPermissionException();
            else if(intResult == 102)
                throw new UnitImeiMissingException();
            else if(intResult == 103)
                throw new IncorrectUnitImeiException();
            // Each top-level text field below has its own try, so a missing key leaves that field
            // as an empty string instead of dropping the whole contract type.
            JSONArray jsonArray = json.getJSONArray("data");
            for (int i=0;i<jsonArray.length();i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String code = "";
                try {
                    code = jsonObject.getString("code");
                } catch (Exception ignored) {}
                String name = "";
                try {
                    name = jsonObject.getString("name");
                } catch (Exception ignored) {}
                String features = "";
                try {
                    features = jsonObject.getString("features");
                } catch (Exception ignored) {}
                String description = "";
                try {
                    description = jsonObject.getString("description");
                } catch (Exception ignored) {}
                // Only the "default" list under "services" is read. If one service entry lacks
                // "name" or "description", the loop stops there but keeps the services already
                // added, so the list can be partial.
                ArrayList<ServiceItem> services = new ArrayList<>();
                try {
                    JSONObject jsonServices = jsonObject.getJSONObject("services");
                    JSONArray jsonServicesDefaultArray = jsonServices.getJSONArray("default");
                    for(int j=0; j<jsonServicesDefaultArray.length(); j++) {
                        JSONObject jsonServiceItem = jsonServicesDefaultArray.getJSONObject(j);
                        String service_name = jsonServiceItem.getString("name");
                        String service_description = jsonServiceItem.getString("description");
                        ServiceItem service = new ServiceItem(service_name, service_description);
                        services.add(service);
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                }

                //parsing legal info
                ContractLegalItem legal = null;
                // A missing "legals" object leaves legal null. When it is present, legal is built
                // even if "text" or "files" failed, so text may be null and files may be empty.
                try {
                    JSONObject jsonLegal = jsonObject.getJSONObject("legals");
                    LegalTextItem text = null;
                    try {
                        JSONObject jsonText = jsonLegal.getJSONObject("text");
                        String contract = jsonText.getString("contract");
                        String pricelist = jsonText.getString("pricelist");
                        String terms = jsonText.getString("terms");
                        text = new LegalTextItem(contract, pricelist, terms);
                    } catch (Exception ignored) {}
                    // Unlike services, a failure on any file entry clears the whole list, so files
                    // is either complete or empty. Keys are iterated in the JSON object's key
                    // order and each value must be an object with "filename" and "content_type".
                    ArrayList<LegalFileItem> files = new ArrayList<>();
                    try {
                        JSONObject jsonLegalFiles = jsonLegal.getJSONObject("files");
                        Iterator<String> keys = jsonLegalFiles.keys();
                        while(keys.hasNext()) {
                            JSONObject jsonLegalFileContent = jsonLegalFiles.getJSONObject(keys.next());
                            String filename = jsonLegalFileContent.getString("filename");
                            String contentType = jsonLegalFileContent.getString("content_type");
                            files.add(new LegalFileItem(filename, contentType));
                        }
                    } catch (Exception ignored) {
                        // Drops entries added before the failing key so a half-read file list
                        // never reaches ContractLegalItem.
                        files.clear();
                    }
                    legal = new ContractLegalItem(text, files);
                } catch (Exception ignored) {}

                //parsing billing info
                ContractBillingItem billing = null;
                // Price and free period are each optional and become null when incomplete.
                // "minimum_period" is required, though: if it is missing, billing stays null even
                // when price and free period parsed fine.
                try {
                    JSONObject jsonBilling = jsonObject.getJSONObject("billing");
                    ContractBillingPriceItem price = null;
                    try {
                        JSONObject jsonPrice = jsonBilling.getJSONObject("price");
                        double netto = jsonPrice.getDouble("net");
                        double brutto = jsonPrice.getDouble("gross");
                        int type = jsonPrice.getInt("type");
                        price = new ContractBillingPriceItem(netto, brutto, type);
                    } catch (Exception ignored) {}
                    ContractBillingFreePeriodItem freePeriod = null;
                    try {
                        JSONObject jsonFreePeriod = jsonBilling.getJSONObject("free_period");
                        int months = jsonFreePeriod.getInt("months");
                        String endDate = jsonFreePeriod.getString("end_date");
                        freePeriod = new ContractBillingFreePeriodItem(months, endDate);
                    } catch (Exception ignored) {}
                    int minimumPeriod = jsonBilling.getInt("minimum_period");

                    billing = new ContractBillingItem(price, freePeriod, minimumPeriod);
                } catch (Exception ignored) {}

                // Every entry of "data" produces an item, so the returned list has the same length
                // and order as the server array; an entry that is not a JSON object throws and is
                // handled by the outer catch, ending the loop early.
                ContractTypeItem item = new ContractTypeItem(code, name, features, description, services, legal, billing);
                retVal.add(item);
            }
        } catch (JSONException e) {
            // Reached for malformed JSON or a missing "data" array; whatever items were added
            // before the failure are still returned.
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Downloads the country list and replaces the local cache with it. Result code 3 becomes
     * NoAuthorizationException; any other code is parsed as data.
     */
    public static ArrayList<CountryItem> getCountriesApiRequest(Context context)
            throws NoAuthorizationException, RequestFailedException {
        ArrayList<CountryItem> retVal = new ArrayList<>();

        // The table must be open before deleteAllLines and insertLine run further down; opening it
        // here also serves later calls to getCountriesFromDb.
        if(!countryTable.isOpened()) countryTable.open(context);
        Config config = new Config(context);
        String sid = config.getSID();
        String lang = Locale.getDefault().getLanguage();
        String url = url_host + "iiaGetCountries?sid=" + sid + "&lang=" + lang + "&output=json";
        try {
            String result = HttpRequests.get(url);
            result = result.replaceAll("&amp;", "&");
            JSONObject json = new JSONObject(result);
            int intResult = json.getInt("result");
            if (intResult == 3)
                throw new NoAuthorizationException();
            JSONArray jsonArray = json.getJSONArray("data");
            // The cache is wiped only when the server sent at least one country, so an empty array
            // keeps the previously stored rows instead of leaving the table empty.
            if (jsonArray != null && jsonArray.length() > 0) {
                // The old rows are deleted before parsing starts, so if every entry then fails to
                // parse the table ends up empty even though the server array was not.
                countryTable.deleteAllLines();
                for (int i=0;i<jsonArray.length();i++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String code = jsonObject.getString("id");
                        String name = jsonObject.getString("name");
                        String prefix = jsonObject.getJSONObject("phone_format").getString("prefix");
                        String flagUrl = jsonObject.getJSONObject("flag").getString("4x3");
                        // The first constructor argument is the index in the server array, not a
                        // running count of stored rows: if entry 2 of 0..4 lacks "phone_format",
                        // the stored items carry 0, 1, 3 and 4. The prefix comes from
                        // "phone_format" and the flag URL from the "4x3" key of "flag".
                        CountryItem item = new CountryItem(i, code, name, prefix, flagUrl);
                        retVal.add(item);
                        // Each row is inserted right after its item is built, so the cache and the
                        // returned list always hold the same entries in the same order.
                        countryTable.insertLine(item.getContentValues());
                    } catch (JSONException e) { e.printStackTrace(); }
                }
            }
        } catch (JSONException e) { e.printStackTrace(); }

        return retVal;
    }

    /**
     * Reads the cached countries without touching the network, so it works offline but returns
     * only what the last successful getCountriesApiRequest stored, or an empty list if nothing was
     * stored yet.
     */
    public static ArrayList<CountryItem> getCountriesFromDb(Context context) {
        ArrayList<CountryItem> retVal = new ArrayList<>();
        if(App.isEnabledLogcat()) Log.i("loadCountryItemsDb", "Loading from database");

        if(!countryTable.isOpened()) countryTable.open(context);
        Cursor cursor = countryTable.getData();
        // On an empty cursor moveToFirst leaves it after the last row, so the loop body never runs
        // and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            if (!cursor.isBeforeFirst()) {
                if(App.isEnabledLogcat()) Log.i("loadCountryItemsDb", "success");
                retVal.add(new CountryItem(cursor));
            }
            cursor.moveToNext();
        }
        // The cursor is closed here but the table stays open for later calls.
        cursor.close();

        return retVal;
    }

    /**
     * Returns the logged-in customer, or null when the response cannot be parsed or has no "data"
     * object. Code 3 becomes NoAuthorizationException and any other non-zero code becomes
     * UnknownException carrying the server's "resultdesc", so 0 is the only code that reaches
     * parsing.
     */
    public static CustomerItem getCustomerApiRequest(Context context)
            throws NoAuthorizationException, RequestFailedException, UnknownException {
        CustomerItem customer = null;
        Config config = new Config(context);
        String sid = config.getSID();
        String url = url_host + "iiaGetCustomer?sid=" + sid + "&output=json";
        // The stored customer name is cleared before the request, so a failed request or a
        // response without "name" never leaves the previous customer's name in Config.
        config.setLoggedCustomerName(null);
        try {
            String result = HttpRequests.get(url);
            result = result.replaceAll("&amp;", "&");
            if(App.isEnabledLogcat()) Log.i("getCustomer result", result);
            JSONObject rootObject = new JSONObject(result);
            int intResult = rootObject.getInt("result");
            if(intResult == 3)
                throw new NoAuthorizationException();
            else if(intResult != 0)
                throw new UnknownException(rootObject.optString("resultdesc"));

            String code = "";
            String name = "";
            int type = -1;
            int businessType = -1;
            String email = "";
            String phone = "";
            String fax = "";
            String nipRaw = "";
            String nipFormatted = "";
            String author = "";
            String country = "";
            String street = "";
            String zipcode = "";
            String city = "";
            String area = "";
            String mailStreet = "";
            String mailZipcode = "";
            String mailCity = "";
            double lat = 0d;
            double lng = 0d;
            // Local defaults for the calendar window and the default event start hour; they are
            // used whenever "params" is missing or incomplete and match the fallbacks given to
            // optInt below.
            int calendarStartHour = 7;
            int calendarEndHour = 19;
            int defaultEventsStartHour = 9;
            StringBuilder avatarsUrls = new StringBuilder();
            StringBuilder logosUrls = new StringBuilder();
            String invoiceEmail = "";
            String timezone = "";
            String dateFormat = "";
            String timeFormat = "";
            String weekFirstDay = "";
            String lang = "";

            // This is the only required lookup in the body; if "data" is missing the method skips
            // to the outer handler and returns null.
            JSONObject data = rootObject.getJSONObject("data");

            try {
                code = data.getString("code");
                code = Utils.clearStringIfNull(code);
            } catch(Exception ignored) {
            }
            try {
                name = data.getString("name");
                name = Utils.clearStringIfNull(name);
                // The name is written to Config only after it parsed, keeping Config in step with
                // the returned CustomerItem.
                config.setLoggedCustomerName(name);
            } catch(Exception ex) {
                config.setLoggedCustomerName(null);
                name = "";
            }
            try {
                type = data.getInt("type");
            } catch(Exception ignored) {
            }
            try {
                businessType = data.getInt("business_type");
            } catch(Exception ignored) {
            }
            try {
                email = data.getString("email");
                email = Utils.clearStringIfNull(email);
            } catch(Exception ignored) {
            }
            try {
                phone = data.getString("phone");
                phone = Utils.clearStringIfNull(phone);
            } catch(Exception ignored) {
            }
            try {
                fax = data.getString("fax");
                fax = Utils.clearStringIfNull(fax);
            } catch(Exception ignored) {
            }
            try {
                JSONObject jsonNip = data.getJSONObject("nip");
                // optString yields an empty string for a missing key instead of throwing, so one
                // missing part of "nip" does not discard the other.
                nipRaw = jsonNip.optString("raw");
                nipRaw = Utils.clearStringIfNull(nipRaw);
                nipFormatted = jsonNip.optString("formatted");
                nipFormatted = Utils.clearStringIfNull(nipFormatted);
            } catch(Exception ignored) {
            }
            try {
                author = data.optString("author");
                author = Utils.clearStringIfNull(author);
            } catch(Exception ignored) {
            }
            try {
                country = data.optString("country");
                country = Utils.clearStringIfNull(country);
            } catch(Exception ignored) {
            }
            try {
                JSONObject address = data.getJSONObject("address");
                street = address.optString("street");
                street = Utils.clearStringIfNull(street);
                zipcode = address.optString("zipcode");
                zipcode = Utils.clearStringIfNull(zipcode);
                city = address.optString("city");
                city = Utils.clearStringIfNull(city);
                area = address.optString("area");
                area = Utils.clearStringIfNull(area);
            } catch(Exception ignored) {
            }
            try {
                JSONObject address = data.getJSONObject("address_mail");
                mailStreet = address.optString("street");
                mailStreet = Utils.clearStringIfNull(mailStreet);
                mailZipcode = address.optString("zipcode");
                mailZipcode = Utils.clearStringIfNull(mailZipcode);
                mailCity = address.optString("city");
                mailCity = Utils.clearStringIfNull(mailCity);
            } catch(Exception ignored) {
            }
            try {
                JSONObject coords = data.getJSONObject("coords");
                lat = coords.optDouble("lat", 0d);
                lng = coords.optDouble("lng", 0d);
            } catch(Exception ignored) {
            }
            // Concatenates every value of "avatars" followed by ";", in key order, for example
            // {"s":"a.png","l":"b.png"} gives "a.png;b.png;" with a trailing separator. Readers
            // must split on ";" and drop the last empty piece.
            try {
                JSONObject avatars = data.getJSONObject("avatars");
                Iterator<String> it = avatars.keys();
                while (it.hasNext()) {
                    avatarsUrls.append(avatars.getString(it.next()));
                    avatarsUrls.append(";");
                }
            } catch (JSONException ignored) {
                // A non-string value or any other failure resets the builder, so a partial list is
                // never returned; the same rule holds for the logos below.
                avatarsUrls = new StringBuilder();
            }
            try {
                JSONObject logos = data.getJSONObject("logos");
                Iterator<String> it = logos.keys();
                while (it.hasNext()) {
                    logosUrls.append(logos.getString(it.next()));
                    logosUrls.append(";");
                }
            } catch (JSONException ignored) {
                logosUrls = new StringBuilder();
            }
            try {
                JSONObject invoice = data.getJSONObject("invoice");
                invoiceEmail = invoice.getString("email");
                invoiceEmail = Utils.clearStringIfNull(invoiceEmail);
            } catch(Exception ignored) {
            }
            try {
                JSONObject locale = data.getJSONObject("locale");
                try {
                    timezone = locale.getString("timezone");
                    timezone = Utils.clearStringIfNull(timezone);
                } catch(Exception ignored) {
                }
                try {
                    dateFormat = locale.getString("date_format");
                    dateFormat = Utils.clearStringIfNull(dateFormat);
                } catch(Exception ignored) {
                }
                try {
                    timeFormat = locale.getString("time_format");
                    timeFormat = Utils.clearStringIfNull(timeFormat);
                } catch(Exception ignored) {
                }
                try {
                    weekFirstDay = locale.getString("week_first_day");
                    weekFirstDay = Utils.clearStringIfNull(weekFirstDay);
                } catch(Exception ignored) {
                }
                try {
                    lang = locale.getString("lang");
                } catch(Exception ignored) {
                }
            } catch(Exception ignored) {
            }

            // Each value is saved to Config as soon as it is read, so a later failure does not
            // undo earlier writes. For example, if "events" parses but "calendar" is missing, the
            // events start hour is already stored while the calendar hours in Config keep their
            // old values.
            try {
                JSONObject params = data.getJSONObject("params");
                JSONObject defaultEventsStartHourJson = params.getJSONObject("events");
                defaultEventsStartHour = defaultEventsStartHourJson.optInt("start_hour", 9);
                config.setDefaultEventsStartHour(defaultEventsStartHour);
                JSONObject calendar = params.getJSONObject("calendar");
                calendarStartHour = calendar.optInt("start_hour", 7);
                config.setCalendarStartHour(calendarStartHour);
                calendarEndHour = calendar.optInt("end_hour", 19);
                config.setCalendarEndHour(calendarEndHour);
            } catch(Exception ex) {
                // After a failure all three local values return to 7, 19 and 9, so the returned
                // CustomerItem can differ from what was already saved to Config a few lines above.
                defaultEventsStartHour = 9;
                calendarStartHour = 7;
                calendarEndHour = 19;
            }

            customer = new CustomerItem(code, name, type, businessType, email, phone, fax, nipRaw, nipFormatted,
                    author, street, zipcode, city, area, mailStreet, mailZipcode, mailCity, lat, lng,
                    avatarsUrls.toString(), logosUrls.toString(), invoiceEmail, timezone, dateFormat,
                    timeFormat, weekFirstDay, lang, defaultEventsStartHour, calendarStartHour,
                    calendarEndHour, country);

        } catch (JSONException e) {
            // Only JSONException is handled here, so the custom exceptions thrown above still
            // reach the caller, while a parse failure is logged and leads to a null return.
            if(App.isEnabledLogcat()) Log.i("getCustomer", "exception: " + e.getMessage());
        }
        return customer;
    }

    /**
     * Fetches the balance for the customer with the given code. Code 3 becomes
     * NoAuthorizationException, 101 becomes NoPermissionException here (getContractTypes maps 101
     * to UserPermissionException instead) and any other non-zero code becomes UnknownException
     * without a message. Returns null when the JSON cannot be parsed or "data" is missing.
     */
    public static BalanceItem getCustomerBalance(Context context, String code)
            throws NoAuthorizationException, NoPermissionException,
            RequestFailedException, UnknownException {
        BalanceItem balance = null;
        Config config = new Config(context);
        String sid = config.getSID();
        String url = url_host + "iiaGetCustomerBalance?sid=" + sid + "&code=" + code + "&output=json";
        // session id is masked in the log
        if(App.isEnabledLogcat()) Log.i("getCustomerBalance", "url: " + url.replace("sid=" + sid, "sid=***"));
        try {
            String result = HttpRequests.get(url);
            result = result.replaceAll("&amp;", "&");
            if(App.isEnabledLogcat()) Log.i("getCustomerBalance", "result: " + result);
            JSONObject rootObject = new JSONObject(result);
            int intResult = rootObject.getInt("result");
            if(intResult == 3)
                throw new NoAuthorizationException();
            else if(intResult == 101)
                throw new NoPermissionException();
            else if(intResult != 0)
                throw new UnknownException();

            double balanceAmount = 0;
            String currencyCode = "";
            String prov = "";
            String street = "";
            String zip = "";
            String city = "";
            String bank = "";
            String account = "";
            String date = "";

            JSONObject data = rootObject.getJSONObject("data");
            // Amount and currency are read independently: a missing "total" leaves the balance at
            // 0 but still keeps a currency code that is present.
            try {
                JSONObject total = data.getJSONObject("total");
                balanceAmount = total.getDouble("balance");
            } catch (JSONException ignored) {}
            try {
                JSONObject currency = data.getJSONObject("currency");
                currencyCode = currency.getString("code");
            } catch (JSONException ignored) {}
            // Provider name, address and bank are read in one block, so a missing "address" or
            // "bank" also loses fields read before it, such as the provider name.
            try {
                JSONObject provider = data.getJSONObject("provider");
                prov = provider.getString("name");
                JSONObject address = provider.getJSONObject("address");
                street = address.getString("street");
                zip = address.getString("zipcode");
                city = address.getString("city");
                JSONObject bankData = provider.getJSONObject("bank");
                bank = bankData.getString("name");
                account = bankData.getString("account");
            } catch (JSONException ignored) {
                // Resets the provider fields to empty strings so that values read before the
                // failing key are not shown next to missing ones.
                prov = "";
                street = "";
                zip = "";
                city = "";
                bank = "";
            }
            try {
                date = data.getString("date");
            } catch (JSONException ignored) {}

            // Built only when "data" existed; every field that could not be read keeps its default
            // of 0 or an empty string.
            balance = new BalanceItem(balanceAmount, currencyCode, prov, street, zip, city, bank, account, date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return balance;
    }

    /*
    * Fetches fleet data from the REST API at url_host, turns the JSON replies into the app's item
    * types, and for business types and synapses also writes them into local tables held in static
    * fields. Each network method reads the session id from Config, builds a GET URL, replaces "&amp;"
    * with "&" in the body, then checks the numeric "result" field: 3 always raises
    * NoAuthorizationException, and the invoice methods also map 101 to NoPermissionException and any
    * other nonzero value to UnknownException. Inside each record, every field is read on its own, so
    * a missing key gives a default (-1, "" or 0.0) instead of dropping the record. A JSONException
    * outside those per-field reads usually stops parsing, and the method returns what it had
    * gathered. The tables are opened on first use with the caller's context and stay open, so
    * getCustomerBusinessTypesFromDb reads back what getCustomerBusinessTypes stored.
    */
	//################### FUNCTIONS USED TO GET ALL DATA ###################################

	/**
	 * Function used to get customer's business types from server
	 * and store them in local database.
	 * 
	 * @param context Actual activity context
	 * @param customerType Type of customer from which we get business type
	 * @return Array with all business types
	 * @throws NoAuthorizationException If SID is not valid
	 * @throws RequestFailedException If request failed (for example connection error)
	 */
	public static ArrayList<CustomerBusinessType> getCustomerBusinessTypes(Context context, int customerType) throws NoAuthorizationException, RequestFailedException {
		// Returned empty when the reply can't be parsed as JSON or has no "result" field.
		ArrayList<CustomerBusinessType> returnData = new ArrayList<CustomerBusinessType>();


		// Opening only when not already open lets repeated calls reuse one handle.
		if(!customerBusinessTable.isOpened())
			customerBusinessTable.open(context);

		Config config = new Config(context);
		String sid = config.getSID();
		// The device locale's language code goes in the query, so the server can return names in
		// that language.
		String language = Locale.getDefault().getLanguage();

		// Server request
		String url = url_host + "iiaGetCustomerBusinessTypes?sid=" + sid + "&customer_type=" + customerType + "&lang=" + language + "&application=GPS&output=json";

		// Declared outside the try so the second try block can read "data" once parsing and the
		// status check have passed.
		JSONObject mainObj;
		try {
			String result = HttpRequests.get(url);
			// The reply escapes ampersands as entities; replacing them before parsing leaves plain
			// "&" in the text values.
			result = result.replaceAll("&amp;", "&");

			if(App.isEnabledLogcat())
				Log.i("getBusinessTypes result", result);

			mainObj = new JSONObject(result);

			// NoAuthorizationException is not a JSONException, so status 3 escapes the catch below
			// and reaches the caller. Any other status, including error codes, goes on to read
			// "data".
			int status = mainObj.getInt("result");

			// If authorization error is returned
			if(status==3)
				throw new NoAuthorizationException();
		} catch (JSONException e) {
			if(App.isEnabledLogcat())
				Log.i("getBusinessTypes", "exception: " + e.getMessage());
			// Returns before the table is touched, so stored rows survive a malformed reply.
			return returnData;
		}

		try {
			JSONArray dataArr = mainObj.getJSONArray("data");

			// An empty "data" array also leaves the table untouched.
			if(dataArr.length()>0) {

				// Table is cleared for customer type 1
				if(customerType==1)
					customerBusinessTable.deleteAllLines();

				// New ids start after the rows already stored
				Cursor cursor = customerBusinessTable.getData();
				// Worked example: fetching type 1 clears the table, so offset is 0 and the rows
				// get local ids 0, 1, 2. A following type 2 fetch sees 3 stored rows and numbers
				// its rows from 3. Rows of other types pile up until the next type 1 fetch clears
				// everything.
				int id_offset = cursor.getCount();
				cursor.close();

				for(int i=0;i<dataArr.length();i++) {
					// A record that fails to parse or insert is skipped, and the loop goes on with
					// the next one.
					try {
						JSONObject act = dataArr.getJSONObject(i);

						int businessId = -1;
						int businessType = -1;
						String businessName = "";
						String businessDescription = "";
						int businessOrder = -1;

						// Reading each key in its own try keeps the record even when the server
						// omits a field.
						try { businessId =  act.getInt("id"); } catch(Exception e) {}
						try { businessType = act.getInt("type"); } catch(Exception e) {}
						try { businessName = act.getString("name"); } catch(Exception e) {}
						try { businessDescription = act.getString("description"); } catch(Exception e) {}
						try { businessOrder = act.getInt("order"); } catch(Exception e) {}

						CustomerBusinessType newItem = new CustomerBusinessType((i+id_offset), businessId, businessType, businessName, businessDescription, businessOrder);
						returnData.add(newItem);
						// Added to the list before insertion, so a failed insert still leaves the
						// item in the returned list.
						customerBusinessTable.insertLine(newItem.getContentValues());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			// A missing "data" array lands here, and the method returns whatever was collected so
			// far.
			e.printStackTrace();
		}

		return returnData;
	}

	/**
	 * Function used to get customer's business types from local database.
	 * 
	 * @param context Actual activity context
	 * @param customerType Type of customer from which we get business type
	 * @return Array with all business types
	 */
	public static ArrayList<CustomerBusinessType> getCustomerBusinessTypesFromDb(Context context, int customerType) {
		ArrayList<CustomerBusinessType> returnData = new ArrayList<CustomerBusinessType>();

		if(App.isEnabledLogcat())
			Log.i("loadBusinessTypesDb", "Loading from database");

		if(!customerBusinessTable.isOpened())
			customerBusinessTable.open(context);

		// Reads only the local table and never calls the network, so it returns whatever the last
		// server fetch stored.
		Cursor cursor = customerBusinessTable.getData(customerType);
		for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			// An empty cursor ends the loop at once, because moveToFirst leaves it after the last
			// row.
			if(!cursor.isBeforeFirst()) {
				if(App.isEnabledLogcat())
					Log.i("loadBusinessTypesDb", "success");

				returnData.add(new CustomerBusinessType(cursor));
			}
		}
		// Only the cursor is closed; the shared table stays open for later calls.
		cursor.close();

		return returnData;
	}

	/**
	 * Returns customer's invoices list.
	 * 
	 * @param context Actual activity context
	 * @param customer_code Customer code - used during dealing with single customer
	 * @param invoices_offset Offset used during invoices loading
	 * @param language Language to download invoice
	 * @return Invoices data and pagination items
	 * @throws NoAuthorizationException If SID is not valid
	 * @throws NoPermissionException If user has no permission to read invoices
	 * @throws RequestFailedException If request failed (for example connection error)
	 * @throws UnknownException If server returns an unknown result
	 */
	public static CustomerInvoicesResponse getCustomerInvoices(Context context, String customer_code, int invoices_offset, String language) throws NoAuthorizationException, NoPermissionException, RequestFailedException, UnknownException {
		// Holds at most one page; the request asks for 20 records starting at invoices_offset.
		ArrayList<InvoiceItem> returnData = new ArrayList<InvoiceItem>();

		Config config = new Config(context);
		String sid = config.getSID();

		// Send request to server
		String url = url_host + "iiaGetInvoices?sid=" + sid + "&customer_code=" + customer_code + "&limit=20&offset=" + invoices_offset + "&accepted=1&language=" + language + "&output=json";
		if(App.isEnabledLogcat())
			Log.i("getCustomerInvoices", "url: " + url.replaceFirst("sid=[^&]*", "sid=***"));

		// These stay 0 when the reply is malformed or lacks pagination, which callers can read as
		// an empty result.
		int offset 	= 0;
		int total 	= 0;
		int count 	= 0;

		try {
			String result = HttpRequests.get(url);
			result = result.replaceAll("&amp;", "&");

			if(App.isEnabledLogcat())
				Log.i("getCustomerInvoices", "result: " + result);

			JSONObject mainObj = new JSONObject(result);

			// Unlike the business-type fetch, every nonzero status here raises an exception, so
			// the list is only filled for status 0.
			int status = mainObj.getInt("result");

			// If authorization error is returned
			if(status==3)
				throw new NoAuthorizationException();

			// If has permissions problem
			if(status==101)
				throw new NoPermissionException();

			//If an unknown error is received
			if(status!=0)
				throw new UnknownException();

			// A missing "data" array throws JSONException, giving an empty list with zero
			// pagination.
			JSONArray dataArr = mainObj.getJSONArray("data");

			for(int i=0;i<dataArr.length();i++) {
				JSONObject act = dataArr.getJSONObject(i);

				String invoiceId_code = "";
				String invoiceId_number = "";
				String document_type_name = "";
				boolean balanced = false;
				String issue_date = "";
				double gross_value_total = 0.0;
				double unsettledValue = 0.0;
				String due_date = "";
				String currencyCode = "";

				try { invoiceId_code = act.getString("code"); } catch (JSONException e) {}
				try { invoiceId_number = act.getString("number"); } catch (JSONException e) {}
				try { document_type_name = act.getString("type_name"); } catch (JSONException e) {}
				// True only for the integer 1; 0 or any other number gives false.
				try { balanced = (act.getInt("balanced")==1); } catch (JSONException e) {}
				try { issue_date = act.getString("issue_date"); } catch (JSONException e) {}

				// Amounts come from nested objects; a missing object or a missing key inside it
				// both leave 0.0.
				try {
					JSONObject billObj = act.getJSONObject("bill");
					gross_value_total = billObj.getDouble("gross_value_total");
				} catch(JSONException e) {}

				try {
					JSONObject settlementObj = act.getJSONObject("settlement");
					unsettledValue = settlementObj.getDouble("unsettled_value");
				} catch(JSONException e) {}

				try {
					JSONObject paymentObj = act.getJSONObject("payment");
					due_date = paymentObj.getString("due_date");
				} catch(JSONException e) {}

				try {
					JSONObject currencyObj = act.getJSONObject("currency");
					currencyCode = currencyObj.getString("code");
				} catch(JSONException e) {}

				// Push data to array
				returnData.add(new InvoiceItem(
						invoiceId_code,
						invoiceId_number,
						document_type_name,
						balanced,
						issue_date,
						gross_value_total,
						unsettledValue,
						due_date,
						currencyCode
				));
			}

			// Pagination info
			JSONObject paginationObj = mainObj.getJSONObject("pagination");
			// Each field is read separately. For example, a reply with offset 20, count 20 and
			// total 45 is passed on unchanged, which tells the caller that 5 records remain at
			// offset 40.
			try { offset =	paginationObj.getInt("offset"); } catch (JSONException e) { e.printStackTrace(); }
			try { count =	paginationObj.getInt("count"); } catch (JSONException e) { e.printStackTrace(); }
			try { total =	paginationObj.getInt("total"); } catch (JSONException e) { e.printStackTrace(); }
		} catch(JSONException error) {
			// A parse failure partway through keeps the invoices read so far, but pagination stays
			// at zero.
			error.printStackTrace();
		}

		// Always returns a response object, never null, even when nothing was parsed.
		return new CustomerInvoicesResponse(
				returnData,
				offset,
				count,
				total
		);
	}

	/**
	 * Returns all synapses for current customer
	 * and all synapses groups.
	 * 
	 * @param context Actual activity context
	 * @return List of available synapses
	 * @throws NoAuthorizationException If SID is not valid
	 */
	public static ArrayList<SynapseItem> getCustomerSynapses(Context context) throws NoAuthorizationException {
		ArrayList<SynapseItem> returnData = new ArrayList<SynapseItem>();

		// Both tables are opened up front because this method rewrites both.
		if(!synapseTable.isOpened())
			synapseTable.open(context);
		if(!synapseGroupTable.isOpened())
			synapseGroupTable.open(context);

		Config config = new Config(context);
		String sid = config.getSID();

		// Asks for up to 200 synapses in a single request; there is no paging here.
		String limit_param = "&limit=200";
		String url = url_host + "iaGetCustomerSynapses?sid=" + sid + limit_param + "&output=json";

		if(App.isEnabledLogcat())
			Log.i("getCustomerSynapses", "url: " + url.replaceFirst("sid=[^&]*", "sid=***"));

		try {
			String result = HttpRequests.get(url);
			result = result.replaceAll("&amp;", "&");

			JSONObject mainObj = new JSONObject(result);

			int status = mainObj.getInt("result");

			// If authorization error is returned
			if(status==3)
				throw new NoAuthorizationException();

			// The reply's "data" must be an object holding a "synapses" array and a "groups"
			// object.
			JSONObject dataObj = mainObj.getJSONObject("data");

			// Both tables are cleared only after the auth check and after "data" is found. If
			// parsing fails later, the tables keep only the rows inserted before the failure.
			synapseTable.deleteAllLines();
			synapseGroupTable.deleteAllLines();

			JSONArray synapsesArr = dataObj.getJSONArray("synapses");
			for(int i=0; i<synapsesArr.length(); i++) {
				JSONObject act = synapsesArr.getJSONObject(i);

				int typeid = -1;
				int id = -1;
				String name = "";
				String description = "";
				String color = "";
				int order = -1;
				String date = "";
				String group = "";

				try { typeid =  act.getInt("type"); } catch(Exception e) {}
				try { id =  act.getInt("id"); } catch(Exception e) {}
				// Names, descriptions and group keys are trimmed before they are stored, so
				// matching them elsewhere needs no extra trimming.
				try { name =  act.getString("name").trim(); } catch(Exception e) {}
				try { description =  act.getString("description").trim(); } catch(Exception e) {}
				try { color =  act.getString("color"); } catch(Exception e) {}
				try { order =  act.getInt("order"); } catch(Exception e) {}
				try { date =  act.getString("date"); } catch(Exception e) {}
				try { group =  act.getString("group").trim(); } catch(Exception e) {}

				SynapseItem newItem = new SynapseItem(typeid, id, name, description, color, order, date, group);
				returnData.add(newItem);
				synapseTable.insertLine(newItem.getContentValues());
			}

			// Groups come as an object keyed by group id. The key itself is passed to
			// SynapseGroupItem, and groups are written only to the table, never to the returned
			// list.
			JSONObject dataInGroupsObj = dataObj.getJSONObject("groups");
			@SuppressWarnings("unchecked")
			Iterator<String> iterator = dataInGroupsObj.keys();

			while(iterator.hasNext()) {
				String keyName = iterator.next();
				try {
					JSONObject groupObj = dataInGroupsObj.getJSONObject(keyName);

					int type = -1;
					int display = -1;
					String name = "";
					String icon = "";
					int order = -1;
					String date = "";

					try { type = groupObj.getInt("type"); } catch(Exception e) {}
					try { display = groupObj.getInt("display"); } catch(Exception e) {}
					try { name = groupObj.getString("name").trim(); } catch(Exception e) {}
					// The icon is taken from the nested icon.unicode value; if either is missing,
					// the icon stays "".
					try {
						JSONObject iconObj = groupObj.getJSONObject("icon");
						icon = iconObj.getString("unicode");
					} catch(Exception e) {}

					try { order = groupObj.getInt("order"); } catch(Exception e) {}
					try { date = groupObj.getString("date"); } catch(Exception e) {}

					SynapseGroupItem newItem = new SynapseGroupItem(type, keyName, display, name, icon, order, date);
					synapseGroupTable.insertLine(newItem.getContentValues());

				} catch(JSONException e) {
					e.printStackTrace();
				}
			}
		} catch(JSONException error) {
			error.printStackTrace();
		} catch(RequestFailedException error) {
			error.printStackTrace();
		}

		return returnData;
	}

	/**
	 * Returns list of available vehicle groups for current customer.
	 * 
	 * @param context Actual activity context
	 * @return List of available vehicle groups
	 * @throws NoAuthorizationException If SID is not valid
	 * @throws RequestFailedException If request failed (for example connection error)
	 */
	public static ArrayList<VehicleGroupItem> getCustomerVehicleGroups(Context context) throws NoAuthorizationException, RequestFailedException {
		// This data is not stored locally; every call queries the server.
		ArrayList<VehicleGroupItem> returnData = new ArrayList<VehicleGroupItem>();

		Config config = new Config(context);
		String sid = config.getSID();

		String url = url_host + "iiaGetCustomerVehicleGroups?sid=" + sid + "&output=json";
		if(App.isEnabledLogcat())
			Log.i("getCustomrVehicleGroups", "url: " + url.replaceFirst("sid=[^&]*", "sid=***"));

		try {
			String result = HttpRequests.get(url);
			result = result.replaceAll("&amp;", "&");

			if(App.isEnabledLogcat())
				Log.i("getCustomrVehicleGroups", "result: " + result);

			JSONObject mainObj = new JSONObject(result);

			// Only status 3 is treated as an error; any other status goes on to read "data".
			int status = mainObj.getInt("result");

			// If authorization error is returned
			if(status==3)
				throw new NoAuthorizationException();

			JSONArray dataArr = mainObj.getJSONArray("data");

			for(int i=0;i<dataArr.length();i++) {
				JSONObject act = dataArr.getJSONObject(i);

				String code = "";
				String name = "";

				try { code =  act.getString("code"); } catch(Exception e) {}
				// A missing code or name leaves "" but still adds the group.
				try { name =  act.getString("name").trim(); } catch(Exception e) {}

				returnData.add(new VehicleGroupItem(code, name));
			}

		} catch(JSONException error) {
			error.printStackTrace();
		}

		return returnData;
	}

	/**
	 * Returns list of available icons.
	 * 
	 * @return Data contents list of icons, list of icon bases
	 * and list of icon colors
	 * @throws RequestFailedException If request failed (for example connection error)
	 */
	public static IconCreatorResponse getIcons() throws RequestFailedException {
		// Alongside the full icon list, the distinct bases and colors are collected so that
		// choices can be offered separately.
		ArrayList<IconCreatorItem> returnData = new ArrayList<IconCreatorItem>();
		ArrayList<String> returnDataBases = new ArrayList<String>();
		ArrayList<String> returnDataColors = new ArrayList<String>();

		// Stays null unless the whole reply parses, so callers must handle a null result.
		IconCreatorResponse returnResponse = null;

		// No session id is sent, so this request does not depend on Config or a context.
		String url = url_host + "iiaGetIcons?&type=1&limit=200&output=json";

		if(App.isEnabledLogcat())
			Log.i("getIcons", "url: " + url);

		try {
			String result = HttpRequests.get(url);
			result = result.replaceAll("&amp;", "&");

			if(App.isEnabledLogcat())
				Log.i("getIcons", "result: " + result);

			// No "result" status is checked here; only a missing "data" array stops parsing.
			JSONObject mainObj = new JSONObject(result);

			JSONArray dataArr = mainObj.getJSONArray("data");

			for(int i=0;i<dataArr.length();i++) {
				JSONObject act = dataArr.getJSONObject(i);

				int id = -1;
				String base = "";
				String color = "";

				try { id = act.getInt("id"); } catch(Exception e) {}
				try { base =  act.getString("base").trim(); } catch(Exception e) {}
				try { color =  act.getString("color"); } catch(Exception e) {}

				returnData.add(new IconCreatorItem(id, base, color));

				//Push piece of data to arrays
				if(!returnDataBases.contains(base))
					returnDataBases.add(base);

				if(!returnDataColors.contains(color))
					returnDataColors.add(color);
			}

			returnResponse = new IconCreatorResponse(returnData, returnDataBases, returnDataColors);

		} catch(JSONException error) {
			error.printStackTrace();
		}

		return returnResponse;
	}

	/**
	 * Function used to get link to download invoice
	 *  
	 * @param context Actual activity context
	 * @param invoiceId_code Invoice code to get download link
	 * @return Download link to invoice or empty string if something went wrong
	 * @throws NoAuthorizationException If SID is not valid
	 * @throws NoPermissionException If user has no permission to process invoices
	 * @throws RequestFailedException If request failed (for example connection error)
	 * @throws UnknownException If server returns an unknown result
	 */
	public static String getInvoiceDownloadLink(Context context, String invoiceId_code) throws NoAuthorizationException, NoPermissionException, RequestFailedException, UnknownException {
		// Default result when the reply has no "link" key or the JSON can't be parsed.
		String link = "";

		Config config = new Config(context);
		String sid = config.getSID();

		String url = url_host + "iiaGetInvoiceFile?sid=" + sid + "&code=" + invoiceId_code + "&output=json";

		if(App.isEnabledLogcat())
			Log.i("getInvoiceDownloadLink", "url: " + url.replaceFirst("sid=[^&]*", "sid=***"));

		try {
			String result = HttpRequests.get(url);
			result = result.replaceAll("&amp;", "&");

			if(App.isEnabledLogcat())
				Log.i("getInvoiceDownloadLink", "result: " + result);

			JSONObject mainObj = new JSONObject(result);

			int status = mainObj.getInt("result");

			// If authorization error is returned
			if(status==3)
				throw new NoAuthorizationException();

			// Same status mapping as getCustomerInvoices, so both invoice calls report errors the
			// same way.
			if(status==101)
				throw new NoPermissionException();

			//If an unknown error is received
			if(status!=0)
				throw new UnknownException();

			// With status 0 but no "link" key, the method still returns "" instead of throwing.
			try { link = mainObj.getString("link"); } catch(JSONException e) {}
		} catch(JSONException error) {
			error.printStackTrace();
		}

		return link;
	}

	/**
	 * Function used to get available languages
	 * and fallback to load data from server.
	 * <p>
	 * Data will not be loaded from server
	 *  if local database is not empty.
	 * 
	 * @param context Android activity context
	 * @return List of available languages
	 */
	public static ArrayList<String> getLanguages(Context context) throws NoAuthorizationException {
		// The local database is tried first; the server request runs only if that gives null or an
		// empty list.
		ArrayList<String> languages = getLanguagesFromDatabase(context);
		
		// When stored languages exist they are returned at once, and the API request is skipped.
		if(languages==null || languages.size()<=0)
			languages = getLanguagesApiRequest(context);
		else
			return languages;

		return languages;
	}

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

    /*
    * Wraps the tracker's HTTP JSON endpoints and turns their replies into app objects: dashcam
    * snapshot frames, days with trips in a month, trip history, the last position of each locator, an
    * object stamp, operator details and place suggestions. Each call reads the session id from
    * Config, builds a URL on url_host, sends it through HttpRequests, and replaces "&amp;" with "&"
    * before parsing. It then maps the numeric "result" field to typed exceptions and reads each array
    * entry in its own try, so one bad entry is dropped without losing the rest. All members are
    * static, so the trip-day cache and the trip list are shared across the whole process.
    */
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

    /*
    * Fetches data from the tracker's JSON HTTP API and turns it into item objects or stored Config
    * settings. Each request builds its URL from url_host and usually the session id read from Config.
    * It replaces "&amp;" with "&" in the raw reply, parses it as JSON and maps result code 3 to
    * NoAuthorizationException. Optional fields are read in their own try blocks, so a missing field
    * becomes a default rather than failing the whole reply. The locator list is cached in a static
    * map that getUserLocators refreshes.
    */
	/**
	 * POSTs the place id and the device language and builds a PlaceDetailsItem from the reply.
	 * Malformed JSON, or a reply without "data", gives null. IOException and
	 * RequestFailedException are rethrown as RequestFailedException carrying the same message.
	 */
	public static PlaceDetailsItem getPlaceDetails(Context ctx, String placeID)
			throws NoAuthorizationException, RequestFailedException {

		String name = "";
		String street = "";
		String streetNumber = "";
		String zipCode = "";
		String city = "";
		String country = "";
		String countryCode = "";
		String region = "";
		String phone = "";
		String website = "";
		double latitude = 0.0;
		double longitude = 0.0;

		Config cfg = new Config(ctx);
		String sid = cfg.getSID();
		String lang = Locale.getDefault().getLanguage();
		// Only the session id and output format go in the query; place_id and language are sent in
		// the POST body.
		String url = url_host + "iiaGetPlaceDetails?sid=" + sid + "&output=json";

		JSONObject jResult;
		try {

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("place_id", placeID);
			params.put("language", lang);

			// The "&amp;" decoding is done on the raw text before parsing, so escaped ampersands
			// inside JSON strings reach the item as plain "&".
			String result = HttpRequests.post(url, params).replaceAll("&amp;", "&");
			
			if (App.isEnabledLogcat())
				Log.i("getPlaceDetails", result);

			jResult = new JSONObject(result);

			if (jResult.getInt("result") == 3)
				throw new NoAuthorizationException();

		} catch (RequestFailedException|IOException e1) {
			throw new RequestFailedException(e1.getMessage());
		} catch (JSONException e2) {
			e2.printStackTrace();
			return null;
		}

		try {

			// A missing "data" object throws here and lands in the outer catch, so the method
			// returns null instead of an empty item.
			JSONObject data = jResult.getJSONObject("data");

			try { name = data.getString("name"); } catch (Exception e) {}


			try {

				JSONObject parts = data.getJSONObject("address").getJSONObject(
						"parts");

				try {
					// Street and number are reset together. If "street" is present but "number" is
					// missing, street is first set and then cleared to "", so the item never holds
					// half of the pair.
					JSONObject sstreet = parts.getJSONObject("street")
							.getJSONObject("parts");
					street = sstreet.getString("street");
					streetNumber = sstreet.getString("number");
				} catch (Exception e) {
					street = "";
					streetNumber = "";
				}

				try {
					zipCode = parts.getJSONObject("zip_code").getString("text");
				} catch (Exception e) {
				}

				try {
					city = parts.getJSONObject("city").getString("text");
				} catch (Exception e) {
				}

				try {
					country = parts.getJSONObject("country").getString("text");
				} catch (Exception e) {
				}

				try {
					// Read separately from the country text, so a reply with the text but no code
					// still keeps the text.
					countryCode = parts.getJSONObject("country").getString("code");
				} catch (Exception e) {
				}

				try {
					region = parts.getJSONObject("region").getString("text");
				} catch (Exception e) {
				}

			} catch (Exception e) {
			}

			try {
				JSONObject contact = data.getJSONObject("contact");
				try {
					phone = contact.getJSONObject("phone").getString("raw");
				} catch (Exception e) {
				}
				try {
					website = contact.getString("website");
				} catch (Exception e) {
				}

			} catch (Exception e) {
			}

			// Both coordinates fall back to 0.0 if either is missing, so (0.0, 0.0) is how callers
			// see an unknown location.
			try {
				JSONObject geometry = data.getJSONObject("geometry")
						.getJSONObject("location");
				latitude = geometry.getDouble("lat");
				longitude = geometry.getDouble("lng");
			} catch (Exception e) {
				latitude = 0.0;
				longitude = 0.0;
			}


			return new PlaceDetailsItem(name, placeID, street, streetNumber, zipCode,
					city, country, countryCode, region, phone, website,
					latitude, longitude);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}


	/**
	 * GETs the subscription periods and keeps only entries whose "choosable" is true; a missing
	 * flag counts as false through optBoolean. If parsing fails partway, the list built so far is
	 * returned. For example, if the third element is not an object, the first two are still
	 * returned.
	 */
	public static ArrayList<SubscriptionPeriodItem> getSubscriptionPeriods(Context ctx)
			throws NoAuthorizationException, RequestFailedException, UserPermissionException {

		ArrayList<SubscriptionPeriodItem> items = new ArrayList<SubscriptionPeriodItem>();
		Config cfg = new Config(ctx);
		String sid = cfg.getSID();
		String lang = Locale.getDefault().getLanguage();
		String url = url_host + "iiaGetSubscriptionPeriods?sid=" + sid + "&lang=" + lang + "&output=json";

		if (App.isEnabledLogcat())
			Log.i("getSubscriptionPeriods", "url: " + url.replace("sid=" + sid, "sid=***"));

		try {
			String res = HttpRequests.get(url).replaceAll("&amp;", "&");

			if (App.isEnabledLogcat())
				Log.i("getSubscriptionPeriods", "result: " + res);

			JSONObject json = new JSONObject(res);
			int result = json.getInt("result");

			if (result == 3)
				throw new NoAuthorizationException();

			// Result code 101 is mapped to UserPermissionException.
			if (result == 101)
				throw new UserPermissionException();

			JSONArray data = json.getJSONArray("data");

			for (int i = 0; i < data.length(); i++) {

				JSONObject get = data.getJSONObject(i);

				boolean choosable = get.optBoolean("choosable");
				if (!choosable)
					continue;

				// -1 marks a missing id, lsmid or period; a present value overwrites it.
				int id = -1;
				try { id = get.getInt("id"); } catch (Exception e) {}


				int lsmid = -1;
				try { lsmid = get.getInt("lsmid"); } catch (Exception e) {}


				String name = "";
				try {
					name = get.getString("name");
					// Upper-cases the first character, so "monthly" becomes "Monthly" and "a"
					// becomes "A". An empty name throws in substring and is caught, leaving "".
					name = name.substring(0, 1).toUpperCase() + name.substring(1);
				}
				catch (Exception e) {}

                int period = -1;
                try { period = get.getInt("period"); } catch (Exception e) {}

				items.add(new SubscriptionPeriodItem(id, lsmid, name, period));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return items;
	}


	/**
	 * Reads server-wide settings without a session id and writes them into Config. Captcha and the
	 * Google SSO key are optional. The avatar and general limits are required: if one is missing,
	 * parsing stops there. Earlier settings stay written and later ones are skipped, so without
	 * "general" the avatar limits are saved but the attachment limits are not.
	 */
	public static void getSystemVariablesApiRequest(Context ctx) throws RequestFailedException {

		Config cfg = new Config(ctx);
		String url = url_host + "iiaGetSystemVariables?&output=json";

		JSONObject json;
		try {

			String res = HttpRequests.get(url).replaceAll("&amp;", "&");

			json = new JSONObject(res);

		} catch (JSONException e1) {
			e1.printStackTrace();
			// Malformed JSON leaves every Config setting unchanged.
			return;
		}

		try {

			JSONObject data = json.getJSONObject("data");

			try {
				JSONObject captcha = data.getJSONObject("captcha").getJSONObject("android");

				// Only the first key the iterator yields is used; its name is stored as the
				// captcha version and its value as the public token.
				String key = captcha.keys().next(); // Get just first key
				cfg.setCaptchaVersion(key);

				cfg.setCaptchaPublicToken(captcha.getString(key));

			} catch (Exception e) {
				if (App.isEnabledLogcat())
					Log.i("Captcha error", "" + e.getMessage());
			}

			JSONObject avatar = data.getJSONObject("avatar").getJSONObject("limits");

			long fSize = avatar.getLong("file_size");
			if (App.isEnabledLogcat())
				Log.i("getSystemVariables", "file_size: " + fSize);
			cfg.setAvatarLimitFileSize(fSize);

			// The regex matches a literal backslash followed by a slash, turning an escaped
			// "image\/png" into "image/png".
			String mTypes = avatar.getString("mime_types").replaceAll("\\\\/", "/");
			if (App.isEnabledLogcat())
				Log.i("getSystemVariables", "mime_types: " + mTypes);
			cfg.setAvatarMimeTypes(mTypes);


			JSONObject general = data.getJSONObject("general").getJSONObject("limits");

			fSize = general.getLong("file_size");
			if (App.isEnabledLogcat())
				Log.i("getSystemVariables", "file_size: " + fSize);
			cfg.setAttachmentLimitFileSize(fSize);

			mTypes = general.getString("mime_types").replaceAll("\\\\/", "/");
			if (App.isEnabledLogcat())
				Log.i("getSystemVariables", "mime_types: " + mTypes);
			cfg.setAttachmentMimeTypes(mTypes);


			try {
				String skey = data.getJSONObject("sso").getJSONObject("web").getJSONObject("google").getString("public");
				cfg.setSsoPublicGoogle(skey);

			} catch (Exception e) {
			}


		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Returns the stored content string for the locator and start time, or null when the lookup
	 * finds nothing.
	 */
	private static String getTripsFromDbIfExists (Context ctx, String locatorID, String timeFrom) {
		String locatorContent = null;

		HistoryContentItem locatorContentItem = loadContentItemFromDatabase(ctx, locatorID, timeFrom);

		if (locatorContentItem != null) {

			if (App.isEnabledLogcat())
				Log.i("Loaded trips content", locatorContentItem.getContent());

			locatorContent = locatorContentItem.getContent();
		}
		return locatorContent;
	}

	public static HistoryItem getTripsSummaryOfDay(Context ctx, String locatorID, String timeFrom, String timeTo)
			throws NoAuthorizationException, NoInternetException, NoLocatorException {

		Config cfg = new Config(ctx);
		String sid = cfg.getSID();

		ArrayList<HistoryItem>  tripsSummary = loadLocatorTripsApiRequest(sid, ctx, locatorID, timeFrom, timeTo, false, false);

		// Only a reply with exactly one summary is a result; zero or several summaries give null.
		if (tripsSummary != null && tripsSummary.size() == 1)
			return tripsSummary.get(0);

		return null;
	}


	/**
	 * GETs the logged-in user and writes several fields into Config as a side effect before the
	 * EmployeeItem is built. Malformed JSON returns null, but Config writes already made are kept.
	 * NoAuthorizationException and RequestFailedException reach the caller through the outer
	 * Throwable handler even though the method declares no exceptions.
	 */
	public static EmployeeItem getUserApiRequest(Context ctx) {

		try {

			Config cfg = new Config(ctx);
			String sid = cfg.getSID();
			String lang = Locale.getDefault().getLanguage();
			String url = url_host + "iiaGetUser?sid=" + sid + "&access=1&lang=" + lang + "&output=json&application=GPS&commit_wait=1";

			try {
				String result = HttpRequests.get(url).replaceAll("&amp;", "&");

				if (App.isEnabledLogcat())
					Log.i("getUser result", result);

				JSONObject jResult = new JSONObject(result);

				if (jResult.getInt("result") == 3)
					throw new NoAuthorizationException();

				JSONObject data = jResult.getJSONObject("data");

				String code = "";
				// The code is stored only when present, so a missing code leaves the previously
				// stored value. The customer code, by contrast, is cleared to null.
				try { code = data.getString("code"); cfg.setLoggedCode(code); } catch (Exception e) { code = ""; }
				try { cfg.setLoggedCustomerCode(data.getString("customer_code"));
				} catch (Exception e) { cfg.setLoggedCustomerCode(null); }

				try { cfg.setLoggedMainUser(data.getInt("main") == 1);
				} catch (Exception e) { cfg.setLoggedMainUser(false); }


				String name = "";
				try { name = data.getString("name"); cfg.setLoggedName(name); } catch (Exception e) { name = ""; }

				String lastName = "";
				try { lastName = data.getString("surname"); cfg.setLoggedLastName(lastName); } catch (Exception e) { lastName = ""; }

				String email = "";
				try { email = data.getString("email"); } catch (Exception e) {}

				String cellPhone = "";
				try { cellPhone = data.getJSONObject("phones").getString("cell"); } catch (Exception e) {}

				String phone1 = "";
				try { phone1 = data.getJSONObject("phones").getString("phone_1"); } catch (Exception e) {}

				String description = "";
				try { description = data.getString("description"); } catch (Exception e) {}


				// Joins every avatar value with a trailing ";", e.g. {"s":"a.png","l":"b.png"}
				// gives "a.png;b.png;" in iterator order. A JSON error discards any partial text.
				StringBuilder sb = new StringBuilder();
				try {
					JSONObject avatars = data.getJSONObject("avatars");
					Iterator<String> keys = avatars.keys();

					while( keys.hasNext() ){
						String key = keys.next();
						sb.append(avatars.getString(key));
						sb.append(";");
					}
				}
				catch (JSONException e) {
					sb = new StringBuilder();
				}

				String identifier = "";
				try { identifier = data.getString("identifier"); } catch (Exception e) {}

				String country = "";
				try { country = data.getString("country"); cfg.setLoggedCountry(country); } catch (Exception e) { country = ""; }


				// "access.permissions" is required; if it is missing, the JSONException ends the
				// method with null.
				String permissions = data.getJSONObject("access").getString("permissions");
				// A permissions string of two characters or fewer, such as "[]", leaves the admin
				// flag unchanged. A longer one sets the flag to whether it contains the quoted
				// stx_admin_fms token.
				if (permissions.length() > 2)
					cfg.setAccessAdmin(permissions.contains("\"stx_admin_fms\""));


				try {
					JSONObject locale = data.getJSONObject("locale");

					try { cfg.setLoggedTimezone(locale.getString("timezone")); } catch (Exception e) { cfg.setLoggedTimezone(null); }
					try { cfg.setLoggedDateFormat(locale.getString("date_format")); } catch (Exception e) { cfg.setLoggedDateFormat(null); }
					try { cfg.setLoggedTimeFormat(locale.getString("time_format")); } catch (Exception e) { cfg.setLoggedTimeFormat(null); }
					try { cfg.setLoggedWeekFirstDay(locale.getString("week_first_day")); } catch (Exception e) { cfg.setLoggedWeekFirstDay(null); }
					try { cfg.setLoggedLang(locale.getString("lang")); } catch (Exception e) { cfg.setLoggedLang(null); }

				} catch (Exception e) {}

				return new EmployeeItem(code, email, name, lastName, cellPhone, phone1, email, description, sb.toString(), identifier, country);

			} catch (RequestFailedException e1) {
				if (App.isEnabledLogcat())
					Log.i("getUser", "RequestFailedException" + e1.getMessage());
				// Logged and then rethrown with only the message kept.
				throw new RequestFailedException(e1.getMessage());
			} catch (JSONException e2) {
				e2.printStackTrace();
			}

		} catch (Throwable undeclared) {
			// Checked exceptions are passed on undeclared
			throw rethrow$(undeclared);
		}
		return null;
	}


	/**
	 * With fullReload and a network, compares the server's "locators" stamp with the stored one. A
	 * newer stamp fetches the list, caches it and returns it; an equal or older stamp returns
	 * null, meaning unchanged. A stamp of 0 or less, or an empty fetch, falls through to the
	 * database. For example, with a local stamp of 100, a remote stamp of 120 fetches and a remote
	 * stamp of 100 returns null.
	 */
	public static HashMap<LocatorGroupItem, List<LocatorItem>> getUserLocators(Context ctx, boolean fullReload) {
		Config cfg = new Config(ctx);

		if (fullReload && Utils.isConnectedNetwork(ctx)) {

			try {
				HashMap<LocatorGroupItem, List<LocatorItem>> old;

				long localTs = cfg.getLocatorsTimestamp();
				long remoteTs = getObjectStamp(ctx, "locators");

				if (remoteTs > 0) {
					if (remoteTs > localTs) {
						// The stamp is stored before the fetch, so an empty fetch still advances
						// it, and a later call that sees the same remote stamp returns null.
						cfg.setLocatorsTimestamp(remoteTs);

						HashMap<LocatorGroupItem, List<LocatorItem>> locGroups = getUserLocatorsApiRequest(ctx, true);

						if (locGroups.size() > 0) {
							old = locGroups;
							locatorsListData = old;
							return locGroups;
						}
					}
					else {
						return null; // nothing has changed
					}
				}

			} catch (Exception e) {
				// A RequestFailedException may arrive undeclared; then the database below is used
				if (!(e instanceof RequestFailedException))
					throw e;
			}

		}

		// Used when fullReload is false, when offline, or when the remote path gave no list.
		HashMap<LocatorGroupItem, List<LocatorItem>> old = loadLocatorsFromDatabase(ctx);

		if (old.size() == 0 && Utils.isConnectedNetwork(ctx)) {
			// Lists fetched on this path are returned without being put into locatorsListData.
			return getUserLocatorsApiRequest(ctx, true);
		}
		else {
			return old;
		}
	}

    /*
    * Fetches account data from the tracking server's JSON API and turns it into app data types: the
    * user's locators grouped by locator group, one page of users, and the vehicle makes a user may
    * choose. Each static method reads the session id from Config, builds a GET URL on url_host, turns
    * every &amp; in the reply into & before parsing, and treats a result code of 3 as
    * NoAuthorizationException. Locator fetching with platformTypeAny also writes each parsed locator
    * into the shared LocatorTable and stores values in Config, so it changes local state as well as
    * returning the map. Missing optional JSON fields fall back to empty strings, false or -1 rather
    * than failing the request.
    */
    /**
     * Returns locators keyed by their group, built by putLocatorToHashMap from one item per server
     * entry. Only when platformTypeAny is true does it add platform_type=any, call removeLocators
     * and insert rows into locatorTable. Any Throwable, including NoAuthorizationException and
     * NoLocatorException, goes through rethrow$ at the end.
     */
    public static HashMap<LocatorGroupItem, List<LocatorItem>> getUserLocatorsApiRequest(Context context, boolean platformTypeAny) {
        try {
            HashMap<LocatorGroupItem, List<LocatorItem>> locators = new HashMap<>();

            Config config = new Config(context);
            String sid = config.getSID();

            // The session id is concatenated as read from Config, with no URL encoding.
            String url = url_host + "iaGetUserLocators?"
                    + "sid=" + sid
                    + "&access_rights=DSPLY"
                    + "&output=json"
                    + ((platformTypeAny) ? "&platform_type=any" : "")
                    + "&blocks=basic,services";

            try {
                String result = HttpRequests.get(url).replaceAll("&amp;", "&");

                if (App.isEnabledLogcat()) Log.i("getUserLocators result", result);

                JSONObject json = new JSONObject(result);

                // A missing result key throws JSONException here, which the outer handler turns
                // into RequestFailedException.
                if (json.getInt("result") == 3) {
                    throw new NoAuthorizationException();
                }

                // a broken locator list is reported as missing locators
                try {
                    // A missing locators key, or a JSONException escaping the per-locator code
                    // below (such as a non-object entry), ends in NoLocatorException.
                    JSONArray jsonLocators = json.getJSONArray("locators");

                    // An empty list returns an empty map and skips removeLocators, so locators
                    // stored earlier are left in place.
                    if (jsonLocators.length() > 0) {

                        // Runs once, before the first insertLine below, and only when at least one
                        // locator arrived.
                        if (platformTypeAny) {
                            removeLocators(context);
                        }

                        for (int i = 0; i < jsonLocators.length(); i++) {
                            JSONObject jsonLocator = (JSONObject) jsonLocators.getJSONObject(i);
                            if (App.isEnabledLogcat()){
                                Log.i("getUserLocators", jsonLocator.toString());
                            }
                            //groupInfo
                            String groupName = "";
                            int groupNumber = -1;
                            int groupOrder = -1;
                            // If default_open is missing, the catch also blanks a name that was
                            // read, so that locator falls into the other group; groupNumber keeps
                            // -1 in every failure case.
                            try {
                                JSONObject jsonGroupory = jsonLocator.getJSONObject("group");
                                groupName = jsonGroupory.getString("name").trim();
                                try {
                                    groupOrder = jsonGroupory.getInt("order");
                                } catch (Exception e) {
                                }
                                groupNumber = jsonGroupory.getInt("default_open");
                            } catch (Exception e) {
                                groupName = "";
                                groupOrder = -1;
                            }
                            // Blank, [[OTHER]] or the second placeholder name become the localized
                            // other group with order MAX_VALUE - 2; [[SHARED]] gets MAX_VALUE - 1,
                            // so shared ranks just above other and both rank above every smaller
                            // order value.
                            if (groupName.equals("") || groupName.equals("[[OTHER]]") || groupName.equals("{{_Pozostałe lokalizatory_}}")) {
                                groupName = context.getString(R.string.other_locators);
                                groupOrder = Integer.MAX_VALUE - 2;
                            } else if (groupName.equals("[[SHARED]]")) {
                                groupName = context.getString(R.string.shared_locators);
                                groupOrder = Integer.MAX_VALUE - 1;
                            }

                            // The position in the server list, shared by the group key and the
                            // item.
                            int number = i;

                            LocatorGroupItem locatorGroup = new LocatorGroupItem(number, groupName, groupOrder, groupNumber);

                            //users
                            String mainuser = "";
                            try {
                                JSONObject jsonUsers = jsonLocator.getJSONObject("users");
                                mainuser = jsonUsers.getString("mainuser").trim();
                            } catch (JSONException e) {
                            }

                            //display
                            String label = "";
                            String iconBase = "";
                            String iconColor = "";
                            int dealerPlate = -1;
                            // A missing display object leaves label, icon and dealerPlate at their
                            // defaults; each inner key fails on its own, except base and color,
                            // which are blanked together.
                            try {
                                JSONObject jsonDisplay = jsonLocator.getJSONObject("display");
                                try {
                                    label = jsonDisplay.getString("label").trim();
                                } catch (Exception e) {
                                }
                                try {
                                    JSONObject jsonIcon = jsonDisplay.getJSONObject("icon_definition");
                                    iconBase = jsonIcon.getString("base").trim();
                                    iconColor = jsonIcon.getString("color").trim();
                                } catch (Exception e) {
                                    iconBase = "";
                                    iconColor = "";
                                }
                                try{
                                    dealerPlate = jsonDisplay.getInt("dealer_plate");
                                } catch (Exception e){

                                }
                            } catch (JSONException e) {
                            }

                            //demo
                            boolean demoStarted = false;
                            // Only a status of exactly 1 marks the demo as started; a missing
                            // object or other value leaves false.
                            try {
                                JSONObject jsonDemo = jsonLocator.getJSONObject("demo");
                                if (jsonDemo.getInt("status") == 1) {
                                    demoStarted = true;
                                }
                            } catch (Exception e) {

                            }

                            //generalinfo
                            String platform = "";
                            String imeiNumber = "";
                            String locatorCode = "";
                            // All three general fields are read together, so one missing key
                            // blanks all of them; an empty platform then takes the generic branch
                            // below.
                            try {
                                JSONObject jsonGeneralinfo = jsonLocator.getJSONObject("generalinfo");
                                platform = jsonGeneralinfo.getString("platform").trim();
                                imeiNumber = jsonGeneralinfo.getString("key").trim();
                                locatorCode = jsonGeneralinfo.getString("code").trim();
                            } catch (JSONException e) {
                                platform = "";
                                imeiNumber = "";
                                locatorCode = "";
                            }

                            String services = "";
                            try {
                                services = jsonLocator.getString("services");
                            } catch (Exception e) {

                            }

                            LocatorItem item;
                            // V builds a vehicle item, M a device item, anything else the generic
                            // item without make or model.
                            if (platform.equals("V")) {
                                String make = "";
                                String model = "";
                                String locatorNumber = "";
                                // If make or model is missing, the catch sets all three strings to
                                // empty and setLocatorPlateId is not called for this locator.
                                try {
                                    JSONObject jsonVehicle = jsonLocator.getJSONObject("vehicle");
                                    make = jsonVehicle.getString("make").trim();
                                    model = jsonVehicle.getString("model").trim();
                                    locatorNumber = null;
                                    try {
                                        locatorNumber = jsonVehicle.getString("plateid").trim();
                                    } catch (Exception e) {
                                    }
                                    // fall back to the VIN when there is no usable plate number
                                    if (locatorNumber == null || locatorNumber.length() < 1 || locatorNumber.toLowerCase().equals("null")) {
                                        // Example: plateid "NULL" fails the check above, so vin is
                                        // read; if vin is also missing, the value passed on may be
                                        // null.
                                        try {
                                            locatorNumber = jsonVehicle.getString("vin").trim();
                                        } catch (Exception e) {
                                        }
                                    }
                                    // Called once per vehicle locator, in list order, with the
                                    // chosen plate or VIN.
                                    config.setLocatorPlateId(locatorNumber);
                                } catch (JSONException e) {
                                    make = "";
                                    model = "";
                                    locatorNumber = "";
                                }

                                item = new LocatorItem(number, imeiNumber, locatorCode, platform, locatorNumber, make, model, mainuser, label, iconBase, iconColor, dealerPlate, groupName, groupOrder, groupNumber, demoStarted, services);

                                if (App.isEnabledLogcat()) {
                                    Log.i("getUserLocators", "Adding locator: " + make + " " + model + " " + mainuser + " " + label + " " + iconBase + " " + imeiNumber);
                                }

                            } else if (platform.equals("M")) {
                                String make = "";
                                String name = "";
                                // Name is read before make, so a missing name leaves make empty,
                                // and a missing make has its name blanked by the catch; either gap
                                // empties both.
                                try {
                                    JSONObject jsonDevice = jsonLocator.getJSONObject("device");
                                    name = jsonDevice.getString("name").trim();
                                    make = jsonDevice.getString("make").trim();
                                } catch (JSONException e) {
                                    name = "";
                                }
                                try {
                                    // Only true is ever set here, once for each M locator.
                                    config.setLocatorsContainIkolX(true);
                                } catch (Exception e) {
                                }
                                item = new LocatorItem(number, imeiNumber, locatorCode, platform, mainuser, label, iconBase, iconColor, make, name, groupName, groupOrder, groupNumber, demoStarted, services);

                                if (App.isEnabledLogcat() && App.isEnabledLogcat()) {
                                    Log.i("getUserLocators", "Adding locator: " + make + " " + name + " " + mainuser + " " + label + " " + iconBase + " " +   imeiNumber);
                                }
                            } else {
                                item = new LocatorItem(number, imeiNumber, locatorCode, platform, mainuser, label, iconBase, iconColor, groupName, groupOrder, groupNumber, demoStarted, services);

                                if (App.isEnabledLogcat() && App.isEnabledLogcat()) {
                                    Log.i("getUserLocators", "Adding locator: " + mainuser + " " + label + " " + iconBase + " " + imeiNumber);
                                }
                            }
                            // Always adds to the map; storing to the table below depends on
                            // platformTypeAny.
                            putLocatorToHashMap(locatorGroup, item, locators);
                            // Opens the table lazily so a call that stores nothing never opens it.
                            if (platformTypeAny) {
                                if (!locatorTable.isOpened()) {
                                    locatorTable.open(context);
                                }
                                locatorTable.insertLine(item.getContentValues());
                            }
                        }
                    }
                } catch (JSONException e) {
                    throw new NoLocatorException(e.getMessage());
                }
            } catch (RequestFailedException e) {
                if (App.isEnabledLogcat())
                Log.i("getUserLocators", "RequestFailedException" + e.getMessage());
                // Network failures are rethrown as a new RequestFailedException carrying only the
                // message.
                throw new RequestFailedException(e.getMessage());
            } catch (JSONException e) {
                if (App.isEnabledLogcat())
                Log.i("getUserLocators", "RequestFailedException" + e.getMessage());
                // JSON errors outside the locator block, such as an unparsable body or a missing
                // result key, are reported as request failures.
                throw new RequestFailedException(e.getMessage());
            }

            return locators;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Fetches one page of up to 255 users starting at offsetFromFetch, so a caller pages by
     * passing the returned offset plus count. Parse errors are printed instead of thrown, so a
     * broken reply still yields a UsersResponse; only network failures, authorization and anything
     * routed through rethrow$ escape.
     */
    public static UsersResponse getUsersApiRequest(Context context, int offsetFromFetch) {
        try {
            ArrayList<EmployeeItem> returnList = new ArrayList<>();
            int offset = 0;
            int count = 0;
            int total = 0;
            Config config = new Config(context);
            String sid = config.getSID();

            // Offset is the only variable parameter; page size and filters are fixed.
            String url = url_host + "iiaGetUsers?"
                    + "sid=" + sid
                    + "&with_avatars=true"
                    + "&limit=255"
                    + "&output=json"
                    + "&stat=1"
                    + "&offset=" + offsetFromFetch
                    + "&application=GPS";

            try {
                String json = HttpRequests.get(url).replaceAll("&amp;", "&");

                if (App.isEnabledLogcat()) Log.i("getUsers result", json);

                JSONObject resultJSONObject = new JSONObject(json);

                // This check runs before the inner try, so the catch-all below never receives it.
                if (resultJSONObject.getInt("result") == 3) {
                    throw new NoAuthorizationException();
                }

                // Users parsed before a failure are kept; for example, ten users read and then a
                // missing pagination key return those ten with offset, count and total all 0.
                try {
                    JSONArray usersJSONArray = resultJSONObject.getJSONArray("data");

                    for (int i = 0; i < usersJSONArray.length(); i++) {
                        JSONObject user = usersJSONArray.getJSONObject(i);

                        String code = "";
                        String login = "";
                        String name = "";
                        String fname = "";
                        String telephone = "";
                        String telephone2 = "";
                        String email = "";
                        String email2 = "";
                        String avatarUrl = "";

                        try {
                            code = user.getString("code");
                        } catch (Exception e) {
                        }
                        try {
                            login = user.getString("login");
                        } catch (Exception e) {
                        }
                        try {
                            name = user.getString("name");
                        } catch (Exception e) {
                        }
                        try {
                            fname = user.getString("fname");
                        } catch (Exception e) {
                        }

                        try {
                            avatarUrl = user.getString("avatar_url");
                        } catch (JSONException e) {
                        }

                        // Cell and phone_1 are read separately, so a missing one does not blank
                        // the other.
                        try {
                            telephone = user.getJSONObject("phones").getString("cell");
                        } catch (Exception e) {
                        }

                        try {
                            telephone2 = user.getJSONObject("phones").getString("phone_1");
                        } catch (Exception e) {
                        }

                        String dashcamIMEI = "";
                        try {
                            dashcamIMEI = user.getString("identifier");
                        } catch (Exception e) {
                        }

                        // Email fields are passed still empty, as nothing in this loop reads them.
                        EmployeeItem returnItem = new EmployeeItem(code, login, name, fname, telephone, telephone2, email, email2, avatarUrl, dashcamIMEI, null);

                        returnList.add(returnItem);
                    }
                    // Each pagination value keeps 0 if its own key is missing.
                    JSONObject paginationJSONObject = resultJSONObject.getJSONObject("pagination");
                    try {
                        offset = paginationJSONObject.getInt("offset");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        count = paginationJSONObject.getInt("count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        total = paginationJSONObject.getInt("total");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    // Failures in this block are printed and otherwise ignored.
                    e.printStackTrace();
                }

            } catch (RequestFailedException e) {
                if (App.isEnabledLogcat()) Log.i("getUsers", "RequestFailedException" + e.getMessage());
                throw new RequestFailedException(e.getMessage());
            } catch (JSONException e) {
                // An unparsable body or missing result key is printed and yields an empty list
                // with zeros.
                e.printStackTrace();
            }

            // Offset, count and total come back from the server, not from offsetFromFetch.
            return new UsersResponse(returnList, offset, count, total);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns the makes marked choosable, sorted by VehicleMakeItem's natural order.
     * RequestFailedException is not caught here and leaves through the throws clause; JSON errors
     * are printed and end the parsing.
     */
    public static ArrayList<VehicleMakeItem> getVehicleMakes(Context context) throws NoAuthorizationException, RequestFailedException {

        ArrayList<VehicleMakeItem> sortedList = new ArrayList<>();

        Config config = new Config(context);
        String sid = config.getSID();

        String url = url_host + "iiaGetVehicleMakes?"
                + "sid=" + sid
                + "&output=json";

        // the session id is left out of the log
        if (App.isEnabledLogcat()) Log.i("getVehicleMakes", "url: " + url_host + "iiaGetVehicleMakes");

        try {
            String result = HttpRequests.get(url).replaceAll("&amp;", "&");

            if (App.isEnabledLogcat()) Log.i("getVehicleMakes", "result: " + result);

            JSONObject json = new JSONObject(result);

            // A missing result key or data array throws JSONException, so the method returns an
            // empty list.
            if (json.getInt("result") == 3) {
                throw new NoAuthorizationException();
            }

            JSONArray makes = json.getJSONArray("data");

            for (int i = 0; i < makes.length(); i++) {

                JSONObject jsonMake = makes.getJSONObject(i);
                int id = -1;
                try {
                    id = jsonMake.getInt("id");
                } catch (Exception e) {
                }
                String name = "";
                try {
                    name = jsonMake.getString("name").trim();
                } catch (Exception e) {
                }

                boolean choosable = false;
                try {
                    // Only exactly 1 includes a make; a missing id still includes it with id -1,
                    // and a missing name with an empty name.
                    if (jsonMake.getInt("choosable") == 1) {
                        choosable = true;
                    }
                } catch (Exception e) {
                }

                if (choosable) {
                    VehicleMakeItem item = new VehicleMakeItem(id, name);
                    sortedList.add(item);
                }
            }

        } catch (JSONException e) {
            // Makes collected before a JSON error are kept and still sorted and returned.
            e.printStackTrace();
        }

        // Sorting runs even after a parse error, on whatever was collected.
        Collections.sort(sortedList);

        return sortedList;
    }

    /*
    * Reads cached locator, day and history-content rows from local tables, calls the remote API for
    * app rating and version checks, and fetches the video file list from a dashcam over the local
    * network. Everything is static, so the three table objects and the two timestamp fields are
    * shared by every caller in the process. Each database loader opens its table on first use and
    * leaves it open for later calls. The HTTP methods parse the reply as JSON after turning "&amp;"
    * back into "&". A result code of 3 is raised as NoAuthorizationException, and other failures
    * return null.
    */
	
	/**
	 * Returns the first row matching api_suffix as a LocatorItem, or null when the cursor is
	 * empty. The loop takes the first row and breaks, so any further rows are ignored.
	 */
	public static LocatorItem loadLocatorItemFromDatabase(Context context, String api_suffix) {
		if(App.isEnabledLogcat()) Log.i("loadLocatorItemDb", "Loading from database");
		if(!locatorTable.isOpened())
			locatorTable.open(context);
		LocatorItem locatorItem = null;
		Cursor cursor = locatorTable.getData(api_suffix);
		// On an empty cursor moveToFirst leaves it after the last row, so the loop body never runs
		// and null is returned.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			if(cursor.isBeforeFirst()) {
				cursor.moveToNext();
				continue;
			}
			if(App.isEnabledLogcat()) Log.i("loadLocatorItemDb", "success - " + api_suffix);
			locatorItem = new LocatorItem(cursor);
			break;
		}
		// The cursor is closed on every path that returns, but an exception thrown by the
		// LocatorItem constructor would skip this close.
		cursor.close();
		return locatorItem;
	}

    /**
     * Same first-row lookup as the locator loader, keyed by device id and day; returns null when
     * no row matches.
     */
    private static DayItem loadDayItemFromDatabase(Context context, String device_id, String day) {
		if(App.isEnabledLogcat()) Log.i("loadDayItemDb", "Loading from database");
		if(!dayTable.isOpened())
			dayTable.open(context);
		DayItem dayItem = null;
		Cursor cursor = dayTable.getData(device_id, day);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			if(cursor.isBeforeFirst()) {
				cursor.moveToNext();
				continue;
			}
			dayItem = new DayItem(cursor);
			break;
		}
		cursor.close();
		return dayItem;
	}

    /**
     * Same first-row lookup keyed by did and ts against the history content table.
     */
    private static HistoryContentItem loadContentItemFromDatabase(Context context, String did, String ts) {
		if(App.isEnabledLogcat()) Log.i("loadContentItemDb", "Loading from database");
		if(!historyContentTable.isOpened())
			historyContentTable.open(context);
		HistoryContentItem contentItem = null;
		Cursor cursor = historyContentTable.getData(did, ts);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			if(cursor.isBeforeFirst()) {
				cursor.moveToNext();
				continue;
			}
			contentItem = new HistoryContentItem(cursor);
			break;
		}
		cursor.close();
		return contentItem;
	}

    /**
     * Gives the stored last day for a device and date, or null when there is no day row or the row
     * holds none.
     */
    private static String loadLastTripDayFromDb(Context context, String device_id, String date) {
        String last_day = null;

        DayItem dayItem = loadDayItemFromDatabase(context, device_id, date);
        if (dayItem != null) {
            last_day = dayItem.getLastDay();
        }

        if (App.isEnabledLogcat()) Log.i("GetLastDayFromDb", "" + last_day);
        return last_day;
    }

	/**
	 * Load last position of selected locator.
	 * For load action device must have internet connection.
	 * @throws RequestFailedException - connection problem
	 */
	public static void loadLocatorLastPosition(Context context, String locatorId) throws NoAuthorizationException, NoLastPositionException, NoPaymentException, RequestFailedException {
		// The network check runs before the id check, so without a connection this throws even
		// when locatorId is null, and the message is empty.
		if (!Utils.isConnectedNetwork(context)) {
			throw new RequestFailedException("");
		}
		if (locatorId != null) {
			if (App.isEnabledLogcat()) Log.i("GetLocatorLastPosition", "api request");
			loadLocatorLastPositionApiRequest(context, locatorId, true);
		} else {
			if (App.isEnabledLogcat()) Log.i("GetLocatorLastPosition", "local copy");
		}
	}
	
	/**
	 * Posts a rating with its text as form data. Returns the raw JSON reply, or null on a parse,
	 * request or I/O failure.
	 */
	public static String iaRateMobileApplication(Context context, int rating, String text, boolean trackerMode) throws NoAuthorizationException {
		String sid = new Config(context).getSID();
		String versionName = context.getString(R.string.version_name);
		try {
			// If encoding fails the text is left as it was and still sent.
			text = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// trackerMode picks which app code is reported; false sends the manager code.
		String code = "&code=andmblikol";
		if(!trackerMode)
			code = "&code=andmblmngr";
		String url = Data.url_host+"iaRateMobileApplication?sid="+sid+code+"&version="+versionName+"&rating="+rating+"&output=json";
		// session id is masked in the log
		if(App.isEnabledLogcat()) Log.i("RateMobileApp", "url: "+url.replace("sid="+sid, "sid=***"));
		try {
			HashMap<String, String> masp = new HashMap<String, String>();
			masp.put("text", text);
			String result = HttpRequests.post(url, masp);
			result = result.replaceAll("&amp;", "&");
			Log.i("RateMobileApp", "result: "+result);
			JSONObject jsonObject = new JSONObject(result);
			// NoAuthorizationException is not among the caught types, so it leaves the method
			// instead of becoming a null return.
			if(jsonObject.getInt("result")==3)
				throw new NoAuthorizationException();
			return result;
		} catch (JSONException | RequestFailedException | IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * GETs the version check for the manager app code, with lang appended to the query as given.
	 * Returns the reply string, or null on a JSON or request failure.
	 */
	public static String iaVerifyMobileApplicationVersion(Context context, String lang) throws NoAuthorizationException {
		String sid = new Config(context).getSID();
		String versionName = context.getString(R.string.version_name);
		String url = Data.url_host+"iaVerifyMobileApplicationVersion?sid="+sid+"&code=andmblmngr&version="+versionName+"&lang="+lang+"&output=json";
		// session id is masked in the log
		Log.i("VerifyMobileAppVersion", "url: "+url.replace("sid="+sid, "sid=***"));
		String result;
		try {
			result = HttpRequests.get(url);
			result = result.replaceAll("&amp;", "&");
			JSONObject jsonObject = new JSONObject(result);
			if(jsonObject.getInt("result")==3)
				throw new NoAuthorizationException();
			return result;
		} catch (JSONException | RequestFailedException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Groups dashcam recordings by the start of their day and pairs front and back files of one
	 * event into a single MediaEventLocal. Example: "...1.mp4" at 10:00:05 and another file at
	 * 10:00:40 with the same event code become one entry carrying both paths.
	 */
	public static HashMap<Long, List<MediaEventLocal>> getVideoFilesInfo(Context context, String time_type) {
		// checked exceptions leave this method unchecked
		try {
			HashMap<Long, List<MediaEventLocal>> videoFiles = new HashMap<>();

			try {
	            HashMap<String, String> params = new HashMap<>();
	            if (!Utils.isNullOrEmpty(time_type))
	                params.put("time_type", time_type);
	            String url = url_dashcam_local_host() + "device/get_video_files_info";
	            String result = HttpRequests.dashcamLocalRequest(url, params);
				Log.i("getVideoFilesInfo", "response: " + result);
	            String formattedResult = result.replaceAll("&amp;", "&");
				JSONObject jsonResult = new JSONObject(formattedResult);
				// A missing errorCode defaults to 0; only 301 counts as the camera being busy.
				String sErrorCode = jsonResult.optInt("errorCode", 0) + "";
				if(sErrorCode.equals("301"))
					throw new DashcamCameraBusyException();
				String sJsonArray = jsonResult.getString("data");
	            JSONArray jsonArray = new JSONArray(sJsonArray);
				if(jsonArray.length()>0){
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							JSONObject row = jsonArray.getJSONObject(i);//from 0 to length-1
							String name = row.optString("name");
	                        long date = -1;
	                        try {
	                            // The timestamp comes from the first 15 characters of the name.
	                            // Any failure, including a name shorter than 15 characters, falls
	                            // back to the row's date field, which is 0 when that field is
	                            // absent.
	                            date = Utils.convertDashcamStringDateToTimestamp(name.substring(0, 15));
	                        } catch (Exception e) {
	                            date = row.optLong("date");
	                        }
							String duration = row.optString("duration");
							long duration_long = row.optLong("duration_long");
							String format_size = row.optString("format_size");
							long size = row.optLong("size");
							String header_title = row.optString("header_title");
							String path = row.optString("path");

	                        String eventCode = null;
	                        String eventName = null;
	                        // The first event type whose code appears in the name wins. eventCode
	                        // is reset to null after each miss, so a name matching no type ends
	                        // with a null code and name.
	                        for (MediaEventTypeLocal mediaEventTypeLocal : DashcamUtils.localEventTypes) {
	                            eventCode = mediaEventTypeLocal.getCode();
	                            if (name.contains(eventCode)) {
	                                eventName = context.getString(mediaEventTypeLocal.getNameRes());
	                                break;
	                            }
	                            eventCode = null;
	                        }

							long startDate = Utils.getBeginningOfDayTimestamp(date);
							List<MediaEventLocal> mediaEventsFiles = null;
							if(videoFiles.containsKey(startDate))
								mediaEventsFiles = videoFiles.get(startDate);
							if(mediaEventsFiles==null)
								mediaEventsFiles = new ArrayList<>();

							MediaEventLocal mediaFileItemEvent = null;
							int index = -1;
							for(int j=0; j<mediaEventsFiles.size(); j++) {
								// A file merges into an existing entry only if it is less than 60
								// s away and shares a non-empty event code; files without an event
								// code always start a new entry.
								if (Math.abs(date - mediaEventsFiles.get(j).getDate()) < 60 * 1000) {
									if (!Utils.isNullOrEmpty(eventCode) && eventCode.equals(mediaEventsFiles.get(j).getTypeCode())) {
										index = j;
										mediaFileItemEvent = mediaEventsFiles.get(j);
										break;
									}
	                            }
							}
							// The matched entry is removed here and added back below, so a merged
							// entry moves to the end of its day's list.
							if(mediaFileItemEvent!=null)
								mediaEventsFiles.remove(index);
							else
								mediaFileItemEvent = new MediaEventLocal(date, duration, duration_long, format_size, size, header_title, name, eventCode, eventName, null, null);

	                        // Names ending in "1.mp4" fill the front path; every other name is
	                        // treated as the back camera.
	                        if (name.endsWith("1.mp4")) {//front dashcam
	                            mediaFileItemEvent.setPathFront(path);
	                        } else {//back dashcam
	                            mediaFileItemEvent.setPathBack(path);
	                        }

	                        mediaEventsFiles.add(mediaFileItemEvent);
	                        videoFiles.put(startDate, mediaEventsFiles);
	                    } catch (JSONException json_error) {
	                        json_error.printStackTrace();
	                    }
	                }
	            }
	        } catch (JSONException | RequestFailedException e) {
				Log.i("getVideoFilesInfo", "exception: " + e.getMessage());
	            throw new RequestFailedException(e.getMessage());
	        }

	        return videoFiles;
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * True once more than 1000 ms have passed since lastTimeGetLocatorLastPosition.
	 */
	private static boolean isLastPositionUpdateIntervalExceeded() {
		long interval = System.currentTimeMillis() - lastTimeGetLocatorLastPosition;
		if(interval>1*1000)
			return true;
		return false;
	}
	
	/**
	 * Same one-second test against lastTimeGetLocatorTrips, exposed publicly.
	 */
	public static boolean isTripsUpdateIntervalExceeded() {
		long interval = System.currentTimeMillis() - lastTimeGetLocatorTrips;
		if(interval>1*1000)
			return true;
		return false;
	}

    /*
    * Fetches a locator's latest reported state from the tracking web service and turns the JSON reply
    * into either stored settings or a position object. The single static method builds a GET URL from
    * the sid kept in Config and the given locator key, then checks the numeric result code. It then
    * walks the locator's synapses, position, tech, extra, gps and etoll sections, and each optional
    * field falls back to a default such as -1, null, 0.0 or an empty string. With isUseConfig set,
    * every value is written into Config and the fetch time is recorded; otherwise a LocatorPosition
    * is built from coordinates, accuracy, movestate and heading.
    */
    /**
     * Returns null whenever isUseConfig is true, including when locatorApiKey differs from the key
     * in Config, in which case nothing is stored either; only the isUseConfig false path returns a
     * LocatorPosition.
     */
    public static LocatorPosition loadLocatorLastPositionApiRequest(Context context, String locatorApiKey, boolean isUseConfig) throws NoAuthorizationException, NoLastPositionException, NoPaymentException, RequestFailedException {
        try {
            LocatorPosition locatorPosition = null;

            Config config = new Config(context);
            String sid = config.getSID();
            // The query asks for UTC times and JSON output, which the parsing below depends on.
            String URL = url_host + "iaGetLocatorLastPosition?sid=" + sid + "&key=" + locatorApiKey + "&timezone=utc&output=json&appkey=YOUR_APP_KEY";

            try {
                String json_result_str = HttpRequests.get(URL);
                // Every &amp; entity in the raw text is turned back into a plain ampersand before
                // parsing, so string values reach the fields below unescaped.
                json_result_str = json_result_str.replaceAll("&amp;", "&");

                JSONObject json_result_object = new JSONObject(json_result_str);

                // A missing or non-numeric result throws JSONException, which surfaces as
                // NoLastPositionException; codes 3 and 11 map to their dedicated exceptions, and
                // any other code goes on to parsing.
                int result = json_result_object.getInt("result");
                if (result == 3) {
                    throw new NoAuthorizationException();
                }
                if (result == 11) {
                    throw new NoPaymentException();
                }

                // The reply keys locators by their api key, so the lookup uses the same key that
                // was sent; if it is absent, the call ends with NoLastPositionException.
                JSONObject mLocator = json_result_object.getJSONObject("locator").getJSONObject(locatorApiKey);

                if(App.isEnabledLogcat()) {
                    Log.i("getLocLastPos result", mLocator.toString());
                }

                boolean tempSensorsEnabled = false;
                int ignition = -1;
                String tempReadings = null;

                String synapses = null;
                try {
                    // The synapses id array is kept as its JSON text, for example [1,2]; if either
                    // level is missing, synapses stays null.
                    synapses = mLocator.getJSONObject("synapses").getJSONArray("id").toString();
                }catch(Exception e){
                    e.printStackTrace();
                }

                int engineon = -1;
                int movestate = -1;
                double power = -1;
                String rpm = null;
                String odometer = null;
                int ignitionctrl_status = -1, ignitionctrl_phase = -1;
                String fuel_value = null;
                int batteryLevel = -1;
                int eToll_enabled = -1, eToll_state = -1;

                // Unlike the sections below, position is mandatory: its absence reaches the outer
                // JSONException handler.
                JSONObject mPosition = mLocator.getJSONObject("position");

                int button_enabled = -1;
                String button_mode = "";
                int button_type = -1;

                try {
                    // The mask is read first, so a missing mask skips the whole tech block through
                    // the catch at its end and leaves every tech value at its -1 or null default;
                    // a nonzero bit 3 of the hex mask turns the temperature flag on.
                    tempSensorsEnabled = Utils.getBitFromHexString(3, mPosition.getString("mask")) != 0;

                    // A missing tech object likewise skips everything inside; each field below has
                    // its own handler, so one absent field does not discard the others.
                    JSONObject mTech = mPosition.getJSONObject("tech");

                    try {
                        ignition = mTech.getInt("ignition");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        StringBuilder concatenatedTempString = new StringBuilder();
                        JSONObject jsonTempSensors = mTech.getJSONObject("temp").getJSONObject("sensors");
                        Iterator<?> keys = jsonTempSensors.keys();
                        String element;
                        while( keys.hasNext() ) {
                            String key = (String)keys.next();
                            element = jsonTempSensors.getString(key);
                            // A JSON null comes back from getString as the text null; both it and
                            // an empty value become a dash, so sensors {a:21.5,b:null} yield
                            // 21.5;-; with a semicolon after every entry, in the order keys()
                            // returns them.
                            if (element.equals("null") || element.isEmpty()) {
                                element = "-";
                            }
                            concatenatedTempString.append(element).append(";");
                        }
                        tempReadings = concatenatedTempString.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        engineon = mTech.getInt("engineon");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        movestate = mTech.getInt("movestate");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        power = mTech.getDouble("power");
                        power = Utils.roundTwoDecimals(power);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        rpm = mTech.getString("rpm").trim();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject mOdometer = mTech.getJSONObject("odometer");
                        // Both value and valuetype must be present: if rounding gives 12345.68 and
                        // valuetype is H the text is 12345.68 km, and any other valuetype gives
                        // 12345.68 impuls.
                        odometer = Utils.roundTwoDecimals(mOdometer.getDouble("value")) + (mOdometer.getString("valuetype").trim().equals("H") ? " km" : " impuls");
                    } catch (JSONException e) {
                        odometer = null;
                        e.printStackTrace();
                    }

                    try {
                        // Status is read before phase, so if phase is missing the status already
                        // read is kept while phase stays -1.
                        JSONObject mIgnitionCtrl = mTech.getJSONObject("ignitioncrtl");
                        ignitionctrl_status = mIgnitionCtrl.getInt("status");
                        ignitionctrl_phase = mIgnitionCtrl.getInt("phase");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject mFuel = mTech.getJSONObject("fuel");
                        // If rounding gives 37.5, a leveltype of L yields 37.5 l and any other
                        // leveltype yields 37.5 %.
                        fuel_value = Utils.roundTwoDecimals(mFuel.getDouble("level")) + (mFuel.getString("leveltype").trim().equals("L") ? " l" : " %");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject mBackupBattery = mTech.getJSONObject("backupbattery");
                        batteryLevel = mBackupBattery.getInt("level");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject mUseType = mPosition.getJSONObject("extra").getJSONObject("usetype");
                    // The boolean flag is stored as 1 or 0 so that -1 can still mean the usetype
                    // section was absent; fields read before a later failure keep their values.
                    button_enabled = mUseType.getBoolean("enabled") ? 1 : 0;
                    button_mode = mUseType.getString("mode").trim();
                    button_type = mUseType.getInt("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                double lat = 0.0;
                double lng = 0.0;
                double speed = 0.0;
                int accuracy = 0;
                int heading = -1;
                int gpsFix = 0;
                String acquisition = "";
                double altitude = 0.0;
                String timeStamp = "0";
                boolean expired = false;

                try {
                    JSONObject mGps = mPosition.getJSONObject("gps");
                    // These five gps fields each fall back on their own, so they are set even when
                    // the geopoint below is missing.
                    try { speed = mGps.getDouble("speed"); } catch (Exception e) { speed = 0.0; }
                    try { gpsFix = mGps.getInt("gpsfix"); } catch (Exception e) { gpsFix = 0; }
                    try { accuracy = mGps.getInt("accuracy"); } catch (Exception e) { accuracy = 0; }
                    try { timeStamp = mGps.getString("timestamp").trim(); } catch (Exception e) { timeStamp = "0"; }
                    // Only the value 1 counts as expired; 0 or any other number gives false.
                    try { expired = mGps.getInt("expired") == 1; } catch (Exception e) { expired = false; }

                    // heading, acquisition and altitude are read only once the geopoint is complete
                    JSONObject mPoint = mGps.getJSONObject("geopoint");
                    // A missing geopoint leaves lat and lng at 0.0; because lat is assigned first,
                    // a present lat with a missing lng keeps the lat value.
                    lat = mPoint.getDouble("lat");
                    lng = mPoint.getDouble("lng");

                    try { heading = mGps.getJSONObject("heading").getInt("value"); } catch (JSONException e) { heading = -1; }
                    try { acquisition = mGps.getString("acquisition").trim(); } catch (JSONException e) { }
                    try {
                        altitude = mGps.getDouble("altitude");
                        altitude = Utils.roundTwoDecimals(altitude);
                    } catch (JSONException e) { }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject mEToll = mLocator.getJSONObject("etoll");
                    try { eToll_enabled = mEToll.getInt("enabled"); } catch (Exception e) { eToll_enabled = -1; }
                    try { eToll_state = mEToll.getInt("state"); } catch (Exception e) { eToll_state = -1; }
                } catch (Exception e) {
                    // If the etoll object itself is missing, neither inner read runs, so state
                    // also keeps its -1 default.
                    eToll_enabled = -1;
                }

                if(isUseConfig) {
                    // Values are stored only for the locator Config currently tracks; a reply for
                    // another key is parsed and then discarded.
                    if(config.getLocatorApiKey().equals(locatorApiKey)) {
                        config.setLocatorSynapses(synapses);
                        config.setLocatorTempSensorsEnabled(tempSensorsEnabled);
                        config.setLocatorIgnition(ignition);
                        config.setLocatorTempReadings(tempReadings);
                        config.setLocatorEngineOn(engineon);
                        config.setLocatorMovestate(movestate);
                        config.setLocatorPower(power);
                        config.setLocatorRpm(rpm);
                        config.setLocatorOdometer(odometer);
                        config.setLocatorIgnitionCtrlStatus(ignitionctrl_status);
                        config.setLocatorIgnitionCtrlPhase(ignitionctrl_phase);
                        config.setLocatorFuel(fuel_value);
                        config.setLocatorBatteryLevel(batteryLevel);
                        config.setLocatorButtonEnabled(button_enabled);
                        config.setLocatorButtonMode(button_mode);
                        config.setLocatorButtonType(button_type);
                        // Only an enabled value of exactly 1 is stored as true; 0 and the -1
                        // default both store false.
                        config.setServiceEtollEnabled(eToll_enabled == 1);
                        config.setServiceEtollState(eToll_state);
                        config.setLocatorPositionLat(lat);
                        config.setLocatorPositionLng(lng);
                        // The cast truncates rather than rounds: a speed of 42.9 is stored as 42.
                        config.setLocatorSpeed((int) speed);
                        config.setLocatorAccuracy(accuracy);
                        config.setLocatorHeading(heading);
                        config.setLocatorGpsFix(gpsFix);
                        config.setLocatorPositionTime(timeStamp);
                        config.setLocatorPositionExpired(expired);
                        config.setLocatorAcquisition(acquisition);
                        config.setLocatorAltitude(altitude);

                        // Recorded only after every setter above has run, so it marks a complete
                        // update.
                        lastTimeGetLocatorLastPosition = System.currentTimeMillis();
                    }
                } else {
                    LatLng position = new LatLng(lat, lng);
                    // Only coordinates, accuracy, movestate and heading are passed on; every other
                    // parsed value is dropped on this path.
                    locatorPosition = new LocatorPosition(position, accuracy, movestate, heading);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Any JSON failure that no inner handler caught, such as a missing result, locator
                // or position, is reported the same way regardless of which step failed.
                throw new NoLastPositionException();
            }
            catch (RequestFailedException e) {
                e.printStackTrace();
                // Request failures from HttpRequests.get are logged and passed to the caller
                // unchanged.
                throw e;
            }
            return locatorPosition;
        } catch (Throwable undeclared$) {
            // rethrows the original throwable unchanged
            throw rethrow$(undeclared$);
        }
    }

    /*
    * Fetches one locator's trips for a time window, taking a stored JSON copy from the local table
    * when writing is allowed and the API otherwise. It parses the reply into per-trip HistoryItem
    * objects plus one summary item that gathers every route and stop point. Static state links calls:
    * the per-trip lists are kept by start timestamp, and an item from getLocatorLastTripDay is held
    * back and put at the front of the list on the next writing call. The raw reply is saved to the
    * table only when writing is allowed and every parsed trip has ended.
    */
    /**
     * Returns a list whose first real entry is either a single flagged status item or the summary
     * item; the per-trip items go to locatorDayTrips, not into the returned list. It throws
     * NoAuthorizationException for result 3, NoLocatorException when the locator block can't be
     * read, and NoInternetException when the HTTP request fails.
     */
    private static ArrayList<HistoryItem> loadLocatorTripsApiRequest(String xsid, Context context, String servernumber, String timestampStart, String timestampEnd, boolean write, boolean os2GetDayRequest) throws NoAuthorizationException, NoInternetException, NoLocatorException {
        // Query values are appended without encoding, so callers must pass values that are already
        // URL-safe.
        String url = url_host + "iaGetLocatorTrips?sid=" + xsid + "&key=" + servernumber + "&starttime=" + timestampStart + "&stoptime=" + timestampEnd + "&timezone=utc&output=json&route=true&appkey=YOUR_APP_KEY";
        ArrayList<HistoryItem> tripsList = new ArrayList<>();
        ArrayList<HistoryItem> generatedForEachDayTripsList = new ArrayList<>();
        ArrayList<LatLng[]> routes = new ArrayList<>();
        // Keys are trip indexes, so iteration runs from the highest day down to key 0, the start
        // of the first trip.
        Map<Integer, LatLng> points = new TreeMap<>(Collections.reverseOrder());
        // The item held back by the previous call goes first, but only if this call writes.
        if (tmpInvisibleNoRoutesItem != null && write) {
            tripsList.add(tmpInvisibleNoRoutesItem);
        }
        // Cleared before any early return or exception, so a held item is never reused by a later
        // call.
        tmpInvisibleNoRoutesItem = null;
        try {
            String resultFromDb = getTripsFromDbIfExists(context, servernumber, timestampStart);
            if (App.isEnabledLogcat())
                Log.i("ResultFromDb", "" + resultFromDb);
            String returned;
            // The stored copy is used only when writing is allowed; a non-writing call always goes
            // to the network, even if a copy exists.
            if (resultFromDb != null && write) {
                returned = resultFromDb;
            } else {
                returned = HttpRequests.get(url);
                // Only the network reply is unescaped this way; a stored copy was saved after
                // parsing and is used as it is.
                returned = returned.replaceAll("&amp;", "&");
            }
            JSONObject jsonObject = new JSONObject(returned);

            int result = jsonObject.getInt("result");
            // no authorization error
            if (result == 3) { // no authorization
                throw new NoAuthorizationException();
            } else if (result == 11) {
                tripsList.add(new HistoryItem(true, 11));
                HistoryMainFragment.setTimestampToGetTrips(0);
                return tripsList;
            }
            // Starts as the write flag and is cleared if any trip has not ended, which blocks
            // storing a reply that may still change.
            boolean canInsertToDb = write;

            JSONObject jsonData;
            try {
                // A missing locator block, a missing entry for this servernumber, or a missing
                // request status all turn into NoLocatorException.
                JSONObject jsonlocator = jsonObject.getJSONObject("locator");
                jsonData = jsonlocator.getJSONObject(servernumber);
                if (App.isEnabledLogcat())
                    Log.i("getLocatorTrips result", jsonData.toString());

                JSONObject requestStatus = jsonData.getJSONObject("request");

                int status = requestStatus.getInt("stat");

                // Stat 4 and stat 5 end parsing the same way as result 11: one flagged item
                // carrying the code, and the timestamp reset to 0.
                if (status == 4) {
                    tripsList.add(new HistoryItem(true, 4));
                    HistoryMainFragment.setTimestampToGetTrips(0);
                    return tripsList;
                } else if (status == 5) {
                    tripsList.add(new HistoryItem(true, 5));
                    HistoryMainFragment.setTimestampToGetTrips(0);
                    return tripsList;
                }
            } catch (JSONException e) {
                throw new NoLocatorException(e.getMessage());
            }

            double sumTripsFuelportions = -1.0;

            try {
                JSONArray tripDataArray = jsonData.getJSONArray("trips");

                // Trip index starting at 1; it labels each HistoryItem and is the key for that
                // trip's end point in points.
                int day = 1;
                for (int i = 0; i < tripDataArray.length(); i++) {
                    JSONObject tripDataObject = tripDataArray.getJSONObject(i);
                    if (App.isEnabledLogcat())
                        Log.i("getLocatorTrips", tripDataObject.toString());
//            City data
                    JSONObject journeyObject = tripDataObject.getJSONObject("journey");
                    JSONObject stopObject = null;
                    String stopCity = "";
                    String stopStreet = "";
                    String startTimestamp = "0";
                    int duration = 0;
                    // If any stop field is missing, all four fall back together, so a half-read
                    // stop never mixes real and default values.
                    try {
                        stopObject = tripDataObject.getJSONObject("stop");
                        JSONObject address = stopObject.getJSONObject("address");
                        stopCity = address.getString("city").trim();
                        stopStreet = address.getString("street").trim();
                        startTimestamp = stopObject.getString("timestamp").trim();
                        duration = stopObject.getInt("duration");
                    } catch (JSONException e) {
                        stopCity = "";
                        stopStreet = "";
                        startTimestamp = "0";
                        duration = 0;
                    }

                    // Missing journey fields keep -1 or "0"; the duration is formatted even when
                    // it is -1.
                    long distance = -1;
                    try {
                        distance = journeyObject.getLong("distance");
                    } catch (JSONException e) {
                    }

                    int journeyDuration = -1;
                    try {
                        journeyDuration = journeyObject.getInt("duration");
                    } catch (JSONException e) {
                    }
                    String formattedDuration = Utils.getFormattedDuration(journeyDuration);
                    String endTimestamp = "0";
                    try {
                        endTimestamp = journeyObject.getString("timestamp").trim();
                    } catch (JSONException e) {
                    }

                    double journeyFuelPortion = -1;
                    try {
                        // A decimal comma is changed to a point, so "12,345" parses as 12.345 and
                        // rounds to 12.35; any failure leaves -1.
                        journeyFuelPortion = Utils.roundTwoDecimals(Double.parseDouble(journeyObject.getString("fuelcost").replaceAll(",", ".")));
                    } catch (Exception e) {
                    }
                    if (journeyFuelPortion != -1.0) {
                        if (sumTripsFuelportions == -1.0) {
                            sumTripsFuelportions = 0.0;
                        }
                        sumTripsFuelportions += journeyFuelPortion;
                    }

                    LatLng startLatLng = null;
                    LatLng endLatLng = null;
        /*
        Points storage in map
         */
                    try {
                        JSONObject geopoint = journeyObject.getJSONObject("geopoint");
                        double latStart = geopoint.getDouble("lat");
                        double lngStart = geopoint.getDouble("lng");
                        startLatLng = new LatLng(latStart, lngStart);

                        // Only the first trip that has a geopoint stores its start at key 0; later
                        // starts are not stored.
                        if (points.size() == 0)
                            points.put(0, startLatLng);

                        if (null != stopObject) {
                            geopoint = stopObject.getJSONObject("geopoint");
                            try {
                                double latEnd = geopoint.getDouble("lat");
                                double lngEnd = geopoint.getDouble("lng");
                                endLatLng = new LatLng(latEnd, lngEnd);
                                // The stop's geopoint is this trip's end point; a missing stop
                                // geopoint leaves endLatLng null so the route fallback below can
                                // fill it.
                                points.put(day, endLatLng);
                                if (App.isEnabledLogcat())
                                    Log.i("getLocatorTrips", "Points: " + latStart + " " + lngStart + "    " + latEnd + " " + lngEnd);
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    LatLng[] routeArray = new LatLng[]{};
                    LatLngBounds bbox = null;
                    try {
                        // If "route" is missing, the JSONException skips the end-point fallback
                        // and the bbox, leaving an empty route and a null bbox.
                        routeArray = PolylineEncoder.decode(journeyObject.getString("route"));
                        routes.add(routeArray);
                        if (endLatLng == null) {
                            // without a stop point the route's last point ends the trip
                            endLatLng = routeArray[routeArray.length-1];
                            points.put(day, endLatLng);
                        }

                        JSONArray jarrBbox = journeyObject.getJSONArray("bbox");
                        // The bbox is used only when it has exactly two pairs of two numbers; any
                        // other shape leaves it null.
                        if (jarrBbox.length() == 2) {
                            JSONArray bboxStart = jarrBbox.getJSONArray(0);
                            JSONArray bboxEnd = jarrBbox.getJSONArray(1);
                            if (bboxStart.length() == 2 && bboxEnd.length() == 2) {
                                double bboxStartLat = bboxStart.getDouble(0);
                                double bboxStartLng = bboxStart.getDouble(1);
                                double bboxEndLat = bboxEnd.getDouble(0);
                                double bboxEndLng = bboxEnd.getDouble(1);

                                // Southwest takes the second pair's latitude and the first pair's
                                // longitude, and northeast the reverse; so [[52,13],[51,14]] gives
                                // southwest (51,13) and northeast (52,14).
                                LatLng southwest = new LatLng(bboxEndLat, bboxStartLng);
                                LatLng northeast = new LatLng(bboxStartLat, bboxEndLng);

                                bbox = new LatLngBounds(southwest, northeast);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Stays null when the trip has no attitude object; each missing score stays
                    // -1.
                    AttitudeItem attitude = null;
                    try {
                        JSONObject attitudeObject = tripDataObject.getJSONObject("attitude");
                        int accel = -1;
                        try {
                            accel = attitudeObject.getInt("accel");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int brake = -1;
                        try {
                            brake = attitudeObject.getInt("brake");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int overrpm = -1;
                        try {
                            overrpm = attitudeObject.getInt("overrpm");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int overspeed = -1;
                        try {
                            overspeed = attitudeObject.getInt("overspeed");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int turn = -1;
                        try {
                            turn = attitudeObject.getInt("turn");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An AttitudeItem is made only if at least one of the five scores was
                        // read.
                        if (!(accel == -1 && brake == -1 && overrpm == -1 && overspeed == -1 && turn == -1)) {
                            attitude = new AttitudeItem(accel, brake, overrpm, overspeed, turn);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    HistoryItem tripItem = new HistoryItem(1, stopCity, stopStreet, distance, formattedDuration, true, endTimestamp, startTimestamp, duration, bbox, startLatLng, endLatLng, routeArray, timestampStart, day, 0, attitude, journeyFuelPortion, journeyDuration);

                    // One open trip is enough to stop the reply from being stored.
                    if (!tripItem.isEnded())
                        canInsertToDb = false;

                    // The trip is collected even if later trips fail to parse, so a JSONException
                    // part way keeps the items read so far.
                    generatedForEachDayTripsList.add(tripItem);
                    day++;
                }
            } catch (JSONException e) {
                // trip list could not be read
                if (os2GetDayRequest) {
                    // When the trips array can't be read and this is a day request, the
                    // last-trip-day item is added straight to the returned list.
                    HistoryItem locatorLastDayItem = getLocatorLastTripDay(context, timestampStart, xsid, servernumber, write);
                    if (locatorLastDayItem != null) {
                        tripsList.add(locatorLastDayItem);
                    }
                }
            }

            try {
                // Without tripinfo.summary the method returns early (see the catch below), and
                // then nothing is sorted, kept in locatorDayTrips or stored.
                JSONObject summary = jsonData.getJSONObject("tripinfo").getJSONObject("summary");

                long journeyDistance = -1;
                try {
                    journeyDistance = summary.getLong("journeydistance");
                } catch (JSONException e) {
                }

                int journeyDuration = -1;
                try {
                    journeyDuration = summary.getInt("journeyduration");

                } catch (JSONException e) {
                }

                double totalFuelUsed = -1;
                try {
                    totalFuelUsed = Utils.roundTwoDecimals(summary.getDouble("totalfuelused"));
                } catch (JSONException e) {
                }

                double totalFuelCost = -1;
                try {
                    totalFuelCost = Utils.roundTwoDecimals(Double.parseDouble(summary.getString("totalfuelcost").replaceAll(",", ".")));
                } catch (JSONException | NumberFormatException e) {
                }

                try {
                    Utils.roundTwoDecimals(summary.getDouble("totalfuelconsumption"));
                } catch (JSONException e) {
                }

                LatLngBounds bbox = null;
                try {
                    // Same two-pair rule and corner mapping as the per-trip bbox above.
                    JSONArray jarrBbox = summary.getJSONArray("bbox");
                    if (jarrBbox.length() == 2) {
                        JSONArray bboxStart = jarrBbox.getJSONArray(0);
                        JSONArray bboxEnd = jarrBbox.getJSONArray(1);
                        if (bboxStart.length() == 2 && bboxEnd.length() == 2) {
                            double bboxStartLat = bboxStart.getDouble(0);
                            double bboxStartLng = bboxStart.getDouble(1);
                            double bboxEndLat = bboxEnd.getDouble(0);
                            double bboxEndLng = bboxEnd.getDouble(1);

                            LatLng southwest = new LatLng(bboxEndLat, bboxStartLng);
                            LatLng northeast = new LatLng(bboxStartLat, bboxEndLng);

                            bbox = new LatLngBounds(southwest, northeast);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                AttitudeItem attitude = null;
                try {
                    JSONObject attitudeObject = summary.getJSONObject("attitude");
                    String mask = attitudeObject.getString("mask");
                    // The hex mask is turned into a binary string; its last five characters gate
                    // which scores are read.
                    mask = Utils.hexToBinary(mask, 16);
                    int accel = -1;
                    // Counting from the right end: accel, brake, turn, overspeed, overrpm; a
                    // string ending in ...10011 reads accel, brake and overrpm and leaves turn and
                    // overspeed at -1.
                    if (mask.charAt(mask.length() - 1) == '1') {
                        try {
                            accel = attitudeObject.getInt("accel");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    int brake = -1;
                    if (mask.charAt(mask.length() - 2) == '1') {
                        try {
                            brake = attitudeObject.getInt("brake");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    int turn = -1;
                    if (mask.charAt(mask.length() - 3) == '1') {
                        try {
                            turn = attitudeObject.getInt("turn");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    int overspeed = -1;
                    if (mask.charAt(mask.length() - 4) == '1') {
                        try {
                            overspeed = attitudeObject.getInt("overspeed");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    int overrpm = -1;
                    if (mask.charAt(mask.length() - 5) == '1') {
                        try {
                            overrpm = attitudeObject.getInt("overrpm");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // As with the per-trip scores, the summary gets an AttitudeItem only if at
                    // least one gated score was read.
                    if (!(accel == -1 && brake == -1 && overrpm == -1 && overspeed == -1 && turn == -1)) {
                        attitude = new AttitudeItem(accel, brake, overrpm, overspeed, turn);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The summary item carries the whole window: all decoded routes, the points map,
                // totals that may be -1 and a local date label built from timestampStart.
                tripsList.add(new HistoryItem(1, Utils.convertUtcToLocalDate(timestampStart), "", journeyDistance, Utils.getFormattedDuration(journeyDuration), false, bbox, routes, points, timestampStart, totalFuelUsed, totalFuelCost, journeyDuration, attitude));

            } catch (JSONException e) {
                e.printStackTrace();
                // The partial list is returned with the summary missing, and the per-trip items
                // are dropped.
                return tripsList;
            }
            // Sort then reverse gives the reverse of HistoryItem's natural order.
            Collections.sort(generatedForEachDayTripsList);
            Collections.reverse(generatedForEachDayTripsList);

            // This replaces any earlier list stored for the same start timestamp, including one
            // from a non-writing call.
            locatorDayTrips.put(timestampStart, generatedForEachDayTripsList);

            // A stored copy read at the top is written back the same way, since
            // insertOrUpdateIfExistsLine updates an existing line for the same key.
            if (write && canInsertToDb) {
                String forDb = jsonObject.toString();
                HistoryContentItem historyContentItem = new HistoryContentItem(1, servernumber, timestampStart, forDb);
                // The table is opened on first use and stays open for later calls.
                if (!historyContentTable.isOpened())
                    historyContentTable.open(context);
                historyContentTable.insertOrUpdateIfExistsLine(servernumber, timestampStart, historyContentItem.getContentValues());
                if (App.isEnabledLogcat())
                    Log.i("getLocatorTrips", "insert to database " + timestampStart);
            }

            if (os2GetDayRequest) {
                // Called after the reply is handled, so its item reaches the next writing call
                // through tmpInvisibleNoRoutesItem and does not appear in this result.
                tmpInvisibleNoRoutesItem = getLocatorLastTripDay(context, timestampStart, xsid, servernumber, write);
            }
        } catch (RequestFailedException e) {
            // Only request failures become NoInternetException; the original message is kept.
            throw new NoInternetException(e.getMessage());
        } catch (JSONException e) {
            // A reply that isn't valid JSON, or has no "result", ends here without throwing, and
            // whatever was added so far is returned.
            e.printStackTrace();
        }

        // On success the list is the optional held item followed by the summary item.
        return tripsList;
    }

    /*
    * Static gateway between the app, its local SQLite tables and the remote tracking API. The loader
    * methods share six static table objects, open a table only if it is not open yet, walk a Cursor
    * row by row into item objects and close it. The modify methods read the session id from Config,
    * put it in the query string, POST only the fields the caller supplied, and turn the JSON "result"
    * code into the return value. A result of 3 means the session is not authorised and becomes a
    * NoAuthorizationException; transport or parsing failures leave the return value at -1. Two
    * private parsers turn server JSON into a display address and into live stream objects.
    */
    /**
     * Builds a map from group to locators by reading every locator row. The group key is made from
     * fields of the locator itself, with the locator's id as the group id. Grouping into the map's
     * lists is left entirely to putLocatorToHashMap. Returns an empty map when the table has no
     * rows.
     */
    public static HashMap<LocatorGroupItem, List<LocatorItem>> loadLocatorsFromDatabase(Context ctx)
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

    /*
    * Turns tracker server replies into app objects, sends dealer plate and file attachment requests
    * to the tracking API, streams dashcam recordings to a caller's output stream, and keeps static
    * in-memory lists beside matching local tables. All state is static and shared by every caller.
    * The remove methods clear the in-memory copies and empty the backing tables, opening each table
    * with the given context first when needed. Server replies carry an integer "result" field in
    * which 0 means success and each known non-zero code becomes its own exception. The parsing
    * helpers return null or zero defaults instead of throwing on missing fields.
    */
    /**
     * Receives progress as a whole percentage, computed from bytes handled so far against the
     * expected total.
     */
    public interface OnUploadProgressListener {
        void onUploadProgress(int progress);
    }

    /**
     * Builds a MediaEvent from one event object. Every nested section except the geopoint is
     * required, and any failure returns null instead of throwing. Such failures include a missing
     * key, a non-numeric flag, or a "direction" string that is not a DashcamDirection constant,
     * which makes valueOf throw. The error is printed when logcat output is enabled and reported
     * to Crashlytics otherwise.
     */
    public static MediaEvent parseMediaEventObject(JSONObject response) {
        try {
            String code = response.getString("code");

            JSONObject locatorJSONObject = response.getJSONObject("locator");
            String locatorImei = locatorJSONObject.getString("imei");

            JSONObject typeJSONObject = response.getJSONObject("type");
            int type_id = typeJSONObject.getInt("id");
            String type_name = typeJSONObject.getString("name");
            // Flags arrive as integers, and only the value 1 counts as true; 0, 2 or any other
            // number reads as false.
            boolean is_type_manual = typeJSONObject.getInt("manual") == 1;
            MediaEventType type = new MediaEventType(type_id, type_name, is_type_manual);

            JSONObject mediaJSONObject = response.getJSONObject("media");
            String media_date = mediaJSONObject.getString("date");
            JSONObject mediaSources = mediaJSONObject.getJSONObject("sources");
            boolean media_sources_picture_front_available = mediaSources.getJSONObject("picture_front").getInt("available") == 1;
            boolean media_sources_picture_back_available = mediaSources.getJSONObject("picture_back").getInt("available") == 1;
            boolean media_sources_video_front_available = mediaSources.getJSONObject("video_front").getInt("available") == 1;
            boolean media_sources_video_back_available = mediaSources.getJSONObject("video_back").getInt("available") == 1;

            JSONObject mediaFilesObject = mediaJSONObject.getJSONObject("files");
            JSONObject mediaFilesFrontObject = mediaFilesObject.getJSONObject("front");
            MediaUrls mediaFilesFront = parseMediaEventUrls(mediaFilesFrontObject);
            JSONObject mediaFilesBackObject = mediaFilesObject.getJSONObject("back");
            MediaUrls mediaFilesBack = parseMediaEventUrls(mediaFilesBackObject);
            MediaFiles mediaFiles = new MediaFiles(mediaFilesFront, mediaFilesBack);

            JSONObject mediaPreferredJSONObject = mediaJSONObject.getJSONObject("preferred");
            // valueOf needs the exact enum constant name. A differently cased or unknown direction
            // throws IllegalArgumentException, which the catch below turns into a null result.
            DashcamDirection mediaPreferredDirection = DashcamDirection.valueOf(mediaPreferredJSONObject.getString("direction"));
            Media media = new Media(media_date, media_sources_picture_front_available, media_sources_picture_back_available, media_sources_video_front_available, media_sources_video_back_available, mediaFiles, mediaPreferredDirection);

            JSONObject locationJSONObject = response.getJSONObject("location");
            // optString gives an empty string rather than throwing when "date" is absent, so a
            // location without a date still parses.
            String location_date = locationJSONObject.optString("date");
            LatLng location_geopoint = null;
            // The geopoint may be JSON null or missing, since isNull is true in both cases. The
            // location then carries a null LatLng, so readers of MediaLocation must handle that.
            if (!locationJSONObject.isNull("geopoint")) {
                JSONObject geopoint = locationJSONObject.getJSONObject("geopoint");
                double location_latitude = geopoint.getDouble("lat");
                double location_longitude = geopoint.getDouble("lng");
                location_geopoint = new LatLng(location_latitude, location_longitude);
            }
            MediaLocation mediaLocation = new MediaLocation(location_date, location_geopoint);

            // Expiration, creation and status are required. If any of them is missing, the whole
            // event is dropped and the method returns null.
            JSONObject expirationJSONObject = response.getJSONObject("expiration");
            boolean is_expiration_expired = expirationJSONObject.getInt("is_expired") == 1;
            String expiration_date = expirationJSONObject.getString("date");
            MediaExpiration mediaExpiration = new MediaExpiration(is_expiration_expired, expiration_date);

            JSONObject creationJSONObject = response.getJSONObject("creation");
            String creation_date = creationJSONObject.getString("date");

            JSONObject statusJSONObject = response.getJSONObject("status");
            int status_id = statusJSONObject.getInt("id");
            String status_name = statusJSONObject.getString("name");
            boolean status_active = statusJSONObject.getInt("active") == 1;
            MediaStatus mediaStatus = new MediaStatus(status_id, status_name, status_active);

            return new MediaEvent(code, locatorImei, type, media, mediaLocation, mediaExpiration, creation_date, mediaStatus);
        } catch (Exception e) {
            if (App.isEnabledLogcat()) {
                e.printStackTrace();
            } else {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        return null;
    }

    /**
     * Reads the image, video and thumbnail URLs of one camera direction. Each lookup is
     * independent, so a missing key only leaves that one field null. For example, {"image":"a"}
     * gives image "a" with null video and thumbnail. Here image and video are plain strings, while
     * the thumbnail URL sits inside a nested object under "url".
     */
    private static MediaUrls parseMediaEventUrls(JSONObject mediaFrontJSONObject) {
        MediaUrls mediaUrls;

        String image = null;
        try {
            image = mediaFrontJSONObject.getString("image");
        } catch (JSONException ignored) {
        }
        String video = null;
        try {
            video = mediaFrontJSONObject.getString("video");
        } catch (JSONException ignored) {
        }

        String thumbnail = null;
        try {
            JSONObject mediaFilesFrontThumbnailObject = mediaFrontJSONObject.getJSONObject("thumbnail");
            thumbnail = mediaFilesFrontThumbnailObject.getString("url");
        } catch (JSONException ignored) {
        }

        mediaUrls = new MediaUrls(image, video, thumbnail);
        return mediaUrls;
    }

    private static MediaUrls parseMediaEventsUrls(JSONObject mediaFrontJSONObject) {
        MediaUrls mediaUrls;

        String image = null;
        try {
            JSONObject mediaEventImageObject = mediaFrontJSONObject.getJSONObject("image");
            image = mediaEventImageObject.getString("url");
        } catch (JSONException ignored) {
        }

        String video = null;
        try {
            JSONObject mediaEventImageObject = mediaFrontJSONObject.getJSONObject("video");
            video = mediaEventImageObject.getString("url");
        } catch (JSONException ignored) {
        }

        String thumbnail = null;
        try {
            JSONObject mediaFilesFrontThumbnailObject = mediaFrontJSONObject.getJSONObject("thumbnail");
            thumbnail = mediaFilesFrontThumbnailObject.getString("url");
        } catch (JSONException ignored) {
        }

        mediaUrls = new MediaUrls(image, video, thumbnail);
        return mediaUrls;
    }

    /**
     * Requires a "pagination" object and throws JSONException without it. Each of offset, count
     * and total falls back to 0 on its own when missing or non-numeric, so {"offset":20} yields
     * offset 20, count 0 and total 0.
     */
    private static Pagination parsePagination(JSONObject responseObject) throws JSONException {
        JSONObject paginationObject = responseObject.getJSONObject("pagination");
        int offset;
        int count;
        int total;
        try {
            offset = paginationObject.getInt("offset");
        } catch (JSONException e) {
            offset = 0;
            if(App.isEnabledLogcat())
                e.printStackTrace();
        }
        try {
            count = paginationObject.getInt("count");
        } catch (JSONException e) {
            count = 0;
            if(App.isEnabledLogcat())
                e.printStackTrace();
        }
        try {
            total = paginationObject.getInt("total");
        } catch (JSONException e) {
            total = 0;
            if(App.isEnabledLogcat())
                e.printStackTrace();
        }
        return new Pagination(offset, count, total);
    }

    /**
     * Adds a locator to the group bucket whose name equals group's name. Only the first matching
     * entry is used, and when no entry matches, the passed group object becomes a new key holding
     * a one-item list. Whenever the added locator is a demo, the group object used as the key has
     * its demo flag set.
     */
    private static void putLocatorToHashMap(LocatorGroupItem group, LocatorItem locator, HashMap<LocatorGroupItem, List<LocatorItem>> map) {
        String groupName = group.getName();
        boolean hadKey = false;
        for(Map.Entry<LocatorGroupItem, List<LocatorItem>> entry: map.entrySet()) {
            LocatorGroupItem repeatGroup = entry.getKey();
            if(repeatGroup.getName().equals(groupName)) {
                List<LocatorItem> locatorsList = entry.getValue();
                locatorsList.add(locator);

                if(locator.isDemo()) {
                    repeatGroup.setHasDemoLocators(true);
                }

                // The list is changed in place, so this put only rewrites the same key and value.
                // Because it is followed by break, the map is not touched again while the entry
                // set is being iterated.
                map.put(repeatGroup, locatorsList);
                hadKey = true;
                break;
            }
        }

        if(!hadKey) {
            List<LocatorItem> list = new ArrayList<>();
            list.add(locator);

            if(locator.isDemo()) {
                group.setHasDemoLocators(true);
            }

            map.put(group, list);
        }
    }

    /**
     * Registers a dealer plate usage event through a GET request and returns normally on success.
     * Result codes are checked only when the given apiKey equals the locator API key stored in
     * Config; with any other key the reply is not inspected at all. A reply that fails to parse as
     * JSON is printed and swallowed, so that case also returns normally.
     */
    public static void registerDealerPlateUsage(Context context, String apiKey, String plateNumber, String type, String timestamp)
            throws AssignRegNumberToThisVehicleException, CloseDateEarlierThanOpenDateException, DocumentAlreadyInUseException, DocumentRelatedToVehicleAndRegNotInUse, NoAuthorizationException, NoPrivilegesException, OtherRegNumberAssignedToVehicleFinishException, RegDocRelatedToGivenPlateNotExistsException, RegNumberAssignedToVehicleFinishException, RegNumberFinishException, RegNumberRelatedToThisDocIsBeingUsedException, RegistrationNumberEmptyOrInvalidException, RequestFailedException, SelectedDateOverlapsLastUsageTimespanException, SetStartTimeException, SetStopTimeException, StartDateLaterThanCurrentException, StopTimeInRelationToOtherRegNumberException, StopTimeInRelationToOtherVehicleException, UnknownException, UpdateRecordsException {
        Config config = new Config(context);
        String sid = config.getSID();

        // All parameters are concatenated into the query without URL encoding. Values holding
        // characters such as '&' or spaces reach the server as the raw text.
        String url = url_host + "iaRegisterDealerPlateUsage?sid=" + sid + "&key=" + apiKey + "&number=" + plateNumber + "&type=" + type + "&timestamp=" + timestamp + "&output=json";
        // session id and api key are left out of the log
        if(App.isEnabledLogcat()) Log.i("registerDealerPlate", "url: " + url_host + "iaRegisterDealerPlateUsage?number=" + plateNumber + "&type=" + type + "&timestamp=" + timestamp + "&output=json");
        try {
            String result = HttpRequests.get(url);
            // The reply may contain HTML-escaped ampersands, which are turned back into '&' before
            // the JSON is parsed.
            result = result.replaceAll("&amp;", "&");
            if(App.isEnabledLogcat()) Log.i("registerDealerPlate", "result: " + result);
            if(config.getLocatorApiKey().equals(apiKey)) {
                JSONObject json = new JSONObject(result);
                int code = json.getInt("result");
                // Each known code maps to one exception type. A code outside 3 and 101 to 121, for
                // example 104 or 999, falls through to UnknownException, and only 0 passes without
                // an exception.
                if(code == 3) {
                    throw new NoAuthorizationException();
                } else if(code == 101) {
                    throw new NoPrivilegesException();
                } else if(code == 105) {
                    throw new RegistrationNumberEmptyOrInvalidException();
                } else if(code == 106) {
                    throw new RegDocRelatedToGivenPlateNotExistsException();
                } else if(code == 107) {
                    throw new StartDateLaterThanCurrentException();
                } else if(code == 108) {
                    throw new StopTimeInRelationToOtherVehicleException();
                } else if(code == 109) {
                    throw new RegNumberFinishException();
                } else if(code == 110) {
                    throw new DocumentAlreadyInUseException();
                } else if(code == 111) {
                    throw new StopTimeInRelationToOtherRegNumberException();
                } else if(code == 112) {
                    throw new OtherRegNumberAssignedToVehicleFinishException();
                } else if(code == 113) {
                    throw new UpdateRecordsException();
                } else if(code == 114) {
                    throw new SetStartTimeException();
                } else if(code == 115) {
                    throw new AssignRegNumberToThisVehicleException();
                } else if(code == 116) {
                    throw new DocumentRelatedToVehicleAndRegNotInUse();
                } else if(code == 117) {
                    throw new CloseDateEarlierThanOpenDateException();
                } else if(code == 118) {
                    throw new RegNumberRelatedToThisDocIsBeingUsedException();
                } else if(code == 119) {
                    throw new SetStopTimeException();
                } else if(code == 120) {
                    throw new RegNumberAssignedToVehicleFinishException();
                } else if(code == 121) {
                    throw new SelectedDateOverlapsLastUsageTimespanException();
                } else if(code != 0) {
                    throw new UnknownException();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the locator and trip caches. It clears the group and locator lists and both of their
     * tables, empties the trips list, and zeroes both fetch times. Day, history content and
     * address data are left as they are.
     */
    public static void removeAllEntries(Context context) {
        removeLocators(context);
        removeLocatorTripsAndLastTime();
        lastTimeGetLocatorLastPosition = 0;
    }

    public static void removeContentItems(Context context) {
        historyContentItems.clear();
        // The table is opened on demand with the caller's context before all rows are deleted. The
        // in-memory list is cleared first, so it is emptied even before the table is touched.
        if (historyContentTable != null) {
            if(!historyContentTable.isOpened()) {
                historyContentTable.open(context);
            }
            historyContentTable.deleteAllLines();
        }
    }

    public static void removeDayItems(Context context) {
        dayRoutesItems.clear();
        if (dayTable != null) {
            if(!dayTable.isOpened()) {
                dayTable.open(context);
            }
            dayTable.deleteAllLines();
        }
    }

    public static void removeLastPositionTime() {
        lastTimeGetLocatorLastPosition = 0;
    }

    /**
     * Clears only the in-memory trip list and leaves the fetch time set; use
     * removeLocatorTripsAndLastTime to reset both.
     */
    private static void removeLocatorTrips() {
        locatorTripsList.clear();
    }

    public static void removeLocatorTripsAndLastTime() {
        removeLocatorTrips();
        lastTimeGetLocatorTrips = 0;
    }

    private static void removeLocators(Context context) {
        locatorGroupsList.clear();
        locatorsListData.clear();
        if (locatorTable != null) {
            if(!locatorTable.isOpened()) {
                locatorTable.open(context);
            }
            locatorTable.deleteAllLines();
        }
        if (locatorGroupTable != null) {
            if(!locatorGroupTable.isOpened()) {
                locatorGroupTable.open(context);
            }
            locatorGroupTable.deleteAllLines();
        }
    }

    /**
     * Inserts a new address row on every call, with no check for an existing row at the same
     * coordinates. The time stored with the row is 30 days after the current moment.
     */
    private static void saveAddressInCache(Context context, double latitude, double longitude, String address) {
        if(!addressTable.isOpened()) {
            addressTable.open(context);
        }
        Calendar createDate = Calendar.getInstance();
        createDate.add(Calendar.DAY_OF_YEAR, 30);
        AddressItem addressItem = new AddressItem(latitude, longitude, address, createDate.getTimeInMillis());
        addressTable.insertLine(addressItem.getContentValues());
    }

    /**
     * Streams a dashcam recording from the camera's local HTTP server into the caller's stream in
     * 1024-byte chunks. Progress goes to listener after each chunk. Any failure during the request
     * or copy is replaced by UnknownException, and the outer catch passes that checked exception
     * up even though the method does not declare it.
     */
    public static void saveDashcamVideo(String path, OutputStream fileOutputStream, OnUploadProgressListener listener, SendFileAsyncTask task) {
        try {
            try {
                URL url = new URL(url_dashcam_local_host() + path);
                HttpURLConnection hConnection = (HttpURLConnection) url.openConnection();
                hConnection.setDoOutput(true);

                InputStream inputStream = hConnection.getInputStream();

                // file data:
                byte[] buffer = new byte[1024];
                int byteRead, byteWritten = 0;
                // getContentLength returns -1 when the server sends no length. The percentage is
                // only meaningful when a real length is present.
                int contentLength = hConnection.getContentLength();

                // The cancel check runs after each read, so after cancellation the loop ends
                // without writing the chunk already read. Both natural end and cancellation then
                // reach the close below.
                while ((byteRead = inputStream.read(buffer)) != -1 && !task.isCancelled()) {
                    fileOutputStream.write(buffer, 0, byteRead);

                    byteWritten += byteRead;
                    // Floor of written over total, for example 512000 of 1024000 bytes gives 50.
                    // Float math keeps the integer division from always producing 0 before the
                    // last chunk.
                    int percentage = (int) Math.floor(((float) byteWritten / (float) contentLength) * 100);

                    if (listener != null) {
                        listener.onUploadProgress(percentage);
                    }
                }

                // This method closes the caller's stream once the loop ends, so callers must not
                // write to it afterwards.
                fileOutputStream.close();
                hConnection.disconnect();
            } catch (Exception e) {
                throw new UnknownException();
            }
        } catch (Throwable undeclared) {
            // passes the checked exception on without declaring it
            throw rethrow$(undeclared);
        }
    }

    /**
     * Creates a server-side file record, uploads the content to the address the server returns,
     * and gives back the server's "file" object as a JSON string. Paths without "file:" whose MIME
     * type contains "image" are handed to sendPhotoApiRequest instead. Null content, or a reply
     * that fails JSON parsing, gives an empty string.
     */
    public static String sendAttachmentApiRequest(Context context, String path, byte[] content, OnUploadProgressListener listener, SendFileAsyncTask task) throws CouldNotCreateFileException, FileSizeLimitException, FileTypeDoesNotMeetPolicyRulesException, IncorrectPolicyException, NoAuthorizationException, RequestFailedException, UnknownException, IOException {
        Config config = new Config(context);

        // Only paths lacking "file:" have their MIME type checked. Paths containing "file:" always
        // take the generic attachment route, even for images.
        if (!path.contains("file:")) {
            String mimeType = Utils.getMimeType(Uri.parse(path), App.getContext());
            if(App.isEnabledLogcat()) Log.i("sendAttachment", "mimetype: " + mimeType);
            // The MIME type is used without a null check, so the result of Utils.getMimeType
            // decides whether this line can proceed.
            if (mimeType.contains("image")) {
                return sendPhotoApiRequest(context, path, listener, task);
            }
        }

        if(App.isEnabledLogcat()) Log.i("sendAttachment", "path: " + path);
        if (content != null) {
            String sid = config.getSID();
            // content is Base64 text. The size sent to the server is its decoded length, so 8
            // Base64 characters without padding decode to 6 bytes and "size" is 6.
            int fileLength = Base64.decode(content, Base64.DEFAULT).length;

            try {
                String fileName = Utils.getFilenameFromPath(context, path);
                String url = url_host + "iiaCreateFile?sid=" + sid + "&output=json";

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("filename", fileName);
                hashMap.put("size", String.valueOf(fileLength));
                String result = HttpRequests.post(url, hashMap);
                result = result.replaceAll("&amp;", "&");

                JSONObject json = new JSONObject(result);
                if(App.isEnabledLogcat()) Log.i("createFile", "result: " + result);
                int code = json.getInt("result");
                // 3 means no authorization. Codes 101 to 103 reject the policy, the size or the
                // file type, 191 means the file could not be created, and any other non-zero code
                // becomes UnknownException.
                if(code == 3) {
                    throw new NoAuthorizationException();
                } else if(code == 101) {
                    throw new IncorrectPolicyException();
                } else if(code == 102) {
                    throw new FileSizeLimitException();
                } else if(code == 103) {
                    throw new FileTypeDoesNotMeetPolicyRulesException();
                } else if(code == 191) {
                    throw new CouldNotCreateFileException();
                } else if(code != 0) {
                    throw new UnknownException();
                }

                // The reply gives the upload target in "upload" and file metadata in "file". The
                // metadata's "mime" value is used as the upload content type, and the same object
                // is returned to the caller.
                String uploadFilename = json.getString("upload");
                JSONObject uploadObject = json.getJSONObject("file");
                String retVal = uploadObject.toString();
                String contentType = uploadObject.getString("mime");

                // Upload progress and cancellation go to the same listener and task given to this
                // method. An IOException from the upload reaches the caller, as the method
                // declares.
                MultipartUtility.uploadFile(uploadFilename, Utils.byteArrayToInputStream(content), contentType, fileLength, listener, task);
                return retVal;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /*
    * Wraps the tracker's HTTP API calls for the logged-in session. Each static method reads the
    * session id from Config, builds a request on url_host and sends it through HttpRequests, then
    * turns "&amp;" back into "&", parses the JSON reply and maps result or stat codes to checked
    * exceptions. Uploads take two steps: iiaCreateFile returns an upload URL and a MIME type, and
    * MultipartUtility then sends the bytes there. Locator commands only check the reply when the key
    * is the locator stored in Config, and JSON errors are printed and swallowed, so callers see a
    * normal return or a default value.
    */
    /**
     * Registers a JPEG with iiaCreateFile, uploads the compressed bytes to the returned upload URL
     * and returns the file's handle field. Returns an empty string when avatar is null or when a
     * JSON or I/O error occurs, so callers must treat "" as failure because no exception is raised
     * in those cases.
     */
    public static String sendAvatarApiRequest(Context context, Bitmap avatar) throws
            CouldNotCreateFileException, FileSizeLimitException, FileTypeDoesNotMeetPolicyRulesException,
            IncorrectPolicyException, NoAuthorizationException, RequestFailedException,
            UnknownException {

        Config config = new Config(context);

        if (avatar != null) {
            String sid = config.getSID();
            // The timestamp gives names of IMG_ followed by eight date digits, an underscore and
            // six time digits, so two calls in the same second produce the same name.
            String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
            int size;

            File photo = new File(context.getCacheDir(), name);
            try {
                photo.createNewFile();
            } catch (Exception e) {
                if (App.isEnabledLogcat()) Log.i("sendFile", "exception: " + e.getMessage());
                e.printStackTrace();
            }

            try {
                byte[] fileContent;
                // The loop exits only once BitmapUtils.compressBitmap returns an array no longer
                // than the avatar limit from Config.
                do {
                    fileContent = BitmapUtils.compressBitmap(avatar);
                } while (fileContent.length > config.getAvatarLimitFileSize());

                size = fileContent.length;

                String url = url_host + "iiaCreateFile?sid=" + sid + "&output=json";

                HashMap<String, String> param = new HashMap<>();
                param.put("filename", name);
                // The declared size is the byte count of the final compressed array, which is the
                // exact array uploaded later.
                param.put("size", "" + size);

                String text = HttpRequests.post(url, param);
                // Unescaping before parsing gives any URL in the reply, such as upload, plain "&"
                // separators.
                text = text.replaceAll("&amp;", "&");

                JSONObject locatorJSONObject = new JSONObject(text);

                if (App.isEnabledLogcat()) Log.i("createFile", "result: " + text);

                // Result 0 is the only success. The codes 3, 101, 102, 103 and 191 map to their
                // own exceptions, and any other nonzero value maps to UnknownException. All of
                // these are thrown before anything is uploaded.
                int result = locatorJSONObject.getInt("result");
                if (result == 3)
                    throw new NoAuthorizationException();
                else if (result == 101)
                    throw new IncorrectPolicyException();
                else if (result == 102)
                    throw new FileSizeLimitException();
                else if (result == 103)
                    throw new FileTypeDoesNotMeetPolicyRulesException();
                else if (result == 191)
                    throw new CouldNotCreateFileException();
                else if (result != 0)
                    throw new UnknownException();

                String upload = locatorJSONObject.getString("upload");
                locatorJSONObject = locatorJSONObject.getJSONObject("file");
                String handle = locatorJSONObject.getString("handle");
                String mime = locatorJSONObject.getString("mime");

                // The bytes go to the upload URL from the reply, with the MIME type the server
                // returned rather than one chosen locally.
                MultipartUtility.uploadFile(upload, fileContent, mime);

                return handle;
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Runs the same two-step upload as sendAvatarApiRequest, but for a photo loaded from
     * photoPath, checked against the attachment limit, with progress reported through the listener
     * and task. Two things differ: an IOException from the request or upload reaches the caller,
     * and the return value is the whole "file" object as JSON rather than its handle. An empty
     * string means the bitmap could not be loaded or the reply failed to parse.
     */
    public static String sendPhotoApiRequest(Context context, String photoPath, OnUploadProgressListener onUploadProgressListener, SendFileAsyncTask task)
            throws CouldNotCreateFileException, FileSizeLimitException, FileTypeDoesNotMeetPolicyRulesException,
            IncorrectPolicyException, NoAuthorizationException, RequestFailedException, UnknownException,
            IOException {

        Config config = new Config(context);

        Bitmap photoBitmap = SupportTicketCameraUtils.getBitmapFromPhotoPath(context, photoPath);

        if (photoBitmap != null) {
            String sid = config.getSID();
            String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
            int size;

            byte[] fileContent = BitmapUtils.compressBitmap(photoBitmap);
            long limitFileSize = config.getAttachmentLimitFileSize();

            // The first compression is kept if it already fits within the limit; otherwise
            // compressBitmap runs again until the output fits.
            while (fileContent.length > limitFileSize)
                fileContent = BitmapUtils.compressBitmap(photoBitmap);

            size = fileContent.length;

            try {
                String url = url_host + "iiaCreateFile?sid=" + sid + "&output=json";

                HashMap<String, String> param = new HashMap<>();
                param.put("filename", name);
                param.put("size", ""+size);

                String text = HttpRequests.post(url, param);
                text = text.replaceAll("&amp;", "&");

                JSONObject locatorJSONObject = new JSONObject(text);

                if (App.isEnabledLogcat()) Log.i("createFile", "result: " + text);

                int result = locatorJSONObject.getInt("result");
                if (result == 3)
                    throw new NoAuthorizationException();
                else if (result == 101)
                    throw new IncorrectPolicyException();
                else if (result == 102)
                    throw new FileSizeLimitException();
                else if (result == 103)
                    throw new FileTypeDoesNotMeetPolicyRulesException();
                else if (result == 191)
                    throw new CouldNotCreateFileException();
                else if (result != 0)
                    throw new UnknownException();

                String upload = locatorJSONObject.getString("upload");
                locatorJSONObject = locatorJSONObject.getJSONObject("file");

                // Serializes the whole file object, so the caller can read handle, mime and any
                // other field itself.
                String handle = locatorJSONObject.toString();

                String mime = locatorJSONObject.getString("mime");

                // Passing the total length lets the upload report progress against the full
                // payload.
                MultipartUtility.uploadFile(upload, fileContent, mime, fileContent.length, onUploadProgressListener, task);

                return handle;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Sends the ignition control state for the locator with key imei. The reply is only inspected
     * when imei is the locator key stored in Config; for any other key the call returns without
     * checking result or stat.
     */
    public static void setLocatorIgnitionControl(Context context, String imei, int value)
            throws ChangeInProgressException, NoAuthorizationException, NoPermissionException,
            RequestFailedException, UnknownException {

        Config config = new Config(context);
        String sid = config.getSID();

        String url = url_host + "iaSetLocatorIgnitionControl?sid=" + sid + "&" +
                "key=" + imei + "&" +
                "state=" + value + "&" +
                "output=json";
        // the session id is masked in the log
        if (App.isEnabledLogcat()) Log.i("setLocatorIgnitionCtrl", "url: "+ url.replace("sid=" + sid, "sid=***"));
        try {
            String text = HttpRequests.get(url);
            text = text.replaceAll("&amp;", "&");

            if (App.isEnabledLogcat()) Log.i("setLocatorIgnitionCtrl", "result: " + text);

            // The reply nests the locator's data under its own key, so the lookup below uses imei
            // itself as the JSON key.
            if (config.getLocatorApiKey().equals(imei)) {
                JSONObject locatorJSONObject = new JSONObject(text);

                int result = locatorJSONObject.getInt("result");
                // Only result 3 is checked here. Any other result goes on to the nested request
                // stat, where 106 and 102 map to their exceptions and any other nonzero value maps
                // to UnknownException.
                if (result == 3)
                    throw new NoAuthorizationException();

                locatorJSONObject = locatorJSONObject.getJSONObject("locator");

                locatorJSONObject = locatorJSONObject.getJSONObject(imei);
                locatorJSONObject = locatorJSONObject.getJSONObject("request");

                int stat = locatorJSONObject.getInt("stat");

                if (stat == 106)
                    throw new ChangeInProgressException();
                else if (stat == 102)
                    throw new NoPermissionException();
                else if (stat != 0)
                    throw new UnknownException();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames the contract identified by imei by POSTing to iiaModifyContract. The new label is
     * stored in Config only after result 0, so the local copy follows the server. JSON and I/O
     * errors are printed and leave Config unchanged.
     */
    public static void setLocatorLabel(Context context, String imei, String label) throws NoAuthorizationException, NoPermissionException, UnknownException {
        Config config = new Config(context);
        String sid = config.getSID();

        String url = url_host + "iiaModifyContract?" +
                "sid=" + sid + "&" +
                "output=json";

        if (App.isEnabledLogcat())
            Log.i("setLocatorLabel", "url: "+ url.replace("sid=" + sid, "sid=***"));

        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("code", imei);
            param.put("label", label);

            String text = HttpRequests.post(url, param);
            text = text.replaceAll("&amp;", "&");

            if (App.isEnabledLogcat())
                Log.i("setLocatorLabel", "result: " + text);

            JSONObject locatorJSONObject = new JSONObject(text);

            int result = locatorJSONObject.getInt("result");
            if (result == 3)
                throw new NoAuthorizationException();
            else if (result == 101)
                throw new NoPermissionException();
            else if (result != 0)
                throw new UnknownException();

            // Reached only on success, because every nonzero result throws above.
            config.setLocatorLabel(label);
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the status of one synapse on the locator and, for the configured locator, refreshes the
     * stored list of synapse ids from the reply. Unlike the ignition call, any result other than 0
     * or 3 throws UnknownException before the locator object is read.
     */
    public static void setLocatorSynapseStatus(Context context, String imei, int synapseId, int status) throws ApiServiceIsNotEnabledException, MaxSynapsesReachedException, NoAuthorizationException, NoPermissionException, RequestFailedException, UnknownException, UserPermissionException {

        Config config = new Config(context);
        String sid = config.getSID();
        String text = "";

        String url = url_host + "iaSetLocatorSynapseStatus?" +
                "sid=" + sid + "&" +
                "key=" + imei + "&" +
                "synapse_id=" + synapseId + "&" +
                "synapse_status=" + status + "&" +
                "output=json";

        if (App.isEnabledLogcat()) Log.i("setLocatorSynapseStatus", "url: "+ url.replace("sid=" + sid, "sid=***"));
        try {
            text = HttpRequests.get(url);
            text = text.replaceAll("&amp;", "&");

            if (App.isEnabledLogcat()) Log.i("setLocatorSynapseStatus", "result: " + text);

            if (config.getLocatorApiKey().equals(imei)) {

                JSONObject mainObject = new JSONObject(text);

                int result = mainObject.getInt("result");
                if (result == 3)
                    throw new NoAuthorizationException();
                else if (result != 0)
                    throw new UnknownException();

                JSONObject locatorObject = mainObject.getJSONObject("locator");
                locatorObject = locatorObject.getJSONObject(imei);

                // The synapse list is saved before stat is checked, so a rejected request can
                // still update the stored list. A missing synapses or id entry is only printed,
                // and the stat check still runs.
                try {
                    JSONObject object3 = locatorObject.getJSONObject("synapses");
                    JSONArray array = object3.getJSONArray("id");
                    config.setLocatorSynapses(array.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject object = locatorObject.getJSONObject("request");

                int stat = object.getInt("stat");

                // Only stats 104 to 109 raise exceptions here; 0 and any unlisted value return
                // normally.
                if (stat == 106)
                    throw new ApiServiceIsNotEnabledException();
                else if (stat == 104 || stat == 105)
                    throw new NoPermissionException();
                else if (stat == 107)
                    throw new UserPermissionException();
                else if (stat == 108)
                    throw new MaxSynapsesReachedException();
                else if (stat == 109)
                    throw new UnknownException();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets virtual input 1 of the locator to state n. As with the other locator commands, the
     * reply is only checked when imei is the configured locator key.
     */
    public static void setLocatorVirtualInput(Context context, String imei, int n) throws ApiServiceIsNotEnabledException, CouldNotChangeVirtualInputStateException, NoAuthorizationException, NoPermissionException,
            PrivateTripsServiceIsNotEnabledException, RequestFailedException {

        Config config = new Config(context);
        String sid = config.getSID();

        String url = url_host + "iaSetLocatorVirtualInput?" +
                "sid=" + sid + "&" +
                "key=" + imei + "&" +
                "input=1&" +
                "state=" + n + "&" +
                "output=json";

        if (App.isEnabledLogcat()) Log.i("setLocatorVirtualInput", "url: "+ url.replace("sid=" + sid, "sid=***"));

        try {
            String text = HttpRequests.get(url);
            text = text.replaceAll("&amp;", "&");

            if (App.isEnabledLogcat()) Log.i("setLocatorVirtualInput", "result: " + text);

            if (config.getLocatorApiKey().equals(imei)) {
                JSONObject locatorJSONObject = new JSONObject(text);

                // Only result 3 is checked. The nested stat then maps 102 to 105 to exceptions,
                // and any other value, including unlisted nonzero ones, returns normally.
                int result = locatorJSONObject.getInt("result");
                if (result == 3)
                    throw new NoAuthorizationException();

                locatorJSONObject = locatorJSONObject.getJSONObject("locator");
                locatorJSONObject = locatorJSONObject.getJSONObject(imei);
                locatorJSONObject = locatorJSONObject.getJSONObject("request");

                int status = locatorJSONObject.getInt("stat");

                if (status == 102)
                    throw new NoPermissionException();
                else if (status == 103)
                    throw new ApiServiceIsNotEnabledException();
                else if (status == 104)
                    throw new PrivateTripsServiceIsNotEnabledException();
                else if (status == 105)
                    throw new CouldNotChangeVirtualInputStateException();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored keys for username with keysArray. All rows for the user are deleted
     * first, then each key is added through addLocatorKeyToDb. An empty list leaves the user with
     * no keys, and a key listed twice is passed to addLocatorKeyToDb twice.
     */
    public static void updateLocatorKeysDb(final Context context, final String username, final ArrayList<String> keysArray) {
        if (!locatorKeyTable.isOpened())
            locatorKeyTable.open(context);

        locatorKeyTable.deleteForUser(username);
        for (String locatorsKey : keysArray)
            addLocatorKeyToDb(context, username, locatorsKey);
    }

    /**
     * Submits the activation and SMS codes for a locator and wraps the reply in a
     * VerifyLocatorResponse. Only result 3 throws; every other result, success or not, is returned
     * in the response for the caller to inspect.
     */
    public static VerifyLocatorResponse verifyLocatorVerificationCodeApiRequest(final Context context, final String imei, final String activationCode, final String smsCode) throws
            NoAuthorizationException{
        String hardware = "";
        String platform = "";
        // Stays -1 when no result was read, for example when the POST fails with IOException or
        // the reply is not valid JSON.
        int result = -1;

        Config config = new Config(context);
        String sid = config.getSID();

        String url = url_host + "iiaVerifyLocatorVerificationCode?" +
                "sid=" + sid + "&" +
                "output=json";

        if (App.isEnabledLogcat()) Log.i("verifyLocatorVerifyCode", "url: " + url.replace("sid=" + sid, "sid=***"));

        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("imei", imei);
            param.put("activation_code", activationCode);
            param.put("sms_code", smsCode);

            String text = HttpRequests.post(url, param);
            text = text.replaceAll("&amp;", "&");

            JSONObject mainObject = new JSONObject(text);

            if (App.isEnabledLogcat()) Log.i("verifyLocatorVerifyCode", "result: " + text);

            result = mainObject.getInt("result");
            if (result == 3)
                throw new NoAuthorizationException();

            // If locator is absent, getJSONObject throws JSONException and both fields are
            // skipped, but the result already read is kept, so the response still carries the
            // server's code.
            mainObject = mainObject.getJSONObject("locator");

            // optString gives an empty string for a missing key. The separate try blocks let
            // hardware and platform fail independently, each falling back to "".
            try {
                hardware = Utils.clearStringIfNull(mainObject.optString("hardware"));
            } catch (Exception ignore){ }

            try {
                platform = Utils.clearStringIfNull(mainObject.optString("platform"));
            } catch (Exception ignore){ }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }

        return new VerifyLocatorResponse(imei, hardware, platform, result);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        throw (T) t;
    }
}
