package com.nortalor.wordathon.wf.utility;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class CommonUtil {

	/**
	 * The device id, read as MyApp reads it.
	 */
	public static String getDeviceID(Activity activity) {
		return Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID);
	}

	/**
	 * The network's country, else the SIM's, else the locale's, in lower case.
	 */
	public static String getCountryCode(Activity activity) {
		String country = null;
		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			country = telephonyManager.getNetworkCountryIso();
			if (country == null || country.length() == 0) {
				country = telephonyManager.getSimCountryIso();
			}
		}
		if (country == null || country.length() == 0) {
			country = Locale.getDefault().getCountry();
		}
		return country.toLowerCase(Locale.ENGLISH);
	}
}
