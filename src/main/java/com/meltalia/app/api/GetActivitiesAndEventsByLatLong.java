/*
 * Fetches the first page of activities and events near a coordinate with the public token; the
 * city id argument is not sent.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetActivitiesAndEventsByLatLong implements GeocodableApiRequest {
	
	private static final int DISTANCE = 10;
	private static final int DEFAULT_RECORDS = 20;
	
	@Override
	public ArrayList<TexObject> execute( int nCityId,
			double dLatitude,
			double dLongitude,
			int nDistance, int nRecordCount) {
		
		// Values below 1 fall back to defaults: a distance of 0 becomes 10, and a record count of
		// -5 becomes 20, giving ToIndex 20.
		if( nDistance < 1 ) { nDistance = DISTANCE; }
		if( nRecordCount < 1 ) { nRecordCount = DEFAULT_RECORDS; }
		
		JSONObject params = new JSONObject();

		try {
			
			params.put("Latitude", dLatitude);
			params.put("Longitude", dLongitude);
			params.put("Distance", nDistance);
			params.put("IsPaginationRequired", 1);
			params.put("FromIndex", 0);
			params.put("ToIndex", nRecordCount);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ApiRequest.gsonPost("/GetActivitiesandEventsbyLatLong", params, PlaceApiAdapter.class, false);
					
	}
	
}
