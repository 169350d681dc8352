/* Stand-in for the Google Maps Android API (renderer, not served): a camera move to a target (the plain view has no zoom). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;

	CameraUpdate(LatLng target) {
		this.target = target;
	}
}
