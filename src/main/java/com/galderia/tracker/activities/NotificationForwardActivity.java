/*
 * Takes the extras of a notification click, puts the notification into a static field on
 * NotificationDetailsActivity, and opens that screen through a PendingIntent. It then marks the
 * notification as read and closes. The activity shows nothing itself, and every path ends in
 * finish(). It only forwards on a fresh start with no saved state, so a recreated instance just
 * closes.
 */
package com.galderia.tracker.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galderia.tracker.datatypes.NotificationItem;
import com.galderia.tracker.fcm.FcmUtils;
import com.galderia.tracker.utils.Utils;

/*
* ---------------------------------------------------------------------------------------------------------------------
* Redirect from not running activity to activity associated with notification.
* ---------------------------------------------------------------------------------------------------------------------
*/
public class NotificationForwardActivity extends AppCompatActivity {

    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // if is new (not restart)
         if (savedInstanceState == null) {
            // open notification details
            try {
                Intent itt = getIntent();
                Bundle b = itt.getExtras();
                // With no extras, nothing is forwarded.
                if (b != null) {
                    boolean iscmd = b.getBoolean("NotificationClick");
                    // Only intents that carry the "NotificationClick" flag are forwarded.
                    if (iscmd) {
                        int notificationType = b.getInt("type");
                        int notificationId = b.getInt("id");
                        String locator_key = b.getString("locatorKey", null);
                        String date = b.getString("date", null);
                        String content = b.getString("content", null);
                        // Without a locator key no details screen opens, but the activity still
                        // finishes.
                        if (locator_key != null) {
                            Intent intent = new Intent(context, NotificationDetailsActivity.class);
                            // The details screen reads the notification from this static field, so
                            // the field must be set before the intent is sent.
                            NotificationDetailsActivity.notification = new NotificationItem(notificationId, locator_key, date, content, notificationType);
                            int flags;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE; // FLAG_IMMUTABLE is available from API level 23

                            else
                                flags = PendingIntent.FLAG_CANCEL_CURRENT;

                            // A random request code keeps this PendingIntent apart from earlier
                            // ones for the same activity.
                            PendingIntent pespendingIntent = PendingIntent.getActivity(context, Utils.getRandomId(), intent, flags);
                            try {
                                // A failed send is ignored, so the notification is still marked
                                // read below.
                                pespendingIntent.send(context,0, intent);
                            } catch (Exception ignored) {}
                            // Marks the notification read by its locator key, date and id.
                            FcmUtils.setReadedNotification(context, locator_key, date, notificationId);
                        }
                        finish();
                    }
                }
            } catch (Exception e) {
                finish();
            }
        }
        finish();
    }
}
