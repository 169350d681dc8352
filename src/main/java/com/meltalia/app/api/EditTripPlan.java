/*
 * Renames and redates an existing trip plan under the session token, returning the list
 * TripApiAdapter parses from the answer, or an empty list if the post or parsing fails.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EditTripPlan {
	
	public ArrayList<TexObject> execute( int iTripPlanID, String sTripName, String sStartDate, String sEndDate) {
		
		JSONObject params = new JSONObject();

		try {
			
			params.put("TripPlanID", iTripPlanID);
			params.put("TripName", sTripName);
			params.put("StartDate", sStartDate);
			params.put("EndDate", sEndDate);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		return ApiRequest.gsonPost( "/EditTripPlan", params, TripApiAdapter.class );		
		
	}
	
}
