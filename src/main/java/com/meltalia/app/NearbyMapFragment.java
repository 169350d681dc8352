package com.meltalia.app;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The Near Me map: a MapFragment showing the places it was given, once its map exists.
 */
public class NearbyMapFragment extends MapFragment {

	private boolean mMarkersLoaded = false;

	public static NearbyMapFragment newInstance(ArrayList<TexObject> places) {
		NearbyMapFragment f = new NearbyMapFragment();

		// A copy, so a later refresh of the caller's list leaves these markers as they are.
		Bundle args = new Bundle();
		args.putParcelableArrayList("places", new ArrayList<TexObject>(places));
		f.setArguments(args);

		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The map exists once the view does, and keeps its markers when the view is made again.
		if (!mMarkersLoaded && getMap() != null) {
			ArrayList<TexObject> places = getArguments().getParcelableArrayList("places");
			loadMarkers(places);
			mMarkersLoaded = true;
		}
	}
}
