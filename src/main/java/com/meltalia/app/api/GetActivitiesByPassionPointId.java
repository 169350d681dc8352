/*
 * Fetches activities for one passion point with the public token; the pagination flag and index
 * range go to the server as given, and any failure yields an empty list.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetActivitiesByPassionPointId {
	
	public ArrayList<TexObject> execute( int nPassionPointId, int nIsPaginationRequired, int nFromIndex, int nToIndex) {
		
		JSONObject params = new JSONObject();

		try {
			
			params.put("PassionpointID", nPassionPointId);
			params.put("IsPaginationRequired", nIsPaginationRequired);
			params.put("FromIndex", nFromIndex);
			params.put("ToIndex", nToIndex);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		return ApiRequest.gsonPost("/GetActivitiesbyPassionpointID", params, PlaceApiAdapter.class, false);		
		
	}
	
}
