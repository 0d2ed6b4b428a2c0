/*
 * Re-arms the notification alarm from the background: with a connected network the server supplies
 * the hour, given the app version, otherwise DEFAULT_HOUR is used, and MyAlarm.SetAlarm then
 * schedules it with isReboot false, so a time already past today moves to tomorrow.
 */
package com.nortalor.wordathon.wf.notification;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.nortalor.wordathon.wf.MyApp;

public class SetAlarmTask extends AsyncTask<String, Integer, Long>
{
    public  static final int DEFAULT_HOUR = 17;

    @Override
    protected Long doInBackground(String... path)
    {
        // A plain MyAlarm object is enough here because SetAlarm takes its context from MyApp, not
        // from a received broadcast.
        MyAlarm myAlarm = new MyAlarm();
        int hour = DEFAULT_HOUR;
        ConnectivityManager conMgr = (ConnectivityManager) MyApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if(activeNetwork != null && activeNetwork.isConnected())
        {
            hour = ServerInteraction.callServiceToGetTime(getVersion());
        }
        Log.i("Notification_Tag_WordAthon", "Setting Alarm: In AlarmTask");
        myAlarm.SetAlarm(hour, false);
        return null;
    }

    //Get application version from manifest file
    public String getVersion()
    {
        String version="";
        try
        {
            PackageInfo pInfo = MyApp.getContext().getPackageManager().getPackageInfo(MyApp.getContext().getPackageName(), 0);
            version = pInfo.versionName;
        }catch (PackageManager.NameNotFoundException e)
        {
            // The version falls back to "1.0" when this app's own package is not found.
            version = "1.0";
            Log.i("Notification_Tag_WordAthon","Err in gettting config file name : "+e.getMessage());
            e.printStackTrace();
        }
        return version;
    }
}
