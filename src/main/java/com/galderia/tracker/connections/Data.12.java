/*
 * Reads cached locator, day and history-content rows from local tables, calls the remote API for
 * app rating and version checks, and fetches the video file list from a dashcam over the local
 * network. Everything is static, so the three table objects and the two timestamp fields are
 * shared by every caller in the process. Each database loader opens its table on first use and
 * leaves it open for later calls. The HTTP methods parse the reply as JSON after turning "&amp;"
 * back into "&". A result code of 3 is raised as NoAuthorizationException, and other failures
 * return null.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.database.DayTable;
import com.galderia.tracker.database.HistoryContentTable;
import com.galderia.tracker.database.LocatorTable;
import com.galderia.tracker.datatypes.DayItem;
import com.galderia.tracker.datatypes.HistoryContentItem;
import com.galderia.tracker.datatypes.LocatorItem;
import com.galderia.tracker.datatypes.MediaEventLocal;
import com.galderia.tracker.datatypes.MediaEventTypeLocal;
import com.galderia.tracker.exceptions.DashcamCameraBusyException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoLastPositionException;
import com.galderia.tracker.exceptions.NoPaymentException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.DashcamUtils;
import com.galderia.tracker.utils.HttpRequests;
import com.galderia.tracker.utils.Utils;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data {

	/**
	 * The tables are opened lazily by the loaders below and never closed here, so one open
	 * connection per table serves all later calls.
	 */
	private static LocatorTable locatorTable = new LocatorTable();
	private static HistoryContentTable historyContentTable = new HistoryContentTable();
	private static DayTable dayTable = new DayTable();
	
    public static String url_host = "https://api.locator.example/";

    /**
     * Millisecond timestamps compared against the clock by the interval checks at the end of the
     * class; while a field is still 0, the interval equals the current epoch time, so the check
     * returns true.
     */
    private static long lastTimeGetLocatorLastPosition;
	private static long lastTimeGetLocatorTrips;
	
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
	            String url = "http://192.168.43.1:2345/device/get_video_files_info";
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
}
