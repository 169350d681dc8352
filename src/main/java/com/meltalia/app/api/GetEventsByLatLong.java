/*
 * Fetches the first page of events near a coordinate with the public token; the city id argument
 * is not sent.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEventsByLatLong implements GeocodableApiRequest {
	
	private static final int DISTANCE = 10;
	private static final int DEFAULT_RECORDS = 20;
	
	@Override
	public ArrayList<TexObject> execute( int nCityId,
			double dLatitude,
			double dLongitude,
			int nDistance, int nRecordCount) {
		
		JSONObject params = new JSONObject();
		
		// A distance below 1 becomes 10 and a record count below 1 becomes 20, so passing (0, 0)
		// sends Distance 10 and ToIndex 20.
		if( nDistance < 1 ) { nDistance = DISTANCE; }		
		
		try {
			
			if( nRecordCount < 1 ) { nRecordCount = DEFAULT_RECORDS; }
			
			params.put("Latitude", dLatitude);
			params.put("Longitude", dLongitude);
			params.put("Distance", nDistance);
			params.put("IsPaginationRequired", 1);
			params.put("FromIndex", 0);
			params.put("ToIndex", nRecordCount);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ApiRequest.gsonPost("/GetEventsbyLatLong", params, PlaceApiAdapter.class, false);
		
	}
	
}
