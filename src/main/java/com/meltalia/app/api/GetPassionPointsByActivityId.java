/*
 * Fetches the passion points linked to one activity with the public token, and returns
 * PassionPointApiAdapter's list or an empty one.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPassionPointsByActivityId {
	
	public ArrayList<TexObject> execute( int nActivityId ) {
		
		JSONObject params = new JSONObject();

		try {
			
			params.put("ActivityID", nActivityId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ApiRequest.gsonPost("/GetPassionpointsbyActivityID", params, PassionPointApiAdapter.class, false );
		
	}
	
}
