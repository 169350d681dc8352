/*
 * Fetches events for a region with the public token; the pagination values pass through unchanged,
 * and a failed post or parse returns an empty list.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEventsByRegionId {
	
	public ArrayList<TexObject> execute( int nRegionId, int nIsPaginationRequired, int nFromIndex, int nToIndex) {

		JSONObject params = new JSONObject();

		try {
			
			params.put("RegionID", nRegionId);			
			params.put("IsPaginationRequired", nIsPaginationRequired);
			params.put("FromIndex", nFromIndex);
			params.put("ToIndex", nToIndex);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ApiRequest.gsonPost("/GetEventsbyRegionID", params, PlaceApiAdapter.class, false);
		
	}
	
}
