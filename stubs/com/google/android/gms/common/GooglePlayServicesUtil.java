// Stand-in for the sign-in service's availability check (the service is not part of this
// build): it answers SUCCESS so that the +1 button's code runs on its stand-in.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
