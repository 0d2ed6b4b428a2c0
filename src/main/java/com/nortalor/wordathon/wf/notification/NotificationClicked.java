/*
 * Handles a tap on the notification MyAlarm posts: it reads the optional url and cn extras, then,
 * from a runnable posted to the main thread, chooses where to go and finishes. A non-empty url is
 * opened with a VIEW intent; otherwise a non-empty cn is loaded as a class and started inside this
 * app; empty extras or any failure fall back to the fixed store URL. A clicked analytics event
 * labelled with the chosen target is sent before the launch.
 */
package com.nortalor.wordathon.wf.notification;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class NotificationClicked extends Activity
{
    /**
     * Duration of wait
     **/
    protected int _splashTime = 0;
    String url="";
    String cn = "";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.e("Notification_Tag_WordAthon", "In notification clicked");
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if(extras !=null)
        {
            if( extras.containsKey("url")){
                url = extras.getString("url");
            }

            if(extras.containsKey("cn")){
                cn = extras.getString("cn");
            }
        }

        // The Handler is bound to the main looper, so with _splashTime 0 the runnable runs on the
        // main thread as soon as the message queue reaches it after onCreate.
        Handler handler = new Handler();
        Runnable close = new Runnable() {
            @Override
            public void run() {
                Map<String, String> articleParams = new HashMap<String, String>();
                final String fableurl = "https://play.google.com/store/apps/developer?id=Example+Developer";
                Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(fableurl));
                Log.e("Notification_Tag_WordAthon", "In run: close()");
                articleParams.put(NotificationUtils.FLURRY_PROMOTED_URL,fableurl);
                String galabel="";
                try
                {
                    // If url or cn is null, calling length throws here and the outer catch chooses
                    // the fixed URL.
                    if(url.length()>0){
                        webIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        articleParams.put(NotificationUtils.FLURRY_PROMOTED_URL,url);
                        galabel = url;
                    }else if(cn.length()>0){
                        try{
                            // Class.forName needs a fully qualified class name; an unknown name
                            // throws and the inner catch falls back to the fixed URL.
                            webIntent = new Intent(NotificationClicked.this.getApplicationContext(), Class.forName(cn));
                            articleParams.put(NotificationUtils.FLURRY_PROMOTED_URL,cn);
                            galabel = cn;
                        }catch (Exception e){
                            webIntent = new Intent("android.intent.action.VIEW", Uri.parse(fableurl));
                            articleParams.put(NotificationUtils.FLURRY_PROMOTED_URL,fableurl);
                            galabel = fableurl;
                        }
                    }else {
                        webIntent = new Intent("android.intent.action.VIEW", Uri.parse(fableurl));
                        articleParams.put(NotificationUtils.FLURRY_PROMOTED_URL,fableurl);
                        galabel = fableurl;
                    }
                }catch (Exception e)
                {
                    webIntent = new Intent("android.intent.action.VIEW", Uri.parse(fableurl));
                    articleParams.put(NotificationUtils.FLURRY_PROMOTED_URL,fableurl);
                    galabel = fableurl;
                }
                // CLEAR_TOP closes activities above the target if it is already in the task.
                webIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try
                {
                    // Send analytics event
                    NotificationUtils.sendNotificationEvent("wordathonwf", NotificationUtils.NOTIFICATION_CLICKED, galabel);
                    // The clicked event is sent before this call, so it is counted even when no
                    // app handles the intent.
                    startActivity(webIntent);
                }catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                    Log.e("Notification_Tag_WordAthon", "Exception:"+e.getMessage());
                }
                finish();
            }
        };
        handler.postDelayed(close, _splashTime);
    }
}
