/*
 * Fetches activities for a region with the public token, passing the pagination flag and index
 * range through unchanged; a failure in the post or in parsing yields an empty list.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetActivitiesByRegionId {
	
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
		
		return ApiRequest.gsonPost("/GetActivitiesbyRegionID", params, PlaceApiAdapter.class, false);		
		
	}
	
}
