/*
 * Lists all passion points by name and opens a detail screen for the tapped one. On start it fills
 * the inherited mTexObjects list from the local table only when the list is empty, then binds the
 * adapter. If the adapter then has no rows, it fetches every passion point from the API. The fetch
 * stores the results through a second background task and replaces the list contents on the UI
 * thread. An empty view with a fixed message shows when there are no rows, and a toast warns when
 * the network is off.
 */
package com.meltalia.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.meltalia.app.api.GetAllPassionPoints;

import java.util.ArrayList;

public class PassionPointsFragment extends TexFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mHeader = inflater.inflate(R.layout.listview_header, null);
		mFooter = inflater.inflate(R.layout.listview_footer, null);
		
		return inflater.inflate(R.layout.tex_listview, container, false);
		
	}
	
	@Override
	public void onStart() {
	
		super.onStart();
		
		setHasOptionsMenu(true);
		
		// The list survives restarts of the fragment, so the database is read only when it is
		// empty, ordered by name ascending.
		if (mTexObjects.isEmpty()) {
			PassionPointDataManager manager = new PassionPointDataManager(getActivity());
			mTexObjects.addAll(manager.retrieveRows(null, "name ASC", null));
		}
		
		loadData();

		// Call for new data if the list is empty.
		if (getListAdapter().getCount() < 1) {
			new ApiTask(getActivity()).execute();
		}
				
		// Error Message
		getListView().setEmptyView(getActivity().findViewById(R.id.error_message));
		TextView errorText = (TextView) getActivity().findViewById(R.id.error_message_text);
		errorText.setText(getResources().getString(R.string.no_passion_points_found));
		
		// If network is unavailable, inform the user.
		if (!App.isNetworkEnabled()) {
			String message = getResources().getString(R.string.network_unreachable);
			TexLib.showToast(getActivity(), message);
		}
		
		initControls();
		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Every item already in the menu is removed before the parent's menu code runs.
		menu.clear();
		
		super.onCreateOptionsMenu(menu, inflater);
		
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		super.onListItemClick(l, v, position, id);
		
		// Each row is cast to PassionPoint, so the list must contain no other row type.
		PassionPoint pp = (PassionPoint)getListView().getItemAtPosition(position);
		
		PassionPointDetailFragment fragment = PassionPointDetailFragment.newInstance(pp.getId());
		pushFragment(fragment);
		
	}
	
	private void initControls() {
		
		TextView title = (TextView) getActivity().findViewById(R.id.header_title);
		TextView description = (TextView) getActivity().findViewById(R.id.header_description);
		
		title.setText(R.string.title_passion_points);
		description.setText(R.string.passion_points_description);
		
	}
	
	/**
	 * Saves each passed object through PassionPointDataManager, one delete-and-insert at a time.
	 * Every element must be a PassionPoint.
	 */
	public class SaveTask extends AsyncTask<Void, Void, Boolean> {
		
		long time;
		private ArrayList<TexObject> texObjectsToSave;
		
		public SaveTask(ArrayList<TexObject> texObjectsToSave) {
			this.texObjectsToSave = texObjectsToSave;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			time = System.currentTimeMillis();
			
			PassionPointDataManager dataManager = new PassionPointDataManager(App.getContext());
			for (TexObject texObject : texObjectsToSave) {
				dataManager.save((PassionPoint) texObject);
			}
			
			time = System.currentTimeMillis() - time;
			
			return true;
			
		}
		
		@Override
    	protected void onPostExecute(final Boolean success) {
			
		}
		
	}
	
	public class ApiTask extends LoadingTask {

		private ArrayList<TexObject> mApiTexObjects;

		public ApiTask(Activity context) {
			super(context);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			mApiTexObjects = new GetAllPassionPoints().execute();
			
			if (mApiTexObjects.isEmpty()) {
				return false;
			}
			
			// Started as a separate task from this background thread. It holds the same list that
			// onPostExecute later copies into mTexObjects.
			new SaveTask(mApiTexObjects).execute();
			
			return true;
			
		}
		
		@Override
    	protected void onPostExecute(final Boolean success) {
			
			// The parent's onPostExecute runs first. On success the list takes the API's order,
			// not the name order used for local rows.
			super.onPostExecute(success);
    		
    		if (success) {
    			
    			mTexObjects.clear();
    			mTexObjects.addAll(mApiTexObjects);
    			mAdapter.notifyDataSetChanged();
    			
    		}
    		
    	}
		
	}

}
