/*
 * Checks MainActivity's action-bar tabs: four tabs with their titles, and Explore (position 2)
 * chosen at launch with three rows. It also checks that the chosen tab is kept when the activity
 * opens again, and where back goes when the pushed screen belongs to another tab. Each test
 * launches its own activity through Host and reads the shown fragment with Host.shown().
 */
package com.meltalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: the start, the four tabs, the remembered tab, and back across tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public final Host.Session mHost = new Host.Session();


	@Test
	public void opensFourTabsWithExploreAndItsThreeRows() {
		MainActivity activity = Host.launch();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(4, bar.getTabCount());
		String[] names = { "PASSPORT", "FAVORITES", "EXPLORE", "NEAR ME" };
		for (int i = 0; i < 4; i++) {
			TextView title = (TextView) bar.getTabAt(i).getCustomView().findViewById(R.id.title);
			assertEquals(names[i], title.getText().toString());
		}
		// Position 2 is EXPLORE, the third of the titles above.
		assertEquals(2, bar.getSelectedTab().getPosition());
		assertTrue(Host.shown() instanceof ExploreFragment);
		ListView list = ((ExploreFragment) Host.shown()).getListView();
		// Header and footer views are taken out of the count, leaving Explore's three rows.
		assertEquals(3, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void remembersTheChosenTab() {
		MainActivity activity = Host.launch();
		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(3));
		Host.idle();
		assertTrue(Host.shown() instanceof NearbyFragment);
		// Finished so the next launch starts a new activity; the tab must be kept beyond this
		// instance.
		activity.finish();

		MainActivity again = Host.launch();
		assertEquals(3, again.getSupportActionBar().getSelectedTab().getPosition());
		assertTrue(Host.shown() instanceof NearbyFragment);
	}

	@Test
	public void backReturnsToTheTabThatPushed() {
		MainActivity activity = Host.launch();
		ExploreFragment explore = (ExploreFragment) Host.shown();
		// Explore row 2 pushes the regions list onto the back stack.
		shadowOf(explore.getListView()).performItemClick(2);
		Host.idle();
		assertTrue(Host.shown() instanceof RegionsFragment);

		// Another tab is chosen while Explore's screen is on the stack: back goes to Explore.
		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(1));
		Host.idle();
		activity.onBackPressed();
		Host.idle();
		assertEquals(2, activity.getSupportActionBar().getSelectedTab().getPosition());
		// Back both returns to Explore's tab and leaves no pushed screen on the stack.
		assertEquals(0, App.getFragmentManager().getBackStackEntryCount());

		// On its own tab, back pops the pushed screen.
		shadowOf(((ExploreFragment) Host.shown()).getListView()).performItemClick(2);
		Host.idle();
		activity.onBackPressed();
		Host.idle();
		assertTrue(Host.shown() instanceof ExploreFragment);
	}
}
