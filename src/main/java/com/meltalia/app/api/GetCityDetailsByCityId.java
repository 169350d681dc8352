/*
 * Fetches one city's details with the public token; the result is empty if that city is not
 * flagged as a city.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCityDetailsByCityId {
	
	public ArrayList<TexObject> execute( int nCityId ) {
		
		JSONObject params = new JSONObject();

		try {
			
			params.put("CityID", nCityId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ApiRequest.gsonPost("/GetCityDetailsbyCityID", params, CityApiAdapter.class, false);		
		
	}
	
}
