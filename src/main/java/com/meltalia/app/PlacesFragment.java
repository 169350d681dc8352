/*
 * Lists places for either a passion point or a city. onStart puts an AlphaTexAdapter over
 * mTexObjects with a "No places found" empty view, then picks the API request by whether
 * passionPointId is positive. It fetches only when the list is empty. ApiTask runs the request
 * with the app's current coordinates and replaces the list on success. Tapping a row opens that
 * place's About screen.
 */
package com.meltalia.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.meltalia.app.api.GeocodableApiRequest;
import com.meltalia.app.api.GetActivitiesAndEventsByCityId;
import com.meltalia.app.api.GetActivitiesAndEventsByLatLongPassionPointId;

import java.util.ArrayList;

public class PlacesFragment extends TexFragment {
	/**
	 * Create a new instance of PlacesFragment
	 */
	public static PlacesFragment newInstance(int passionPointId, int cityId) {
		// Both ids are stored. onStart uses passionPointId when it is positive and otherwise falls
		// back to cityId.
		PlacesFragment f = new PlacesFragment();

		Bundle args = new Bundle();
		args.putInt("passionPointId", passionPointId);
		args.putInt("cityId", cityId);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onStart() {
		super.onStart();
		setHasOptionsMenu(true);

		// loadData runs before the argument check, so the adapter and empty view exist even when
		// there are no arguments.
		loadData();

		Bundle bundle = this.getArguments();
		if (bundle == null) {
		  return;
		}

		int passionPointId = bundle.getInt("passionPointId", 0);
		// For example, passionPointId 5 selects the passion point request with id 5.
		// passionPointId 0 selects the city request with cityId, which is 0 when missing.
		if (passionPointId > 0) {
		  // Fetches only when the adapter is empty, so a restart with rows already in mTexObjects
		  // keeps them instead of fetching again.
		  if (this.getListAdapter().getCount() < 1) {
		    ApiTask apiTask = new ApiTask(this.getActivity(), new GetActivitiesAndEventsByLatLongPassionPointId(), passionPointId);
		    apiTask.execute();
		  }
		} else {
		  if (this.getListAdapter().getCount() < 1) {
		    int cityId = bundle.getInt("cityId", 0);
		    ApiTask apiTask = new ApiTask(this.getActivity(), new GetActivitiesAndEventsByCityId(), cityId);
		    apiTask.execute();
		  }
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
	  mHeader = inflater.inflate(R.layout.listview_image_header, null);
	  mFooter = inflater.inflate(R.layout.listview_footer, null);
	  
	    return inflater.inflate(R.layout.tex_listview, container, false);
	}

	@Override
	public void loadData() {
		mAdapter = new AlphaTexAdapter(getActivity(), 0, mTexObjects);
		setListAdapter(mAdapter);

		// Whenever the list has no rows, the error_message view is shown in its place.
		getListView().setEmptyView(getActivity().findViewById(R.id.error_message));
		((TextView) getActivity().findViewById(R.id.error_message_text)).setText("No places found");

		if (!App.isNetworkEnabled()) {
			String message = getResources().getString(R.string.network_unreachable);
			TexLib.showToast(getActivity(), message);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first leaves only this screen's places menu items.
		menu.clear();
		inflater.inflate(R.menu.places, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// getItemAtPosition on the list view maps the position to its row object and counts any
		// header rows.
		Place place = (Place) getListView().getItemAtPosition(position);
        PlaceAboutFragment fragment = PlaceAboutFragment.newInstance(place);
        pushFragment(fragment);
	}
	
	/**
	 * Takes any GeocodableApiRequest, so the same task serves both the passion point query and the
	 * city query.
	 */
	public class ApiTask extends LoadingTask {
		private GeocodableApiRequest mApiRequest;
		private ArrayList<TexObject> mApiTexObjects;
		private int mId;

		public ApiTask(Activity context, GeocodableApiRequest apiRequest, int id) {
		  super(context);
			mApiRequest = apiRequest;
			mId = id;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Sends the id with the app's current latitude and longitude, and passes the two 9999
			// arguments as fixed values.
			mApiTexObjects = mApiRequest.execute(mId, App.getLatitude(), App.getLongitude(), 9999, 9999);
			return !mApiTexObjects.isEmpty();
		}

		@Override
		protected void onPostExecute(Boolean success) {
		  super.onPostExecute(success);
		  
			if (success) {
				// The list the adapter wraps is cleared and refilled in place, then the adapter is
				// notified.
				mTexObjects.clear();
				mTexObjects.addAll(mApiTexObjects);
				mAdapter.notifyDataSetChanged();
			} else {
      		// On failure the empty view and its "No places found" text are set again, so an empty
      		// list shows the message.
      		getListView().setEmptyView(getActivity().findViewById(R.id.error_message));
      		((TextView) getActivity().findViewById(R.id.error_message_text)).setText("No places found");
			}
		}

	}
}
