/*
 * Writes each analytics call as an info line under MyApp.LOG_TAG, so tracker setup, screen views,
 * event hits and notification events appear only in the device log. No method returns a value or
 * keeps state, so the calls can come in any order.
 */
package com.nortalor.wordathon.wf.utility;

import android.app.Application;
import android.util.Log;

import com.nortalor.wordathon.wf.MyApp;

/**
 * Analytics hits. The analytics service is not part of this build, so each hit is only logged.
 */
public class TrackerUtil {

	public static void getTracker(Application application) {
		Log.i(MyApp.LOG_TAG, "tracker: " + application.getPackageName());
	}

	public static void getNotificationTracker(Application application) {
		Log.i(MyApp.LOG_TAG, "notification tracker: " + application.getPackageName());
	}

	public static void trackScreen(String screenName) {
		Log.i(MyApp.LOG_TAG, "screen: " + screenName);
	}

	public static void trackEventHit(String category, String action, String label) {
		Log.i(MyApp.LOG_TAG, "event: " + category + " / " + action + " / " + label);
	}

	/**
	 * Same three-part category / action / label format as trackEventHit, told apart only by its
	 * prefix.
	 */
	public static void sendNotificationEvent(String category, String action, String label) {
		Log.i(MyApp.LOG_TAG, "notification event: " + category + " / " + action + " / " + label);
	}
}
