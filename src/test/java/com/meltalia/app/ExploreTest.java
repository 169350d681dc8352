/*
 * Drives Explore's lists in a Robolectric MainActivity against the stub API server. Tests tap list
 * rows and click buttons by view id, then read the fragment now in the content area through
 * Host.shown(). Lists fill in the background, so each step that needs rows waits for the count
 * through awaitRows, which polls with Host.await. item() and tap() take ListView positions, which
 * count header views, while rows() leaves headers and footers out. The Session rule starts the
 * host before each test and lets its background tasks finish after it.
 */
package com.meltalia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

/**
 * Jobs 2 to 5: Explore's things to do, regions and cities, down to the place screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

	/**
	 * The launched activity; one test replaces it with activities it builds itself.
	 */
	private MainActivity a;

	@Rule
	public final Host.Session mHost = new Host.Session();

	@Before
	public void setUp() {
		a = Host.launch();
	}


	@Test
	public void thingsToDoPassionPointPlacesPlace() {
		tap(1);
		awaitRows(4);
		// Waits for the fetched passion points to be stored, so the list opened again below can
		// come from the table.
		Host.await(() -> new PassionPointDataManager(a).retrieveRows(null, null, null).size() == 4);
		// Opened again, the list comes from the passion_points table, by name.
		a.onBackPressed();
		tap(1);
		assertEquals("Arts & Culture", item(1).getName());
		tap(3);
		assertEquals("Things To Do:\nLive Music", text(R.id.header_title));
		click(R.id.places);
		awaitRows(4);
		assertEquals("Austin City Limits Music Festival", item(1).getName());
		// Section letters of the four places, read from the list adapter as a SectionIndexer.
		assertArrayEquals(new Object[] { "A", "C", "H", "S" },
				((SectionIndexer) ((ListFragment) Host.shown()).getListAdapter()).getSections());
		tap(1);
		assertTrue(Host.shown() instanceof PlaceAboutFragment);
		assertTrue(text(R.id.body).startsWith("Two weekends of music"));
	}

	@Test
	public void regionsRegionCitiesCity() {
		tap(2);
		awaitRows(3);
		Host.await(() -> new RegionDataManager(a).retrieveRows(null, null, null).size() == 3);
		tap(1);
		assertEquals("Region:\nHill Country", text(R.id.header_title));
		click(R.id.cities);
		awaitRows(2);
		tap(2);
		assertEquals("City:\nSan Antonio", text(R.id.header_title));
	}

	@Test
	public void citiesCityPlaces() {
		austinPlaces();
		for (int i = 1; i <= 7; i++) {
			assertEquals(11, ((Place) item(i)).getCityId());
		}
	}

	@Test
	public void placeAboutInfoAndNearby() {
		austinPlaces();
		tap(1);
		click(R.id.info_button);
		assertTrue(Host.shown() instanceof PlaceInfoFragment);
		// Expects the dates formatted as month, two-digit day and year, joined by " - ".
		assertEquals("Oct 01, 2027 - Oct 10, 2027", text(R.id.dates));
		assertEquals("tel:(512) 974-6700", started(R.id.phone_button));
		// The pattern leaves the digits past 30.267 and -97.7729 open, since the coordinates may
		// print with more digits. The address is percent-encoded, with spaces as %20 and the comma
		// as %2C.
		assertTrue(started(R.id.address_button).matches("geo:30\\.267\\d*,-97\\.7729\\d*\\?q=2100%20Barton%20Springs%20Rd%2C%20Austin%2C%20TX"));
		assertEquals("http://www.aclfestival.com", started(R.id.website_button));
		click(R.id.nearby_button);
		assertTrue(Host.shown() instanceof PlaceNearbyFragment);
		awaitRows(7);
		assertEquals("Barton Springs Pool", item(2).getName());
		tap(2);
		click(R.id.info_button);
		assertEquals(View.VISIBLE, a.findViewById(R.id.hours).getVisibility());
		assertEquals("Daily 5am-10pm", text(R.id.hours));
	}

	@Test
	public void placeInfoWithoutPhoneWebsiteOrHoursStartsNothing() {
		Place p = new Place();
		p.setType(2);
		// A three-digit phone is expected to count as no phone: the button shows "Phone
		// unavailable".
		p.setPhone("555");
		TexBehavior.pushFragment(PlaceInfoFragment.newInstance(p), false);
		Host.idle();
		assertEquals("Phone unavailable", text(R.id.phone_button));
		assertEquals("Hours unavailable", text(R.id.hours));
		click(R.id.phone_button);
		click(R.id.website_button);
		// Neither click may start an activity when phone and website are missing.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** The app comes back from the saved state that Android keeps of a place screen when it ends the process. */
	@Test
	public void appComesBackFromTheSavedStateOfAPlaceScreen() {
		// Built here rather than through Host.launch, so the test holds the controller that drives
		// pause, save and destroy.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		a = c.get();
		austinPlaces();
		tap(2);
		Bundle state = new Bundle();
		c.pause().saveInstanceState(state).stop().destroy();
		// Writing the Bundle to a Parcel and reading it back does to the saved state what the
		// platform does when the process ends; anything in it that cannot be parcelled fails here.
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		a = Robolectric.buildActivity(MainActivity.class).setup(Bundle.CREATOR.createFromParcel(parcel)).get();
		assertNotNull(Host.shown());
		// Four pushed screens: Cities, Austin, its places and the place tapped.
		assertEquals(4, App.getFragmentManager().getBackStackEntryCount());
	}

	/** A place or city screen that the user left before its lookup came back stays left. */
	@Test
	public void lookupsThatComeBackAfterTheUserLeftChangeNothing() {
		ArrayList<Runnable> later = new ArrayList<>();
		// AsyncTask work is queued in later instead of running, so every lookup comes back only
		// after both screens were left with back.
		ShadowPausedAsyncTask.overrideExecutor(later::add);
		for (Fragment f : new Fragment[] { PlaceAboutFragment.newInstance(101, 2), CityDetailFragment.newInstance(12) }) {
			TexBehavior.pushFragment(f, false);
			Host.idle();
			a.onBackPressed();
		}
		// The held lookups finish now; none of them may bring its screen back.
		later.forEach(Runnable::run);
		Host.idle();
		assertTrue(Host.shown() instanceof ExploreFragment);
	}

	/** Without an answer the nearby list keeps one blank row, however often it is shown, and the row opens nothing. */
	@Test
	public void nearbyWithoutAnswerKeepsOneBlankRowThatOpensNothing() throws Exception {
		// Port 0 lets the system choose a free port. The socket is closed at once, so the API
		// address set here has nothing listening and every request fails. The next test's
		// Host.start sets the address back.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("meltalia.api.server", "http://127.0.0.1:" + socket.getLocalPort() + "/api/ttapi.asmx");
		}
		TexBehavior.pushFragment(PlaceNearbyFragment.newInstance(DataManagerTest.place(101, 2, 11, 1, 21)), false);
		// settle waits until no background task runs or is queued and the main looper is idle, so
		// the failed lookup has ended.
		Host.settle();
		// Shown again after the info screen: the failed list must still hold one row, not one per
		// showing.
		click(R.id.info_button);
		a.onBackPressed();
		Host.settle();
		assertEquals(1, rows());
		tap(1);
		assertTrue(Host.shown() instanceof PlaceNearbyFragment);
	}

	/**
	 * Explore row 3 lists five cities; the first is Austin, whose places list has seven rows.
	 */
	private void austinPlaces() {
		tap(3);
		awaitRows(5);
		tap(1);
		assertEquals("City:\nAustin", text(R.id.header_title));
		click(R.id.places);
		awaitRows(7);
	}

	/**
	 * Clicks the button and returns the data URI of the intent it started, failing if that
	 * intent's action is not ACTION_VIEW.
	 */
	private String started(int id) {
		click(id);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getData().toString();
	}

	private static ListView list() {
		return ((ListFragment) Host.shown()).getListView();
	}

	/**
	 * Rows of data only: header and footer views are taken out of the ListView count.
	 */
	private static int rows() {
		ListView l = list();
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static void awaitRows(int n) {
		Host.await(() -> rows() == n);
	}

	private static TexObject item(int position) {
		return (TexObject) list().getItemAtPosition(position);
	}

	private static void tap(int position) {
		// Idles so the click's posted work, such as a fragment push, has run before the next step.
		shadowOf(list()).performItemClick(position);
		Host.idle();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		Host.idle();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
