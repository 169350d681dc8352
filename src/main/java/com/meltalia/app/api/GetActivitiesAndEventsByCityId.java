/*
 * Fetches the first page of activities and events for a city with the public token; the coordinate
 * and distance arguments are ignored.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetActivitiesAndEventsByCityId implements GeocodableApiRequest {
	
	private static final int DEFAULT_RECORDS = 20;
	
	@Override
	public ArrayList<TexObject> execute( int nCityId,
			double dLatitude,
			double dLongitude,
			int nDistance, int nRecordCount) {
		
		JSONObject params = new JSONObject();
		
		// A count below 1 becomes 20, so a count of 0 yields FromIndex 0 and ToIndex 20.
		if( nRecordCount < 1 ) { nRecordCount = DEFAULT_RECORDS; }
		
		try {

			params.put("CityID", nCityId);		
			
			params.put("IsPaginationRequired", 1);
			params.put("FromIndex", 0);
			params.put("ToIndex", nRecordCount);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ApiRequest.gsonPost("/GetActivitiesandEventsbyCityID", params, PlaceApiAdapter.class, false);		
		
	}

}
