/*
 * Static shortcut that makes an activity's options menu be rebuilt before it is shown again.
 */
package com.meltalia.app;

import android.app.Activity;

public class ActionBarHelper {

	static void refreshActionBarMenu(Activity activity) {
		activity.invalidateOptionsMenu();
	}
}
