/*
 * Lists places near the user's stored position, under a header that shows a static map of them.
 * onStart rebuilds the adapter over the shared mTexObjects list, reads a passion point filter from
 * the id argument and starts an ApiTask with the matching request when needed. Each successful
 * task refills the list and calls initControls again, which points the header image at a map URL
 * built from the current places. Tapping the map image pushes a full map of the places, and
 * tapping a row pushes that place's detail screen.
 */
package com.meltalia.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.meltalia.app.api.GeocodableApiRequest;
import com.meltalia.app.api.GetActivitiesAndEventsByLatLong;
import com.meltalia.app.api.GetActivitiesAndEventsByLatLongPassionPointId;
import com.meltalia.app.api.GetEventsByLatLong;

import java.util.ArrayList;

public class NearbyFragment extends TexFragment {

	public static NearbyFragment newInstance(int index) {
		NearbyFragment f = new NearbyFragment();

		// Supply index input as an argument.
		Bundle args = new Bundle();
		// Read back in onStart as the passion point filter; 0 or no arguments means all activities
		// and events.
		args.putInt("id", index);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Header and footer are inflated without a parent; initControls looks up the header's
		// static_map image.
		mHeader = inflater.inflate(R.layout.near_me_header, null);
		mFooter = inflater.inflate(R.layout.listview_footer, null);

		return inflater.inflate(R.layout.tex_listview, container, false);
	}


	@Override
	public void onStart() {
		super.onStart();

		// loadData builds a new adapter over mTexObjects on each start, so the counts below see
		// what earlier loads left in the list.
		loadData();

		// passion point filter from the fragment arguments
		int passionPointId = 0;

		Bundle bundle = this.getArguments();

		if (bundle != null) {
			passionPointId = bundle.getInt("id", 0);
		};

		// The events filter always fetches; the other two fetch only while the list is empty, so a
		// list kept from an earlier start is not reloaded. Example: no arguments gives id 0, and
		// an empty list starts the all activities and events request.
		if (passionPointId == PassionPoint.FILTER_ALL_EVENTS) {
			ApiTask apiTask = new ApiTask(getActivity(), new GetEventsByLatLong(), 0);
			apiTask.execute();
		}
		if (passionPointId > 0 && getListAdapter().getCount() < 1) {
			ApiTask apiTask = new ApiTask(getActivity(), new GetActivitiesAndEventsByLatLongPassionPointId(), passionPointId);
			apiTask.execute();
		}

		if ((passionPointId == PassionPoint.FILTER_ALL_EVENTS_AND_ACTIVITIES || passionPointId == 0) && getListAdapter().getCount() < 1) {
			ApiTask apiTask = new ApiTask(getActivity(), new GetActivitiesAndEventsByLatLong(), 0);
			apiTask.execute();
		}
		
		// Runs now with whatever places are held, and again after each successful load.
		initControls();
	}
	
	@Override
	public void loadData() {
		mAdapter = new DistanceTexAdapter(getActivity(), 0, mTexObjects);
		this.setListAdapter(mAdapter);
		
		this.getListView().setFastScrollEnabled(true);

		// The empty view and its text live in the activity's layout, found through getActivity.
		getListView().setEmptyView(getActivity().findViewById(R.id.error_message));
		
		TextView errorText = (TextView) getActivity().findViewById(R.id.error_message_text);
		errorText.setText(getResources().getString(R.string.nothing_nearby));

		// Without network a toast is shown, but the requests in onStart still start.
		if(App.isNetworkEnabled() == false){
			String message = getResources().getString(R.string.network_unreachable);
        	TexLib.showToast(getActivity(), message);				
		}
	}
	
    private void initControls(){

    	WebImageView mapImage = (WebImageView) mHeader.findViewById(R.id.static_map);
    	String url = getMapUrl(App.getLatitude(), App.getLongitude(), mTexObjects);

    	if(mapImage != null){
    		mapImage.setImageUrl(url);

            mapImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	// With no places the tap does nothing.
                	if(!mTexObjects.isEmpty()){

                		// Create new fragment and push it
                		NearbyMapFragment newFragment = NearbyMapFragment.newInstance(mTexObjects);

                		pushFragment(newFragment);
                	}
                }
            });
    	}
    }
    
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first leaves only this fragment's items in the menu.
		menu.clear();
		inflater.inflate(R.menu.nearby_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Place listItem = (Place) getListView().getItemAtPosition(position);

		PlaceAboutFragment newFragment = PlaceAboutFragment.newInstance(listItem);

		pushFragment(newFragment);
	}

	public class ApiTask extends LoadingTask {
		private GeocodableApiRequest mApiRequest;
		private ArrayList<TexObject> mApiTexObjects;
		private int mId = 0;

		public ApiTask(Activity context, GeocodableApiRequest apiRequest,
				int id) {
			super(context);
			mApiRequest = apiRequest;
			mId = id;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			mApiTexObjects = mApiRequest.execute(mId, App.getLatitude(), App.getLongitude(), 5, 20);
			// An empty result counts as failure and leaves the shown list unchanged.
			return !mApiTexObjects.isEmpty();
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (success) {
				// The list is emptied and refilled in place, the adapter is told, and the header
				// map URL is rebuilt for the new places.
				mTexObjects.clear();
				mTexObjects.addAll(mApiTexObjects);
				mAdapter.notifyDataSetChanged();
				
				initControls();
			}
			super.onPostExecute(success);
		}
	}

	private String getMapUrl(double latitude, double longitude, ArrayList<TexObject> places){
		WindowManager wm = (WindowManager)App.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		int width;
		
		// Display.getSize is missing on older platforms and throws NoSuchMethodError there;
		// getWidth is the fallback.
		try {
		    Point size = new Point();
		    display.getSize(size);
		    width = size.x;
		} catch (NoSuchMethodError e){
		    
		    width = display.getWidth();
		}
		
		// Example: width 720 gives height (int) 367.2 = 367 and scale 2; width 480 gives height
		// 244 and scale 1.
		int height = (int) (width * 0.51);

		int scale = width <= 640 ? 1 : 2;        

		// The base URL can be replaced through the meltalia.staticmap.url system property.
		String baseUrl =  System.getProperty("meltalia.staticmap.url", "http://maps.googleapis.com/maps/api/staticmap");
		String center =   "?center=" + latitude + "," + longitude;
		String zoom =     "&zoom=12";
		String size =     "&size=" + width + "x" + height;
		String scaleFactor =    "&scale=" + scale;
		String maptype =  "&maptype=roadmap";
		String markers =  "";
		
		String latlng = "";
		String delim = "";
		// At most the first 10 places get marker locations; with 3 places all 3 are used.
		int max = 10;
		if(places.size() < max){
			max = places.size();
		}
		for(int i = 0; i < max; i++){
			Place place = (Place) places.get(i);
			double lat = place.getLatitude();
			double lng = place.getLongitude();
			latlng += delim + lat + "," + lng;
			delim = "%7C";
		}
		
		// %7C is an encoded "|": it separates the style from the locations and the locations from
		// each other (a raw "|" is no valid URI character). With no places the list after it is
		// empty.
		markers = "&markers=color:red%7C" + latlng;
		
		String sensor =   "&sensor=false";
		String key =   	  "&key=YOUR_MAPS_API_KEY";

		String bitmapUrl = baseUrl + center + zoom + size + scaleFactor + maptype + markers + sensor + key;

		return bitmapUrl;
	}
}
