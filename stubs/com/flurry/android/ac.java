/* Stand-in for the Flurry analytics SDK (not served): FlurryAgent's session, read and ended by g. */
package com.flurry.android;

import android.util.Log;

final class ac {
	final long startMillis = System.currentTimeMillis();
	int starts;
	private boolean mOpen = true;

	/** Whether the session is open. */
	static boolean access$2600(ac session) {
		return session.mOpen;
	}

	/** Ends the session. */
	static void access$3300(ac session) {
		session.mOpen = false;
		Log.i(FlurryAgent.TAG, "session ended after " + (System.currentTimeMillis() - session.startMillis) + " ms");
	}
}
