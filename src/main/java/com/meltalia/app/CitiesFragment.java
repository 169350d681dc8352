/*
 * Lists cities, either all of them or those of one region. onStart reads the region id, looks the
 * region up for the header text, and starts ApiTask only when the adapter is empty. ApiTask
 * fetches cities from the API, hands them to SaveTask for storage in the cities table, and on
 * success replaces mTexObjects and refreshes mAdapter, both superclass fields. Tapping a city
 * saves it and pushes its detail screen.
 */
package com.meltalia.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.meltalia.app.api.GetAllCities;
import com.meltalia.app.api.GetAllCitiesByRegionId;

import java.util.ArrayList;

/**
 * Fragment shown to users when viewing a list of cities
 */
public class CitiesFragment extends TexFragment {

	private Region mRegion;

	public static CitiesFragment newInstance(int regionId) {
    	CitiesFragment f = new CitiesFragment();
      	// Supply the region id as an argument.
    	Bundle args = new Bundle();
    	args.putInt("regionId", regionId);
    	f.setArguments(args);

    	return f;
    }

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
        	Bundle savedInstanceState) {

		mHeader = inflater.inflate(R.layout.listview_header, null);
		mFooter = inflater.inflate(R.layout.listview_footer, null);
		return inflater.inflate(R.layout.tex_listview, container, false);
	}
	
	@Override
    public void onStart() {
        super.onStart();
        setHasOptionsMenu(true);
        // getListAdapter().getCount() is called below, so the data load happens before that check.
        loadData();

        getListView().setFastScrollEnabled(true);
        
        // A region id of 0 means no region, and ApiTask then requests all cities instead of one
        // region's.
        int regionId = 0;
		// read the region from the fragment arguments
		if (getArguments() != null) {
			regionId = getArguments().getInt("regionId", 0);
		}
		mRegion = (Region) new RegionDataManager(getActivity()).findById(regionId);

        // The API is called only when nothing is already listed, so returning to a filled list
        // does not fetch again.
        if (getListAdapter().getCount() < 1) {
            new ApiTask(this.getActivity(), regionId).execute();
        }
        
        // The error view shows automatically when the list is empty, carrying the no-cities
        // message set just below.
        getListView().setEmptyView(getActivity().findViewById(R.id.error_message));
        TextView errorText = (TextView)getActivity().findViewById(R.id.error_message_text);
        errorText.setText(this.getResources().getString(R.string.no_cities_found));
        
        if (!App.isNetworkEnabled()) {
            String message = this.getResources().getString(R.string.network_unreachable);
            TexLib.showToast(this.getActivity(), message);
        }
        
        initControls();
    }

    @Override 
    public void onListItemClick(ListView l, View v, int position, long id) {
       // call super, passing in the parameters so the item is handled by the Fragment
    	super.onListItemClick(l, v, position, id);

        // The city is stored before the push, so CityDetailFragment.loadData finds it with
        // findById and skips its own API fetch.
        City city = (City) getListView().getItemAtPosition(position);
    	CityDataManager manager = new CityDataManager(this.getActivity());
        manager.save(city);

    	CityDetailFragment fragment = CityDetailFragment.newInstance(city.getId());
    	pushFragment(fragment);
    }
    
   @Override 
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	   // The menu is cleared first so items from the previously shown fragment don't stay next to
	   // cities_menu.
	   menu.clear();
	   inflater.inflate(R.menu.cities_menu, menu);
	   super.onCreateOptionsMenu(menu, inflater);
   }
   
  
    private void initControls() {
    	TextView title = (TextView) getActivity().findViewById(R.id.header_title);
    	TextView description = (TextView) getActivity().findViewById(R.id.header_description);
		 
	    title.setText(R.string.title_cities);
	    if (mRegion != null) {
	    	description.setText("in " + mRegion.getName());
	    } else {
	    	description.setVisibility(View.GONE);
	    }
	}
	
	/**
	 * Writes each fetched city off the main thread and logs the elapsed milliseconds. Every
	 * element must be a City because of the cast in the loop.
	 */
	public class SaveTask extends AsyncTask<Void, Void, Boolean> {
		private ArrayList<TexObject> texObjectsToSave;
		long time;
		public SaveTask(ArrayList<TexObject> texObjectsToSave) {
			this.texObjectsToSave = texObjectsToSave;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			time = System.currentTimeMillis();
			CityDataManager dataManager = new CityDataManager(App.getContext());
			
			for (TexObject texObject : texObjectsToSave) {
				dataManager.save((City) texObject);
			}
			time = System.currentTimeMillis()-time;
			return true;
		}
	
		protected void onPostExecute(Boolean success) {
			Log.i("meltalia", "saved in " + time + "ms");
		}
	}
	
    public class ApiTask extends LoadingTask {
        private ArrayList<TexObject> mApiTexObjects;
    	private int mRegionId = 0;
        
        public ApiTask(Activity context, int regionId) {
        	super(context);
        	mRegionId = regionId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (mRegionId == 0) {
            	mApiTexObjects = new GetAllCities().execute();
            } else {
            	mApiTexObjects = new GetAllCitiesByRegionId().execute(mRegionId);
            }
            Boolean success;
            // An empty result counts as failure, and the shown list is then left unchanged. The
            // API call must return a list rather than null for this check.
            if (mApiTexObjects.isEmpty()) {
            	success = false;
            } else {
            	// Saving is started as a separate task and not awaited, so success is reported as
            	// soon as the fetch returned cities.
            	new SaveTask(mApiTexObjects).execute();
            	success = true;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (success) {
    			// The list contents are replaced in place and the adapter is notified, so the same
    			// adapter shows the new rows.
    			mTexObjects.clear();
            	mTexObjects.addAll(mApiTexObjects);
            	mAdapter.notifyDataSetChanged();
            }
        }
    }
}
