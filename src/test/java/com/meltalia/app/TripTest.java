/*
 * Runs trip flows end to end through MainActivity's Passport tab, TripEditorActivity, the Other
 * Trips list and AddToTripActivity. trip(), add() and server() set up and read back server state
 * directly through the api calls, while TripDataManager and TripItemDataManager read the local
 * copies. passport() and addToTrip() each launch MainActivity afresh into mActivity, which later
 * helpers use. day(n) builds yyyy-MM-dd strings relative to today in the default time zone.
 */
package com.meltalia.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;

import com.meltalia.app.api.AddItemToTripPlan;
import com.meltalia.app.api.CreateTripPlan;
import com.meltalia.app.api.GetTripPlanItems;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Jobs 11-14: the Passport, creating a trip, other trips, and adding to a trip.
 */
@RunWith(RobolectricTestRunner.class)
public class TripTest {

	/**
	 * Replaced on every launch by passport() and addToTrip(); stored() and editor() use whichever
	 * activity was launched last.
	 */
	private MainActivity mActivity;

	@Rule
	public final Host.Session mHost = new Host.Session();


	@Test
	public void passportListsDaysThenReordersMovesRemovesSharesAndOpens() {
		Host.login();
		// As the expected rows show, item 11 of type 1 is Austin, 101 of type 2 is Texas State
		// Capitol, and 201 of type 3 is the festival.
		Trip t = trip(day(1), day(3), true);
		TripItem austin = add(t, 11, 1, day(1));
		add(t, 101, 2, day(1));
		add(t, 201, 3, day(3));
		TripDetailFragment f = passport();
		TripSectionedAdapter a = (TripSectionedAdapter) f.getListAdapter();
		String acl = "Austin City Limits Music Festival";
		// Seven rows: three day headings, the three items, and a placeholder for the empty Day 2.
		Host.await(() -> a.getCount() == 7);
		assertEquals("Day 1,Austin,Texas State Capitol,Day 2,-,Day 3," + acl, rows(a));
		// The three items must also be stored locally before the drops, so that stored() has rows
		// to read.
		Host.await(() -> new TripItemDataManager(mActivity).retrieveRows().size() == 3);
		// drop(from, to) takes adapter positions. Moving row 2 to row 1 swaps the two Day 1 items,
		// and the new order must reach the server and Austin's stored priority, now 2.
		a.drop(2, 1);
		assertEquals("Day 1,Texas State Capitol,Austin,Day 2,-,Day 3," + acl, rows(a));
		Host.await(() -> server(t).equals(day(1) + " Texas State Capitol," + day(1) + " Austin," + day(3) + " " + acl));
		Host.settle();
		assertEquals(2, stored(austin).getPriority());
		// Row 4 is Day 2's placeholder, so Austin moves to Day 2 and its date changes on both the
		// server and the store.
		a.drop(2, 4);
		assertEquals("Day 1,Texas State Capitol,Day 2,Austin,Day 3," + acl, rows(a));
		Host.await(() -> server(t).equals(day(1) + " Texas State Capitol," + day(2) + " Austin," + day(3) + " " + acl));
		Host.settle();
		assertEquals(day(2), date(stored(austin).getDate()));
		// The rows are now Day 1, Capitol, Day 2, Austin, Day 3, festival, so position 5 removes
		// the festival.
		a.remove(5);
		Host.await(() -> server(t).equals(day(1) + " Texas State Capitol," + day(2) + " Austin"));
		Host.await(() -> new TripItemDataManager(mActivity).retrieveRows().size() == 2);

		mActivity.findViewById(R.id.share_trip).performClick();
		Intent share = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(t.getName() + ": " + t.getUrl(), send.getStringExtra(Intent.EXTRA_TEXT));

		// List positions run one ahead of adapter rows: list position 2 is adapter row 1, Texas
		// State Capitol, and position 4 below is Austin, a city.
		shadowOf(f.getListView()).performItemClick(2);
		assertTrue(Host.shown() instanceof PlaceAboutFragment);
		Host.await(() -> ((TextView) mActivity.findViewById(R.id.header_title)).getText().toString().equals("Texas State Capitol"));
		mActivity.onBackPressed();
		// After going back, Day 3 shows a placeholder, because the festival was removed.
		Host.await(() -> rows((TripSectionedAdapter) f.getListAdapter()).equals("Day 1,Texas State Capitol,Day 2,Austin,Day 3,-"));
		shadowOf(f.getListView()).performItemClick(4);
		assertTrue(Host.shown() instanceof CityDetailFragment);
	}

	@Test
	public void passportMenuTogglesNotificationsAndShowsTermsAndLegal() {
		passport();
		RoboMenu menu = new RoboMenu(mActivity);
		mActivity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertTrue(menu.findItem(R.id.notifications).isChecked());
		mActivity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.notifications));
		assertFalse(App.getAllowNotifications());
		mActivity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.terms_of_service));
		Intent terms = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		assertEquals(mActivity.getString(R.string.terms_and_conditions), terms.getDataString());
		mActivity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.legal));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(mActivity), shadowOf(d).getMessage().toString());
	}

	@Test
	public void passportWithoutLoginAsksForItAndHidesAStoredTrip() {
		passport();
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.login_request).getVisibility());
		assertEquals(View.GONE, mActivity.findViewById(R.id.empty_trip_layout).getVisibility());
		Host.login();
		Trip t = trip(day(1), day(2), true);
		new TripItemDataManager(mActivity).save(add(t, 11, 1, day(1)));
		// An empty session token counts as logged out. The locally stored trip and item bring back
		// neither the trip view nor sharing, and the login request shows again.
		App.setSessionToken("");
		TripDetailFragment f = passport();
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.login_request).getVisibility());
		assertEquals(View.GONE, mActivity.findViewById(R.id.share_trip).getVisibility());
		assertEquals(2, f.getListView().getCount());
	}

	@Test
	public void createsATripThatBecomesActive() {
		Host.login();
		TripEditorActivity e = editor("Hill Country", 1, 3);
		assertNotNull(e.getSupportActionBar().getCustomView());
		// Saving returns to MainActivity, and the new trip is then the active one with the chosen
		// name and dates.
		Host.await(() -> shadowOf(e).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
		Trip t = new TripDataManager(e).getActiveTrip();
		assertEquals("Hill Country " + day(1) + " " + day(3), t.getName() + " " + date(t.getStartDate()) + " " + date(t.getEndDate()));
	}

	@Test
	public void refusesAnEndBeforeTheStartOrAStartToday() {
		Host.login();
		for (int[] d : new int[][] { { 2, 1 }, { 0, 1 } }) {
			// The reset keeps a toast from the previous round from passing the check. Each pair is
			// {start, end} in day offsets: first an end before the start, then a start of today.
			ShadowToast.reset();
			TripEditorActivity e = editor("Bad", d[0], d[1]);
			assertEquals(e.getString(R.string.trip_date_error_1), ShadowToast.getTextOfLatestToast());
		}
	}

	/** The editor shows a stored trip's own dates; an id that no stored trip has opens a new trip. */
	@Test
	public void editorShowsAStoredTripsDatesOrANewTrip() {
		Host.login();
		Trip t = trip(day(2), day(5), true);
		StringBuilder shown = new StringBuilder();
		// A stored trip's id shows its name and dates. -5, which no stored trip has, shows an
		// empty name, today as start and tomorrow as end.
		for (int id : new int[] { t.getId(), -5 }) {
			Intent i = new Intent(App.getContext(), TripEditorActivity.class).putExtra("id", id);
			TripEditorActivity e = Robolectric.buildActivity(TripEditorActivity.class, i).setup().get();
			shown.append(((EditText) e.findViewById(R.id.trip_name)).getText());
			for (int picker : new int[] { R.id.start_date, R.id.end_date }) {
				DatePicker p = (DatePicker) e.findViewById(picker);
				shown.append(String.format(Locale.US, " %d-%02d-%02d", p.getYear(), p.getMonth() + 1, p.getDayOfMonth()));
			}
			shown.append(';');
		}
		assertEquals(t.getName() + " " + day(2) + " " + day(5) + "; " + day(0) + " " + day(1) + ";", shown.toString());
	}

	/** The trips come from the server only; once listed they are stored, so a picked one opens with its items. */
	@Test
	public void otherTripsListsActiveAndPastAndOpensATripMadeElsewhere() {
		Host.login();
		// Both trips exist only on the server (active is false), and the current one holds one
		// item.
		Trip now = trip(day(1), day(2), false);
		add(now, 101, 2, day(1));
		Trip past = trip(day(-5), day(-3), false);
		passport();
		mActivity.findViewById(R.id.other_trips).performClick();
		OtherTripsFragment o = (OtherTripsFragment) Host.shown();
		// Four rows: an Active Trips heading, the current trip, a Past Trips heading and the past
		// trip. The trip names come from trip(), which names each trip "Trip " plus its start.
		Host.await(() -> o.getListAdapter().getCount() == 4);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			b.append(((TexObject) o.getListAdapter().getItem(i)).getName()).append(',');
		}
		assertEquals("Active Trips,Trip " + day(1) + ",Past Trips,Trip " + day(-5) + ",", b.toString());
		Host.await(() -> new TripDataManager(mActivity).retrieveRows().size() == 2);
		// As in the Passport, list position 2 is adapter row 1, the current trip, and opening it
		// makes it the active trip.
		shadowOf(o.getListView()).performItemClick(2);
		TripDetailFragment d = (TripDetailFragment) Host.shown();
		assertEquals(now.getId(), App.getActiveTripId());
		Host.await(() -> rows((TripSectionedAdapter) d.getListAdapter()).equals("Day 1,Texas State Capitol,Day 2,-"));
		mActivity.onBackPressed();
		// Opening the past trip leaves the active trip unchanged. Its view has dragging disabled
		// and no other-trips button, but it still shows dates and sharing.
		shadowOf(((OtherTripsFragment) Host.shown()).getListView()).performItemClick(4);
		TripDetailFragment p = (TripDetailFragment) Host.shown();
		assertFalse(((DragSortListView) p.getListView()).isDragEnabled());
		assertEquals(now.getId(), App.getActiveTripId());
		assertEquals(past.getName(), ((TextView) p.getView().findViewById(R.id.trip_title)).getText().toString());
		for (int id : new int[] { R.id.trip_dates, R.id.share_trip, R.id.stampsRadioButton }) {
			assertEquals(View.VISIBLE, p.getView().findViewById(id).getVisibility());
		}
		assertNull(p.getView().findViewById(R.id.other_trips));
		p.getView().findViewById(R.id.share_trip).performClick();
		Intent send = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(past.getName() + ": " + past.getUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** In a time zone with a clock change inside the trip, each calendar day is offered and listed. */
	@Test
	public void addsACityToADayOfTheActiveTripOrOpensThePassport() {
		Host.login();
		// With no active trip, add to trip starts no activity and shows the Passport tab instead.
		assertNull(addToTrip());
		assertTrue(Host.shown() instanceof TripDetailFragment);
		TimeZone zone = TimeZone.getDefault();
		// The default time zone is JVM-wide, so it is changed only inside try and restored in
		// finally for the tests that follow.
		TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
		try {
			int n = 1;
			// Finds the first n from 1 whose start-of-day offset differs from that of day n + 1,
			// which puts a clock change between those two midnights. America/Chicago changes
			// clocks twice a year, so the loop ends.
			while (offset(n) == offset(n + 1)) {
				n++;
			}
			// Five calendar days, n - 2 to n + 2, with the clock change between the third and
			// fourth days.
			Trip t = trip(day(n - 2), day(n + 2), true);
			Intent i = addToTrip();
			assertEquals(11, i.getIntExtra("id", 0));
			assertEquals(1, i.getIntExtra("item_type", 0));
			AddToTripActivity a = Robolectric.buildActivity(AddToTripActivity.class, i).setup().get();
			// Eight rows are expected. As the server check after the click shows, row 6 is the
			// trip's last day, day n + 2, and its excerpt counts the items already on that day.
			assertEquals(8, a.getListView().getCount());
			assertEquals("0 other Activities", ((TexObject) a.getListView().getItemAtPosition(6)).getExcerpt());
			shadowOf(a.getListView()).performItemClick(6);
			Host.await(() -> shadowOf(a).peekNextStartedActivity() != null);
			assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertEquals(day(n + 2) + " Austin", server(t));
			AddToTripActivity again = Robolectric.buildActivity(AddToTripActivity.class, i).setup().get();
			assertEquals("1 other Activities", ((TexObject) again.getListView().getItemAtPosition(6)).getExcerpt());
			TripSectionedAdapter p = (TripSectionedAdapter) passport().getListAdapter();
			// One heading appears per calendar day across the clock change, with Austin on Day 5
			// only.
			Host.await(() -> rows(p).equals("Day 1,-,Day 2,-,Day 3,-,Day 4,-,Day 5,Austin"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void addToATripTheServerLacksStoresNothing() {
		Host.login();
		Trip t = new Trip();
		// This trip is stored and made active only locally and was never created on the server, so
		// the add is refused and nothing is stored.
		t.setId(999999);
		new TripDataManager(App.getContext()).save(t);
		App.setActiveTripId(t.getId());
		AddToTripActivity a = Robolectric.buildActivity(AddToTripActivity.class, addToTrip()).setup().get();
		shadowOf(a.getListView()).performItemClick(2);
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Unable to add to that day.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(new TripItemDataManager(a).retrieveRows().isEmpty());
	}

	/** Opens Austin from Explore > Cities and taps add to trip; gives the activity started, if any. */
	private Intent addToTrip() {
		mActivity = Host.launch();
		shadowOf(((ExploreFragment) Host.shown()).getListView()).performItemClick(3);
		CitiesFragment c = (CitiesFragment) Host.shown();
		Host.await(() -> c.getListAdapter().getCount() > 0);
		shadowOf(c.getListView()).performItemClick(1);
		Host.idle();
		mActivity.findViewById(R.id.add_to_trip).performClick();
		// Null when the click started no activity, which the no-active-trip case relies on.
		return shadowOf(mActivity).getNextStartedActivity();
	}

	/** Opens the trip editor from the Passport, fills it in and saves. */
	private TripEditorActivity editor(String name, int from, int to) {
		passport();
		mActivity.findViewById(R.id.create_trip).performClick();
		TripEditorActivity e = Robolectric.buildActivity(TripEditorActivity.class, shadowOf(mActivity).getNextStartedActivity()).setup().get();
		((EditText) e.findViewById(R.id.trip_name)).setText(name);
		// from and to are day offsets from today. Calendar months are 0-based like DatePicker's,
		// so they pass straight to updateDate.
		for (int id : new int[] { R.id.start_date, R.id.end_date }) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, id == R.id.start_date ? from : to);
			((DatePicker) e.findViewById(id)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		}
		e.findViewById(R.id.save_trip).performClick();
		return e;
	}

	/** The default time zone's offset at the start of day n. */
	private static int offset(int n) {
		// getOffset(long) includes daylight saving, so the value changes across a clock switch.
		return TimeZone.getDefault().getOffset(TexLib.stringToMilliseconds(day(n)));
	}

	private TripItem stored(TripItem item) {
		return (TripItem) new TripItemDataManager(mActivity).findById(item.getId());
	}

	private static String date(long ms) {
		return TexLib.millisecondsToDateString(ms, "yyyy-MM-dd");
	}

	private TripDetailFragment passport() {
		mActivity = Host.launch();
		mActivity.getSupportActionBar().selectTab(mActivity.getSupportActionBar().getTabAt(0));
		return (TripDetailFragment) Host.shown();
	}

	private static String rows(TripSectionedAdapter a) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			TripItem t = (TripItem) a.getItem(i);
			// Negative item types are placeholders, printed as "-". Everything from the first " -
			// " on is cut from a name, so the heading "Day 1 - Mar 01" prints as "Day 1".
			b.append(i > 0 ? "," : "").append(t.getItemType() < 0 ? "-" : t.getName().replaceAll(" - .*", ""));
		}
		return b.toString();
	}

	/**
	 * n may be zero or negative, and Calendar rolls over months and years.
	 */
	private static String day(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, n);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** A trip on the server; stored and made active if asked. */
	private static Trip trip(String from, String to, boolean active) {
		// Only the first element of the call's result list is used; the trip is named "Trip " plus
		// its start date string.
		Trip t = (Trip) new CreateTripPlan().execute("Trip " + from, from, to).get(0);
		if (active) {
			new TripDataManager(App.getContext()).save(t);
			App.setActiveTripId(t.getId());
		}
		return t;
	}

	private static TripItem add(Trip t, int id, int type, String day) {
		return (TripItem) new AddItemToTripPlan().execute(t.getId(), id, type, day).get(0);
	}

	/**
	 * Joins "date name" pairs with commas in the order the server returns them; a trip without
	 * items gives "".
	 */
	private static String server(Trip t) {
		StringBuilder b = new StringBuilder();
		for (TexObject o : new GetTripPlanItems().execute(t.getId())) {
			TripItem i = (TripItem) o;
			b.append(b.length() > 0 ? "," : "").append(date(i.getDate())).append(' ').append(i.getName());
		}
		return b.toString();
	}
}
