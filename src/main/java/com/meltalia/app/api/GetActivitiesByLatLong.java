/*
 * Fetches activities near a coordinate with the public token, passing the distance and paging
 * values through unchanged.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetActivitiesByLatLong {
	
	public ArrayList<TexObject> execute( float fLatitude, float fLongitude, int nDistance, int nIsPaginationRequired, int nFromIndex, int nToIndex) {
		
		JSONObject params = new JSONObject();

		try {
			
			// The floats widen to double when stored, so 45.1f is sent as 45.099998474121094
			// rather than 45.1.
			params.put("Latitude", fLatitude);
			params.put("Longitude", fLongitude);
			params.put("Distance", nDistance);
			params.put("IsPaginationRequired", nIsPaginationRequired);
			params.put("FromIndex", nFromIndex);
			params.put("ToIndex", nToIndex);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		return ApiRequest.gsonPost("/GetActivitiesbyLatLong", params, PlaceApiAdapter.class, false);		
		
	}
	
}
