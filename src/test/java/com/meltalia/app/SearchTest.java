/*
 * Tests search. Each menu item hands its search type to the platform's search through the app-data
 * Bundle. SearchableActivity, started with an ACTION_SEARCH intent as the platform sends it, lists
 * results from the stub API filtered by that type. Picking a result finishes the search activity
 * and pushes the matching detail screen into the MainActivity launched before it, whose header
 * title the tests then read.
 */
package com.meltalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Job 9: the search menu items, SearchableActivity's results by type, and opening a result.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** Keeps the app data that MainActivity hands to the platform's search. */
	public static class Main extends MainActivity {
		/**
		 * The app data from the last startSearch call; null until a search menu item is chosen.
		 */
		Bundle appData;

		@Override
		public void startSearch(String query, boolean select, Bundle data, boolean global) {
			// Only records the Bundle, so no search UI opens during the test.
			appData = data;
		}
	}

	@Rule
	public final Host.Session mHost = new Host.Session();


	@Test
	public void menuItemsPassTheirSearchType() {
		Main m = Robolectric.buildActivity(Main.class).setup().get();
		for (int id : new int[] { R.id.search_all, R.id.search_cities, R.id.search_places }) {
			m.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(id)));
			// The type passed is the menu item's own id.
			assertEquals(id, m.appData.getInt("search_type"));
		}
	}

	@Test
	public void searchCitiesOpensTheCityFromTheApi() {
		MainActivity a = Host.launch();
		SearchableActivity s = search(R.id.search_cities, "hous");
		assertNotNull(s.getSupportActionBar().getCustomView());
		// The query "hous" is expected to find only Houston.
		Host.await(() -> rows(s) == 1 && item(s, 1).getName().equals("Houston"));
		shadowOf(s.getListView()).performItemClick(1);
		assertTrue(s.isFinishing());
		assertTrue(Host.shown() instanceof CityDetailFragment);
		// The title is awaited because the city details load in the background after the push.
		Host.await(() -> title(a).equals("City:\nHouston"));
	}

	@Test
	public void searchPlacesListsNoCitiesAndOpensThePlaceById() {
		MainActivity a = Host.launch();
		SearchableActivity all = search(R.id.search_all, "Austin");
		// The same query under search_all lists a city, which shows that the places search below
		// leaves cities out.
		Host.await(() -> hasCity(all));
		SearchableActivity s = search(R.id.search_places, "Austin");
		Host.await(() -> rows(s) > 0 && !hasCity(s));
		TexObject place = item(s, 1);
		shadowOf(s.getListView()).performItemClick(1);
		assertTrue(s.isFinishing());
		assertTrue(Host.shown() instanceof PlaceAboutFragment);
		Host.await(() -> title(a).equals(place.getName()));

		// A search that finds nothing lists nothing, not the rows of the search before it.
		SearchableActivity none = search(R.id.search_places, "zzqx");
		// settle waits for the search to finish before counting, so an empty list is not just one
		// still loading.
		Host.settle();
		assertEquals(0, rows(none));
	}

	private static SearchableActivity search(int type, String query) {
		Bundle data = new Bundle();
		data.putInt("search_type", type);
		// The query and the app-data Bundle travel in the intent as the platform's search sends
		// them.
		Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query)
				.putExtra(SearchManager.APP_DATA, data);
		return Robolectric.buildActivity(SearchableActivity.class, intent).setup().get();
	}

	private static int rows(SearchableActivity s) {
		ListView l = s.getListView();
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static TexObject item(SearchableActivity s, int position) {
		return (TexObject) s.getListView().getItemAtPosition(position);
	}

	private static boolean hasCity(SearchableActivity s) {
		// Positions from 1, as in item(), up to the row count.
		for (int i = 1; i <= rows(s); i++) {
			if (item(s, i).getType() == TexObject.CITY) {
				return true;
			}
		}
		return false;
	}

	private static String title(MainActivity a) {
		return ((TextView) a.findViewById(R.id.header_title)).getText().toString();
	}
}
