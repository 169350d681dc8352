/* Stand-in for the Flurry analytics SDK (not served): keeps a session open from onStartSession to the
 * matching onEndSession and writes each event and error to android.util.Log (tag "FlurryAgent"). */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	static final String TAG = "FlurryAgent";
	private static ac sSession;

	/** Opens a session, or joins the open one (one start per context, each paired with an end). */
	public static synchronized void onStartSession(Context context, String apiKey) {
		if (sSession == null || !ac.access$2600(sSession)) {
			sSession = new ac();
			Log.i(TAG, "session started for key " + apiKey);
		}
		sSession.starts++;
		Log.i(TAG, "session start by " + context.getClass().getSimpleName() + " (" + sSession.starts + " open)");
	}

	/** Ends the session when its last start is paired. */
	public static synchronized void onEndSession(Context context) {
		Log.i(TAG, "session end by " + context.getClass().getSimpleName());
		if (sSession != null && --sSession.starts <= 0) {
			new g(sSession).a();
		}
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "event " + eventId + " " + parameters);
	}

	public static void onError(String errorId, String message, String errorClass) {
		Log.e(TAG, "error " + errorId + ": " + message + (errorClass.isEmpty() ? "" : " (" + errorClass + ")"));
	}

	public static void setUserId(String userId) {
		Log.i(TAG, "user id " + userId);
	}
}
