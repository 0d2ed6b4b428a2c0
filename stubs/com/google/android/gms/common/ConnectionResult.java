// Stand-in for the sign-in service's ConnectionResult (the service is not part of this build).
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
