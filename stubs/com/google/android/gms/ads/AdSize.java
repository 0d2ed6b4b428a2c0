// Stand-in for the ad service's AdSize (the ad service is not part of this build).
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
