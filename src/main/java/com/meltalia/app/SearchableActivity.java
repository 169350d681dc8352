/*
 * Handles search intents. onCreate reads the query and an optional search_type from the intent's
 * app data. performSearch picks the API request for that type, starts SearchApiTask and binds an
 * empty list to a new adapter. When the task returns a non-empty result, the shared static list is
 * refilled on the UI thread and the adapter is notified. Tapping a result pushes a city or place
 * detail fragment through TexBehavior and finishes this activity.
 */
package com.meltalia.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.meltalia.app.api.SearchActivitiesAndEvents;
import com.meltalia.app.api.SearchActivitiesAndEventsAndCities;
import com.meltalia.app.api.SearchCities;
import com.meltalia.app.api.SearchableApiRequest;

import java.util.ArrayList;

public class SearchableActivity extends SherlockListActivity {        	
    private TexAdapter mAdapter;
    private int mSearchType;
    /**
     * Static, so results outlive this activity; each search empties it first, so it shows its own
     * results only.
     */
    private static ArrayList<TexObject> mTexObjects = new ArrayList<TexObject>();
    private ProgressDialog mDialog;
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {        
		super.onCreate(savedInstanceState);
        
        // Get the action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bkg_navbar));
        actionBar.setCustomView(R.layout.tex_action_bar);
        actionBar.setDisplayShowCustomEnabled(true);
        
        setContentView(R.layout.tex_listview);
        
        View header = getLayoutInflater().inflate(R.layout.listview_header, null);
		// Passing false makes the header unselectable; it still takes list position 0, which
		// onListItemClick accounts for by asking the ListView for the item.
		getListView().addHeaderView(header, null, false);
		View footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		getListView().addFooterView(footer, null, false);
        
        Intent intent = getIntent();
        // Any other launch action runs no search and sets no adapter.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            Bundle searchData = intent.getBundleExtra(SearchManager.APP_DATA);
            // Without app data, every kind of item is searched.
            if (searchData != null) {
            	mSearchType = searchData.getInt("search_type");
            } else {
            	mSearchType = R.id.search_all;
            }
            performSearch(query);
    	}
    }

	private void performSearch(String query) {
		TextView header = (TextView) findViewById(R.id.header_title);
	    TextView description = (TextView) findViewById(R.id.header_description);
	    
	    header.setText("Results for: " + query);
	    description.setVisibility(View.GONE);
    	SearchableApiRequest request;
    	
    	// search_cities searches cities, search_places searches activities and events, and any other
    	// value searches all three.
    	if (mSearchType == R.id.search_cities) {
        	request = new SearchCities();
        } else if (mSearchType == R.id.search_places) {
        	request = new SearchActivitiesAndEvents();           
        } else {
        	// Search everything
        	request = new SearchActivitiesAndEventsAndCities();
        }
    	
    	// The task starts before the list is cleared and mAdapter is created below. This works
    	// because onPostExecute runs on the UI thread, which cannot happen until performSearch has
    	// returned, so mAdapter is set by then.
    	SearchApiTask searchApiTask = new SearchApiTask(this);
    	searchApiTask.mApiRequest = request;
    	searchApiTask.mQuery = query;
    	searchApiTask.execute();

    	// The toast only warns; the request has already been started.
    	if (!App.isNetworkEnabled()) {
			String message = getResources().getString(R.string.network_unreachable);
			TexLib.showToast(this, message);
		}
    	
		mTexObjects.clear();
		mAdapter = new TexAdapter(this, 0, mTexObjects);
        setListAdapter(mAdapter);
	}
    
    public class SearchApiTask extends LoadingTask {
    	private ArrayList<TexObject> mApiTexObjects;
    	private SearchableApiRequest mApiRequest;
    	private String mQuery;
    	
    	public SearchApiTask(Activity context) {
    		super(context);
    	}

    	@Override
	    protected Boolean doInBackground(Void... params) {
    		// Keeps a reference to the task's progress dialog so onDestroy can dismiss it if the
    		// activity goes away while it is showing.
    		mDialog = mProgressDialog;
    		mApiTexObjects = mApiRequest.execute(mQuery);
            
            // An empty result returns false and leaves the emptied list as it is.
            return !mApiTexObjects.isEmpty();
        }

    	@Override
        protected void onPostExecute(Boolean didComplete) {
    		super.onPostExecute(didComplete);
    		// Replacing the contents of the same list object keeps the adapter bound to it, so
    		// notifyDataSetChanged is enough to redraw.
    		if (didComplete) {
			    mTexObjects.clear();
			    mTexObjects.addAll(mApiTexObjects);
			    mAdapter.notifyDataSetChanged();
			}
        }
    }
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// The ListView's getItemAtPosition accounts for the header, so with one header, position 1
		// is the first result.
		TexObject tex  = (TexObject) l.getItemAtPosition(position);
		Fragment fragment;
		// Only cities get the city detail screen; every other type goes to the place screen with
		// its type passed along.
		if (tex.getType() == TexObject.CITY) {
			fragment = CityDetailFragment.newInstance(tex.getId());
		} else {
			fragment = PlaceAboutFragment.newInstance(tex.getId(), tex.getType());
		}		
		
		TexBehavior.pushFragment(fragment, false);
		
		// The search activity closes itself after handing the fragment to TexBehavior.
		finish();
	}
	
	@Override  
    protected void onDestroy() {  
        super.onDestroy();  
        // Dismissing here keeps the dialog from outliving the activity that owns its window;
        // clearing the field prevents a second dismiss.
        if (mDialog != null) {
        	mDialog.dismiss();
        	mDialog = null;
        }
    }
}
