/*
 * Fetches events for a city with the public token, passing the pagination flag and index range
 * through unchanged; a failed post or parse yields an empty list.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEventsByCityId {
	
	public ArrayList<TexObject> execute( int nCityId, int nIsPaginationRequired, int nFromIndex, int nToIndex) {

		JSONObject params = new JSONObject();
		try {
			
			params.put("CityID", nCityId);		
			
			params.put("IsPaginationRequired", nIsPaginationRequired);
			params.put("FromIndex", nFromIndex);
			params.put("ToIndex", nToIndex);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ApiRequest.gsonPost("/GetEventsbyCityID", params, PlaceApiAdapter.class, false);
		
	}
	
}
