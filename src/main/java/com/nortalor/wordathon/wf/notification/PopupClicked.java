/*
 * Routes a tap from a popup the same way NotificationClicked does, but with no logging or
 * analytics: a non-empty url extra opens as a VIEW intent, else a non-empty cn is started as a
 * class of this app, else, or on any exception while building the intent, the fixed store URL is
 * used; then the activity finishes.
 */
package com.nortalor.wordathon.wf.notification;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

public class PopupClicked extends Activity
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

        Handler handler = new Handler();
        Runnable close = new Runnable() {
            @Override
            public void run() {
                final String fableurl = "https://play.google.com/store/apps/developer?id=Example+Developer";
                Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(fableurl));
                try
                {
                    if(url.length()>0){
                        webIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    }else if(cn.length()>0){
                        try{
                            // An unknown or unqualified class name makes Class.forName throw, so
                            // the fixed URL is used.
                            webIntent = new Intent(PopupClicked.this.getApplicationContext(), Class.forName(cn));
                        }catch (Exception e){
                            webIntent = new Intent("android.intent.action.VIEW", Uri.parse(fableurl));
                        }
                    }else {
                        webIntent = new Intent("android.intent.action.VIEW", Uri.parse(fableurl));
                    }
                }catch (Exception e)
                {
                    webIntent = new Intent("android.intent.action.VIEW", Uri.parse(fableurl));
                }
                webIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try
                {
                    // Only ActivityNotFoundException is caught, for example when no app handles
                    // the url's scheme; finish still follows.
                    startActivity(webIntent);
                }catch (ActivityNotFoundException e)
                {
                    // Nothing can handle the intent; just close
                }
                finish();
            }
        };
        // With _splashTime 0 the runnable runs on the main thread as soon as the message queue
        // reaches it.
        handler.postDelayed(close, _splashTime);
    }
}
