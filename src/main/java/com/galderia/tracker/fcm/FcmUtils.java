/*
 * Keeps a local store of push notifications and builds the parts needed to show them. The JSON
 * helpers turn a received payload into message text, a title, a location, a timestamp and icon
 * bitmaps. For the title, user and icon they fall back from the stored locator record to the
 * payload's vehicle object, and for icons then to bundled drawables. The database helpers share
 * one static NotificationTable, opened on first use, and a static list set by the last successful
 * load. Removing, marking read and trimming each load the whole table, change the list in memory
 * and rewrite the table through refreshNotificationDb, which also sets the launcher badge from the
 * unread counter kept in Config.
 */
package com.galderia.tracker.fcm;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.database.NotificationTable;
import com.galderia.tracker.datatypes.LocatorItem;
import com.galderia.tracker.datatypes.NotificationItem;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FcmUtils {

    /**
     * Shared by every database method here; each one opens it lazily with the Context it was given
     * and none of them closes it.
     */
    private static NotificationTable notificationTable = new NotificationTable();
    /**
     * Set only by a successful loadNotificationsFromDb. removeNotificationFromDb and
     * setReadedNotification read this field rather than a local copy, so after a failed load they
     * work on the previous contents.
     */
    private static ArrayList<NotificationItem> notificationItems = new ArrayList<>();

    /**
     * Passed as the request code of the resolution dialog, so the result comes back to the
     * Activity under this number.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Upper bound kept by deleteOldNotificationsFromDb: the first this many items in sorted order
     * survive.
     */
    private static final int NOTIFICATIONS_DATABASE_ROWS_LIMIT = 200;

    /**
     * Returns true only when Play services report SUCCESS. Otherwise it returns false after
     * showing the resolution dialog for a user-fixable error, or after finishing the Activity when
     * the error cannot be fixed by the user.
     */
    public static boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                activity.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Resets only the Config counter that drives the badge; the read flags stored with each row in
     * the table are left as they are.
     */
    public static void clearUnreadedNotificationsCounter(Context ctx) {
        Config config = new Config(ctx);
        config.setUnreadedNotifications(0);
    }

    public static void deleteAllNotificationsFromDb(Context ctx) {
        if (notificationTable != null) {
            if (!notificationTable.isOpened()) notificationTable.open(ctx);
            notificationTable.deleteAllLines();
        }
    }

    /**
     * Example: with 250 stored items, indices 249 down to 200 are removed, leaving 200. Walking
     * from the end avoids shifting the items still to be visited. The table is rewritten even when
     * nothing was removed. Any exception is swallowed, which can leave the table partly rewritten.
     */
    public static void deleteOldNotificationsFromDb(Context ctx) {
        try {
            ArrayList<NotificationItem> notificationItems = loadNotificationsFromDb(ctx);
            if (notificationItems.size() > NOTIFICATIONS_DATABASE_ROWS_LIMIT) {
                for (int i=notificationItems.size()-1; i>=NOTIFICATIONS_DATABASE_ROWS_LIMIT; i--) {
                    notificationItems.remove(i);
                }
            }
            refreshNotificationDb(ctx, notificationItems);
        } catch (Exception ignored) {
        }
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is, not copied. Any other drawable is drawn
     * into a new ARGB_8888 bitmap of its intrinsic size, so it must report a positive width and
     * height or createBitmap throws.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if(bitmapDrawable.getBitmap() != null) return bitmapDrawable.getBitmap();
        }
        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Example: ["a","b","c"] gives "a<br>b<br>c", and an empty array gives "". Input that is not a
     * JSON array, or an element that cannot be read, leaves the original string returned
     * unchanged, because content is only replaced after the loop completes.
     */
    public static String getContentTextType2FromJson(String content) {
        try {
            JSONArray array = new JSONArray(content);
            String newContent = "";
            for (int i=0; i<array.length(); i++) {
                String text = array.getString(i);
                if (i > 0) newContent = newContent + "<br>";
                newContent = newContent + text;
            }
            content = newContent;
        } catch (JSONException ignored) {
        }
        return content;
    }

    /**
     * A missing "geopoint" object or coordinate yields a location at 0,0 rather than null, so
     * callers cannot tell it apart from a real position there.
     */
    public static LatLng getLocationFromJson(JSONObject object) {
        double lat = 0, lng = 0;
        try {
            JSONObject geopoint = object.getJSONObject("geopoint");
            lat = geopoint.getDouble("lat");
            lng = geopoint.getDouble("lng");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return new LatLng(lat, lng);
    }

    /**
     * The name and action are optional, and their defaults of "" and -1 select no action suffix.
     * If "event" itself is missing or not an int, the exception skips everything below and "" is
     * returned.
     */
    public static String getMessageFromJson(JSONObject object) {
        String message = "";
        String name = "";
        int action = -1;
        try {
            JSONObject params = object.getJSONObject("params");
            try {
                name = params.getString("name");
            } catch (Exception ignored) {
            }
            try {
                action = params.getInt("action");
            } catch (Exception ignored) {
            }
        } catch (JSONException ignored) {
        }
        try {
            int type = object.getInt("event");
            if (type == 1) {
                message = App.getContext().getString(R.string.harsh_brake);
            } else if (type == 2) {
                message = App.getContext().getString(R.string.harsh_accel);
            } else if (type == 8) {
                message = App.getContext().getString(R.string.harsh_turn);
            } else if (type == 10) {
                message = App.getContext().getString(R.string.geo_fence_border);
                message = message + ": " + name;
                // The name and the exit or enter text are appended with no separator between them.
                // This case is excluded from the trailing name append further down.
                if (action == 0) {
                    message = message + App.getContext().getString(R.string.exit);
                } else if (action == 1) {
                    message = message + App.getContext().getString(R.string.enter);
                }
            } else if (type == 20) {
                message = App.getContext().getString(R.string.sos_button);
            } else if (type == 40) {
                message = App.getContext().getString(R.string.speed_limit_threshold);
            } else if (type == 80) {
                message = App.getContext().getString(R.string.ignition_movement_change);
            } else if (type == 100) {
                message = App.getContext().getString(R.string.gsm_jamming);
            } else if (type == 200) {
                message = App.getContext().getString(R.string.long_stop);
            } else if (type == 400) {
                message = App.getContext().getString(R.string.long_movement);
            } else if (type == 800) {
                message = App.getContext().getString(R.string.event_alert);
                message = message + name;
                if (action == 0) {
                    message = message + App.getContext().getString(R.string.deactivated);
                } else if (action == 1) {
                    message = message + App.getContext().getString(R.string.activated);
                }
            } else if (type == 1000) { //	свързване / прекъсване на главното табло
                message = App.getContext().getString(R.string.power_button);
                if (action == 0) {
                    message = message + ": " + App.getContext().getString(R.string.power_off);
                } else if (action == 1) {
                    message = message + ": " + App.getContext().getString(R.string.power_on);
                }
            } else if (type == 2000) { //	свързване / прекъсване на Wi-Fi
                message = App.getContext().getString(R.string.wifi_connection);
                if (action == 0) {
                    message = message + ": " + App.getContext().getString(R.string.disconnected);
                } else if (action == 1) {
                    message = message + ": " + App.getContext().getString(R.string.connected);
                }
                //получи / загуби GPS
            } else if (type == 4000) {
                message = App.getContext().getString(R.string.gps_reading_status);
                if (action == 0) {
                    message = App.getContext().getString(R.string.lost_gps_connection);
                } else if (action == 1) {
                    message = App.getContext().getString(R.string.reaquired_gps_connection);
                }
            } else if (type == 8000) { //	повишено / понижено ниво на напрежение
                message = App.getContext().getString(R.string.main_power_supply_voltage_status);
                if (action == 0) {
                    message = App.getContext().getString(R.string.low_voltage_alert);
                } else if (action == 1) {
                    message = App.getContext().getString(R.string.voltage_ok_alert);
                }
            } else if (type == 10000) { //	свързане / разединено
                message = App.getContext().getString(R.string.main_power_supply_status);
                if (action == 0) {
                    message = App.getContext().getString(R.string.power_supply_disconnected);
                } else if (action == 1) {
                    message = App.getContext().getString(R.string.power_supply_connected);
                }
            } else if (type == 20000) {//	Известие за теглене
                message = App.getContext().getString(R.string.towing_alert);
            } else if (type == 40000) {//	Detected high RPM
                message = App.getContext().getString(R.string.engine_high_rpm_alert);
            } else if( type == 80000 ) {	// notifications for e-toll
                message = App.getContext().getString(R.string.etoll_alert);
                if (action == 0) {
                    message = App.getContext().getString(R.string.etoll_communication_lost);
                } else if (action == 1) {
                    message = App.getContext().getString(R.string.etoll_communication_regained);
                }
            }

            // Every other code, including unknown ones, gets " " plus the name. Example: event 2
            // with name "Van" gives the harsh_accel text followed by " Van". An unknown code gives
            // just " Van", with a leading space.
            if (type != 800 && type != 10) {
                message = message + " " + name;
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return message;
    }

    public static int getNumberOfUnreadedNotifications(Context ctx) {
        Config config = new Config(ctx);
        return config.getUnreadedNotifications();
    }

    /**
     * Loads the whole table, which also replaces the static cache, then counts unread rows.
     * Passing -1 as type counts unread rows of every type.
     */
    public static int getNumberOfUnreadedNotifications(Context ctx, int type) {
        int number = 0;
        ArrayList<NotificationItem> notificationItems = loadNotificationsFromDb(ctx);
        for(NotificationItem notificationItem : notificationItems) {
            if(!notificationItem.isReaded() && (type == notificationItem.getType() || type == -1)) number++;
        }
        return number;
    }

    /**
     * Returns "" when the payload has no "timestamp".
     */
    public static String getTimestampFromJson(JSONObject object) {
        String timestamp = "";
        try {
            timestamp = object.getString("timestamp");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Priority: the stored locator's name with its plate, or else its name with its display label
     * in parentheses, or else the name alone. Example: name "Van" and plate "CB1234" give "Van
     * (CB1234)". When the locator has no name, the display label is used as it is.
     */
    public static String getTitleFromLocatorKey(String locatorKey, JSONObject data) {
        String title = "";

        if(locatorKey != null) {
            LocatorItem locatorItem = Data.loadLocatorItemFromDatabase(App.getContext(), locatorKey);
            if(locatorItem != null) {
                title = locatorItem.getDisplayLabel();
                if(locatorItem.getLocatorName() != null) {
                    final String locatorName = locatorItem.getLocatorName();
                    final String plateid = locatorItem.getPlateid();
                    if(plateid != null && !plateid.equals("")) {
                        title = locatorName + " (" + plateid + ")";
                    } else if(title != null && !title.equals("")) {
                        title = locatorName + " (" + title + ")";
                    } else {
                        title = locatorName;
                    }
                }
            }
        }

        // Falls back to the payload vehicle. Example: make "Ford", model "Transit", plate "CB1234"
        // give "Ford Transit (CB1234)". If the model is missing, the inner catch leaves just the
        // make, without a plate. If the make is missing, the title stays "".
        if(title.equals("")) { //still empty...
            try {
                JSONObject vehicle = data.getJSONObject("vehicle");

                title = vehicle.getString("make");
                try {
                    final String model = vehicle.getString("model");
                    if (model != null) title = title + " " + model;

                    final String plateid = vehicle.getString("plateid");
                    if (plateid != null && !plateid.equals("")) title = title + " (" + plateid + ")";

                } catch (JSONException ignored) {
                }

            } catch (JSONException ignored) {
            }
        }

        return title;
    }

    /**
     * Read and write are two separate Config calls, so this adds one to whatever value was stored
     * at the moment of reading.
     */
    public static void increaseUnreadedNotificationsCounter(Context ctx) {
        Config config = new Config(ctx);
        config.setUnreadedNotifications(config.getUnreadedNotifications() + 1);
    }

    public static void insertNotificationToDb(Context ctx, NotificationItem notificationItem) {
        if (!notificationTable.isOpened()) notificationTable.open(ctx);
        notificationTable.insertLine(notificationItem.getContentValues());
    }

    /**
     * Any exception from the lookup, including a null locator item, falls back to the vehicle's
     * "label". A user value of null returned without an exception is passed back as null. The
     * result is "" when both sources fail.
     */
    public static String loadLocatorUser(Context context, String locatorKey, JSONObject data) {
        String locatorUser = "";
        try {
            LocatorItem locatorItem = Data.loadLocatorItemFromDatabase(context, locatorKey);
            locatorUser = locatorItem.getUser();
        } catch (Exception ignored) {
            try {
                JSONObject vehicle = data.getJSONObject("vehicle");
                locatorUser = vehicle.getString("label");
            } catch (Exception ignored2) {
            }
        }
        return locatorUser;
    }

    /**
     * Tries three sources in order. First the locator's base icon tinted with "#" plus its stored
     * colour, where a bad colour string throws and moves on. Then the vehicle icon path from the
     * payload. Finally the launcher icon.
     */
    public static Bitmap loadNotificationBitmapType1(Context ctx, String locatorKey, JSONObject data) {
        Bitmap locatorIcon = null;
        try {
            LocatorItem locatorItem = Data.loadLocatorItemFromDatabase(ctx, locatorKey);
            String iconBase = locatorItem.getIconBase();
            String iconColor = locatorItem.getIconColor();
            int id = Utils.getLocatorIconDrawable(iconBase);
            locatorIcon = drawableToBitmap(AppCompatResources.getDrawable(ctx, id));
            locatorIcon = Utils.tintImage(locatorIcon, Color.parseColor("#" + iconColor));
        } catch (Exception ignored) {
            try {
                JSONObject vehicle = data.getJSONObject("vehicle");
                String iconPath = vehicle.getString("icon");
                locatorIcon = Data.getBitmapIcon(ctx, iconPath);
            } catch (Exception ignored2) {
            }
        }
        if(locatorIcon == null) locatorIcon = drawableToBitmap(AppCompatResources.getDrawable(ctx, R.mipmap.ic_launcher));
        // getDimension returns pixels as a float, and the cast truncates, e.g. 48.9 becomes 48.
        // The bitmap is scaled to a square of that size without filtering, so a non-square icon is
        // stretched.
        int notificationBitmapSize = (int) ctx.getResources().getDimension(R.dimen.bitmap);
        locatorIcon = Bitmap.createScaledBitmap(locatorIcon, notificationBitmapSize, notificationBitmapSize, false);
        return locatorIcon;
    }

    /**
     * Same as loadNotificationBitmapType1 without the payload vehicle fallback, so a failed
     * locator lookup goes straight to the launcher icon.
     */
    public static Bitmap loadNotificationBitmapType1Sync(Context ctx, String locatorKey) {
        Bitmap locatorIcon = null;
        try {
            LocatorItem locatorItem = Data.loadLocatorItemFromDatabase(ctx, locatorKey);
            String iconBase = locatorItem.getIconBase();
            String iconColor = locatorItem.getIconColor();
            int id = Utils.getLocatorIconDrawable(iconBase);
            locatorIcon = drawableToBitmap(AppCompatResources.getDrawable(ctx, id));
            locatorIcon = Utils.tintImage(locatorIcon, Color.parseColor("#" + iconColor));
        } catch (Exception ignored) {
        }
        if(locatorIcon == null) locatorIcon = drawableToBitmap(AppCompatResources.getDrawable(ctx, R.mipmap.ic_launcher));
        int notificationBitmapSize = (int) ctx.getResources().getDimension(R.dimen.bitmap);
        locatorIcon = Bitmap.createScaledBitmap(locatorIcon, notificationBitmapSize, notificationBitmapSize, false);
        return locatorIcon;
    }

    /**
     * An icon name of "default", a missing "icon" key, or a failed or null fetch all lead to the
     * bundled drawable picked by the read flag.
     */
    public static Bitmap loadNotificationBitmapType2(Context ctx, JSONObject data, boolean readed) {
        Bitmap notificationIcon = null;
        try {
            String iconName = data.getString("icon");
            if (!iconName.equals("default")) notificationIcon = Data.getBitmapIcon(ctx, iconName);
        } catch (Exception ignored) {
        }
        if(notificationIcon == null) {
            int drawable = readed ? R.drawable.ic_notification : R.drawable.ic_notification_unread;
            notificationIcon = drawableToBitmap(AppCompatResources.getDrawable(ctx, drawable));
        }
        int notificationBitmapSize = (int) ctx.getResources().getDimension(R.dimen.bitmap);
        notificationIcon = Bitmap.createScaledBitmap(notificationIcon, notificationBitmapSize, notificationBitmapSize, false);
        return notificationIcon;
    }

    /**
     * Uses only the bundled read or unread drawable and never looks at a payload.
     */
    public static Bitmap loadNotificationBitmapType2Sync(Context ctx, boolean readed) {
        int drawable = readed ? R.drawable.ic_notification : R.drawable.ic_notification_unread;
        Bitmap notificationIcon = drawableToBitmap(AppCompatResources.getDrawable(ctx, drawable));
        int notificationBitmapSize = (int) ctx.getResources().getDimension(R.dimen.bitmap);
        notificationIcon = Bitmap.createScaledBitmap(notificationIcon, notificationBitmapSize, notificationBitmapSize, false);
        return notificationIcon;
    }

    /**
     * Returns the first row that getData matches for key and date, or null when there is none.
     * Unlike loadNotificationsFromDb, it does not catch exceptions from opening or querying the
     * table.
     */
    public static NotificationItem loadNotificationFromDb(Context ctx, String key, String date) {
        NotificationItem notificationItem = null;
        if(!notificationTable.isOpened()) notificationTable.open(ctx);
        Cursor dbCursor = notificationTable.getData(key, date);
        dbCursor.moveToFirst();
        while (!dbCursor.isAfterLast()) {
            // Steps past a cursor still positioned before the first row. The item is built from
            // the first row reached, and the loop then exits.
            if (dbCursor.isBeforeFirst()) {
                dbCursor.moveToNext();
                continue;
            }
            notificationItem = new NotificationItem(dbCursor);
            break;
        }
        dbCursor.close();
        return notificationItem;
    }

    /**
     * The list is sorted in NotificationItem's natural order, which decides which items the
     * trimming keeps. On any exception the partly filled list is returned and the static cache
     * keeps its previous contents.
     */
    public static ArrayList<NotificationItem> loadNotificationsFromDb(Context ctx) {
        ArrayList<NotificationItem> notificationItems = new ArrayList<>();
        try {
            if (!notificationTable.isOpened()) notificationTable.open(ctx);
            Cursor dbCursor = notificationTable.getData();
            dbCursor.moveToFirst();
            while (!dbCursor.isAfterLast()) {
                if (dbCursor.isBeforeFirst()) {
                    dbCursor.moveToNext();
                    continue;
                }
                NotificationItem notificationItem = new NotificationItem(dbCursor);
                notificationItems.add(notificationItem);
                dbCursor.moveToNext();
            }
            dbCursor.close();
            Collections.sort(notificationItems);
            FcmUtils.notificationItems = notificationItems;
        } catch (Exception ignored) {
        }
        return notificationItems;
    }

    /**
     * Replaces the table contents with the given list in list order. The badge comes from the
     * Config unread counter, not from the read flags just written, so the two can differ until the
     * counter is changed.
     */
    public static void refreshNotificationDb(Context ctx, ArrayList<NotificationItem> notificationItems) {
        deleteAllNotificationsFromDb(ctx);
        for (NotificationItem notificationItem : notificationItems) {
            insertNotificationToDb(ctx, notificationItem);
        }
        int unreadedNotificationsCount = getNumberOfUnreadedNotifications(ctx);
        ShortcutBadger.applyCount(App.getContext(), unreadedNotificationsCount);
    }

    /**
     * Only the list set by the last successful load is examined. When that list is empty, nothing
     * is rewritten and the badge is not updated.
     */
    public static void removeNotificationFromDb(Context ctx, String key, String date, int id) {
        loadNotificationsFromDb(ctx);
        if(notificationItems != null && notificationItems.size() > 0) {
            for (int i = 0; i < notificationItems.size(); i++) {
                final NotificationItem notificationItem = notificationItems.get(i);
                // Only the first item matching key and date is removed (the stored id is the row
                // id, which each table rewrite renumbers). If nothing matches, the table is still
                // rewritten unchanged.
                if(key.equals(notificationItem.getKey()) && date.equals(notificationItem.getDate())) {
                    notificationItems.remove(i);
                    break;
                }
            }
            refreshNotificationDb(ctx, notificationItems);
        }
    }

    /**
     * Unlike removeNotificationFromDb, the rewrite and badge update also run when the cached list
     * is empty. The Config unread counter is not changed here.
     */
    public static void setReadedNotification(Context ctx, String key, String date, int id) {
        loadNotificationsFromDb(ctx);
        if(notificationItems != null && notificationItems.size() > 0) {
            // Every item matching key and date is marked, not only the first; the id is not
            // compared, as in removeNotificationFromDb. The table is rewritten even when the list
            // is empty.
            for (NotificationItem notificationItem : notificationItems) {
                if(key.equals(notificationItem.getKey()) && date.equals(notificationItem.getDate())) {
                    notificationItem.setReaded(1);
                }
            }
        }
        refreshNotificationDb(ctx, notificationItems);
    }
}
