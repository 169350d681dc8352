/*
 * Lists each active trip as a heading row followed by one row per day, each showing how many items
 * are already stored for that day. The list is rebuilt on every onStart from the local trip and
 * trip-item tables. Tapping a day row copies "item_type" and "id" from the launching intent onto
 * that day and posts it through AddItemToTripPlan in a background task. On success the returned
 * item is saved locally, a toast names the trip and MainActivity is started. On failure only a
 * toast is shown.
 */
package com.meltalia.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.meltalia.app.api.AddItemToTripPlan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AddToTripActivity extends SherlockListActivity {
	
	private TripDayTexAdapter mTripDayAdapter;
	/**
	 * Flat display list mixing SectionHeading rows and TripItem day rows, in the order they appear
	 * on screen.
	 */
	private ArrayList<TexObject> mTexObjects;
	
	public AddToTripActivity() {
		mTexObjects = new ArrayList<TexObject>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bkg_navbar));
		ab.setCustomView(R.layout.tex_action_bar);
		ab.setDisplayShowCustomEnabled(true);
		App.setActionBar(ab); 
		
		setContentView(R.layout.tex_listview);
		
		// Init headers and footers
		View headerView = View.inflate(this, R.layout.add_to_trip_header, null);
		View footer = View.inflate(this, R.layout.listview_footer, null);
	    // Passing false makes the header and footer unselectable, but they still take list
	    // positions, so clicks read rows through getItemAtPosition rather than by indexing
	    // mTexObjects.
	    getListView().addHeaderView(headerView, null, false);
	    getListView().addFooterView(footer, null, false);
	    
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading here rather than in onCreate refreshes the per-day counts each time the screen
		// comes back to the front.
		loadData();
	}
	
	private void loadData() {
		// No network only produces a warning, because every row below comes from local databases,
		// so the list is still built offline.
		if (!App.isNetworkEnabled()) {
			String warning = getResources().getString(R.string.network_unreachable);
			TexLib.showToast(AddToTripActivity.this, warning);
		}
		
		// Pull active trips from the Trip database
		mTexObjects.clear();
		// mTexObjects was just emptied, so repeated loads do not append duplicates, and every
		// element returned here is cast to Trip below.
		TripDataManager manager = new TripDataManager(this);
		ArrayList<TexObject> trips = manager.getActiveTrips();

		for (TexObject item : trips) {
			Trip trip = (Trip) item;
			SectionHeading sh = new SectionHeading();
			sh.setName(formattedTripName(trip));
			mTexObjects.add(sh);
			
			// Foreach day, display an item with the formatted name of the day
			long[] daysInMilliseconds = trip.getDays();
			// Day numbers restart at 1 for each trip and are stored as the row priority; a
			// three-day trip gives priorities 1, 2 and 3.
			int dayNum = 1;
			// Full weekday name, short month name, two-digit day and four-digit year, in the
			// device's default locale.
			SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.getDefault());
			Calendar cal = Calendar.getInstance();
			for (long date : daysInMilliseconds) {
				cal.setTimeInMillis(date);
				final String dateString = formatter.format(cal.getTime());
				TripItem subItem = new TripItem();
				subItem.setName(dateString);
				subItem.setTripId(trip.getId());
				subItem.setTripName(trip.getName());
				subItem.setPriority(dayNum);
				subItem.setDate(date);
				// Display formatted "[0] other activities" as excerpt under the day
				String where = String.format("trip_id=%s AND date=%s", trip.getId(), date);
				TripItemDataManager subManager = new TripItemDataManager(this);
				ArrayList<TexObject> schedule = subManager.retrieveRows(where, null);
				int number = schedule.size();
				// Zero stored rows still shows "0 other Activities", and 2 rows shows "2 other
				// Activities".
				subItem.setExcerpt(String.format("%s other Activities", number));
				mTexObjects.add(subItem);
				dayNum++;
			}
		}
		mTripDayAdapter = new TripDayTexAdapter(this, 0, mTexObjects); 
		setListAdapter(mTripDayAdapter);
	}
	
	private String formattedTripName(Trip trip) {
		return trip.getName() + " (" + trip.formattedTripDuration() + ")"; 
	}
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Object object = getListView().getItemAtPosition(position);

		// We need an itemId, itemType, date, and tripId because it is the start of a new day
		TripItem selectedDay;
		// Exact class comparison, so section headings and any subclass of TripItem are ignored and
		// only plain day rows start an add.
		if (object.getClass() == TripItem.class) {
			// The item to add comes from the launching intent's extras, while the tapped day
			// supplies the trip id, trip name and date, so this screen must be opened with both
			// extras set.
			Bundle extras = getIntent().getExtras();
			selectedDay =(TripItem) object;
			selectedDay.setItemType(extras.getInt("item_type"));
			selectedDay.setItemId(extras.getInt("id"));
			// Start new task to add an item to a particular day and return to MainActivity
			ApiTask apiTask = new ApiTask(this, selectedDay);
			apiTask.execute();
		}
	}
	
	/**
	 * Add the item to the selected trip day in background
	 */
	private class ApiTask extends LoadingTask {
		
		/**
		 * mItem is the tapped day row carrying trip, item and date; mNewItem is set only when the
		 * server returns at least one row.
		 */
		private TripItem mItem;
		private TripItem mNewItem;
		private Activity mActivity;
		
		public ApiTask(Activity context, TripItem objectToPost) {
			super(context);
			mItem = objectToPost;
			mActivity = context;
		}

        @Override
        protected Boolean doInBackground(Void... params) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			// The day is sent as yyyy-MM-dd, formatted in the device's default time zone.
			String dateString = formatter.format(mItem.getDate());
			AddItemToTripPlan apiCall = new AddItemToTripPlan();
			ArrayList<TexObject> newItems = apiCall.execute(mItem.getTripId(), mItem.getItemId(), mItem.getItemType(), dateString);
			// Only the first returned row is kept; an empty result leaves mNewItem null, so the
			// task returns false.
			if (!newItems.isEmpty()) {
				mNewItem = (TripItem) newItems.get(0);
			}
			return (mNewItem != null);
        }

        @Override
        protected void onPostExecute(Boolean success)
        {
        	super.onPostExecute(success);
        	
        	if (success) {
        		// Save the new item locally and show message
        		TripItemDataManager manager=new TripItemDataManager(App.getContext()); 
        		// The server's returned row is stored, not the tapped day row, so the local table
        		// keeps the values the server sent back.
        		manager.save(mNewItem);
				TexLib.showToast(mActivity, String.format("Added to %s!", mItem.getTripName()));
				
				// Return to main
				Intent i = new Intent(App.getContext(), MainActivity.class);
				// No intent flags are set and this activity is not finished here.
				startActivity(i);
				
        	} else {
        		TexLib.showToast(mActivity, "Unable to add to that day.");
        	}
        }
	}
}
