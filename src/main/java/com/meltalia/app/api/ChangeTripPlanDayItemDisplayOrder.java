/*
 * Moves one trip plan day item from its old position to a new one under the session token.
 */
package com.meltalia.app.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeTripPlanDayItemDisplayOrder {
	
	public boolean execute( int iTripPlanDayItemID, int iOldOrder, int iNewOrder) {
		
		JSONObject params = new JSONObject();

		try {
			
			params.put("TripPlanDayItemID", iTripPlanDayItemID);
			params.put("OldOrder", iOldOrder);
			params.put("NewOrder", iNewOrder);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		// True means only that the request went through; the answer body is not read.
		return ApiRequest.post( "/ChangeTripPlanDayItemDisplayOrder", params );		
		
	}
	
}
