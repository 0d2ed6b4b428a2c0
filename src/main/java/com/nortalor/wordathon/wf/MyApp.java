/*
 * Sets up, once per process, static values the rest of the app reads: the application context,
 * resources, two typefaces from assets, an empty Statistics, the WebView user agent, the Android
 * ID and the version name. Since Application.onCreate runs before any activity, the font text
 * views and other readers find these already set.
 */
package com.nortalor.wordathon.wf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.provider.Settings;
import android.webkit.WebView;

public class MyApp extends Application {

	public static Typeface tf_helvetica_bold;
	public static Typeface tf_helvetica;
	public static String device_id;
	public static String app_version;
	public static String user_agent;
	public static String screen_size;
	public static String screen_density;
	public static String LOG_TAG="wordathon";
	public static Resources resources;
	
	public static Statistics userScoreStats;
	/**
	 * context must be assigned before the typeface loads and getVersion, as both go through
	 * getContext().
	 */
	@Override public void onCreate() {
		super.onCreate();
		resources=this.getResources();
		context = getApplicationContext();
		tf_helvetica_bold=Typeface.createFromAsset(MyApp.getContext().getAssets(), "fonts/helveticabold.ttf");
		tf_helvetica=Typeface.createFromAsset(MyApp.getContext().getAssets(), "fonts/helvetica.ttf");
		userScoreStats=new Statistics();
		// A throwaway WebView is built only to read its default user agent string.
		user_agent=new WebView(this).getSettings().getUserAgentString();
		device_id = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
		app_version=getVersion();
	}
	private static Context context;


	/**
	 * Returns the package versionName, or "0.0" if the package lookup fails; it needs onCreate to
	 * have set the context first.
	 */
	public static String getVersion(){
		String version;
		try {
			PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
			version=pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version="0.0";
			e.printStackTrace();
		}
		return version;
	}
	public static Context getContext() {
		return context;
	}
}
