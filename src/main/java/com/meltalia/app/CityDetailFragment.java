/*
 * Shows one city's details. loadData reads the city from the local table by the argument id and
 * starts ApiTask if it is missing. onStart configures the header and content right away with
 * whatever mCity holds, which is a blank City while a fetch is pending. When ApiTask succeeds it
 * replaces mCity and reruns both configure steps. Logged-in users also get favorite, check-in and
 * add-to-trip buttons, and the places button is always wired.
 */
package com.meltalia.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.meltalia.app.api.GetCityDetailsByCityId;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment shown to users when viewing city detail
 */
public class CityDetailFragment extends DetailFragment {

	private ToggleButton mFavoritesButton = null;
	/**
	 * Starts as an empty City so the header and content can be drawn before an API fetch fills it.
	 */
	private City mCity = new City();

	public static CityDetailFragment newInstance(int cityId) {
		CityDetailFragment f = new CityDetailFragment();

      	// Supply the city id as an argument.
    	Bundle args = new Bundle();
    	args.putInt("cityId", cityId);
    	f.setArguments(args);
    	return f;
    }
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
        	Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_city_detail, container, false);
	}

	@Override
    public void onStart() {
        super.onStart();
        setHasOptionsMenu(true);
        loadData();
        configureHeader();
        configureContent();
    }

    private void loadData() {
    	Log.i("textview", "loadData");
    	// getArguments() must be non-null, so the fragment has to be created through newInstance.
    	// A missing id falls back to 0.
    	int id = getArguments().getInt("cityId", 0);
    	CityDataManager manager = new CityDataManager(getActivity());
     
		City city = (City) manager.findById(id);
        if (city == null) {
        	ApiTask apiTask = new ApiTask(id);
			// The single null argument satisfies the varargs call and is not read by
			// doInBackground.
			apiTask.execute((Void) null);
        } else {
        	mCity = city;
        }
    }
	
	@Override 
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
	   	super.onCreateOptionsMenu(menu, inflater);
	}
	
	public void viewPlaces(View view) {
		PlacesFragment fragment = PlacesFragment.newInstance(0, mCity.getId());
		pushFragment(fragment);
	}
	 
	public void addToTrip(View view) {
		TripDataManager dm = new TripDataManager(getActivity());
		// With an active trip, the city id and CITY type go to AddToTripActivity; without one, the
		// trip detail screen is opened instead.
		if (dm.userIsInAnActiveTrip()) {
			Intent intent = new Intent(getActivity(), AddToTripActivity.class);
			intent.putExtra("id", mCity.getId());
			intent.putExtra("item_type", TexObject.CITY);
			startActivity(intent);
		} else {
			pushFragment(new TripDetailFragment());
		}
	}

	public void checkIn() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", mCity.getName());
        Analytics.logEvent("Checked in", params);

		CheckInDataManager dm = new CheckInDataManager(this.getActivity());
        // The check-in is recorded before CheckInFragment is shown. That fragment receives a CITY
        // object, so its list filters on this city's id and its share text uses "a city".
        dm.cityCheckIn(mCity);
        
        // push to checkinfragment for city
        pushFragment(CheckInFragment.newInstance(mCity));
	}

	public void toggleFavorite(View view) {
		mCity.toggleFavorite(this.getActivity());
	}
	
	private void configureHeader() {
    	TextView headerTitle = (TextView) getActivity().findViewById(R.id.header_title);
    	headerTitle.setText("City:\n" + mCity.getName());
    	
        WebImageView headerImage = (WebImageView) getActivity().findViewById(R.id.header_image);
        headerImage.setImageUrl(mCity.getHeroImage());
        
        LinearLayout loginRequest = (LinearLayout) getActivity().findViewById(R.id.login_request);

        // Logged-out users get the login request instead of the favorite, check-in and trip
        // buttons, and those listeners are never attached.
        if (App.isUserLoggedIn()) {
        	mFavoritesButton = (ToggleButton) getActivity().findViewById(R.id.bookmark);
        	mFavoritesButton.setVisibility(View.VISIBLE);
        	mFavoritesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleFavorite(v);
				}
			});

	        loginRequest.setVisibility(View.GONE);
	        getActivity().findViewById(R.id.authorized_buttons).setVisibility(View.VISIBLE);

	        Button checkinButton = (Button) getActivity().findViewById(R.id.check_in);
	        checkinButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkIn();
				}
			});
	        
	        Button addToTripButton = (Button) getActivity().findViewById(R.id.add_to_trip);
	        addToTripButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addToTrip(v);
				}
			});

	        // Both checks stay in this branch because checkIfUserHasThisInFavorites uses
	        // mFavoritesButton, which is assigned only here.
	        checkIfUserHasThisInFavorites();
	        checkIfUserHasEarnedThisStamp(mCity);
        } else {
        	LinearLayout authorizedButtons = (LinearLayout) getActivity().findViewById(R.id.authorized_buttons);
        	authorizedButtons.setVisibility(View.GONE);
			ToggleButton favoriteButton = (ToggleButton) getActivity().findViewById(R.id.bookmark);
			favoriteButton.setVisibility(View.GONE);
			App.setupLoginRequest(loginRequest, R.string.login_for_trip_and_check_in);
        }
        
        Button placesButton = (Button) getActivity().findViewById(R.id.places);
        placesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPlaces(v);
			}
		});
	}
	
	private void configureContent() {
    	TextView body = (TextView) getActivity().findViewById(R.id.body);
    	String bodyText = mCity.getBody();
        // A null or empty body is replaced by the default_body string, so the body view always
        // gets text.
        if (bodyText == null) { bodyText = ""; }
        if (bodyText.length() < 1) {
        	bodyText = getActivity().getResources().getString(R.string.default_body);
        }
        if (bodyText != null) {
        	body.setText(TexLib.fromHtml(bodyText));
        	body.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
	
	private void checkIfUserHasThisInFavorites()
	{
		// mFavoritesButton is set only for logged-in users in configureHeader, so this must not be
		// called on the logged-out path.
		mFavoritesButton.setChecked(mCity.isFavorite());
	}
	
    public class ApiTask extends AsyncTask<Void, Void, Boolean> {
        private ArrayList<TexObject> mApiTexObjects;
    	private int mCityId;
        private GetCityDetailsByCityId mApiCall;
        public ApiTask(int cityId) {
        	mCityId = cityId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
        	mApiCall = new GetCityDetailsByCityId();
        	mApiTexObjects = mApiCall.execute(mCityId);
        	// Any non-empty result counts as success; only the first element is used.
        	return !mApiTexObjects.isEmpty();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // A screen the user has left has no views to fill.
            if (success && isAdded()) {
            	// The fetched city is shown but not written to the cities table here, so opening
            	// this city again repeats the fetch.
            	mCity = (City) mApiTexObjects.get(0);
        		configureHeader();
        		configureContent();
            }
        }
    }
}
