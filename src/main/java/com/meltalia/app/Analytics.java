package com.meltalia.app;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
	
	/**
	 * Log errors to Flurry
	 */
	public static void logError(String errorId, String message) {
		// A call with a null id or message is dropped silently.
		if (errorId != null && message != null) {
			FlurryAgent.onError(errorId, message, "");
		}
	}
	
	/**
	 * Log event to Flurry
	 */
	public static void logEvent(String eventMessage) {
		if (eventMessage != null) {
			Map<String, String> params = new HashMap<String, String>();
			logEvent(eventMessage, params);
		}
	}
	
	/**
	 * Log event and params to Flurry
	 */
	public static void logEvent(String eventMessage, Map<String, String> params) {
		// Log an event to Flurry
		if (eventMessage != null && params != null) {
			FlurryAgent.logEvent(eventMessage, params);
		}
	}
	
	/**
	 * Set user identification to Flurry
	 */
	public static void setUserIdentifier(String userIdentifier) {
		// Set user identification
		FlurryAgent.setUserId(userIdentifier);			
	}
	
	/**
	 * Start Flurry session
	 */
	public static void startSession(Context context) {
		// Each startSession should be paired with endSession for the same context.
		FlurryAgent.onStartSession(context, PRODUCTION_API_KEY);
	}
	
	/**
	 * End Flurry session
	 */
	public static void endSession(Context context) {
		FlurryAgent.onEndSession(context);
	}
	
	private static final String mTag="ANALYTICS";
	private static final String PRODUCTION_API_KEY="YOUR_FLURRY_API_KEY";
}
