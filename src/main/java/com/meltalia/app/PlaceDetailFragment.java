/*
 * Shows the details of one place and is the base for the place detail screens. In onStart the
 * place either comes straight from the "place" argument or, when "lookup" is set, from a
 * background fetch by id and type. While that fetch runs, a locally saved copy is used if there is
 * one. initControls then fills the header, the action buttons and the About/Info/Nearby tabs, with
 * this fragment as their click listener. When ApiTask succeeds it replaces mPlace and calls
 * initControls again, so the views refresh with the fresh data. Subclasses supply the layout
 * through onCreateView and may extend initControls and onClick.
 */
package com.meltalia.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.meltalia.app.api.GetActivitiesandEventsbyID;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class PlaceDetailFragment extends DetailFragment implements View.OnClickListener {
  /**
   * Starts as an empty Place rather than null. onStart replaces it and ApiTask may replace it
   * again later, so the click handlers act on whichever place is current when they run.
   */
  protected Place mPlace = new Place();
  protected ToggleButton mFavoritesButton;
  protected RadioButton mAboutButton;
  protected RadioButton mInfoButton;
  protected RadioButton mNearbyButton;

  @Override
  public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

  @Override
  public void onStart() {
    super.onStart();

    // The "lookup" flag chooses between fetching the place by id and type and using a ready Place
    // passed under "place".
    boolean lookup = getArguments().getBoolean("lookup", false);
    if (lookup) {
      // A missing placeId defaults to 0, and a missing placeType also reads as 0 through
      // Bundle.getInt.
      int placeId = getArguments().getInt("placeId", 0);
      int placeType = getArguments().getInt("placeType");
      // The fetch starts before the local lookup and reports back later through onPostExecute on
      // the main thread.
      ApiTask apiTask = new ApiTask(placeId, placeType);
      apiTask.execute();

      // prefer the locally saved place, if there is one, until the API result arrives
      String where = "id=" + placeId + " AND type=" + placeType;
      // For placeId 12 and placeType 3 the where clause is "id=12 AND type=3". A null result
      // leaves mPlace unchanged until the API result arrives.
      Place cachedPlace = (Place) new PlaceDataManager(getActivity()).where(where);
      if (cachedPlace != null) {
        mPlace = cachedPlace;
      }

      // The toast is only a warning, because the API task has already been started.
      if (!App.isNetworkEnabled()) {
        String message = getResources().getString(R.string.network_unreachable);
        TexLib.showToast(getActivity(), message);
      }
    } else {
      mPlace = getArguments().getParcelable("place");
    }

    // Runs at once with the passed, cached or default place, and runs again from ApiTask when
    // fresh data arrives.
    initControls();
  }

  /**
   * Views are looked up through the activity's view hierarchy. This can run twice, from onStart
   * and from ApiTask, and each step sets state outright (text, checked state, visibility,
   * listener), so a second run replaces the earlier settings instead of adding to them.
   */
  protected void initControls() {
    TextView headerTitle = (TextView) getActivity().findViewById(R.id.header_title);
    if (headerTitle != null) {
      headerTitle.setText(mPlace.getName());
    }

    WebImageView headerImage = (WebImageView) getActivity().findViewById(R.id.header_image);
    headerImage.setImageUrl(mPlace.getHeroImage());

    mFavoritesButton = (ToggleButton) getActivity().findViewById(R.id.bookmark);
    if (mFavoritesButton != null) {
      mFavoritesButton.setVisibility(View.VISIBLE);
      mFavoritesButton.setOnClickListener(this);
    }

    Button checkinButton = (Button) getActivity().findViewById(R.id.check_in);
    if (checkinButton != null) {
      checkinButton.setOnClickListener(this);
    }

    Button addToTripButton = (Button) getActivity().findViewById(R.id.add_to_trip);
    if (addToTripButton != null) {
      addToTripButton.setOnClickListener(this);
    }

    // Logged-out users get the check-in, trip and favorite buttons hidden and a login prompt
    // instead. Logged-in users see check-in and trip, the prompt is hidden, and the favorites
    // button keeps the VISIBLE set above.
    LinearLayout loginRequest = (LinearLayout) getActivity().findViewById(R.id.login_request);
    if (!App.isUserLoggedIn()) {
      checkinButton.setVisibility(View.GONE);
      addToTripButton.setVisibility(View.GONE);
      mFavoritesButton.setVisibility(View.GONE);
      App.setupLoginRequest(loginRequest, R.string.login_for_trip_and_check_in);
    } else {
      checkinButton.setVisibility(View.VISIBLE);
      addToTripButton.setVisibility(View.VISIBLE);
      loginRequest.setVisibility(View.GONE);
    }

    // About is checked by default here. A subclass for another tab checks its own button after
    // calling super.
    mAboutButton = (RadioButton) getActivity().findViewById(R.id.about_button);
    if (mAboutButton != null) {
      mAboutButton.setChecked(true);
      mAboutButton.setOnClickListener(this);
    }

    mInfoButton = (RadioButton) getActivity().findViewById(R.id.info_button);
    if (mInfoButton != null) {
      mInfoButton.setChecked(false);
      mInfoButton.setOnClickListener(this);
    }

    mNearbyButton = (RadioButton) getActivity().findViewById(R.id.nearby_button);
    if (mNearbyButton != null) {
      mNearbyButton.setChecked(false);
      mNearbyButton.setOnClickListener(this);
    }

    // The favorite toggle is synced last, once the button has been found. A second run after the
    // API result syncs it with the fresh place.
    checkIfUserHasThisInFavorites();
    checkIfUserHasEarnedThisStamp(mPlace);
  }

  @Override
  public void onClick(View v) {
    // Ids with no branch are ignored, so a subclass can call super.onClick and then handle its own
    // buttons.
    int id = v.getId();
    
    if (id == R.id.bookmark) {
      mPlace.toggleFavorite(getActivity());
    } else if (id == R.id.check_in) {
      checkIn();
    } else if (id == R.id.add_to_trip) {
      addToTrip();
    } else if (id == R.id.about_button) {
      getAbout();
    } else if (id == R.id.info_button) {
      getInfo();
    } else if (id == R.id.nearby_button) {
      getNearby();
    }
  }

  /**
   * The button is null when the activity's views have no bookmark view.
   */
  protected void checkIfUserHasThisInFavorites() {
    if (mFavoritesButton != null) {
      mFavoritesButton.setChecked(mPlace.isFavorite());
    }
  }

  /**
   * With an active trip, this opens AddToTripActivity with the place id and type as extras.
   * Otherwise it shows the trip detail screen instead.
   */
  protected void addToTrip() {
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
   * Logs an analytics event holding the place name, saves the place locally, records the check-in
   * and then pushes the check-in screen, in that order.
   */
  protected void checkIn() {
    Log.i("meltalia", "checkIn()");
    HashMap<String, String> params = new HashMap<String, String>();
    Log.i("meltalia", "place: " + mPlace.getName());
    params.put("name", mPlace.getName());
    Log.i("meltalia", "params: " + params.toString());
    Analytics.logEvent("Checked in", params);
    new PlaceDataManager(getActivity()).save(mPlace);
    new CheckInDataManager(getActivity()).placeCheckIn(mPlace);
    pushFragment(CheckInFragment.newInstance(mPlace));
  }

  /**
   * Each tab handler pushes a new fragment built for the current place.
   */
  protected void getAbout() {
    pushFragment(PlaceAboutFragment.newInstance(mPlace));
  }

  protected void getInfo() {
    pushFragment(PlaceInfoFragment.newInstance(mPlace));
  }

  protected void getNearby() {
    pushFragment(PlaceNearbyFragment.newInstance(mPlace));
  }

  
  /**
   * Fetches the place by id and type off the main thread. An empty result counts as failure and
   * leaves the current place and views as they are.
   */
  public class ApiTask extends AsyncTask<Void, Void, Boolean> {
    private GetActivitiesandEventsbyID mApiCall;
    private ArrayList<TexObject> mApiTexObjects;
    private int mPlaceId;
    private int mPlaceType;

    public ApiTask(int placeId, int placeType) {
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
      // A screen the user has left has no views to fill.
      if (success && isAdded()) {
        // Only the first returned object is used, cast to Place.
        mPlace = (Place) mApiTexObjects.get(0);
        initControls();
      }
    }
  }
}
