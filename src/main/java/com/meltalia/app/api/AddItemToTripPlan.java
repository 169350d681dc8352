/*
 * Adds one item to a trip plan under the user's session token and returns what TripItemApiAdapter
 * parses from the answer, or an empty list when the post or parsing fails.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddItemToTripPlan {
	
	public ArrayList<TexObject> execute( int iTripPlanID, int iItemID, int iItemTypeID, String dDate) {
		
		JSONObject params = new JSONObject();

		try {
			params.put("TripPlanID", iTripPlanID);
			params.put("ItemID", iItemID);
			params.put("ItemTypeID", iItemTypeID);
			params.put("dDate", dDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		return ApiRequest.gsonPost("/AddItemToTripPlan", params, TripItemApiAdapter.class);		
		
	}
	
}
