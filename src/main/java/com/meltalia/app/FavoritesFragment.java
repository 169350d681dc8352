/*
 * Favorites screen built on a drag-sort list. Each onStart reloads the rows through
 * FavoriteDataManager, binds them, and then initControls sets the empty message or the login
 * prompt. Dragging a row away deletes the favorite from the table and from App, then removes the
 * row. Tapping a city or a place opens its detail screen.
 */
package com.meltalia.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

public class FavoritesFragment extends TexFragment implements DragSortListView.RemoveListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mHeader = inflater.inflate(R.layout.favorites_header, null);
		mFooter = inflater.inflate(R.layout.listview_footer, null);
		return inflater.inflate(R.layout.tex_sortablelistview, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();

		FavoriteDataManager dm = new FavoriteDataManager(getActivity());
		// The list is cleared first so that repeated onStart calls do not duplicate rows.
		mTexObjects.clear();
		mTexObjects.addAll(dm.retrieveRows());
		loadData();

		// This runs after loadData and reads the list size to decide whether to show the empty
		// message.
		initControls();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initControls() {
		DragSortListView dslv = (DragSortListView) getListView();
		LinearLayout loginRequest = (LinearLayout) getActivity().findViewById(R.id.login_request);

		if (App.isUserLoggedIn()) {
			TextView message = (TextView) getActivity().findViewById(R.id.message);
			// The remove listener is only registered for logged-in users, so drag removal works
			// only for them.
			dslv.setRemoveListener(this);
			if (mTexObjects.size() > 0) {
				message.setVisibility(View.GONE);
			} else {
				message.setVisibility(View.VISIBLE);
			}
			loginRequest.setVisibility(View.GONE);

		} else {
			// For logged-out users the list contents are emptied and the login prompt gets the
			// favorites text.
			mTexObjects.clear();
			App.setupLoginRequest(loginRequest, R.string.login_for_favorites);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		TexObject texObject = (TexObject) getListView().getItemAtPosition(position);
		Class<?> klass = texObject.getClass();
		Fragment newContent = null;

		// This is an exact class comparison, so subclasses of City or Place and every other type
		// open nothing.
		if (klass == City.class) {
			newContent = CityDetailFragment.newInstance(texObject.getId());

		} else if (klass == Place.class) {
			Place place = (Place) texObject;
			newContent = PlaceAboutFragment.newInstance(place);
		}
		if (newContent != null) {
			pushFragment(newContent);
		}
	}

	@Override
	public void remove(int which) {
		TexAdapter adapter = (TexAdapter) getListAdapter();
		FavoriteDataManager dm = new FavoriteDataManager(getActivity());
		// The list holds the favorite cities and places: their favorite goes, then the row, then
		// the message and login state are refreshed.
		dm.destroyFavoriteOf(adapter.getItem(which));
		// The database delete reads the item at index which before this removal, so both steps act
		// on the same object.
		adapter.remove(which);
		adapter.notifyDataSetChanged();
		this.initControls();
	}
}
