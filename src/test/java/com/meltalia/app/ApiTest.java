/*
 * Calls each API class against the stub server. ids() reduces a result to its id list in the order
 * returned, so one assertion pins which objects came and in what order, and a few fields are
 * sampled to check the adapters. The account and trip tests chain calls, each using the user,
 * token or trip id from the one before. The last test points the server property at a closed port
 * to see the empty answer each call falls back to.
 */
package com.meltalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meltalia.app.api.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Job 17: each call of the api package against the stub server, with the objects its adapter builds.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

	/**
	 * Host's coordinates are cast to float for the lat/long calls.
	 */
	private static final float LAT = (float) Host.LATITUDE, LNG = (float) Host.LONGITUDE;

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void catalogueReadsBuildTheirObjects() {
		// get(0) is the single object the detail call returns.
		City austin = (City) new GetCityDetailsByCityId().execute(11).get(0);
		assertEquals("Austin", austin.getName());
		assertEquals(1, austin.getRegionId());
		assertTrue(austin.getStampImageMedium().endsWith("/images/stamp.png"));
		assertEquals("[11, 12, 13, 14, 15]", ids(new GetAllCities().execute()));
		assertEquals("[15]", ids(new GetAllCitiesByRegionId().execute(3)));
		assertEquals("[12]", ids(new SearchCities().execute("san")));
		Region gulf = (Region) new GetRegionsByRegionId().execute(2).get(0);
		assertEquals("Gulf Coast", gulf.getName());
		assertTrue(gulf.getStampImageDisabled().endsWith("/images/stamp_disabled.png"));
		assertEquals("Outdoors", new GetPassionPointsByPassionPointId().execute(23).get(0).getName());
		assertEquals("[21]", ids(new GetPassionPointsByActivityId().execute(103)));
		assertEquals("[22]", ids(new GetPassionPointsByEventId().execute(206)));

		assertEquals("[101, 102, 103, 104]", ids(new GetActivitiesByCityId().execute(11, 0, 0, 0)));
		assertEquals("[202, 203]", ids(new GetEventsByCityId().execute(11, 1, 1, 3)));
		assertEquals("[101, 102, 103, 104, 201, 202, 203]", ids(new GetActivitiesAndEventsByCityId().execute(11, 0, 0, 0, 0)));
		assertEquals("[107, 108, 109]", ids(new GetActivitiesByRegionId().execute(2, 0, 0, 0)));
		assertEquals("[205, 206]", ids(new GetEventsByRegionId().execute(2, 0, 0, 0)));
		assertEquals("[108]", ids(new GetActivitiesByPassionPointId().execute(24, 0, 0, 0)));
		assertEquals("[204]", ids(new GetEventsByPassionpointId().execute(24, 0, 0, 0)));
		assertEquals("[101, 102, 103, 104]", ids(new GetActivitiesByLatLong().execute(LAT, LNG, 5, 0, 0, 0)));
		assertEquals("[202, 203, 201]", ids(new GetEventsByLatLong().execute(0, LAT, LNG, 0, 0)));
		assertEquals("[202, 103]", ids(new GetActivitiesAndEventsByLatLongPassionPointId().execute(21, LAT, LNG, 0, 2)));
		List<TexObject> near = new GetActivitiesAndEventsByLatLong().execute(0, LAT, LNG, 0, 0);
		// Events and activities come back mixed, in server order; index 1 is 101, the Texas State
		// Capitol, which the next lines read.
		assertEquals("[202, 101, 102, 203, 103, 104, 201]", ids(near));
		Place capitol = (Place) near.get(1);
		assertEquals("Texas State Capitol 2 11 History & Heritage 0.5 mi", capitol.getName() + " " + capitol.getType()
				+ " " + capitol.getCityId() + " " + capitol.getPassionPointName() + " " + capitol.getDistance());
		assertTrue(capitol.getStampImageLow().endsWith("/images/stamp.png"));

		// The second argument matches the type asserted below: 2 for an activity, 3 for an event.
		Place alamo = (Place) new GetActivitiesandEventsbyID().execute(105, 2).get(0);
		assertEquals("The Alamo 2", alamo.getName() + " " + alamo.getType());
		Place fiesta = (Place) new GetActivitiesandEventsbyID().execute(204, 3).get(0);
		assertEquals("Fiesta San Antonio 3", fiesta.getName() + " " + fiesta.getType());
		// Event dates come back as the same midnight milliseconds TexLib parses from the API's
		// string.
		assertEquals(TexLib.stringToMilliseconds("2027-04-22"), fiesta.getStartDate());
		assertEquals(TexLib.stringToMilliseconds("2027-05-02"), fiesta.getEndDate());
		assertTrue(fiesta.getHeroImage().endsWith("/images/hero.png"));

		assertEquals("[102, 108]", ids(new SearchActivities().execute("museum")));
		assertEquals("[201, 202, 206]", ids(new SearchEvents().execute("festival")));
		assertEquals("[106, 204]", ids(new SearchActivitiesAndEvents().execute("san")));
		List<TexObject> mixed = new SearchActivitiesAndEventsAndCities().execute("austin");
		assertEquals("[11, 201, 202]", ids(mixed));
		// In the mixed search the city keeps type 1 and the events type 3, and the city's medium
		// stamp is the disabled image.
		assertEquals("1 3", mixed.get(0).getType() + " " + mixed.get(2).getType());
		assertTrue(mixed.get(0).getStampImageMedium().endsWith("/images/stamp_disabled.png"));

		assertEquals("[1, 2, 3]", ids(new GetAllRegions().execute()));
		assertEquals("[21, 22, 23, 24]", ids(new GetAllPassionPoints().execute()));
	}

	@Test
	public void accountCallsRegisterAuthenticateAndChangePassword() throws Exception {
		String email = "api" + System.nanoTime() + "@example.com";
		User user = new UserRegistration().execute(email, "secret", User.TEX);
		assertTrue(user.getId() > 0 && !user.getSessionToken().isEmpty());
		// Registering the same e-mail again gives null, as does a wrong password.
		assertNull(new UserRegistration().execute(email, "other", User.TEX));
		assertNull(new UserAuthentication().execute(email, "wrong", User.TEX));
		User again = new UserAuthentication().execute(email, "secret", User.TEX);
		assertEquals(user.getId(), again.getId());
		// Each authentication hands out a new token for the same user id.
		assertNotEquals(user.getSessionToken(), again.getSessionToken());
		// ChangePassword takes no user, so it works on the session token stored here.
		App.setSessionToken(again.getSessionToken());
		assertFalse(new ChangePassword().execute("wrong", "newer"));
		assertTrue(new ChangePassword().execute("secret", "newer"));
		assertNotNull(new UserAuthentication().execute(email, "newer", User.TEX));

		// A call on another thread in between leaves this thread's answer to it.
		assertTrue(ApiRequest.post("/ChangePassword", new JSONObject().put("CurrentPassword", "newer").put("NewPassword", "newest")));
		// join() makes sure the other thread's call has finished before this thread's answer is
		// checked.
		Thread other = new Thread(() -> new GetAllRegions().execute());
		other.start();
		other.join();
		assertTrue(ApiRequest.answeredTrue());
	}

	@Test
	public void tripCallsCreateEditListAndManageItems() {
		// Trip calls are made as a logged-in user.
		Host.login();
		Trip trip = (Trip) new CreateTripPlan().execute("Texas", "2027-03-01", "2027-03-03").get(0);
		int id = trip.getId();
		assertEquals("Texas", trip.getName());
		assertEquals(TexLib.stringToMilliseconds("2027-03-01"), trip.getStartDate());
		assertTrue(trip.getUrl().endsWith("/trips/" + id));
		Trip edited = (Trip) new EditTripPlan().execute(id, "Hill Country", "2027-03-01", "2027-03-04").get(0);
		assertEquals("Hill Country", edited.getName());
		assertEquals(TexLib.stringToMilliseconds("2027-03-04"), edited.getEndDate());

		// Items of types 1, 2 and 3 are added: the city, the Capitol and an event. The Capitol,
		// second on 1 March, gets priority 2.
		TripItem city = (TripItem) new AddItemToTripPlan().execute(id, 11, 1, "2027-03-01").get(0);
		TripItem capitol = (TripItem) new AddItemToTripPlan().execute(id, 101, 2, "2027-03-01").get(0);
		TripItem acl = (TripItem) new AddItemToTripPlan().execute(id, 201, 3, "2027-03-02").get(0);
		assertEquals("Austin 1 11 " + id, city.getName() + " " + city.getItemType() + " " + city.getItemId() + " " + city.getTripId());
		assertEquals(TexLib.stringToMilliseconds("2027-03-01"), city.getDate());
		assertTrue(city.getStampImageLow().endsWith("/images/stamp.png"));
		assertTrue(capitol.getStampImageDisabled().endsWith("/images/stamp_disabled.png"));
		assertEquals("2 3", capitol.getPriority() + " " + acl.getItemType());

		assertTrue(new ChangeTripPlanDayItemDisplayOrder().execute(capitol.getId(), 2, 1));
		assertTrue(new ChangeTripPlanItemDate().execute(city.getId(), "2027-03-02"));
		assertTrue(new RemoveItemFromTripPlan().execute(acl.getId()));
		List<TexObject> items = new GetTripPlanItems().execute(id);
		// After the reorder, the date change and the removal, the Capitol lists before the city.
		// The city, now alone on 2 March, has priority 1.
		assertEquals("[" + capitol.getId() + ", " + city.getId() + "]", ids(items));
		TripItem moved = (TripItem) items.get(1);
		assertEquals(TexLib.stringToMilliseconds("2027-03-02"), moved.getDate());
		assertEquals(1, moved.getPriority());

		Trip listed = (Trip) new GetUserTripPlans().execute().get(0);
		// The count is 2 because one of the three items was removed.
		assertEquals("Hill Country 2", listed.getName() + " " + listed.getTripItemsCount());
		// With the token cleared, the reads come back empty and the create is refused. The loop
		// then checks that no FlurryAgent log message names /CreateTripPlan.
		App.setSessionToken("");
		assertTrue(new GetTripPlanItems().execute(id).isEmpty());
		assertTrue(new CreateTripPlan().execute("Texas", "2027-03-01", "2027-03-03").isEmpty());
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("FlurryAgent")) {
			assertFalse(log.msg, log.msg.contains("/CreateTripPlan"));
		}
	}

	@Test
	public void serverDownGivesEmptyAnswers() throws Exception {
		// Port 0 binds a free loopback port, and the try closes it, so the address set has no
		// listener.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("meltalia.api.server", "http://127.0.0.1:" + socket.getLocalPort() + "/api/ttapi.asmx");
		}
		// Each kind of call gives its empty answer: an empty list, a null user or false.
		assertTrue(new GetAllRegions().execute().isEmpty());
		assertTrue(new GetAllCities().execute().isEmpty());
		assertNull(new UserAuthentication().execute("a@example.com", "secret", User.TEX));
		assertFalse(new ChangePassword().execute("secret", "newer"));
	}

	private static String ids(List<TexObject> list) {
		// toString of the id list gives the "[a, b]" form the assertions compare against.
		return list.stream().map(TexObject::getId).collect(Collectors.toList()).toString();
	}
}
