/*
 * Shows a server-configured notification and keeps itself scheduled once a day. onReceive hands
 * the work to the SetNotification background task. When a network is connected,
 * getNotificationParams fills this receiver's fields from the server reply. If those fields switch
 * the notification on and the named package is not installed, a notification is posted that opens
 * NotificationClicked with the url and class name as extras. With or without a notification, the
 * task ends by calling SetAlarm for the server's hour, or DEFAULT_HOUR if that hour is not a
 * number, so the next broadcast comes back here.
 */
package com.nortalor.wordathon.wf.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.nortalor.wordathon.wf.MyApp;
import com.nortalor.wordathon.wf.R;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyAlarm extends BroadcastReceiver {
    public final static int DEFAULT_HOUR = 17;
    String from = ""; // Notification title
    String message = "";
    /**
     * Only the exact string "1" turns posting on; the default "no" or any other value leaves the
     * notification out.
     */
    String isOn = "no";
    /**
     * Hour of day as text, parsed before re-arming; the "17" default matches DEFAULT_HOUR, so the
     * alarm keeps that hour when no reply has set this field.
     */
    String hour = "17";
    String cn = ""; // classname
    String url = "";
    String pckg = ""; // Package
    /**
     * Parsed from the server's "id" value, 0 when absent or not numeric; saved once a notification
     * is shown.
     */
    int message_id = 0; // id of message

    //--------------------------------------------------------------------------------------
    //                                 O N R E C E I V E
    //--------------------------------------------------------------------------------------
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Notification_Tag_WordAthon", "On alarm ring tring tring");
        // Keeps the broadcast, and so the process, alive until the task has finished.
        final PendingResult pendingResult = goAsync();
        // goAsync keeps the broadcast open after onReceive returns; onPostExecute runs on the main
        // thread after doInBackground, so finish comes only after the alarm has been re-armed.
        new SetNotification() {
            @Override
            protected void onPostExecute(Long result) {
                pendingResult.finish();
            }
        }.execute(new URL[0]);
    }
    //-------------------------------------------------------------------------
    //                        S E T N O T I F I C A T I O N
    //-------------------------------------------------------------------------
    public class SetNotification extends AsyncTask<URL, Integer, Long>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            Log.i("Notification_Tag_WordAthon", "0.0000");
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Long doInBackground(URL... urls)
        {
            Context context = MyApp.getContext();

            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

            // Without a connected network the server is not asked and no notification is posted,
            // but the alarm is still re-armed below from the current hour field.
            if(activeNetwork != null && activeNetwork.isConnected())
            {
                if(getNotificationParams())
                {
                    Log.i("Notification_Tag_WordAthon", "3");

                    if(isOn.compareTo("1") == 0)
                    {
                        // An empty package name skips the check, so the notification is posted; a
                        // non-empty one blocks it only when isPackageExists finds it installed.
                        boolean pckg_chk_result = false;
                        // Check package
                        if (pckg.length()>0)
                        {
                            pckg_chk_result = isPackageExists(pckg);
                        }

                        if (!pckg_chk_result)
                        {
                            Intent notificationIntent = new Intent(context, NotificationClicked.class);
                            // NEW_TASK is required to start an activity from outside an activity
                            // context; CLEAR_TASK makes the target start in a fresh task.
                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            if (url.length() > 0)
                            {
                                Log.i("Notification_Tag_WordAthon", "Url is : "+url);
                                notificationIntent.putExtra("url", url);
                            }

                            if (cn.length()>0)
                            {
                                Log.i("Notification_Tag_WordAthon", "classname is : "+cn);
                                notificationIntent.putExtra("cn", cn);
                            }

                            // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent
                            // across runs and replaces its extras, so a tap carries this run's url
                            // and cn.
                            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

                            NotificationCompat.Builder  mBuilder = new NotificationCompat.Builder(context)
                                    .setSmallIcon(R.drawable.ic_launcher)
                                    .setContentTitle(from)
                                    .setContentText(message)
                                    .setAutoCancel(true);

                            mBuilder.setContentIntent(contentIntent);
                            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // The notification id is fixed at 0, so each new notification replaces
                            // one still showing.
                            mNotificationManager.notify(0, mBuilder.build());
                            Log.i("Notification_Tag_WordAthon", "Notification shown!!!");

                            // Save the msg id
                            ServerInteraction.saveMsgId(message_id);

                            // Send analytics event
                            if (url.length()>0)
                            {
                                // A shown event goes out for each non-empty target, so a reply
                                // with both url and cn sends two events.
                                NotificationUtils.sendNotificationEvent("wordathonwf", NotificationUtils.NOTIFICATION_SHOWN, url);
                            }

                            if (cn.length()>0)
                            {
                                NotificationUtils.sendNotificationEvent("wordathonwf", NotificationUtils.NOTIFICATION_SHOWN, cn);
                            }
                        }
                    }
                }
            }

            // Example: a "time" of "20" arms the alarm for 20:mm; a missing key gives null and
            // "8pm" is not numeric, so parseInt throws and 17 is kept.
            int hr = DEFAULT_HOUR;
            try {
                hr = Integer.parseInt(hour);
            } catch (Exception e) { }
            SetAlarm(hr, false);
            return null;
        }
    }

    //---------------------------------------------------------------------------
    //                        I S   P A C K A G E   E X I S T S
    //---------------------------------------------------------------------------
    public boolean isPackageExists(String targetPackage)
    {
        // Walks the installed applications in order and stops at the first package name equal to
        // the target; equals is case-sensitive, and no match gives false.
        boolean result = false;
        PackageManager pm = MyApp.getContext().getPackageManager();
        List<ApplicationInfo>  packages = pm.getInstalledApplications(0);
        // get a list of installed apps.
        for (ApplicationInfo packageInfo : packages)
        {
            if(packageInfo.packageName.equals(targetPackage))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    //---------------------------------------------------------------------------------------
    //                        G E T   V E R S I O N   N A M E
    //---------------------------------------------------------------------------------------
    public String getVersion()
    {
        String version="";
        try
        {
            PackageInfo pInfo = MyApp.getContext().getPackageManager().getPackageInfo(MyApp.getContext().getPackageName(), 0);
            version = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            version = "1.0";
            e.printStackTrace();
        }
        return version;
    }

    //---------------------------------------------------------------------------------------
    //               G E T   N O T I F I C A T I O N   P A R A M S
    //---------------------------------------------------------------------------------------
    boolean getNotificationParams()
    {
        boolean result = false;
        Log.i("Notification_Tag_WordAthon", "Getting notification params");
        // The reply may be null; that, or a map with fewer than 8 entries, leaves every field as
        // it was and returns false.
        HashMap<String, String> resultData = ServerInteraction.callServiceToGetNotificationParams(getVersion());

        //----------------------------------------------------------------------------------------
        if (resultData != null)
            Log.i("Notification_Tag_WordAthon", "Got map from server of size " + resultData.size());
        else
            Log.i("Notification_Tag_WordAthon", "Got null map");
        //-----------------------------------------------------------------------------------------

        String message_id_str="0";

        // Example: a 7-entry map is rejected; an 8-entry map is accepted even when expected keys
        // are missing, because HashMap.get then returns null rather than throwing, so result
        // becomes true.
        if ((resultData != null) && ((resultData.size() >= 8)))
        {
            try {
                //---------- Store notification params --------------------------
                from = resultData.get("title");
                message = resultData.get("message");
                isOn = resultData.get("is_on");
                hour = resultData.get("time");
                url = resultData.get("url");
                pckg = resultData.get("package_check");
                cn = resultData.get("activity_name");
                message_id_str = resultData.get("id");
                result = true;
            }catch (Exception e){}
            try {
                // Parsed in its own try so a bad or null id only resets message_id to 0 and keeps
                // the other fields.
                this.message_id = Integer.parseInt(message_id_str);
            }catch (Exception e)
            {
                this.message_id = 0;
            }
            //--------------------------------------------------------------
            Log.i("Notification_Tag_WordAthon", "Parameters rcvd  ");
        }
        return result;
    }

    //--------------------------------------------------------------------------------------------
    //                              S E T   A L A R M
    //--------------------------------------------------------------------------------------------
    public void SetAlarm(int hour, boolean isReboot)
    {
        Log.i("Notification_Tag_WordAthon", "Set alarm at "+hour);
        // Schedules a one-shot broadcast back to MyAlarm at hour:min on today's date, with min
        // from ServerInteraction.getMins, moving it a day ahead when needed.
        Context context = MyApp.getContext();
        int min = ServerInteraction.getMins();
        AlarmManager am=( AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, MyAlarm.class);
        // Request code 0 and no flags match the PendingIntent built in CancelAlarm, so cancel
        // removes this alarm, and setting again replaces the earlier one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        Date date = new Date();
        Calendar current = Calendar.getInstance();
        current.setTime(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // With isReboot true a time already passed is kept, and AlarmManager delivers an alarm
        // whose time has passed right away.
        if (!isReboot)
        {
            // Example: at 18:30 with hour 17 and min 5, cal is 17:05 today, before now, so the day
            // of year is bumped and the alarm fires tomorrow at 17:05.
            if (cal.before(current))
            {
                int doy = cal.get(Calendar.DAY_OF_YEAR);
                doy++;
                cal.set(Calendar.DAY_OF_YEAR, doy);
                Log.i("Notification_Tag_WordAthon", "Alarm time before current time");
            }
        }
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        Log.i("Notification_Tag_WordAthon", "Alarm Set at "+cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE));
    }
    //===========================================================================================
    //                                C A N C E L   A L A R M
    //===========================================================================================
    public void CancelAlarm(Context context) {
        // An intent to the same component with request code 0 yields a PendingIntent equal to
        // SetAlarm's, which is what cancel matches on.
        Intent intent = new Intent(context, MyAlarm.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

}
