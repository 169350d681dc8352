/*
 * Shared search signature; each implementation uses only the arguments its endpoint needs.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

public interface GeocodableApiRequest {

	public ArrayList<TexObject> execute( int nCityId, double dLatitude,
			double dLongitude, int nDistance, int nRecordCount);

}
