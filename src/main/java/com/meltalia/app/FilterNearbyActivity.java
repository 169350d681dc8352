package com.meltalia.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.meltalia.app.api.GetAllPassionPoints;

import java.util.ArrayList;

public class FilterNearbyActivity extends SherlockListActivity {
	// Main variable
	private ArrayList<TexObject> mTexObjects = new ArrayList<TexObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Customize the system action bar
		ActionBar actionBar = getSupportActionBar();

		// Set the background
		actionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bkg_navbar));
		actionBar.setCustomView(R.layout.tex_action_bar);
		actionBar.setDisplayShowCustomEnabled(true);

		this.setContentView(R.layout.tex_listview);

		// The header is not selectable, so tapping it triggers no click.
		getListView().addHeaderView(this.buildHeader(), null, false);
		View footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		getListView().addFooterView(footer, null, false);

		// The two filter entries show immediately; the task may later replace the list.
		this.loadData();

		// This is the asynchronous part of the code where we actually fetch some data
		ApiTask apiTask = new ApiTask();
		apiTask.execute((Void) null);

	}


	private void loadData() {

		// Let the user know when the network is unreachable
		if (!App.isNetworkEnabled()) {
			String message = this.getResources().getString(R.string.network_unreachable);
			TexLib.showToast(this, message);
		}

		// Filter entry with id -1: show events
		TexObject showEvents = new PassionPoint();
		showEvents.setName("Show Events");
		showEvents.setExcerpt("Exciting things happening in the Lone Star State.");
		showEvents.setId(PassionPoint.FILTER_ALL_EVENTS);
		// NearbyFragment receives these ids the same way as real passion point ids.
		mTexObjects.add(0, showEvents);

		// Filter entry with id -2: show everything
		TexObject showAll = new PassionPoint();
		showAll.setName("Show All Things To Do");
		showAll.setExcerpt("Complete list of activities and events.");
		showAll.setId(PassionPoint.FILTER_ALL_EVENTS_AND_ACTIVITIES);
		// Both entries are inserted at index 0, so "Show All" ends up first and "Show Events"
		// second.
		mTexObjects.add(0, showAll);

		setListAdapter(new TexAdapter(this, 0, mTexObjects));
		getListView().setFastScrollEnabled(true);
	}

	//  Overriding the onClick event happening to the object
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The built-in entries are created as PassionPoint so this cast holds for them.
		PassionPoint pp = (PassionPoint) getListView().getItemAtPosition(position);
		int passionPointId = pp.getId();

		// Push a Nearby Fragment for the chosen filter and close this screen
		TexBehavior.pushFragment(NearbyFragment.newInstance(passionPointId), false);
		// Closes this screen after pushing the filtered fragment.
		finish();
	}

	// This creates the custom header
	private View buildHeader() {
		View header = getLayoutInflater().inflate(R.layout.listview_header, null);
		TextView title = (TextView) header.findViewById(R.id.header_title);
		TextView description = (TextView) header.findViewById(R.id.header_description);

		title.setText(R.string.title_passion_points);
		description.setText(R.string.passion_points_description);
		return header;
	}

	// Asynchronous class that retrieves data from server
	public class ApiTask extends AsyncTask<Void, Void, Boolean> {
		GetAllPassionPoints mApiCall;
		private ArrayList<TexObject> mApiTexObjects;

		@Override
		protected Boolean doInBackground(Void... params) {
			mApiCall = new GetAllPassionPoints();
			mApiTexObjects = mApiCall.execute();
			// An empty result counts as failure, so the built-in entries stay as they are.
			return !mApiTexObjects.isEmpty();
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (success) {
				// Clearing first matters because loadData adds the two filter entries again.
				mTexObjects.clear();
				mTexObjects.addAll(mApiTexObjects);
				loadData();
			}
		}
	}
}
