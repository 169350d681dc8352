/*
 * Logs the call, then fetches every region with the public token and an empty request body.
 */
package com.meltalia.app.api;

import android.util.Log;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

public class GetAllRegions {
	
	public ArrayList<TexObject> execute() {
		
		Log.i("tourapp", "GetAllRegions");
		return ApiRequest.gsonPost("/GetAllRegions", null, RegionApiAdapter.class, false );		
		
	}
	
}
