/* Stand-in for Google Play services' GooglePlayServicesUtil (device services, not served): the legal notices text. */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
	/** The open-source notices; this build has no Play services, so the text says what stands in for them. */
	public static String getOpenSourceSoftwareLicenseInfo(Context context) {
		return "Google Play services is not part of this build. This text stands in for its open-source software"
			+ " notices; the map is a plain list of places drawn by a stand-in.";
	}
}
