/*
 * Reassigns a trip plan day item to another date under the session token.
 */
package com.meltalia.app.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeTripPlanItemDate {
	
	public boolean execute( int iTripPlanDayItemID, String sDateToAssign) {
		
		JSONObject params = new JSONObject();

		try {
			
			params.put("TripPlanDayItemID", iTripPlanDayItemID);
			params.put("DateToAssign", sDateToAssign);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		// The result reports only that the post went through, not what the server answered.
		return ApiRequest.post( "/ChangeTripPlanItemDate", params );		
		
	}
	
}
