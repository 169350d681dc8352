/*
 * Exercises TripDataManager, Trip.getDays() and TripSectionedAdapter directly on the app context,
 * with no screen shown. trip() and item() build fixtures, and ids() and rows() flatten results
 * into strings, so one assertEquals checks both content and order.
 */
package com.meltalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/**
 * The trip rules: active and past trips, a trip's days, and the Passport list's days, drops and removal.
 */
@RunWith(RobolectricTestRunner.class)
public class TripRulesTest {

	private static final long DAY = 86400000L;
	private Context mContext;

	@Rule
	public final Host.Session mHost = new Host.Session();

	@Before
	public void setUp() {
		mContext = App.getContext();
	}


	private static Trip trip(int id, long start, long end) {
		Trip t = new Trip();
		t.setId(id);
		t.setName("Bob's trip " + id);
		t.setStartDate(start);
		t.setEndDate(end);
		return t;
	}

	private static String ids(ArrayList<TexObject> rows) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (TexObject t : rows) {
			ids.add(t.getId());
		}
		return ids.toString();
	}

	/** The stored active trip, a past one replaced by the latest current one, none; active versus past trips. */
	@Test
	public void activeAndPastTrips() {
		TripDataManager trips = new TripDataManager(mContext);
		assertNull(trips.getActiveTrip());
		long today = TexLib.beginningOfDayInMilliseconds();
		trips.save(trip(1, today - 5 * DAY, today - 2 * DAY));
		App.setActiveTripId(1);
		// Trip 1 ended two days ago, so while it is the only trip stored, no active trip is
		// returned even though its id is set as active.
		assertNull(trips.getActiveTrip());
		trips.save(trip(3, today + 3 * DAY, today + 6 * DAY));
		assertEquals("[1]", ids(trips.getPastTrips()));
		trips.save(trip(2, today - DAY, today));
		// Trip 3 starts in three days and is not past, and trip 2 ends today and still counts as
		// active; only trip 1 is past.
		assertEquals("[2, 3]", ids(trips.getActiveTrips()));
		Trip back = (Trip) trips.findById(2);
		assertEquals("Bob's trip 2 " + (today - DAY) + " " + today,
				back.getName() + " " + back.getStartDate() + " " + back.getEndDate());
		// The stored active id still names past trip 1. The test expects trip 3, the
		// later-starting of the two non-past trips, to be returned and its id written back as
		// App's active id.
		assertEquals(3, trips.getActiveTrip().getId());
		assertEquals(3, App.getActiveTripId());
		App.setActiveTripId(2);
		assertEquals(2, trips.getActiveTrip().getId());
	}

	/** One timestamp a day from the start; a part day at the end is dropped. */
	@Test
	public void tripDays() {
		long d = TexLib.stringToMilliseconds("2030-03-01");
		// The span is two and a half days: d, d + DAY and d + 2 * DAY are returned, and the
		// trailing half day adds no fourth entry.
		long[] days = trip(1, d, d + 2 * DAY + DAY / 2).getDays();
		assertEquals(3, days.length);
		for (int i = 0; i < 3; i++) {
			assertEquals(d + i * DAY, days[i]);
		}
	}

	private static TripItem item(int id, long date, String name) {
		TripItem t = new TripItem();
		t.setId(id);
		t.setItemType(TexObject.ACTIVITY);
		t.setDate(date);
		t.setName(name);
		return t;
	}

	private static String rows(TripSectionedAdapter adapter) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			TripItem t = (TripItem) adapter.getItem(i);
			// Day headings are printed by name, so they are not of type UNDEFINED; only the
			// empty-day placeholders print "-".
			s.append(t.getItemType() == TexObject.UNDEFINED ? "-" : t.getName()).append('|');
		}
		return s.toString();
	}

	/** Day headings, items under their day, a placeholder per empty day, drop within and across days, remove. */
	@Test
	public void sectionedAdapterDaysDropsAndRemove() {
		// AsyncTasks then run inline on the calling thread, so work the adapter starts is done by
		// the time each call returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		long d = TexLib.stringToMilliseconds("2030-03-01");
		ArrayList<TexObject> items = new ArrayList<TexObject>();
		items.add(item(31, d, "A"));
		items.add(item(32, d, "B"));
		items.add(item(33, d + 2 * DAY, "C"));
		// Only item 31 is saved, so the final lookup can show that remove() also deletes the
		// stored row.
		new TripItemDataManager(mContext).save((TripItem) items.get(0));
		TripSectionedAdapter adapter = new TripSectionedAdapter(mContext, items, trip(1, d, d + 2 * DAY));
		// Positions are 0 heading, 1 A, 2 B, 3 heading, 4 the placeholder for the empty second
		// day, 5 heading, 6 C.
		assertEquals("Day 1 - Mar 01|A|B|Day 2 - Mar 02|-|Day 3 - Mar 03|C|", rows(adapter));
		adapter.drop(2, 1);
		assertEquals("Day 1 - Mar 01|B|A|Day 2 - Mar 02|-|Day 3 - Mar 03|C|", rows(adapter));
		// Position 4 is day 2's placeholder, so dropping B there moves B into day 2, replaces the
		// placeholder, and gives B the date d + DAY at position 3.
		adapter.drop(1, 4);
		assertEquals("Day 1 - Mar 01|A|Day 2 - Mar 02|B|Day 3 - Mar 03|C|", rows(adapter));
		assertEquals(d + DAY, ((TripItem) adapter.getItem(3)).getDate());
		// Removing A, the last item of day 1, brings back a placeholder for that day.
		adapter.remove(1);
		assertEquals("Day 1 - Mar 01|-|Day 2 - Mar 02|B|Day 3 - Mar 03|C|", rows(adapter));
		Host.idle();
		assertNull(new TripItemDataManager(mContext).findById(31));
	}
}
