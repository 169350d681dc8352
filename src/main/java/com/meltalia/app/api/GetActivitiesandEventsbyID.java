/*
 * Looks up one activity or event by id with the public token, translating the app's place type
 * into the server's item type.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetActivitiesandEventsbyID {
	
	/**
	 * Item type codes as the server numbers them.
	 */
	public static final int API_ACTIVITY = 1;
	public static final int API_EVENT = 2;
	
	public ArrayList<TexObject> execute( int nPlaceId, int nType) {
		
		JSONObject params = new JSONObject();
		
		// Any type other than TexObject.EVENT is sent as an activity, with ItemTypeID 1.
		int nApiPlaceTypeId = API_ACTIVITY;

		// Place type 3 is an event in the app's own numbering
		if (nType == TexObject.EVENT) {	
			nApiPlaceTypeId = API_EVENT;			
		}			

		try {
			
			params.put("ItemID", nPlaceId);
			params.put("ItemTypeID", nApiPlaceTypeId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ApiRequest.gsonPost("/GetActivitiesandEventsbyID", params, PlaceApiAdapter.class, false);

	}
	
}
