/*
 * Asks the server, under the session token, to replace the current password with a new one.
 */
package com.meltalia.app.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword {
	
	/**
	 * True when the server answered that the password was changed.
	 */
	public boolean execute( String sCurrentPassword, String sNewPassword) {
		
		JSONObject params = new JSONObject();

		try {
			params.put("CurrentPassword", sCurrentPassword);
			params.put("NewPassword", sNewPassword);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		// The && keeps answeredTrue from reading this thread's stream after a failed post, when
		// that stream would still hold an earlier answer.
		return ApiRequest.post( "/ChangePassword", params ) && ApiRequest.answeredTrue();		
		
	}
	
}
