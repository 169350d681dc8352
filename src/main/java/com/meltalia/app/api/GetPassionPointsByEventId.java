/*
 * Fetches the passion points linked to one event with the public token, and returns
 * PassionPointApiAdapter's list or an empty one.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPassionPointsByEventId {
	
	public ArrayList<TexObject> execute( int nEventId ) {
		
		JSONObject params = new JSONObject();

		try {
			
			params.put("EventID", nEventId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ApiRequest.gsonPost("/GetPassionpointsbyEventID", params, PassionPointApiAdapter.class, false );
		
	}
	
}
