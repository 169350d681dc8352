/*
 * Shows the user's trip plans as a list with an "Active Trips" section and a "Past Trips" section,
 * each opened by a heading row. On start it binds an adapter over the inherited mTexObjects list,
 * refills that list from locally stored trips when any exist, and starts a background API fetch.
 * When the fetch returns trips, it replaces the list contents, refreshes the adapter and stores
 * the fetched trips. Tapping a trip opens its detail screen, and the create-trip button opens the
 * trip editor.
 */
package com.meltalia.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.meltalia.app.api.GetUserTripPlans;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class OtherTripsFragment extends TexFragment {

	private TripTexAdapter mTripAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mHeader = inflater.inflate(R.layout.other_trips_header, null);
		mFooter = inflater.inflate(R.layout.listview_footer, null);
		
		return inflater.inflate(R.layout.tex_listview, container, false);
	}
	
	@Override
	public void onStart() {
	
		super.onStart();
		
		loadData();
		
		// Call the API and check for trip plans.
		ApiTask apiTask = new ApiTask();
		// The task's onPostExecute runs later on the UI thread, after onStart returns. So when the
		// API yields trips, they replace whatever the local rows below put into mTexObjects.
		apiTask.execute();
		
		// Check for any newly saved trip plans.
		TripDataManager manager = new TripDataManager(getActivity());
		ArrayList<TexObject> trips = manager.retrieveRows();
		// An empty local result leaves mTexObjects unchanged, so rows from an earlier start stay
		// in the list.
		if (!trips.isEmpty()) {
			mTexObjects.clear();
			mTexObjects.addAll(organizeTrips(trips));
		}
		
		initControls();
		
	}
	
	@Override
	public void loadData() {
		
		mTripAdapter = new TripTexAdapter(getActivity(), 0, mTexObjects);
		this.setListAdapter(mTripAdapter);
	
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		super.onListItemClick(l, v, position, id);
		
		// Don't take any action if the user selects a header.
		TexObject tex = (TexObject)getListView().getItemAtPosition(position);
		// Heading rows are SectionHeading objects, and comparing the exact class skips them. A
		// subclass of Trip would also be skipped, since getClass is compared rather than
		// instanceof.
		if (tex.getClass() == Trip.class) {
			Trip trip = (Trip) tex;
			// A past trip opens a detail fragment built from its id with false as the second
			// argument. Any other trip first becomes the app's active trip, and then a detail
			// fragment with no arguments is pushed without animation.
			if (trip.isPastTrip()) {
				TripDetailFragment fragment = TripDetailFragment.newInstance(trip.getId(), false);
				pushFragment(fragment);
			} else {
				App.setActiveTripId(trip.getId());
				TripDetailFragment fragment = new TripDetailFragment();
				pushFragmentWithoutAnimation(fragment);
			}
		}
		
	}

	private void initControls() {
		
		// The button is found in the activity's view tree, so the layout holding it must already
		// be attached when onStart runs.
		Button createTrip = (Button) getActivity().findViewById(R.id.create_trip);
		createTrip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createTrip(v);
				
			}
		});
		
	}

	private void createTrip(View view) {

		Intent intent = new Intent(getActivity(), TripEditorActivity.class);
		startActivity(intent);
		
	}
	
	/**
	 * Sort the trip plans by start date and split them into two sections,
	 * active trips and past trips, each preceded by a heading.
	 * 
	 * @param texObjects
	 */
	private ArrayList<TexObject> organizeTrips(ArrayList<TexObject> texObjects) {
		
		ArrayList<TexObject> organizedTrips = new ArrayList<TexObject>();
		ArrayList<TexObject> activeTrips = new ArrayList<TexObject>();
		ArrayList<TexObject> pastTrips = new ArrayList<TexObject>();
		
		// Sort by start date.
		Collections.sort(texObjects, new Comparator<TexObject>() {
			@Override
			public int compare(TexObject lhs, TexObject rhs) {
				
				// Each element is cast to Trip, so the input must hold only Trip objects; a
				// SectionHeading in it would throw ClassCastException. Comparing through Calendar
				// orders by the same millisecond values as comparing the longs directly.
				long lhsStart = ((Trip)lhs).getStartDate();
				long rhsStart = ((Trip)rhs).getStartDate();
				Calendar cal1 = Calendar.getInstance();
				cal1.setTimeInMillis(lhsStart);
				Calendar cal2 = Calendar.getInstance();
				cal2.setTimeInMillis(rhsStart);
				return cal1.compareTo(cal2);
			}
		});
		
		// Separate the trips into categories.
		for (TexObject texObject : texObjects) {
			Trip trip = (Trip)texObject;
			if (trip.isPastTrip()) {
				pastTrips.add(trip);
			} else {
				activeTrips.add(trip);
			}
		}
		
		// Add headers.
		SectionHeading activeHeader = new SectionHeading();
		activeHeader.setName("Active Trips");
		activeTrips.add(0, activeHeader);
		SectionHeading pastHeader = new SectionHeading();
		pastHeader.setName("Past Trips");
		pastTrips.add(0, pastHeader);
		
		organizedTrips.addAll(activeTrips);
		organizedTrips.addAll(pastTrips);
		
		return organizedTrips;
		
	}
	
	/**
	 * Fetches the trips on a background thread and returns false when the call yields an empty
	 * list, which leaves the shown list untouched.
	 */
	public class ApiTask extends AsyncTask<Void, Void, Boolean> {

		private GetUserTripPlans mApiCall;
		private ArrayList<TexObject> mApiTexObjects;

		@Override
		protected Boolean doInBackground(Void... params) {
			
			mApiCall = new GetUserTripPlans();
			mApiTexObjects = mApiCall.execute();
			
			if (mApiTexObjects.isEmpty()) {
				return false;
			}
			
			return true;
			
		}
		
		@Override
    	protected void onPostExecute(final Boolean success) {
    		
    		if (success) {
    			
    			// This runs on the UI thread, so the adapter's backing list is replaced and
    			// notified together.
    			mTexObjects.clear();
    			mTexObjects.addAll(organizeTrips(mApiTexObjects));
    			mTripAdapter.notifyDataSetChanged();
    			
    			// Stored, so that a trip picked here is found when it becomes the active trip.
    			new TripDataManager(App.getContext()).saveAll(mApiTexObjects);
    			
    		}
    		
    	}
		
	}
	
}
