/*
 * Creates a named trip plan spanning a start and end date under the session token, and returns the
 * new plan parsed by SingleTripApiAdapter, or an empty list on failure.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateTripPlan {
	
	public ArrayList<TexObject> execute( String sTripName, String sStartDate, String sEndDate) {
		
		JSONObject params = new JSONObject();

		try {
			
			params.put("TripName", sTripName);
			params.put("StartDate", sStartDate);
			params.put("EndDate", sEndDate);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		return ApiRequest.gsonPost("/CreateTripPlan", params, SingleTripApiAdapter.class );		
		
	}
	
}
