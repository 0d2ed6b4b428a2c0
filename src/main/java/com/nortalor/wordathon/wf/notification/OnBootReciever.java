/*
 * On any broadcast it receives, starts a SetAlarmTask, which re-arms the notification alarm off
 * the main thread.
 */
package com.nortalor.wordathon.wf.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBootReciever extends BroadcastReceiver
{
    int sethour;
    int setmin;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        new SetAlarmTask().execute("");
    }
}
