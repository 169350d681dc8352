/*
 * Shows stamp lists under three tabs: place stamps (the default, selected on start), region stamps
 * and city stamps. Each tab clears the shared mTexObjects list, refills it and notifies the
 * adapter, which EarnedOnTexAdapter renders. loadData must run before any loader, because the
 * loaders call mAdapter.notifyDataSetChanged. Tapping an item opens its check-in only when
 * Stamp.stampEarnedFor finds one for it.
 */
package com.meltalia.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.Collection;

public class StampsFragment extends TexFragment implements View.OnClickListener {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        mHeader = inflater.inflate(R.layout.stamps_header, null);
	    mFooter = inflater.inflate(R.layout.listview_footer, null);	
	    
	    return inflater.inflate(R.layout.tex_listview, container, false);
	}
	
	@Override
	public void onStart() {
		super.onStart();

		setHasOptionsMenu(true);
		
		// Set up the list adapter
		loadData();

		// Get the places from the DB
		loadPassionPointStamps();
	    
	    initControls();
	}

	@Override
	public void loadData() {
		// Overrides the parent's adapter setup so rows are drawn by EarnedOnTexAdapter over the
		// same list the loaders fill.
		mAdapter = new EarnedOnTexAdapter(getActivity(), 0, mTexObjects);
	    setListAdapter(mAdapter);
	    
	    getListView().setFastScrollEnabled(true);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		TexObject texObject = (TexObject) l.getItemAtPosition(position);
		// Items without an earned stamp ignore taps.
		if (Stamp.stampEarnedFor(texObject)) {			
			pushFragment(CheckInFragment.newInstance(texObject));
		}
	}
	
	private void initControls() {
	    // Configure buttons
	    Button tripButton = (Button) getActivity().findViewById(R.id.show_trip);
	    // Each control is looked up on the activity and may be absent from the layout, so the null
	    // checks skip wiring for missing ones.
	    if (tripButton != null) {
	    	tripButton.setOnClickListener(this);
	    }
	    
	    RadioButton stampTab = (RadioButton) getActivity().findViewById(R.id.place_stamps);
		if (stampTab != null) {
			// Checking this tab matches onStart loading the place stamps first.
			stampTab.setChecked(true);
			stampTab.setOnClickListener(this);
		}
	    
		stampTab = (RadioButton) getActivity().findViewById(R.id.region_stamps);
		if (stampTab != null) {
			stampTab.setOnClickListener(this);
		}
		
		stampTab = (RadioButton) getActivity().findViewById(R.id.city_stamps);
		if (stampTab != null) {
			stampTab.setOnClickListener(this);
		}
	    
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		
	    // Configure buttons
		if (id == R.id.show_trip) {
			pushFragmentWithoutAnimation(new TripDetailFragment());
		} else if (id == R.id.place_stamps) {
			loadPassionPointStamps();
		} else if (id == R.id.region_stamps) {
			loadRegionStamps();
		} else if (id == R.id.city_stamps) {
			loadCityStamps();
		}
	}
	
	private void loadPassionPointStamps() {
		mTexObjects.clear();
		PassionPointDataManager manager = new PassionPointDataManager(getActivity());
		mTexObjects.addAll(manager.retrieveRows(null, "name ASC", null));
		mAdapter.notifyDataSetChanged();
	}
	
	private void loadRegionStamps() {
		mTexObjects.clear();
		RegionDataManager manager = new RegionDataManager(getActivity());
		mTexObjects.addAll(manager.retrieveRows(null, "name ASC", null));
		mAdapter.notifyDataSetChanged();
	}
	
	private void loadCityStamps() {
		mTexObjects.clear();
	
		// The login prompt lives in the footer inflated in onCreateView, so this depends on
		// onCreateView having run.
		LinearLayout loginRequest = (LinearLayout) mFooter.findViewById(R.id.login_request);

	    // Logged-out users get an empty list plus the login prompt.
	    if (App.isUserLoggedIn()) {	       	
	    	CheckInDataManager manager = new CheckInDataManager(getActivity());
			// Only check-ins with item_type 1 are read. Grouping by item_id gives one entry per
			// item even after several check-ins, and RelatableDataManager resolves each entry to
			// its item.
			String where = "item_type=1";
			Collection<TexObject> cities = manager.distinct("item_id", where);
			if (cities.size() > 0) {
				mTexObjects.addAll(cities);
			} else {
				// With no check-ins, the list gets one object carrying a blank message, which
				// TexAdapter draws as its blank-message row because it is the only item.
				TexObject noStampsObject = new TexObject();
				noStampsObject.setBlankMessage(getResources().getString(R.string.blank_city_checkin_message));
				mTexObjects.add(0, noStampsObject);
			}
	        // A logged-in user never sees the login prompt, even after switching from the
	        // logged-out state.
	        loginRequest.setVisibility(View.GONE);
	    } else {
	        App.setupLoginRequest(loginRequest, R.string.login_for_stamps);
	    }
	    
		mAdapter.notifyDataSetChanged();
	}		
}
