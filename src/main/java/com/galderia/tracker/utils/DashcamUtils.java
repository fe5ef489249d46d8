/*
 * Pairs dashcam event codes with their label string resources, queues front or rear event videos
 * for download through the system DownloadManager, makes short random client ids, and reads media
 * events out of JSON messages. A message's "data" field holds a JSON string, whose "object_type"
 * names the kind of message and whose "object" holds the event itself. isLocatorMediaEventType
 * checks that kind, and parseMediaEventJson hands the object to Data.parseMediaEventObject.
 */
package com.galderia.tracker.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.datatypes.MediaEventTypeLocal;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

public class DashcamUtils {

    /**
     * Each entry pairs a code wrapped in underscores with the string resource for its label;
     * "_00_" is labelled as a plain recording.
     */
    public static ArrayList<MediaEventTypeLocal> localEventTypes = new ArrayList<MediaEventTypeLocal>() {{
        add(new MediaEventTypeLocal("_01_", R.string.event_type_ignition_on));
        add(new MediaEventTypeLocal("_02_", R.string.event_type_ignition_off));
        add(new MediaEventTypeLocal("_03_", R.string.event_type_power_disconnected));
        add(new MediaEventTypeLocal("_04_", R.string.event_type_crash_detection));
        add(new MediaEventTypeLocal("_05_", R.string.event_type_harsh_acceleration));
        add(new MediaEventTypeLocal("_06_", R.string.event_type_harsh_braking));
        add(new MediaEventTypeLocal("_07_", R.string.event_type_harsh_turning));
        add(new MediaEventTypeLocal("_08_", R.string.event_type_over_speed_alarm));
        add(new MediaEventTypeLocal("_09_", R.string.event_type_panic_event));
        add(new MediaEventTypeLocal("_0A_", R.string.event_type_sos_alarm));
        add(new MediaEventTypeLocal("_0E_", R.string.event_type_geo_peo_fence));
        add(new MediaEventTypeLocal("_0F_", R.string.event_type_parking_safeguard));
        add(new MediaEventTypeLocal("_00_", R.string.recording));
    }};

    public static void downloadVideo(Context context, MediaEvent event, DashcamDirection direction) {
        // A null event or direction returns silently, with no toast.
        if (event == null || direction == null) return;
        String url, fileName;

        //Determine the available link to download
        if (direction == DashcamDirection.front) {
            // Any direction other than front is taken as the rear camera. An unavailable video
            // shows a short danger toast and returns before anything is queued.
            if (!event.getMedia().isVideoFrontAvailable()) {
                IkolAlerter.showToast(context, context.getString(R.string.front_camera_video_is_not_yet_available), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                return;
            }

            // The leading space keeps this suffix apart from the date that is prefixed below.
            fileName = " front.mp4";
            url = event.getMedia().getFiles().getFront().getVideo();
        } else {
            if (!event.getMedia().isVideoBackAvailable()) {
                IkolAlerter.showToast(context, context.getString(R.string.rear_camera_video_is_not_yet_available), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                return;
            }

            fileName = " back.mp4";
            url = event.getMedia().getFiles().getBack().getVideo();
        }
        // For example, type name "Crash" and formatted date D give "Crash D front.mp4", used as
        // both the notification title and the file name under Movies/IKOL.
        fileName = event.getType().getName() + " " + Utils.convertUtcToLocalDateWithHours(event.getEventDate())
                + fileName;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, "/IKOL/" + fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setTitle(fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once; the system service runs the download and notifies when it
        // completes.
        manager.enqueue(request);
    }

    public static String getClientId() {
        try {
            // A UUID without its dashes has 32 hex characters, and the first 8 become the id.
            return UUID.randomUUID().toString().replaceAll("-", "").substring(0, 8);
        } catch (Exception e) {
            return "Dashcam";
        }
    }

    public static boolean isLocatorMediaEventType(JSONObject jo) {
        JSONObject dataJo = null, objectJo = null;
        String objectType = "";

        // Each step swallows its own failure, so the next step's call on a null object throws and
        // is caught too, leaving objectType empty and the result false.
        try {
            dataJo = new JSONObject(jo.getString("data"));
        } catch (Exception e) {
        }
        try {
            // object_type is itself a JSON string that is parsed into an object here.
            objectJo = new JSONObject(dataJo.getString("object_type"));
        } catch (Exception e) {
        }
        try {
            objectType = objectJo.getString("name");
        } catch (Exception e) {
        }
        return objectType.equals("locator_media_event");
    }

    public static MediaEvent parseMediaEventJson(JSONObject jo) {
        try {
            // Any parse failure, including a missing field, returns null instead of throwing.
            JSONObject dataJo = new JSONObject(jo.getString("data"));
            return Data.parseMediaEventObject(new JSONObject(dataJo.getString("object")));
        } catch (Exception e) {
            return null;
        }
    }
}
