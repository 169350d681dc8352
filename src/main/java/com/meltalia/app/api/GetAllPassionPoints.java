/*
 * Fetches every passion point with the public token, posting an empty body.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

public class GetAllPassionPoints {
	
	public ArrayList<TexObject> execute() {		
		
		return ApiRequest.gsonPost("/GetAllPassionpoints", null, PassionPointApiAdapter.class, false );		
		
	}
	
}
