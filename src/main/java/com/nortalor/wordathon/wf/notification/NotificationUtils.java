/*
 * Holds the action and parameter strings for notification and popup analytics and forwards events
 * to TrackerUtil. Several constants share text with another, such as NOTIFICATION_SHOWN and
 * FLURRY_NOTIFICATION_SHOWN, so events built from either look the same.
 */
package com.nortalor.wordathon.wf.notification;

import com.nortalor.wordathon.wf.utility.TrackerUtil;

public class  NotificationUtils {
    public  static String NOTIFICATION_SHOWN = "Notification Shown";
    public  static String NOTIFICATION_CLICKED = "Notification Clicked";
    public static String POPUP_SHOWN="Popup Shown";
    public static String POPUP_CLICKED_YES="Popup Clicked Yes";
    public static  String POPUP_CLICKED_NO="Popup Clicked No";
    public static  String ICON_CLICKED="Icon Clicked";
    /********************** Flurry Params ***********************/
    public static String FLURRY_ICON_CLICK = "Icon Clicked";
    public static String FLURRY_POPUP_CLICK = "Popup Clicked";
    public static String FLURRY_POPUP_SHOWN = "Popup Shown";
    public static String FLURRY_NOTIFICATION_CLICK = "Notification Clicked";
    public static String FLURRY_NOTIFICATION_SHOWN = "Notification Shown";
    public static String FLURRY_PROMOTED_URL = "Promoted Url";
    /***********************************************************/
    public static void sendNotificationEvent(String category, String action, String label)
    {
        // Pure pass-through: category, action and label reach TrackerUtil unchanged; MyAlarm uses
        // the url or class name as label.
        TrackerUtil.sendNotificationEvent(category, action, label);
    }
}
