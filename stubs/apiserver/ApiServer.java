/*
 * Stand-in for the app's remote API: the .asmx JSON service that com.meltalia.app.api.ApiRequest posts to
 * (POST BASE/Name with a JSON body and the XUserToken header, answers {"d": ...}). It serves the 37 calls
 * from seed.json beside it (image names there become /images/NAME.png on this server; a stamp NAME has
 * NAME_disabled), keeps users, tokens, trips and trip items in memory, and serves the images and a plain
 * static map (/maps/api/staticmap).
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The stub API server. Each start gives an independent server with its own users and trips.
 */
public class ApiServer {

	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final String PREFIX = "/api/ttapi.asmx/";
	private static final Set<String> AUTH = Set.of("ChangePassword", "CreateTripPlan", "EditTripPlan",
			"GetUserTripPlans", "AddItemToTripPlan", "GetTripPlanItems", "RemoveItemFromTripPlan",
			"ChangeTripPlanItemDate", "ChangeTripPlanDayItemDisplayOrder");
	private static final String[] STAMPS = {"stamp_image_low", "stamp_image_medium", "stamp_image_high",
			"stamp_image_disabled"};
	private static final Object NOT_FOUND = new Object();

	private final String mHost;
	private final List<JsonObject> mRegions, mCities, mPassionPoints, mPlaces;
	/** {e-mail, password}; a user's id is its index + 1. */
	private final List<String[]> mUsers = new ArrayList<>();
	private final Map<String, Integer> mTokens = new HashMap<>();
	private final List<Trip> mTrips = new ArrayList<>();
	private final List<Item> mItems = new ArrayList<>();
	private int mNextId = 1;

	private static class Trip {
		int id, user;
		String name, start, end;
	}

	private static class Item {
		int id, trip, type, entity, order;
		String date;
	}

	/**
	 * Starts a server on 127.0.0.1 (port 0: any free port) and returns its API base URL.
	 */
	public static String start(int port) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			String host = "http://127.0.0.1:" + server.getAddress().getPort();
			ApiServer api = new ApiServer(host);
			server.createContext(PREFIX, api::api);
			server.createContext("/images/", ex -> png(ex, ex.getRequestURI().getPath().substring(8)));
			server.createContext("/maps/api/staticmap", ex -> png(ex, "map.png"));
			server.setExecutor(Executors.newFixedThreadPool(4));
			server.start();
			return host + "/api/ttapi.asmx";
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	private ApiServer(String host) {
		mHost = host;
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(
				ApiServer.class.getResourceAsStream("/apiserver/seed.json"), UTF_8)).getAsJsonObject();
		mRegions = images(seed, "regions");
		mCities = images(seed, "cities");
		mPassionPoints = images(seed, "passion_points");
		mPlaces = list(seed, "places");
		for (JsonObject p : mPlaces) {
			JsonObject city = find(mCities, "city_unique_id", i(p, "city_unique_id"));
			JsonObject pp = find(mPassionPoints, "passion_point_unique_id", i(p, "passion_point_unique_id"));
			JsonObject region = find(mRegions, "region_unique_id", i(city, "region_unique_id"));
			p.add("city_name", city.get("city_name"));
			p.add("region_unique_id", city.get("region_unique_id"));
			p.add("passion_point_name", pp.get("passion_point_name"));
			p.add("passion_point_hero_image", pp.get("hero_image"));
			p.add("region_hero_image", region.get("hero_image"));
			for (String k : STAMPS) {
				p.add("passion_point_" + k, pp.get(k));
				p.add("region_" + k, region.get(k));
			}
			p.addProperty("streetadress2", str(p, "streetadress2"));
			p.addProperty("distance", "");
		}
	}

	/** Handles one API call: reads the body, checks the token, answers {"d": ...}. */
	private void api(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(PREFIX.length());
		String text = new String(ex.getRequestBody().readAllBytes(), UTF_8);
		JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
		int status = 200;
		Object d;
		synchronized (this) {
			Integer user = mTokens.get(ex.getRequestHeaders().getFirst("XUserToken"));
			if (AUTH.contains(name) && user == null) {
				status = 401;
				d = null;
			} else {
				d = call(name, body, user == null ? 0 : user);
				if (d == NOT_FOUND) {
					status = 404;
					d = null;
				}
			}
		}
		JsonObject out = new JsonObject();
		out.add("d", GSON.toJsonTree(d));
		send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(UTF_8));
	}

	/** Computes the "d" of one call (NOT_FOUND for an unknown name). */
	private Object call(String n, JsonObject b, int user) {
		switch (n) {
		case "UserRegistration": {
			String email = str(b, "EmailAddress"), password = str(b, "Password");
			if (email.isEmpty() || password.isEmpty() || userId(email) > 0) return user(0);
			mUsers.add(new String[] {email, password});
			return user(mUsers.size());
		}
		case "UserAuthentication": {
			int u = userId(str(b, "EmailAddress"));
			return user(u > 0 && mUsers.get(u - 1)[1].equals(str(b, "Password")) ? u : 0);
		}
		case "ChangePassword": {
			String[] u = mUsers.get(user - 1);
			if (!u[1].equals(str(b, "CurrentPassword")) || str(b, "NewPassword").isEmpty()) return false;
			u[1] = str(b, "NewPassword");
			return true;
		}
		case "GetAllRegions": return mRegions;
		case "GetRegionsbyRegionID": return filter(mRegions, "region_unique_id", i(b, "RegionID"));
		case "GetAllCities": return page(mCities, b);
		case "GetAllCitiesByRegionID": return page(filter(mCities, "region_unique_id", i(b, "RegionID")), b);
		case "GetCityDetailsbyCityID": return filter(mCities, "city_unique_id", i(b, "CityID"));
		case "SearchCities": return page(search(mCities, "city_name", "city_name", b), b);
		case "GetAllPassionpoints": return mPassionPoints;
		case "GetPassionpointsbyPassionpointID": return passionPoints(i(b, "PassionpointID"));
		case "GetPassionpointsbyActivityID": return passionPoints(i(find(places("ACTIVITY"), "item_id",
				i(b, "ActivityID")), "passion_point_unique_id"));
		case "GetPassionpointsbyEventID": return passionPoints(i(find(places("EVENT"), "item_id",
				i(b, "EventID")), "passion_point_unique_id"));
		case "GetActivitiesbyCityID": return page(filter(places("ACTIVITY"), "city_unique_id", i(b, "CityID")), b);
		case "GetEventsbyCityID": return page(filter(places("EVENT"), "city_unique_id", i(b, "CityID")), b);
		case "GetActivitiesandEventsbyCityID": return page(filter(mPlaces, "city_unique_id", i(b, "CityID")), b);
		case "GetActivitiesbyRegionID":
			return page(filter(places("ACTIVITY"), "region_unique_id", i(b, "RegionID")), b);
		case "GetEventsbyRegionID": return page(filter(places("EVENT"), "region_unique_id", i(b, "RegionID")), b);
		case "GetActivitiesbyPassionpointID":
			return page(filter(places("ACTIVITY"), "passion_point_unique_id", i(b, "PassionpointID")), b);
		case "GetEventsbyPassionpointID":
			return page(filter(places("EVENT"), "passion_point_unique_id", i(b, "PassionpointID")), b);
		case "GetActivitiesbyLatLong": return near(places("ACTIVITY"), b);
		case "GetEventsbyLatLong": return near(places("EVENT"), b);
		case "GetActivitiesandEventsbyLatLong": return near(mPlaces, b);
		case "GetActivitiesandEventsbyLatLongPassionpointID":
			return near(filter(mPlaces, "passion_point_unique_id", i(b, "PassionpointID")), b);
		case "GetActivitiesandEventsbyID":
			return filter(places(i(b, "ItemTypeID") == 2 ? "EVENT" : "ACTIVITY"), "item_id", i(b, "ItemID"));
		case "SearchActivities": return page(search(places("ACTIVITY"), "item_name", "item_description", b), b);
		case "SearchEvents": return page(search(places("EVENT"), "item_name", "item_description", b), b);
		case "SearchActivitiesandEvents": return page(search(mPlaces, "item_name", "item_description", b), b);
		case "SearchActivitiesandEventsAndCities": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject c : search(mCities, "city_name", "city_name", b)) {
				if (c.get("city_include_as_city").getAsBoolean()) {
					rows.add(row("CITY", c.get("city_unique_id").getAsInt(), str(c, "city_name"),
							str(c, "stamp_image_disabled")));
				}
			}
			for (JsonObject p : search(mPlaces, "item_name", "item_description", b)) {
				rows.add(row(str(p, "item_type"), i(p, "item_id"), str(p, "item_name"),
						str(p, "passion_point_stamp_image_disabled")));
			}
			return page(rows, b);
		}
		case "CreateTripPlan": {
			Trip t = new Trip();
			t.id = mNextId++;
			t.user = user;
			mTrips.add(edit(t, b));
			return json(t);
		}
		case "EditTripPlan": {
			Trip t = trip(i(b, "TripPlanID"), user);
			return t == null ? List.of() : List.of(json(edit(t, b)));
		}
		case "GetUserTripPlans": {
			List<JsonObject> trips = new ArrayList<>();
			for (Trip t : mTrips) {
				if (t.user == user) trips.add(json(t));
			}
			return trips;
		}
		case "AddItemToTripPlan": {
			Trip t = trip(i(b, "TripPlanID"), user);
			if (t == null || entity(i(b, "ItemTypeID"), i(b, "ItemID")) == null) return List.of();
			Item item = new Item();
			item.id = mNextId++;
			item.trip = t.id;
			item.type = i(b, "ItemTypeID");
			item.entity = i(b, "ItemID");
			item.date = str(b, "dDate");
			item.order = day(t.id, item.date).size() + 1;
			mItems.add(item);
			return List.of(json(item));
		}
		case "GetTripPlanItems": {
			List<JsonObject> items = new ArrayList<>();
			if (trip(i(b, "TripPlanID"), user) != null) {
				mItems.stream().filter(it -> it.trip == i(b, "TripPlanID"))
						.sorted(Comparator.<Item, String>comparing(it -> it.date).thenComparingInt(it -> it.order))
						.forEach(it -> items.add(json(it)));
			}
			return items;
		}
		case "RemoveItemFromTripPlan": {
			Item item = item(i(b, "TripPlanDayItemID"), user);
			if (item == null) return false;
			mItems.remove(item);
			renumber(day(item.trip, item.date));
			return true;
		}
		case "ChangeTripPlanItemDate": {
			Item item = item(i(b, "TripPlanDayItemID"), user);
			if (item == null) return false;
			String old = item.date;
			item.date = str(b, "DateToAssign");
			item.order = Integer.MAX_VALUE;
			renumber(day(item.trip, old));
			renumber(day(item.trip, item.date));
			return true;
		}
		case "ChangeTripPlanDayItemDisplayOrder": {
			Item item = item(i(b, "TripPlanDayItemID"), user);
			if (item == null) return false;
			List<Item> day = day(item.trip, item.date);
			day.remove(item);
			day.add(Math.max(0, Math.min(i(b, "NewOrder") - 1, day.size())), item);
			renumber(day);
			return true;
		}
		default: return NOT_FOUND;
		}
	}

	/** The user answer: a new token for user u, or the refused user (u 0, empty token). */
	private JsonObject user(int u) {
		JsonObject o = new JsonObject();
		o.addProperty("user_unique_id", u);
		String token = "";
		if (u > 0) {
			token = UUID.randomUUID().toString();
			mTokens.put(token, u);
		}
		o.addProperty("session_token", token);
		return o;
	}

	private int userId(String email) {
		for (int k = 0; k < mUsers.size(); k++) {
			if (mUsers.get(k)[0].equalsIgnoreCase(email)) return k + 1;
		}
		return 0;
	}

	private List<JsonObject> passionPoints(int id) {
		return filter(mPassionPoints, "passion_point_unique_id", id);
	}

	/** Activities or events (item_type "ACTIVITY" or "EVENT"). */
	private List<JsonObject> places(String type) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : mPlaces) {
			if (type.equals(str(p, "item_type"))) out.add(p);
		}
		return out;
	}

	/** Rows within Distance miles of (Latitude, Longitude), nearest first, with their "distance". */
	private static List<JsonObject> near(List<JsonObject> places, JsonObject b) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : places) {
			double miles = miles(b, p);
			if (miles <= d(b, "Distance")) {
				JsonObject c = p.deepCopy();
				c.addProperty("distance", String.format(Locale.US, "%.1f mi", miles));
				out.add(c);
			}
		}
		out.sort(Comparator.comparingDouble(p -> miles(b, p)));
		return page(out, b);
	}

	/** Great-circle distance in miles between the request's point and a place. */
	private static double miles(JsonObject b, JsonObject p) {
		double lat1 = Math.toRadians(d(b, "Latitude")), lat2 = Math.toRadians(d(p, "latitude"));
		double dLat = lat2 - lat1, dLng = Math.toRadians(d(p, "longitude") - d(b, "Longitude"));
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 3958.8 * Math.asin(Math.sqrt(h));
	}

	private static List<JsonObject> search(List<JsonObject> rows, String key, String key2, JsonObject b) {
		String q = str(b, "SearchText").toLowerCase(Locale.ROOT);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : rows) {
			if (str(o, key).toLowerCase(Locale.ROOT).contains(q) || str(o, key2).toLowerCase(Locale.ROOT).contains(q)) {
				out.add(o);
			}
		}
		return out;
	}

	private static JsonObject row(String type, int id, String name, String stamp) {
		JsonObject o = new JsonObject();
		o.addProperty("item_type", type);
		o.addProperty("item_id", id);
		o.addProperty("item_name", name);
		o.addProperty("passion_point_stamp_image_disabled", stamp);
		return o;
	}

	private Trip edit(Trip t, JsonObject b) {
		t.name = str(b, "TripName");
		t.start = str(b, "StartDate");
		t.end = str(b, "EndDate");
		return t;
	}

	private Trip trip(int id, int user) {
		for (Trip t : mTrips) {
			if (t.id == id && t.user == user) return t;
		}
		return null;
	}

	private Item item(int id, int user) {
		for (Item it : mItems) {
			if (it.id == id && trip(it.trip, user) != null) return it;
		}
		return null;
	}

	/** A trip's items on one date, in their order. */
	private List<Item> day(int trip, String date) {
		List<Item> out = new ArrayList<>();
		for (Item it : mItems) {
			if (it.trip == trip && it.date.equals(date)) out.add(it);
		}
		out.sort(Comparator.comparingInt(it -> it.order));
		return out;
	}

	private static void renumber(List<Item> day) {
		for (int k = 0; k < day.size(); k++) day.get(k).order = k + 1;
	}

	/** A trip item's entity: 1 city, 2 activity, 3 event (the app's numbering). */
	private JsonObject entity(int type, int id) {
		if (type == 1) return find(mCities, "city_unique_id", id);
		return type == 2 || type == 3 ? find(places(type == 2 ? "ACTIVITY" : "EVENT"), "item_id", id) : null;
	}

	private JsonObject json(Trip t) {
		JsonObject o = new JsonObject();
		o.addProperty("trip_plan_unique_id", t.id);
		o.addProperty("trip_plan_name", t.name);
		o.addProperty("trip_plan_url", mHost + "/trips/" + t.id);
		o.addProperty("trip_plan_start_date", t.start);
		o.addProperty("trip_plan_end_date", t.end);
		o.addProperty("trip_items_count", mItems.stream().filter(it -> it.trip == t.id).count());
		return o;
	}

	private JsonObject json(Item it) {
		JsonObject e = entity(it.type, it.entity);
		JsonObject o = new JsonObject();
		o.addProperty("trip_plan_item_unique_id", it.id);
		o.addProperty("trip_plan_unique_id", it.trip);
		o.addProperty("trip_plan_item_schedule_date", it.date);
		o.addProperty("trip_plan_item_entity_type", it.type == 1 ? "CITY" : str(e, "item_type"));
		o.addProperty("trip_plan_item_entity_unique_id", it.entity);
		o.addProperty("trip_plan_item_display_order", it.order);
		o.addProperty("trip_plan_item_title", str(e, it.type == 1 ? "city_name" : "item_name"));
		for (String k : STAMPS) {
			if (it.type == 1) o.add("city_" + k, e.get(k));
			else o.add("passion_point_" + k, e.get("passion_point_" + k));
		}
		return o;
	}

	/** Seed rows with their image names turned into URLs on this server. */
	private List<JsonObject> images(JsonObject seed, String key) {
		List<JsonObject> rows = list(seed, key);
		for (JsonObject o : rows) {
			o.addProperty("hero_image", mHost + "/images/" + str(o, "hero_image") + ".png");
			String stamp = mHost + "/images/" + o.remove("stamp_image").getAsString();
			for (String k : STAMPS) o.addProperty(k, stamp + (k.endsWith("disabled") ? "_disabled.png" : ".png"));
		}
		return rows;
	}

	private static List<JsonObject> list(JsonObject seed, String key) {
		List<JsonObject> rows = new ArrayList<>();
		seed.getAsJsonArray(key).forEach(e -> rows.add(e.getAsJsonObject()));
		return rows;
	}

	private static List<JsonObject> filter(List<JsonObject> rows, String key, int id) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : rows) {
			if (i(o, key) == id) out.add(o);
		}
		return out;
	}

	private static JsonObject find(List<JsonObject> rows, String key, int id) {
		List<JsonObject> found = filter(rows, key, id);
		return found.isEmpty() ? null : found.get(0);
	}

	/** IsPaginationRequired 1: rows FromIndex (inclusive) to ToIndex (exclusive); else all. */
	private static List<JsonObject> page(List<JsonObject> rows, JsonObject b) {
		if (i(b, "IsPaginationRequired") != 1) return rows;
		int from = Math.min(Math.max(i(b, "FromIndex"), 0), rows.size());
		return rows.subList(from, Math.max(from, Math.min(i(b, "ToIndex"), rows.size())));
	}

	private static int i(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
	}

	private static double d(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
	}

	private static String str(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	/** Serves a PNG from the class path (/apiserver/images/NAME), or 404. */
	private static void png(HttpExchange ex, String name) throws IOException {
		try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/images/" + name)) {
			if (in == null) send(ex, 404, "text/plain", new byte[0]);
			else send(ex, 200, "image/png", in.readAllBytes());
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		ex.getResponseBody().write(data);
		ex.close();
	}
}
