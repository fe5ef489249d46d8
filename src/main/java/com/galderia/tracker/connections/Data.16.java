/*
 * Turns tracker server replies into app objects, sends dealer plate and file attachment requests
 * to the tracking API, streams dashcam recordings to a caller's output stream, and keeps static
 * in-memory lists beside matching local tables. All state is static and shared by every caller.
 * The remove methods clear the in-memory copies and empty the backing tables, opening each table
 * with the given context first when needed. Server replies carry an integer "result" field in
 * which 0 means success and each known non-zero code becomes its own exception. The parsing
 * helpers return null or zero defaults instead of throwing on missing fields.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galderia.tracker.App;
import com.galderia.tracker.database.AddressTable;
import com.galderia.tracker.database.DayTable;
import com.galderia.tracker.database.HistoryContentTable;
import com.galderia.tracker.database.LocatorGroupTable;
import com.galderia.tracker.database.LocatorTable;
import com.galderia.tracker.datatypes.AddressItem;
import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.DayItem;
import com.galderia.tracker.datatypes.HistoryContentItem;
import com.galderia.tracker.datatypes.HistoryItem;
import com.galderia.tracker.datatypes.LocatorGroupItem;
import com.galderia.tracker.datatypes.LocatorItem;
import com.galderia.tracker.datatypes.Media;
import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.datatypes.MediaEventType;
import com.galderia.tracker.datatypes.MediaExpiration;
import com.galderia.tracker.datatypes.MediaFiles;
import com.galderia.tracker.datatypes.MediaLocation;
import com.galderia.tracker.datatypes.MediaStatus;
import com.galderia.tracker.datatypes.MediaUrls;
import com.galderia.tracker.datatypes.Pagination;
import com.galderia.tracker.exceptions.AssignRegNumberToThisVehicleException;
import com.galderia.tracker.exceptions.CloseDateEarlierThanOpenDateException;
import com.galderia.tracker.exceptions.CouldNotCreateFileException;
import com.galderia.tracker.exceptions.DocumentAlreadyInUseException;
import com.galderia.tracker.exceptions.DocumentRelatedToVehicleAndRegNotInUse;
import com.galderia.tracker.exceptions.FileSizeLimitException;
import com.galderia.tracker.exceptions.FileTypeDoesNotMeetPolicyRulesException;
import com.galderia.tracker.exceptions.IncorrectPolicyException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoPrivilegesException;
import com.galderia.tracker.exceptions.OtherRegNumberAssignedToVehicleFinishException;
import com.galderia.tracker.exceptions.RegDocRelatedToGivenPlateNotExistsException;
import com.galderia.tracker.exceptions.RegNumberAssignedToVehicleFinishException;
import com.galderia.tracker.exceptions.RegNumberFinishException;
import com.galderia.tracker.exceptions.RegNumberRelatedToThisDocIsBeingUsedException;
import com.galderia.tracker.exceptions.RegistrationNumberEmptyOrInvalidException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.SelectedDateOverlapsLastUsageTimespanException;
import com.galderia.tracker.exceptions.SetStartTimeException;
import com.galderia.tracker.exceptions.SetStopTimeException;
import com.galderia.tracker.exceptions.StartDateLaterThanCurrentException;
import com.galderia.tracker.exceptions.StopTimeInRelationToOtherRegNumberException;
import com.galderia.tracker.exceptions.StopTimeInRelationToOtherVehicleException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UpdateRecordsException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.HttpRequests;
import com.galderia.tracker.utils.MultipartUtility;
import com.galderia.tracker.utils.SendFileAsyncTask;
import com.galderia.tracker.utils.Utils;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class Data {

    /**
     * Time of the last locator last-position fetch, in the units its setters use; it is zeroed by
     * removeAllEntries and removeLastPositionTime, and zero marks that no fetch has been recorded.
     */
    private static long lastTimeGetLocatorLastPosition;
    /**
     * Time of the last locator trips fetch; removeLocatorTripsAndLastTime zeroes it along with the
     * trips list.
     */
    private static long lastTimeGetLocatorTrips;
    public static String url_host = "https://api.tracker.example/";
    /**
     * In-memory list of locator groups; removeLocators clears it together with the locator group
     * table.
     */
    private static ArrayList<LocatorGroupItem> locatorGroupsList = new ArrayList<>();
    /**
     * Locators bucketed by group. putLocatorToHashMap matches keys by group name, so two group
     * objects with the same name share one entry.
     */
    private static HashMap<LocatorGroupItem, List<LocatorItem>> locatorsListData = new HashMap<>();
    /**
     * Cached trip history, cleared by removeLocatorTrips.
     */
    private static ArrayList<HistoryItem> locatorTripsList = new ArrayList<>();

    /**
     * Local table helpers shared by every caller. They are opened lazily on first use with
     * whatever context the calling method receives.
     */
    private static LocatorTable locatorTable = new LocatorTable();
    private static LocatorGroupTable locatorGroupTable = new LocatorGroupTable();
    private static HistoryContentTable historyContentTable = new HistoryContentTable();
    private static DayTable dayTable = new DayTable();
    private static AddressTable addressTable = new AddressTable();

    /**
     * In-memory copies of day routes and history content, each cleared together with its table by
     * removeDayItems and removeContentItems.
     */
    private static ArrayList<DayItem> dayRoutesItems = new ArrayList<>();
    private static ArrayList<HistoryContentItem> historyContentItems = new ArrayList<>();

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
                URL url = new URL("http://192.168.43.1:2345/" + path);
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

}
