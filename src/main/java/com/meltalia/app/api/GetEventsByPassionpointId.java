/*
 * Fetches events for one passion point with the public token, passing the pagination flag and
 * index range to the server as given, and returns an empty list on failure.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEventsByPassionpointId {
	
	public ArrayList<TexObject> execute( int nPassionPointId, int nIsPaginationRequired, int nFromIndex, int nToIndex ) {

		JSONObject params = new JSONObject();

		try {
			
			params.put("PassionpointID", nPassionPointId);
			params.put("IsPaginationRequired", nIsPaginationRequired);
			params.put("FromIndex", nFromIndex);
			params.put("ToIndex", nToIndex);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ApiRequest.gsonPost("/GetEventsbyPassionpointID", params, PlaceApiAdapter.class, false);		
		
	}
	
}
