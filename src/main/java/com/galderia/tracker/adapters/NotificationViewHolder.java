/*
 * Plain holder of public view references for a notification row with a checkbox, an icon, title,
 * message, time and locator user text, plus a needInflate flag; it has no behavior.
 */
package com.galderia.tracker.adapters;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NotificationViewHolder {
    public boolean needInflate;
    public ImageView ivNotificationIcon;
    public LinearLayout llNotificationChecked;
    public CheckBox cbNotificationChecked;
    public LinearLayout llNotificationRow;
    public TextView tvNotificationTitle;
    public TextView tvNotificationMessage;
    public TextView tvNotificationTime;
    public TextView tvNotificationLocatorUser;
}
