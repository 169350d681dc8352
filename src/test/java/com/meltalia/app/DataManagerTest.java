/*
 * Exercises the app's local tables directly, with no screens: each test builds model objects,
 * saves them through a DataManager subclass and reads them back to compare against one expected
 * string. The static place helper builds the places, and ExploreTest reuses it. names() flattens a
 * result list into "Class id;" pairs, so one assertion checks both the order and the type each row
 * maps to. Each test starts the host first, so App.getContext() has a context to hand to the
 * managers.
 */
package com.meltalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The tables under the jobs: row mapping, related rows, check-in rows and stamps.
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

	/**
	 * Application context from App, set in setUp; every data manager in these tests is built on
	 * it.
	 */
	private Context mContext;

	@Before
	public void setUp() {
		Host.start();
		mContext = App.getContext();
	}

	/**
	 * Builds a Place with only the ids set that the tables link on. The name carries an
	 * apostrophe, so every saved place also checks that quoted text survives a round trip. It is
	 * package-private and static because ExploreTest uses it too.
	 */
	static Place place(int id, int type, int city, int region, int passionPoint) {
		Place p = new Place();
		p.setId(id);
		p.setType(type);
		p.setName("O'Hare " + id);
		p.setCityId(city);
		p.setRegionId(region);
		p.setPassionPointId(passionPoint);
		return p;
	}

	/**
	 * Flattens rows to "SimpleName id;" in list order. For example, a City with id 11 then a Place
	 * 101 give "City 11;Place 101;", so one assertion checks both the mapped type and the order.
	 */
	private static String names(ArrayList<TexObject> rows) {
		StringBuilder s = new StringBuilder();
		for (TexObject t : rows) {
			s.append(t.getClass().getSimpleName()).append(' ').append(t.getId()).append(';');
		}
		return s.toString();
	}

	/** Each table's save and read give back the fields with their types; a second save keeps one row. */
	@Test
	public void rowsMapBackWithTheirTypes() {
		PlaceDataManager places = new PlaceDataManager(mContext);
		Place p = place(7, 3, 11, 1, 21);
		p.setLatitude(30.2672f);
		p.setLongitude(-97.7431f);
		p.setPhone("5125550100");
		p.setStreetAddress1("1 Main St");
		p.setStampImageMedium("m.png");
		p.setStartDate(1800000000123L);
		p.setEndDate(1800086400123L);
		places.save(p);
		// Saved twice with the same id 7: the count below expects the second save to replace the
		// row, not add one.
		places.save(p);
		assertEquals(1, places.retrieveRows().size());
		Place q = (Place) places.findById(7);
		// Latitude and longitude are cast back to float so the printed text matches the float
		// values set above, whatever precision the getter returns. The phone, stored as ten
		// digits, is expected back formatted as "(512) 555-0100", and the dates must keep their
		// millisecond tails.
		assertEquals("3 O'Hare 7 30.2672 -97.7431 11 1 21 (512) 555-0100 1 Main St m.png 1800000000123 1800086400123",
				q.getType() + " " + q.getName() + " " + (float) q.getLatitude() + " " + (float) q.getLongitude() + " "
						+ q.getCityId() + " " + q.getRegionId() + " " + q.getPassionPointId() + " " + q.getPhone() + " "
						+ q.getStreetAddress1() + " " + q.getStampImageMedium() + " " + q.getStartDate() + " " + q.getEndDate());

		City city = new City();
		Region region = new Region();
		PassionPoint passionPoint = new PassionPoint();
		// The same three objects are saved twice under id 5, first named "O'Hare" then "Austin";
		// each table must then hold one row carrying the second name.
		for (String name : new String[] { "O'Hare", "Austin" }) {
			for (TexObject o : new TexObject[] { city, region, passionPoint }) {
				o.setId(5);
				o.setName(name);
				o.setBody("Bob's");
				o.setStampImageMedium("s.png");
			}
			new CityDataManager(mContext).save(city);
			new RegionDataManager(mContext).save(region);
			new PassionPointDataManager(mContext).save(passionPoint);
		}
		for (DataManager m : new DataManager[] { new CityDataManager(mContext), new RegionDataManager(mContext),
				new PassionPointDataManager(mContext) }) {
			assertEquals(1, m.retrieveRows().size());
			TexObject back = m.findById(5);
			assertEquals("Austin Bob's s.png", back.getName() + " " + back.getBody() + " " + back.getStampImageMedium());
		}

		TripItemDataManager tripItems = new TripItemDataManager(mContext);
		TripItem item = new TripItem();
		item.setId(41);
		item.setTripId(9);
		// ACTIVITY reads back as item type 2 in the assertion below.
		item.setItemType(TexObject.ACTIVITY);
		item.setItemId(101);
		item.setPriority(3);
		item.setName("O'Hare");
		item.setDate(1800000000123L);
		tripItems.save(item);
		// Read back through a where clause rather than by id, so the trip_id column is checked as
		// well.
		TripItem back = (TripItem) tripItems.retrieveRows("trip_id=9", null).get(0);
		assertEquals("41 2 101 3 O'Hare 1800000000123", back.getId() + " " + back.getItemType() + " "
				+ back.getItemId() + " " + back.getPriority() + " " + back.getName() + " " + back.getDate());
		// On a Turkish device too, column id fills the id.
		Locale device = Locale.getDefault();
		// Under the Turkish locale, case conversion maps "I" to a dotless i, so this read fails if
		// column names are matched with locale-sensitive case changes. The finally block restores
		// the default for later tests.
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			assertEquals(41, tripItems.retrieveRows("trip_id=9", null).get(0).getId());
		} finally {
			Locale.setDefault(device);
		}
	}

	/** Related objects: type 1 a city, 2 and 3 places, other types and missing targets dropped; distinct rows. */
	@Test
	public void relatedObjectsAndDistinctRows() {
		City austin = new City();
		austin.setId(11);
		new CityDataManager(mContext).save(austin);
		PlaceDataManager places = new PlaceDataManager(mContext);
		places.save(place(101, 2, 11, 1, 22));
		places.save(place(201, 3, 11, 1, 21));
		FavoriteDataManager favorites = new FavoriteDataManager(mContext);
		// Pairs of item type and item id. The type 4 and type 5 rows are dropped from the related
		// list. So is the type 2 row pointing at place 999, which was never saved. The last pair
		// repeats the first.
		int[][] rows = { { 1, 11 }, { 2, 101 }, { 4, 1 }, { 5, 21 }, { 3, 201 }, { 2, 999 }, { 1, 11 } };
		for (int[] r : rows) {
			Favorite f = new Favorite();
			f.setItemType(r[0]);
			f.setItemId(r[1]);
			favorites.save(f);
		}
		// All rows keep the duplicate City 11, while distinct on item_id drops it; the item_type=1
		// filter leaves only the city.
		assertEquals("City 11;Place 101;Place 201;City 11;", names(favorites.retrieveRows()));
		assertEquals("City 11;Place 101;Place 201;", names(favorites.distinct("item_id", null)));
		assertEquals("City 11;", names(favorites.distinct("item_id", "item_type=1")));
		// With related lookups off, where() returns the Favorite row itself. Its id is 6 because
		// it was the sixth saved, and its type is 2 even though no place 999 exists.
		favorites.mGetRelated = false;
		Favorite f = (Favorite) favorites.where("item_id=999");
		assertEquals("6 2", f.getId() + " " + f.getItemType());
	}

	/** A place check-in writes place, city, region and passion point rows (fewer for ids 0); a city its region too. */
	@Test
	public void checkInRowsAndStamps() {
		CheckInDataManager checkIns = new CheckInDataManager(mContext);
		// Place 101 with city 11, region 1 and passion point 22: no stamp before any check-in.
		Place capitol = place(101, 2, 11, 1, 22);
		assertFalse(Stamp.stampEarnedFor(capitol));
		// Taken before the first check-in, so every earned-on time can be bounded between it and
		// the time of reading.
		long before = System.currentTimeMillis();
		checkIns.placeCheckIn(capitol);
		// A type 3 place with city, region and passion point all 0 writes only its own row.
		checkIns.placeCheckIn(place(102, 3, 0, 0, 0));
		City houston = new City();
		houston.setId(13);
		houston.setRegionId(2);
		checkIns.cityCheckIn(houston);
		// The same City object is reused: city 14 with region 0 writes only the city row.
		houston.setId(14);
		houston.setRegionId(0);
		checkIns.cityCheckIn(houston);
		// Off so the rows come back as Checkin objects rather than the items they point at;
		// ordered by id, which is write order.
		checkIns.mGetRelated = false;
		StringBuilder s = new StringBuilder();
		ArrayList<TexObject> rows = checkIns.retrieveRows(null, "id", null);
		for (TexObject t : rows) {
			Checkin c = (Checkin) t;
			s.append(c.getItemType() + ":" + c.getItemId() + ":" + c.getRegionId() + ":" + c.getPassionPointId() + " ");
			assertTrue(c.getEarnedOn() >= before && c.getEarnedOn() <= System.currentTimeMillis());
		}
		// Each entry reads item type:item id:region:passion point. Place 101 gives its place row,
		// then city 11 (type 1, region 1), region 1 (type 4) and passion point 22 (type 5). City
		// 13 gives its own row and one for region 2.
		assertEquals("2:101:1:22 1:11:1:0 4:1:0:0 5:22:0:0 3:102:0:0 1:13:2:0 4:2:0:0 1:14:0:0 ", s.toString());
		// Rows 0 and 3 both come from the first check-in, which stamps all its rows with one time.
		assertEquals(((Checkin) rows.get(0)).getEarnedOn(), ((Checkin) rows.get(3)).getEarnedOn());
		assertTrue(Stamp.stampEarnedFor(capitol));
		Region region = new Region();
		region.setId(1);
		// Region 1 has a type 4 check-in row from the first place check-in; region 3 has none.
		assertTrue(Stamp.stampEarnedFor(region));
		region.setId(3);
		assertFalse(Stamp.stampEarnedFor(region));
	}
}
