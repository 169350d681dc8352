/*
 * Lists places near a given place. onStart takes the place from its arguments, puts a list adapter
 * over the shared mTexObjects list, starts a background search around the place's coordinates and
 * sets up the header and action controls with its own listener. NearbyPlacesApiTask replaces the
 * list contents on success and tells the adapter, and tapping a place row opens that place's About
 * screen. PlaceApiTask fetches a place by id and type; on success it makes that place current and
 * reloads the nearby results and controls for it.
 */
package com.meltalia.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.meltalia.app.api.GetActivitiesAndEventsByLatLong;
import com.meltalia.app.api.GetActivitiesandEventsbyID;

import java.util.ArrayList;

public class PlaceNearbyFragment extends TexFragment {
	/**
	 * Starts as an empty Place; onStart replaces it from the "place" argument.
	 */
	private Place mPlace = new Place();

	private ToggleButton mFavoritesButton;

	private TexAdapter mTexAdapter;

	private RadioButton mAboutButton;
	private RadioButton mInfoButton;
	private RadioButton mNearbyButton;

	public static PlaceNearbyFragment newInstance(Place place) {
		PlaceNearbyFragment f = new PlaceNearbyFragment();
		
		Bundle args = new Bundle();
		args.putParcelable("place", place);
		f.setArguments(args);
		
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		// The header and footer are inflated without a parent and kept in inherited fields. Only
		// the list layout is returned as the fragment's view.
		mHeader = inflater.inflate(R.layout.place_header, null);
		mFooter = inflater.inflate(R.layout.listview_footer, null);
		
		return inflater.inflate(R.layout.tex_listview, container, false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		setHasOptionsMenu(true);		

		// There is no lookup path here, so the place must come from the "place" argument.
		mPlace = this.getArguments().getParcelable("place");

		// An empty list gets one blank object until a successful nearby load clears the list,
		// which removes it.
		TexObject blankRow = new TexObject();
		// When the fragment starts again with results still in mTexObjects, no blank row is added
		// and the old results stay until new ones load.
		if (mTexObjects.isEmpty()) {
			mTexObjects.add(0, blankRow);
		}
		// Each start makes a new adapter over the same list object, so the task's later clear and
		// addAll on mTexObjects show up through it once it is notified.
		mTexAdapter = new TexAdapter(getActivity(), 0, mTexObjects);
		setListAdapter(mTexAdapter);

		// The search starts before initControls, but its result is applied only in onPostExecute,
		// which runs on the main thread after onStart returns.
		loadNearbyPlaces();

		initControls();
	}

	private void loadNearbyPlaces() {
		// The coordinates are read now, so a change of place needs another call, as PlaceApiTask
		// makes.
		NearbyPlacesApiTask nearbyApiTask = new NearbyPlacesApiTask(mPlace.getLatitude(), mPlace.getLongitude());
		nearbyApiTask.execute();

		// The toast only warns, because the task has already been started.
		if (!App.isNetworkEnabled()) {
			String message = getResources().getString(R.string.network_unreachable);
			TexLib.showToast(getActivity(), message);
		}
	}

	/**
	 * A single anonymous listener serves every button. Nearby is checked and About and Info are
	 * unchecked, and tab taps push their screens without animation.
	 */
	protected void initControls() {
	  TextView headerTitle = (TextView) getActivity().findViewById(R.id.header_title);
	  if (headerTitle != null) {
	    headerTitle.setText(mPlace.getName());
	  }
	  
	  WebImageView headerImage = (WebImageView) getActivity().findViewById(R.id.header_image);
	  headerImage.setImageUrl(mPlace.getHeroImage());

	  View.OnClickListener buttonListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
	      int id = view.getId();
	      
	      // The nearby id has no branch here, so tapping the current tab does nothing.
	      if (id == R.id.bookmark) {
	        toggleFavorite(view);
	      } else if (id == R.id.check_in) {
	        checkIn(view);
	      } else if (id == R.id.add_to_trip) {
	        addToTrip(view);
	      } else if (id == R.id.about_button) {
	        getAbout();
	      } else if (id == R.id.info_button) {
	        getInfo();
	      }
	    }
	  };

	  mFavoritesButton = (ToggleButton) getActivity().findViewById(R.id.bookmark);
	  if (mFavoritesButton != null) {
	    mFavoritesButton.setVisibility(View.VISIBLE);
	    mFavoritesButton.setOnClickListener(buttonListener);
	  }

	  Button checkinButton = (Button) getActivity().findViewById(R.id.check_in);
	  if (checkinButton != null) {
	    checkinButton.setOnClickListener(buttonListener);
	  }

	  Button addToTripButton = (Button) getActivity().findViewById(R.id.add_to_trip);
	  if (addToTripButton != null) {
	    addToTripButton.setOnClickListener(buttonListener);
	  }

	  LinearLayout loginRequest = (LinearLayout) getActivity().findViewById(R.id.login_request);
	  // Same login rule as the detail screens. Here the logged-in branch only hides the prompt,
	  // and the check-in and trip buttons keep their layout visibility.
	  if (!App.isUserLoggedIn()) {
	    checkinButton.setVisibility(View.GONE);
	    addToTripButton.setVisibility(View.GONE);
	    mFavoritesButton.setVisibility(View.GONE);
	    App.setupLoginRequest(loginRequest, R.string.login_for_trip_and_check_in);
	  } else {
	    loginRequest.setVisibility(View.GONE);
	  }

	  mAboutButton = (RadioButton) getActivity().findViewById(R.id.about_button);
	  if (mAboutButton != null) {
	    mAboutButton.setChecked(false);
	    mAboutButton.setOnClickListener(buttonListener);
	  }

	  mInfoButton = (RadioButton) getActivity().findViewById(R.id.info_button);
	  if (mInfoButton != null) {
	    mInfoButton.setChecked(false);
	    mInfoButton.setOnClickListener(buttonListener);
	  }

	  mNearbyButton = (RadioButton) getActivity().findViewById(R.id.nearby_button);
	  if (mNearbyButton != null) {
	    mNearbyButton.setChecked(true);
	    mInfoButton.setOnClickListener(buttonListener);
	  }

	  // The favorite sync and stamp check run last, after the buttons have been found.
	  checkIfUserHasThisInFavorites();
	  checkIfUserHasEarnedThisStamp();
	}
	  
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// getItemAtPosition goes through the list view, so the position counts header rows. The
		// blank row opens nothing.
		if (!(getListView().getItemAtPosition(position) instanceof Place)) {
			return;
		}
		Place place = (Place) getListView().getItemAtPosition(position);
        PlaceAboutFragment fragment = PlaceAboutFragment.newInstance(place);
        pushFragment(fragment);
	}

	protected void checkIfUserHasThisInFavorites() {
		mFavoritesButton.setChecked(mPlace.isFavorite());
	}

	@SuppressLint("NewApi")
	protected void checkIfUserHasEarnedThisStamp() {
	  WebImageView icon = (WebImageView) getActivity().findViewById(R.id.stamp);
	  icon.setPlaceholderImage(R.drawable.placeholder_empty);
	  if (icon != null && Stamp.stampEarnedFor(mPlace)) {
	    String url = mPlace.getStampImageMedium();
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	      icon.setRotation(15);
	    }
	    icon.setImageUrl(url);
	  }
	}

	/**
	 * With an active trip this opens AddToTripActivity with the place id and type; otherwise it
	 * shows the trip detail screen.
	 */
	protected void addToTrip(View view) {
		TripDataManager dm = new TripDataManager(getActivity());
		if (dm.userIsInAnActiveTrip()) {
			Intent intent = new Intent(getActivity(), AddToTripActivity.class);
			intent.putExtra("id", mPlace.getId());
			intent.putExtra("item_type", mPlace.getType());
			startActivity(intent);
		} else {
			pushFragment(new TripDetailFragment());
		}
	}

	/**
	 * Records the check-in and pushes the check-in screen, without the analytics event or local
	 * save done on the detail screens.
	 */
	protected void checkIn(View view) {
		CheckInDataManager dm = new CheckInDataManager(getActivity());
		dm.placeCheckIn(mPlace);
		pushFragment(CheckInFragment.newInstance(mPlace));
	}

	/**
	 * Tab switches use pushFragmentWithoutAnimation, unlike the animated push used for list rows.
	 */
	protected void getAbout() {
		pushFragmentWithoutAnimation(PlaceAboutFragment.newInstance(mPlace));
	}

	protected void getInfo() {
		pushFragmentWithoutAnimation(PlaceInfoFragment.newInstance(mPlace));
	}

	protected void toggleFavorite(View view) {
		mPlace.toggleFavorite(getActivity());
	}

	
	
	/**
	 * Searches around fixed coordinates, passing the other arguments of execute as given. An empty
	 * result counts as failure and leaves the list, including any blank row, unchanged.
	 */
	public class NearbyPlacesApiTask extends AsyncTask<Void, Void, Boolean> {
		private GetActivitiesAndEventsByLatLong mApiCall;
		private ArrayList<TexObject> mApiTexObjects;
		private double mLatitude;
		private double mLongitude;

		public NearbyPlacesApiTask(double latitude, double longitude) {
			mLatitude = latitude;
			mLongitude = longitude;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			mApiCall = new GetActivitiesAndEventsByLatLong();
			mApiTexObjects = mApiCall.execute(0, mLatitude, mLongitude, 0, 20);
			return !mApiTexObjects.isEmpty();
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (success) {
				// The list the adapter wraps is cleared and refilled in place, which drops the
				// blank row. notifyDataSetChanged then redraws the list on the main thread.
				mTexObjects.clear();
				mTexObjects.addAll(mApiTexObjects);
				mTexAdapter.notifyDataSetChanged();
			}
		}
	}

	
	
	/**
	 * Fetches a place by id and type. On success the first result becomes mPlace before
	 * loadNearbyPlaces runs, because that method reads the coordinates from mPlace.
	 */
	public class PlaceApiTask extends AsyncTask<Void, Void, Boolean> {
		private GetActivitiesandEventsbyID mApiCall;
		private ArrayList<TexObject> mApiTexObjects;
		private int mPlaceId;
		private int mPlaceType;

		public PlaceApiTask(int placeId, int placeType) {
			mPlaceId = placeId;
			mPlaceType = placeType;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			mApiCall = new GetActivitiesandEventsbyID();
			mApiTexObjects = mApiCall.execute(mPlaceId, mPlaceType);
			return !mApiTexObjects.isEmpty();
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (success) {
				mPlace = (Place) mApiTexObjects.get(0);
				loadNearbyPlaces();
				initControls();
			}
		}
	}

}
