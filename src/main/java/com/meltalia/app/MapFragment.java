/*
 * Shows places on a Google map as markers and opens a place's detail screen when its info window
 * is tapped. loadMarkers appends each batch to mPlaces, and its names to markerPlaceNames, in the
 * same order, so a marker title's index in the name list finds its place. Tapping the map plays an
 * animation on the fragment's view.
 */
package com.meltalia.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.Animation;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class MapFragment extends SupportMapFragment 
	implements GoogleMap.OnMapClickListener, GoogleMap.OnInfoWindowClickListener {
	
	/**
	 * Kept in step with markerPlaceNames: entry i of each belongs to the same place.
	 */
	private ArrayList<TexObject> mPlaces = new ArrayList<TexObject>();
	private ArrayList<String> markerPlaceNames = new ArrayList<String>();
	
	public void loadMarkers(ArrayList<TexObject> places){
		
		// getMap can be null while the map is not ready; the call then does nothing and the places
		// are not kept.
		GoogleMap map = getMap();
		
		if(map != null){
		    // Places accumulate across calls with their marker names, and nothing here clears
		    // either list.
		    mPlaces.addAll(places);

	        map.setMyLocationEnabled(true);

	        for(TexObject place:places){
	        	Place plc = (Place) place;
	        	MarkerOptions markerOpts = new MarkerOptions().position(new LatLng(plc.getLatitude(), plc.getLongitude())).title(plc.getName());
	        	markerOpts.snippet(plc.getDistance());
	        	markerPlaceNames.add(plc.getName());
		        
	        	map.addMarker(markerOpts);
	        }

	        if (!places.isEmpty()) {
	        	// The camera centres on App's stored position at zoom 12, not on the markers.
	        	map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(App.getLatitude(), App.getLongitude()), 12f));
	        	map.setOnInfoWindowClickListener(this);
	        	map.setOnMapClickListener(this);
	        }
		}
	}
	
	@Override
	public void onMapClick(LatLng point) {
		
		// Create an animation instance
		Animation animation = new ShowAnim(getView(), 700);

		// Set duration of the animation
		animation.setDuration(2000);
		getView().startAnimation(animation);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// The title is the place name, so indexOf returns the first place loaded under that name.
		int markerIndex = markerPlaceNames.indexOf(marker.getTitle());
		Place place = (Place) mPlaces.get(markerIndex);
		Fragment fragment = PlaceAboutFragment.newInstance(place);

		FragmentManager fmgr = this.getFragmentManager();
		FragmentTransaction trans = fmgr.beginTransaction();
		
		trans.replace(android.R.id.content, fragment);
		
		trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

		// Back returns to the map.
		trans.addToBackStack(null);
		trans.commit();
	}
	
}
