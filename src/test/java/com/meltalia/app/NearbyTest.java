/*
 * Tests the Near Me tab on a MainActivity whose controller is kept in mMain. This lets a test
 * pause, stop and restart it the way the platform does when FilterNearbyActivity covers it. Places
 * come from the stub API around the host's fixed location; nearMe() selects tab 3 and waits for
 * the list. map() reaches the static map through row 0 of the list view's adapter, and ids() reads
 * an adapter's items as a list of ids so order can be compared in one assertion.
 */
package com.meltalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltalia.app.api.GetActivitiesAndEventsByLatLong;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

/**
 * Job 8: the Near Me tab, its static map, the live map and the filter.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	/**
	 * Drives the activity's lifecycle; the filter test needs it to save, stop and restart
	 * MainActivity.
	 */
	private ActivityController<MainActivity> mMain;
	private MainActivity mActivity;

	@Rule
	public final Host.Session mHost = new Host.Session();

	@Before
	public void setUp() {
		mMain = Robolectric.buildActivity(MainActivity.class).setup();
		mActivity = mMain.get();
		Host.idle();
	}


	@Test
	public void listsNearestFirstWithMapWhoseMarkersOpenPlaces() {
		NearbyFragment near = nearMe();
		ListView list = near.getListView();
		// Nearest first from the host's fix; the first place is 0.3 mi away.
		assertEquals("[202, 101, 102, 203, 103, 104, 201]", ids(near.getListAdapter()));
		TextView excerpt = (TextView) near.getListAdapter().getView(0, null, list).findViewById(R.id.excerptTextLabel);
		assertEquals("0.3 mi", excerpt.getText().toString());
		// The static map is 160 dp high: at density 1.0 that is 160 pixels, at 1.5 it is 240.
		assertEquals(Math.round(160 * mActivity.getResources().getDisplayMetrics().density), map(near).getHeight());

		map(near).performClick();
		View mapView = ((NearbyMapFragment) Host.shown()).getView();
		ArrayList<View> rows = new ArrayList<>();
		// One view per place carries " mi", so seven places give seven rows on the live map.
		mapView.findViewsWithText(rows, " mi", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(7, rows.size());

		((View) rows.get(0).getParent()).performClick();
		assertTrue(mapView.getAnimation() instanceof ShowAnim);
		rows.get(1).performClick();
		assertEquals("Texas State Capitol", title());

		// Back on Near Me the static map loads, asked for with the places' markers only.
		mActivity.onBackPressed();
		mActivity.onBackPressed();
		WebImageView map = map((NearbyFragment) Host.shown());
		// The static map image comes from the stub server that Host set, so the wait ends once the
		// download has been set on the view.
		Host.await(() -> map.getDrawable() != null);
	}

	/** Places given before the map exists get no markers, so a marker given later opens its own place. */
	@Test
	public void markerOpensItsOwnPlaceWhenPlacesCameBeforeTheMap() {
		// The same places Near Me lists, fetched straight from the API class around the host's
		// fix.
		ArrayList<TexObject> near = new GetActivitiesAndEventsByLatLong().execute(0, Host.LATITUDE, Host.LONGITUDE, 0, 0);
		MapFragment map = new MapFragment();
		// Given before the map fragment has a view: these must leave no marker.
		map.loadMarkers(new ArrayList<TexObject>(near.subList(0, 1)));
		TexBehavior.pushFragment(map);
		Host.idle();
		map.loadMarkers(new ArrayList<TexObject>(near.subList(1, 2)));
		ArrayList<View> rows = new ArrayList<>();
		// Finds the marker row by the second place's name; opening it must show that name, not the
		// first place's.
		map.getView().findViewsWithText(rows, near.get(1).getName(), View.FIND_VIEWS_WITH_TEXT);
		rows.get(0).performClick();
		assertEquals(near.get(1).getName(), title());
	}

	/** The filter opens over MainActivity, which comes back with the filtered list; back shows all again. */
	@Test
	public void filterPicksEventsThatStayWhenMainComesBackAndRowOpensPlace() {
		nearMe();
		mActivity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.filter_nearby));
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(FilterNearbyActivity.class.getName(), intent.getComponent().getClassName());
		// MainActivity is paused, saved and stopped, as the platform does when the filter screen
		// covers it.
		mMain.pause().saveInstanceState(new Bundle()).stop();
		ActivityController<FilterNearbyActivity> controller = Robolectric.buildActivity(FilterNearbyActivity.class, intent).setup();
		FilterNearbyActivity filter = controller.get();
		assertNotNull(filter.getSupportActionBar().getCustomView());
		Host.await(() -> filter.getListAdapter().getCount() > 2);
		// Two rows with negative ids come before the passion point ids 21 to 24; the adapter item
		// at index 1 is "Show Events".
		assertEquals("[-2, -1, 21, 22, 23, 24]", ids(filter.getListAdapter()));
		assertEquals("Show Events", ((TexObject) filter.getListAdapter().getItem(1)).getName());

		shadowOf(filter.getListView()).performItemClick(2);
		// Picking a row finishes the filter at once.
		assertTrue(filter.isFinishing());
		// Lifecycle in the platform's order when a finished activity uncovers another: the filter
		// pauses, MainActivity restarts and resumes, then the filter stops and is destroyed.
		controller.pause();
		mMain.restart().resume();
		controller.stop().destroy();
		NearbyFragment events = (NearbyFragment) Host.shown();
		Host.await(() -> events.getListAdapter().getCount() > 0);
		// Only the events among the seven places remain, in the same distance order as the full
		// list.
		assertEquals("[202, 203, 201]", ids(events.getListAdapter()));
		shadowOf(events.getListView()).performItemClick(1);
		assertTrue(Host.shown() instanceof PlaceAboutFragment);
		assertEquals("SXSW Music Festival", title());

		mActivity.onBackPressed();
		// The filtered list is still there under the place screen.
		assertEquals("[202, 203, 201]", ids(((NearbyFragment) Host.shown()).getListAdapter()));
		mActivity.onBackPressed();
		NearbyFragment all = (NearbyFragment) Host.shown();
		// Back past the filtered list shows all seven places again, with nothing left on the back
		// stack.
		Host.await(() -> all.getListAdapter().getCount() == 7);
		assertEquals(0, App.getFragmentManager().getBackStackEntryCount());
	}

	private NearbyFragment nearMe() {
		mActivity.getSupportActionBar().selectTab(mActivity.getSupportActionBar().getTabAt(3));
		NearbyFragment near = (NearbyFragment) Host.shown();
		Host.await(() -> near.getListAdapter().getCount() > 0);
		return near;
	}

	private static WebImageView map(NearbyFragment near) {
		// Row 0 of the list view's adapter holds the static map; the row is built without a parent
		// view.
		return (WebImageView) near.getListView().getAdapter().getView(0, null, null).findViewById(R.id.static_map);
	}

	private String title() {
		Host.idle();
		return ((TextView) mActivity.findViewById(R.id.header_title)).getText().toString();
	}

	private static String ids(ListAdapter adapter) {
		ArrayList<Integer> ids = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ids.add(((TexObject) adapter.getItem(i)).getId());
		}
		return ids.toString();
	}
}
