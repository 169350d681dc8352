/*
 * Walks MainActivity's screens as a user would. explore, tab and click act and then let Host run
 * pending work; tap first waits until the named row appears. Results are checked three ways: text
 * in views, rows of the stamps and favorites tables read straight through SQLHelper, and
 * FlurryAgent log lines. main is set at the start of each test and read by the helpers.
 */
package com.meltalia.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mobeta.android.dslv.DragSortListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** Jobs 6, 7, 15 and 16: check-ins, stamps, favorites and the analytics they send. */
@RunWith(RobolectricTestRunner.class)
public class CheckInFavoritesTest {
	private MainActivity main;

	@Rule
	public final Host.Session mHost = new Host.Session();


	@Test
	public void logsInAtACityThenChecksInAndSharesAndListsItsStamps() {
		// A controller is kept, rather than Host.launch, so the test can pause, stop and restart
		// the activity around the login screen.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		explore(2);
		tap("Hill Country");
		click(R.id.cities);
		tap("Austin");
		// When logged out, the check-in buttons are hidden.
		assertEquals(View.GONE, main.findViewById(R.id.authorized_buttons).getVisibility());
		click(R.id.login);
		// MainActivity is stopped while LoginActivity runs; restart and resume must then show the
		// authorized buttons.
		controller.pause().saveInstanceState(new Bundle()).stop();
		Activity l = AccountTest.submit(main, "city" + System.nanoTime() + "@example.com", "pw", R.id.register_button);
		Host.await(l::isFinishing);
		controller.restart().resume();
		Host.idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.authorized_buttons).getVisibility());
		click(R.id.check_in);
		// A city check-in stores the city (type 1, id 11) and then its region (type 4, id 1).
		assertEquals("1:11,4:1", rows("stamps"));
		assertEquals("Austin", text(R.id.stamp_name));
		assertEquals("at Austin", text(R.id.stamp_location));
		assertTrue(text(R.id.stamp_earned).startsWith("Stamp Earned: "));
		assertEquals(1, find(list(), "Austin"));
		click(R.id.share);
		assertTrue(flurry().contains("event Sharing a stamp"));
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Sharing wraps an ACTION_SEND intent in a chooser.
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		tab(0);
		click(R.id.stampsRadioButton);
		click(R.id.region_stamps);
		tap("Hill Country");
		assertEquals("Hill Country", text(R.id.stamp_name));
		main.onBackPressed();
		click(R.id.city_stamps);
		tap("Austin");
		assertTrue(Host.shown() instanceof CheckInFragment);
	}

	@Test
	public void checksInAtAPlaceAndListsItsPassionPointStamp() {
		Host.login();
		main = Host.launch();
		explore(1);
		tap("Live Music");
		click(R.id.places);
		tap("Continental Club");
		click(R.id.check_in);
		// A place check-in stores the place (2:103), its city, its region and its passion point 21
		// (type 5), in that order.
		assertEquals("2:103,1:11,4:1,5:21", rows("stamps"));
		assertEquals("Live Music", text(R.id.stamp_name));
		assertEquals("at Continental Club", text(R.id.stamp_location));
		assertEquals(1, find(list(), "Continental Club"));
		assertTrue(flurry().contains("event Checked in {name=Continental Club}"));

		tab(0);
		click(R.id.stampsRadioButton);
		// Outdoors was not earned here, so tapping it leaves the stamps list shown.
		tap("Outdoors");
		assertTrue(Host.shown() instanceof StampsFragment);
		tap("Live Music");
		assertEquals("Live Music", text(R.id.stamp_name));
		click(R.id.share);
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("I just earned a stamp for the Live Music!", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void favoritesACityAndAPlaceListsOpensAndRemovesThem() {
		Host.login();
		main = Host.launch();
		explore(3);
		tap("Austin");
		click(R.id.bookmark);
		click(R.id.places);
		tap("Continental Club");
		click(R.id.bookmark);
		// Favorites rows are listed in insertion order.
		assertEquals("1:11,2:103", rows("favorites"));
		assertTrue(flurry().contains("event Added a favorite {name=Austin}"));

		// A new process knows the stored favorites: Austin's bookmark is on, and toggles once.
		main.finish();
		// Emptying App's static mFavorites and running the application's onCreate again makes the
		// state come back from the table alone.
		ReflectionHelpers.setStaticField(App.class, "mFavorites", new ArrayList<String>());
		RuntimeEnvironment.getApplication().onCreate();
		main = Host.launch();
		explore(3);
		tap("Austin");
		assertTrue(((ToggleButton) main.findViewById(R.id.bookmark)).isChecked());
		click(R.id.bookmark);
		click(R.id.bookmark);
		// Toggling off then on deletes and reinserts Austin, so its new row has a higher id and
		// comes after 103.
		assertEquals("2:103,1:11", rows("favorites"));

		tab(1);
		tap("Continental Club");
		assertTrue(Host.shown() instanceof PlaceAboutFragment);
		main.onBackPressed();
		fling("Austin");
		assertEquals("2:103", rows("favorites"));
		assertEquals(-1, find(list(), "Austin"));
		assertTrue(find(list(), "Continental Club") > 0);
		fling("Continental Club");
		// Once both favorites are gone, the empty message shows.
		assertEquals(View.VISIBLE, main.findViewById(R.id.message).getVisibility());
	}

	@Test
	public void loggedOutShowsLoginRequestsAndErrorsReachAnalytics() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// Setup alone logs the analytics session start.
		assertTrue(flurry().contains("session start by MainActivity"));
		tab(1);
		assertTrue(flurry().contains("event Viewing FAVORITES {}"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_request).getVisibility());
		click(R.id.login);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tab(0);
		click(R.id.stampsRadioButton);
		click(R.id.city_stamps);
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_request).getVisibility());

		// Port 1 on loopback is expected to refuse the connection, so the explore below fails and
		// its error reaches the FlurryAgent log.
		System.setProperty("meltalia.api.server", "http://127.0.0.1:1/api");
		tab(2);
		explore(3);
		Host.await(() -> flurry().contains("error ApiRequest"));
		controller.pause().stop();
		assertTrue(flurry().contains("session end by MainActivity"));
	}

	private void explore(int row) {
		shadowOf(list()).performItemClick(row);
		Host.idle();
	}

	private void tab(int i) {
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(i));
		Host.idle();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		Host.idle();
	}

	private static void fling(String name) {
		((DragSortListView) list()).removeItem(find(list(), name) - 1);
		Host.await(() -> find(list(), name) < 0);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static ListView list() {
		// The shown fragment must be a ListFragment, or the cast throws.
		return ((ListFragment) Host.shown()).getListView();
	}

	private static void tap(String name) {
		Host.await(() -> find(list(), name) >= 0);
		shadowOf(list()).performItemClick(find(list(), name));
		Host.idle();
	}

	private static int find(ListView l, String name) {
		for (int i = 0; i < l.getCount(); i++) {
			Object o = l.getItemAtPosition(i);
			if (o instanceof TexObject && name.equals(((TexObject) o).getName())) {
				return i;
			}
		}
		return -1;
	}

	private String rows(String table) {
		SQLHelper h = new SQLHelper(main);
		// Gives the table's rows as one "type:id" string ordered by id, or null when the table is
		// empty.
		Cursor c = h.getReadableDatabase().rawQuery("SELECT group_concat(item_type || ':' || item_id) FROM (SELECT * FROM " + table + " ORDER BY id)", null);
		c.moveToFirst();
		String s = c.getString(0);
		c.close();
		h.close();
		return s;
	}

	private static String flurry() {
		StringBuilder b = new StringBuilder();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("FlurryAgent")) {
			b.append(i.msg).append('\n');
		}
		return b.toString();
	}
}
