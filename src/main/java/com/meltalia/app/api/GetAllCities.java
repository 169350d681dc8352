/*
 * Fetches every city with the public token, with pagination off and both indices set to 0;
 * CityApiAdapter then drops the entries not flagged as cities.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllCities {
	
	public ArrayList<TexObject> execute() {
		
		JSONObject params = new JSONObject();

		try {
			
			params.put("IsPaginationRequired", 0);
			params.put("FromIndex", 0);
			params.put("ToIndex", 0);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ApiRequest.gsonPost("/GetAllCities", params, CityApiAdapter.class, false);		
		
	}
	
}
