/* Stand-in for the Facebook SDK's Session (a sign-in service, not rebuilt here). Nothing in the app
 * opens a Facebook session, so there is never an active one. */
package com.facebook;

public class Session {

	/** The active session: none, since nothing signs in with Facebook. */
	public static Session getActiveSession() {
		return null;
	}

	/** Closes the session and forgets its token; an inactive session holds nothing to clear. */
	public void closeAndClearTokenInformation() {
	}
}
