/*
 * Swaps the fragment filling the activity's content area for a given one and puts the change on
 * the back stack. The stack entry is named after the selected action-bar tab, and an
 * IllegalStateException from the transaction is logged, not thrown.
 */
package com.meltalia.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;

public class TexBehavior {	
	public static void pushFragment(Fragment fragment) {		
		pushFragment(fragment, true);
	}

	public static void pushFragment(Fragment fragment, boolean animated) {		
		String backStackTag = null;		
		ActionBar.Tab currentTab = App.getActionBar().getSelectedTab();
		
		// With no selected tab, or a position above 3, the back-stack entry gets a null name.
		if(currentTab != null) {
			if(currentTab.getPosition() == 0) backStackTag = "PASSPORT";
			if(currentTab.getPosition() == 1) backStackTag = "FAVORITES";
			if(currentTab.getPosition() == 2) backStackTag = "EXPLORE";
			if(currentTab.getPosition() == 3) backStackTag = "NEARME";
		}
		
		try {
			FragmentTransaction ft = App.getFragmentManager().beginTransaction();			
			if(animated) {
				ft.setCustomAnimations(R.anim.slidein, R.anim.slideout);
			} else {
				ft.setTransition(FragmentTransaction.TRANSIT_NONE);			
			}
			ft.replace(android.R.id.content, fragment);
			ft.addToBackStack(backStackTag);			
			// Commits even after the activity has saved its state, at the cost of losing the
			// change on restore.
			ft.commitAllowingStateLoss();
		} catch(IllegalStateException e) {			
			Analytics.logError("TexBehavior#pushFragment", e.getMessage());
		}
	}
}
