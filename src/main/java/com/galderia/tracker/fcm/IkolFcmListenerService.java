/*
 * Receives Firebase push messages, turns their nested JSON payload into system notifications and
 * stored notification rows, and sends local broadcasts so open screens can refresh.
 * onMessageReceived decodes the data map and reads the inner "message" object for a type. Type 1
 * covers locator alerts, with one entry per locator key, and dashcam recording results; type 2
 * covers general notices. Each branch sets the shared date field and then calls showNotification
 * before the matching save helper, so the tap intent and the stored row carry the same date.
 * Messages are handled only while the config holds a SID, and onNewToken stores refreshed tokens
 * and raises a global sign-out flag when the token changes.
 */
package com.galderia.tracker.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.activities.MainActivity;
import com.galderia.tracker.activities.NotificationForwardActivity;
import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.datatypes.NotificationItem;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.DashcamUtils;
import com.galderia.tracker.utils.Utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IkolFcmListenerService extends FirebaseMessagingService {
    /**
     * Sent after every message handled under a SID, even when its JSON failed to parse, because
     * the broadcast follows the catch block.
     */
    public static final String INTENT_PUSH_MESSAGE_RECEIVED = "com.galderia.tracker.fcm.COMPLETED";
    /**
     * Sent only for a dashcam recording whose status id is 1; the receiver finds mediaEventCode
     * and date inside the "DATA" bundle extra.
     */
    public static final String INTENT_DASHCAM_MEDIA_EVENT_READY = "com.galderia.tracker.fcm.MEDIA_EVENT_READY";

    private static final String TAG = "IkolFcmListenerService";
    /**
     * The service is its own Context; Config, database, resource and notification calls all go
     * through this alias.
     */
    private Context context = IkolFcmListenerService.this;

    /**
     * Set once when the service instance is created; each message sets date to its own timestamp
     * before showing it, so the tapped notification's date matches its stored row.
     */
    long createdAtMillis = System.currentTimeMillis();
    private String date = Utils.formatDateUTC(createdAtMillis);

    /**
     * Returns null for a null bundle. Each value passes through wrap, and org.json drops a key
     * whose wrapped value is null, so unconvertible values are left out. A key whose put throws is
     * logged and skipped rather than aborting the whole conversion.
     */
    private String bundleToJsonString(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                json.put(key, wrap(bundle.get(key)));
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * Stores the row with type tag 1 and the locator key, so the row can be traced back to its
     * device.
     */
    private void saveNotificationType1ToDb(int notificationId, String locatorKey, String timestamp, String data) {
        NotificationItem notificationItem = new NotificationItem(notificationId, locatorKey, timestamp, data, 1);
        FcmUtils.insertNotificationToDb(context, notificationItem);
    }

    /**
     * Type 2 rows have no locator, so an empty key is stored with type tag 2.
     */
    private void saveNotificationType2ToDb(int notificationId, String timestamp, String data) {
        NotificationItem notificationItem = new NotificationItem(notificationId, "", timestamp, data, 2);
        FcmUtils.insertNotificationToDb(context, notificationItem);
    }

    /**
     * Does nothing at all, not even a badge update, when notifications are disabled in Config.
     * Callers invoke it before saving the row, and the counts below depend on that order.
     */
    private void showNotification(int notificationId, int type, String locatorKey, String title, String body, Bitmap largeIconBitmap, String content, boolean sound, String data) {
        Config config = new Config(context);

        if (config.isNotificationsEnabled()) {
            // The caller raises the stored counter only after this call, so one is added here. For
            // example, 3 stored unread gives a badge of 4.
            int unreadedNotifications = FcmUtils.getNumberOfUnreadedNotifications(context) + 1;  // + new one (increase counter in app)
            ShortcutBadger.applyCount(App.getContext(), unreadedNotifications);

            // Read before the caller saves this message, so this counts only earlier unread type 1
            // rows; at zero the "open notifications" action is left off.
            int unreadedNotificationsItemType1 = FcmUtils.getNumberOfUnreadedNotifications(context, 1);

            // The tap intent carries the shared date field, which is set by the caller, together
            // with the raw payload JSON as "content".
            Intent notificationIntent = new Intent(context, NotificationForwardActivity.class);
            notificationIntent.putExtra("NotificationClick", true);
            notificationIntent.putExtra("locatorKey", locatorKey);
            notificationIntent.putExtra("date", date);
            notificationIntent.putExtra("type", type);
            notificationIntent.putExtra("id", notificationId);

            notificationIntent.putExtra("content", data);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // FLAG_IMMUTABLE is used from API 23 on. FLAG_CANCEL_CURRENT replaces any earlier
            // pending intent with the same request code, so the new extras always take effect.
            int flags;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            }else{
                flags = PendingIntent.FLAG_CANCEL_CURRENT;
            }
            // The request code is notificationId, so pending intents with different ids do not
            // overwrite each other.
            PendingIntent intent = PendingIntent.getActivity(context, notificationId, notificationIntent, flags);
            Uri sds = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The channel id "notification" must match the channel created further down for
            // Android O and later.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "notification")
                    .setSmallIcon(R.drawable.ic_app_notification)
                    .setAutoCancel(true)
                    .setContentIntent(intent);

            // The launcher icon is always converted to a bitmap, but it is used only when the
            // caller supplies no large icon.
            Drawable largeIcon = AppCompatResources.getDrawable(context, R.mipmap.ic_launcher);
            Bitmap bitmap = FcmUtils.drawableToBitmap(largeIcon);

            if (largeIconBitmap != null) {
                notificationBuilder.setLargeIcon(largeIconBitmap);
            } else {
                notificationBuilder.setLargeIcon(bitmap);
            }

            notificationBuilder.setContentTitle(title);

            if (type == 1) {
                notificationBuilder.setContentText(body);

                if (unreadedNotificationsItemType1 > 0) {   // display 'open notifications' actions
                    Intent openNotificationsIntent = new Intent(context, MainActivity.class);
                    openNotificationsIntent.putExtra("openNotifications", true);
                    int flags2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        flags2 = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                    }else{
                        flags2 = PendingIntent.FLAG_CANCEL_CURRENT;
                    }
                    // All "open notifications" actions share request code 0, so each new one
                    // cancels and replaces the previous pending intent.
                    PendingIntent openNotificationsPendingIntent = PendingIntent.getActivity(
                            context,
                            0,
                            openNotificationsIntent,
                            flags2);

                    // The count serves both as the plural quantity and as the format argument; for
                    // example, 2 selects the plural form and inserts "2".
                    notificationBuilder.addAction(R.drawable.ic_list_4,
                            getResources().getQuantityString(R.plurals.new_notifications, unreadedNotificationsItemType1, unreadedNotificationsItemType1),
                            openNotificationsPendingIntent);
                }
            } else if (type == 2) {
                // Type 2 text comes from the content JSON and is rendered as HTML in both the
                // collapsed text and the expanded big-text style.
                String text = FcmUtils.getContentTextType2FromJson(content);
                notificationBuilder.setContentText(Html.fromHtml(text));
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(text)));
            }

            // Sound needs both the global setting and the per-message flag; type 1 always passes
            // true, so for it only the setting decides.
            if (config.isNotificationsSoundEnabled() && sound) {
                notificationBuilder.setSound(sds);
            }

            if (config.isNotificationsVibrationEnabled()) {
                // The pattern alternates wait and vibrate in 200 ms steps; a single 0 gives no
                // vibration.
                notificationBuilder.setVibrate(new long[]{200, 200, 200, 200});
            } else {
                notificationBuilder.setVibrate(new long[]{0});
            }

            if (config.isNotificationsLedEnabled()) {
                // Red LED, on for 500 ms and off for 2000 ms.
                notificationBuilder.setLights(Color.RED, 500, 2000);
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // From Android O on, sound, vibration and lights come from the channel's settings
            // rather than the builder calls above. Re-creating an existing channel id on every
            // call does not reset settings the user has changed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;

                CharSequence name = context.getString(R.string.app_name);
                NotificationChannel notificationChannel = new NotificationChannel("notification", name, importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // type 1 notifications share a single id
            if (type == 1) {
                // Every type 1 notification is posted under id 1, so a newer one replaces the
                // older in the shade. Its pending intent still used the original notificationId as
                // request code.
                notificationId = type;
            }

            if (notificationManager != null) {
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        }
    }

    private void showNotificationType1(int notificationId, String locatorKey, String title, String body, Bitmap largeIconBitmap, String data) {
        showNotification(notificationId, 1, locatorKey, title, body, largeIconBitmap, "", true, data);
    }

    private void showNotificationType2(int notificationId, String title, Bitmap largeIconBitmap, String content, boolean sound, String data) {
        showNotification(notificationId, 2, "", title, "", largeIconBitmap, content, sound, data);
    }

    /**
     * Uses reflection so primitive arrays such as int[] work too, each element going through wrap;
     * a non-array input throws JSONException.
     */
    private static JSONArray toJSONArray(Object object) throws JSONException {
        JSONArray array = new JSONArray();

        if (!object.getClass().isArray()) {
            throw new JSONException("");
        }

        int length = Array.getLength(object);
        for (int i = 0; i < length; ++i) {
            array.put(wrap(Array.get(object, i)));
        }

        return array;
    }

    /**
     * Converts a value into something org.json accepts. JSON types and the NULL sentinel pass
     * through, and collections, arrays and maps become JSON containers. Boxed primitives and
     * strings stay as they are, and other java.* types become their toString. Anything else, or
     * any conversion that throws, yields null.
     */
    private static Object wrap(Object object) {
        if (object == null) {
            return JSONObject.NULL;
        }

        if (object instanceof JSONArray || object instanceof JSONObject) {
            return object;
        }

        // JSONObject.NULL reports itself equal to null, so this keeps the sentinel rather than
        // wrapping it.
        if (object.equals(JSONObject.NULL)) {
            return object;
        }

        try {
            if (object instanceof Collection) {
                return new JSONArray((Collection) object);
            } else if (object.getClass().isArray()) {
                return toJSONArray(object);
            } else if (object instanceof Map) {
                return new JSONObject((Map) object);
            } else if (object instanceof Boolean ||
                    object instanceof Byte ||
                    object instanceof Character ||
                    object instanceof Double ||
                    object instanceof Float ||
                    object instanceof Integer ||
                    object instanceof Long ||
                    object instanceof Short ||
                    object instanceof String) {

                return object;
            } else if (object.getClass().getPackage().getName().startsWith("java.")) {
                return object.toString();
            }
        } catch(Exception ex) {

        }

        return null;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        JSONObject jsonObject;
        JSONObject jsonObject1;
        String data;
        String message;

        // getData is a map of strings; its JSON form is logged, and the same string is passed
        // unchanged into every notification intent and saved row.
        data = new JSONObject((Map<String, String>) remoteMessage.getData()).toString();
        if (App.isEnabledLogcat()) Log.d(TAG, "Data json: " + data);

        Config config = new Config(context);

        // Without a SID the message is dropped entirely: nothing is shown, stored or broadcast.
        if (config.getSID() != null) {
            try {
                Bitmap notificationIconImage;
                String value = "";
                int type;
                String locatorImei;
                boolean sound;
                String content;
                // One id from Config is used for every notification and row this message produces;
                // nothing here advances it.
                int notificationId = config.getFcmNotificationId();

                // The "message" value is itself a JSON string holding type and timestamp. If any
                // required key is missing, a JSONException skips to the catch, so nothing is shown
                // but the broadcast is still sent.
                jsonObject = new JSONObject(data);
                message = jsonObject.getString("message");
                jsonObject1 = new JSONObject(message);
                type = jsonObject1.getInt("type");
                value = jsonObject1.getString("timestamp");

                if (type == 1) {
                    // Media-event detection checks the outer payload object, which is still in
                    // jsonObject at this point.
                    if (!DashcamUtils.isLocatorMediaEventType(jsonObject)) {
                        // "locator" is a JSON string mapping each locator key to its own alert
                        // object; each key gets a notification, a row and a counter increment.
                        // jsonObject is reused for each entry, while data still holds the full
                        // payload.
                        message = jsonObject.getString("locator");
                        jsonObject1 = new JSONObject(message);

                        Iterator<String> keys = jsonObject1.keys();
                        while (keys.hasNext()) {
                            locatorImei = keys.next();
                            jsonObject = jsonObject1.getJSONObject(locatorImei);

                            String title = FcmUtils.getTitleFromLocatorKey(locatorImei, jsonObject);
                            String body = FcmUtils.getMessageFromJson(jsonObject);
                            // Set per entry before showing, so this entry's tap intent and its row
                            // carry the same timestamp.
                            date = FcmUtils.getTimestampFromJson(jsonObject);
                            notificationIconImage = FcmUtils.loadNotificationBitmapType1(context, locatorImei, jsonObject);

                            if (App.isEnabledLogcat()) Log.d(TAG, "Locator key: " + locatorImei);
                            if (App.isEnabledLogcat()) Log.d(TAG, "Message: " + body);

                            // Showing comes before saving and counting, which the badge "+1" and
                            // the type 1 action count in showNotification rely on.
                            showNotificationType1(notificationId, locatorImei, title, body, notificationIconImage, data);
                            saveNotificationType1ToDb(notificationId, locatorImei, date, data);

                            FcmUtils.increaseUnreadedNotificationsCounter(context);
                        }
                    } else {    // locator media event
                        // Any failure in the media-event path is only logged; the outer broadcast
                        // still runs afterwards.
                        try {
                            MediaEvent mediaEvent = DashcamUtils.parseMediaEventJson(jsonObject);

                            // Only media events whose type id is 240 are acted on; a null parse
                            // result or any other type is ignored.
                            if (mediaEvent != null && mediaEvent.getType().getId() == 240) {
                                int recordingStatus = mediaEvent.getStatus().getId();
                                locatorImei = mediaEvent.getLocatorImei();
                                String title = FcmUtils.getTitleFromLocatorKey(locatorImei, null);
                                // Status id 1 picks the "ready" and success strings; any other
                                // status picks "unavailable" and failure.
                                String remoteRecordingRequestText = context.getString(R.string.remote_recording_request, recordingStatus == 1 ? context.getString(R.string.ready) : context.getString(R.string.unavailable));
                                String remoteRecordingGenerationText = context.getString((recordingStatus == 1) ? R.string.remote_recording_generation_success : R.string.remote_recording_generation_failure, title);

                                // The timestamp here comes from the inner message object, not from
                                // the outer payload used in the locator branch.
                                date = FcmUtils.getTimestampFromJson(jsonObject1);
                                notificationIconImage = FcmUtils.loadNotificationBitmapType1(context, locatorImei, null);

                                showNotificationType1(notificationId, locatorImei, remoteRecordingRequestText, remoteRecordingGenerationText, notificationIconImage, data);
                                saveNotificationType1ToDb(notificationId, locatorImei, date, data);

                                FcmUtils.increaseUnreadedNotificationsCounter(context);

                                // Only a successful recording triggers the media-ready broadcast,
                                // which carries the event code and event date.
                                if (recordingStatus == 1) {
                                    // notify
                                    Intent intent = new Intent(INTENT_DASHCAM_MEDIA_EVENT_READY);
                                    Bundle extras = new Bundle();
                                    String mediaEventCode = mediaEvent.getCode();
                                    String mediaEventDate = mediaEvent.getEventDate();
                                    extras.putString("mediaEventCode", mediaEventCode);
                                    extras.putString("date", mediaEventDate);
                                    intent.putExtra("DATA", extras);

                                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                                }
                            }
                        } catch (Exception e) {
                            if (App.isEnabledLogcat()) Log.d(TAG, "Exception: " + e.getMessage());
                        }
                    }
                } else if (type == 2) {
                    // "notification" is a JSON string with title, body and sound, all required,
                    // and an optional hidden flag.
                    message = jsonObject.getString("notification");
                    jsonObject1 = new JSONObject(message);
                    String title = jsonObject1.getString("title");
                    notificationIconImage = FcmUtils.loadNotificationBitmapType2(context, jsonObject1, false);
                    content = jsonObject1.getString("body");
                    sound = jsonObject1.getBoolean("sound");

                    boolean hidden = false;
                    // A missing or non-boolean hidden value leaves the notice visible.
                    try {
                        hidden = jsonObject1.getBoolean("hidden");
                    } catch (Exception ignore) {

                    }

                    // Type 2 uses the timestamp from the inner message object as its date.
                    date = value;
                    showNotificationType2(notificationId, title, notificationIconImage, content, sound, data);

                    // Hidden notices are still shown, but they are neither stored nor counted,
                    // although showNotification already added one to the badge.
                    if (!hidden) {
                        saveNotificationType2ToDb(notificationId, value, data);

                        FcmUtils.increaseUnreadedNotificationsCounter(context);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (App.isEnabledLogcat()) Log.d(TAG, "Data: " + data);

            // Sent whether or not parsing succeeded, so listeners can reload the stored
            // notifications.
            Intent intent = new Intent(INTENT_PUSH_MESSAGE_RECEIVED);
            // notify
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Stores the refreshed token and flags a sign-out if it differs from the previously saved one.
     */
    @Override
    public void onNewToken(@NonNull String refreshedToken) {
        super.onNewToken(refreshedToken);

        try {
            // Locks on the TAG string constant, which every instance shares, so reading, comparing
            // and writing the token never interleave.
            synchronized (TAG) {
                Config config = new Config(context);
                String oldToken = config.getFcmToken();

                config.setFcmToken(refreshedToken);

                try {
                    Log.d(TAG, "token: " + refreshedToken + " saved old token: " + oldToken);

                    // No flag is raised on the first token, when no old token exists, or when the
                    // same token is delivered again.
                    if (oldToken != null && !refreshedToken.equals(oldToken)) {
                        App.SIGN_OUT_AFTER_TOKEN_CHANGE = true;
                    }
                } catch (Exception ignore) {

                }
            }
        } catch (Exception e) {
            if (App.isEnabledLogcat()) Log.d(TAG, "Failed to complete token refresh" , e);
        }
    }
}
