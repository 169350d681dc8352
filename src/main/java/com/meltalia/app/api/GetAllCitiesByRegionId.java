/*
 * Fetches all cities of one region with the public token and pagination off; only the entries
 * flagged as cities survive CityApiAdapter.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllCitiesByRegionId {
	
	public ArrayList<TexObject> execute( int nRegionId ) {
		
		JSONObject params = new JSONObject();

		try {
			
			params.put("RegionID", nRegionId);
			
			// With the pagination flag at 0, both indices are sent as 0.
			params.put("IsPaginationRequired", 0);
			params.put("FromIndex", 0);
			params.put("ToIndex", 0);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ApiRequest.gsonPost("/GetAllCitiesByRegionID", params, CityApiAdapter.class, false);			
		
	}
	
}
