/*
 * Fetches the first page of activities and events near a coordinate for one passion point, with
 * the public token; the interface's first argument carries the passion point id here.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetActivitiesAndEventsByLatLongPassionPointId implements GeocodableApiRequest {
	
	private static final int DISTANCE = 5;
	private static final int DEFAULT_RECORDS = 20;
	
	@Override
	public ArrayList<TexObject> execute( int nPassionPointId,
			double dLatitude,
			double dLongitude,
			int nDistance, int nRecordCount) {
		
		// The distance default here is tighter than in the plain coordinate search: a distance of
		// 0 becomes 5 rather than 10, while a count below 1 still becomes 20.
		if( nDistance < 1 ) { nDistance = DISTANCE; }
		if( nRecordCount < 1 ) { nRecordCount = DEFAULT_RECORDS; }
		
		
		JSONObject params = new JSONObject();

		try {
			
			params.put("Latitude", dLatitude);
			params.put("Longitude", dLongitude);
			params.put("Distance", nDistance);
			params.put("PassionpointID", nPassionPointId);
			params.put("IsPaginationRequired", 1);
			params.put("FromIndex", 0);
			params.put("ToIndex", nRecordCount);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		return ApiRequest.gsonPost("/GetActivitiesandEventsbyLatLongPassionpointID", params, PlaceApiAdapter.class, false);		
		
	}
	
}
