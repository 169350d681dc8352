/*
 * Checks list and text rules that need no user: AlphaTexAdapter's order and section index, how
 * Place formats phone, address and excerpt, TexLib's date parsing, and what the Gson-built API
 * adapters make of raw JSON. Results are folded into strings so that one assertion pins both order
 * and content.
 */
package com.meltalia.app;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.meltalia.app.api.CityApiAdapter;
import com.meltalia.app.api.PlaceApiAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The list and text rules: alphabetical order and sections, a place's phone, address and excerpt,
 * the API dates, types and city filter.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {

	@Before
	public void setUp() {
		Host.start();
	}

	/** Sorted ignoring quotes and "The "; each section letter jumps to its first row. */
	@Test
	public void alphabeticalOrderAndSections() {
		ArrayList<TexObject> list = new ArrayList<TexObject>();
		// Traced: the quote and "The " are ignored and case is folded, giving Alamo, barton, Bee,
		// Capitol, Zoo; "ba" sorts before "be".
		for (String name : new String[] { "The Zoo", "Capitol", "\"Alamo\" Tours", "barton Springs", "Bee Cave" }) {
			Place p = new Place();
			p.setName(name);
			list.add(p);
		}
		AlphaTexAdapter adapter = new AlphaTexAdapter(App.getContext(), 0, list);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			s.append(adapter.getItem(i).getName()).append('|');
		}
		assertEquals("\"Alamo\" Tours|barton Springs|Bee Cave|Capitol|The Zoo|", s.toString());
		assertEquals("[A, B, C, Z]", Arrays.toString(adapter.getSections()));
		int[] positions = new int[4];
		for (int i = 0; i < 4; i++) {
			positions[i] = adapter.getPositionForSection(i);
		}
		// The two B rows sit at positions 1 and 2, so C starts at 3 and Z at 4.
		assertEquals("[0, 1, 3, 4]", Arrays.toString(positions));
	}

	/** Phone formatting, the full address, and the excerpt: last check-in for an activity, dates for an event. */
	@Test
	public void placePhoneAddressAndExcerpt() {
		Place p = DataManagerTest.place(101, 2, 11, 1, 22);
		p.setPhone("512.555.0100");
		assertEquals("(512) 555-0100", p.getPhone());
		p.setStreetAddress1("1100 Congress Ave");
		p.setCityName("Austin");
		p.setStreetAddress2("Suite 5");
		// Address 2 follows address 1 after a space, then the city and ", TX".
		assertEquals("1100 Congress Ave Suite 5, Austin, TX", p.getFullAddress());
		// An activity that was never checked in says so; after placeCheckIn the excerpt shows
		// today's date in the default "MMM d, yyyy" form.
		assertEquals("Never Checked-In", p.getExcerpt());
		new CheckInDataManager(App.getContext()).placeCheckIn(p);
		assertEquals("Last checkin: " + TexLib.millisecondsToDateString(System.currentTimeMillis()), p.getExcerpt());
		// Type 3 switches the excerpt to the date range; the expected text uses a two-digit day,
		// "Oct 01".
		p.setType(3);
		p.setStartDate(TexLib.stringToMilliseconds("2027-10-01"));
		p.setEndDate(TexLib.stringToMilliseconds("2027-10-10"));
		assertEquals("Oct 01, 2027 - Oct 10, 2027", p.getExcerpt());
	}

	/** API dates to milliseconds (0 when missing or unreadable), "ACTIVITY" to type 2 else 3, non-cities dropped. */
	@Test
	public void apiDatesTypesAndCityFilter() {
		Calendar day = Calendar.getInstance();
		// clear() zeroes every field, so day is midnight of 1 October 2027 in the default zone,
		// the same instant stringToMilliseconds parses.
		day.clear();
		day.set(2027, Calendar.OCTOBER, 1);
		assertEquals(day.getTimeInMillis(), TexLib.stringToMilliseconds("2027-10-01"));
		assertEquals(0, TexLib.stringToMilliseconds(null));
		assertEquals(0, TexLib.stringToMilliseconds("soon"));

		// Gson's fromJson reads leniently, so single quotes work. Traced: "ACTIVITY" and
		// "activity" both give type 2, while a missing type and "EVENT" give 3. The medium stamp
		// comes from the passion point or region field, and is null when neither is present.
		String places = "{'d':[{'item_type':'ACTIVITY','item_id':1,'phone':'','passion_point_stamp_image_medium':'p'},"
				+ "{'item_type':'activity','item_id':2,'phone':''},{'item_id':3,'phone':''},"
				+ "{'item_type':'EVENT','item_id':4,'phone':'','region_stamp_image_medium':'r','startdate':'2027-10-01'}]}";
		StringBuilder s = new StringBuilder();
		for (TexObject t : new Gson().fromJson(places, PlaceApiAdapter.class).getObjects()) {
			s.append(t.getId() + ":" + t.getType() + ":" + t.getStampImageMedium() + " ");
		}
		assertEquals("1:2:p 2:2:null 3:3:null 4:3:r ", s.toString());
		// Only a city with city_include_as_city true is kept; false and a missing flag both drop
		// it.
		String cities = "{'d':[{'city_unique_id':11,'city_include_as_city':true},"
				+ "{'city_unique_id':16,'city_include_as_city':false},{'city_unique_id':17}]}";
		ArrayList<TexObject> kept = new Gson().fromJson(cities, CityApiAdapter.class).getObjects();
		assertEquals(1, kept.size());
		assertEquals(11, kept.get(0).getId());
	}
}
