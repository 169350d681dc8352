/*
 * Lets the user name a trip and pick its start and end dates, then either creates it through the
 * CreateTripPlan API call or saves changes to a stored trip. onCreate loads the trip named by the
 * intent's "id" extra and sets mNewTrip, and configureContent fills the name field and both date
 * pickers from that Trip. The save button leads to onClick: for a stored trip it goes straight to
 * saveTrip, which writes the trip, adds one heading TripItem per trip day and finishes. For a new
 * trip it checks the dates and runs ApiTask, which stores the returned trip, makes it active and
 * opens MainActivity.
 */
package com.meltalia.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.meltalia.app.api.CreateTripPlan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class TripEditorActivity extends SherlockActivity implements View.OnClickListener {

	/**
	 * The trip being edited; after onCreate it is either the stored trip or a blank Trip, never
	 * null.
	 */
	private Trip mTrip = null;
	private EditText mTripName = null;
	private DatePicker mStartDate = null;
	private DatePicker mEndDate = null;
	
	/**
	 * Stays true unless onCreate finds a stored trip with the given id; onClick reads it to choose
	 * between the API path and saveTrip.
	 */
	private boolean mNewTrip = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_trip_editor);

		ActionBar actionBar = getSupportActionBar();
		
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bkg_navbar));
		actionBar.setCustomView(R.layout.tex_action_bar);
		actionBar.setDisplayShowCustomEnabled(true);
				
		// With no extras, or an "id" that no stored trip has, a blank Trip is used. Edit mode is
		// chosen only when a stored trip with that id is found.
		Bundle data = getIntent().getExtras();
		
		if (data != null) {
			// Bundle.getInt yields 0 when the extras lack "id", so findById is then asked for id
			// 0.
			int id = data.getInt("id");
			mTrip = (Trip) new TripDataManager(this).findById(id);
			if (mTrip != null) {
				mNewTrip = false;
			} else {
				mTrip = new Trip();
			}
		} else {
			mTrip = new Trip();
		}
		
		configureContent();
	}
	
	@SuppressLint("NewApi")
	private void configureContent() {
		mTripName = (EditText) findViewById(R.id.trip_name);
		mStartDate = (DatePicker) findViewById(R.id.start_date);
		mEndDate = (DatePicker) findViewById(R.id.end_date);
		
		// setCalendarViewShown and setMinDate need API 11 or later, hence the version check and
		// the NewApi suppression; both pickers then refuse days before the current moment less one
		// second.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mStartDate.setCalendarViewShown(false);
			mStartDate.setMinDate(System.currentTimeMillis() - 1000);
			mEndDate.setCalendarViewShown(false);
			mEndDate.setMinDate(System.currentTimeMillis() - 1000);
		}

		mTripName.setText(mTrip.getName());
    	Calendar cal = Calendar.getInstance();
    	// cal is filled from the end date first and then reused for the start date.
    	cal.setTimeInMillis(mTrip.getEndDate());
		
    	// init end date
    	mEndDate.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
    	cal.setTimeInMillis(mTrip.getStartDate());
    	
    	DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Picking a start day moves the end picker to the next day of that month, e.g.
				// choosing day 10 sets the end picker to day 11.
				mEndDate.updateDate(year, monthOfYear, dayOfMonth + 1);				
			}
    		
    	};
    	
    	// init start date
    	mStartDate.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), dateListener);
    	
		Button saveButton = (Button) findViewById(R.id.save_trip);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Update an existing trip.
		if (mNewTrip == false) {
			saveTrip(v);
			return;
		}
		
		// Blank or whitespace-only names fall back to the default trip name string.
		String name = mTripName.getText().toString().trim();
		if (name.length() == 0) {
			name = getString(R.string.default_trip_name);
		}
		
		// Both sides come from dateFromPicker, so an end day equal to or before the start day
		// shows the date error.
		if(dateFromPicker(mEndDate) <= dateFromPicker(mStartDate)) {

			TexLib.showToast(this, getResources().getString(R.string.trip_date_error_1));

		} else if (dateFromPicker(mStartDate) < TexLib.endOfDayInMilliseconds()) {

			// Reached when the start is earlier than TexLib's end-of-day value for today; the same
			// error text is used.
			TexLib.showToast(this, getResources().getString(R.string.trip_date_error_1));
		
		} else {
		
			// The API takes dates as yyyy-MM-dd strings from stringFromPicker, whereas saveTrip
			// stores millisecond values.
			String tripStartDate  = stringFromPicker(mStartDate);
			String tripEndDate  = stringFromPicker(mEndDate);

			ApiTask apiTask = new ApiTask(this, name, tripStartDate, tripEndDate);
			// The task is started whether or not a network is available; the warning below only
			// adds a toast.
			apiTask.execute((Void) null);
			// warn the user when there is no network
			if (!App.isNetworkEnabled()) {
				String msg = getResources().getString(R.string.network_unreachable);
				TexLib.showToast(this, msg);
			}
		}
	}
        
	/**
	 * Runs CreateTripPlan in the background through LoadingTask and, on success, keeps the first
	 * returned trip locally.
	 */
	public class ApiTask extends LoadingTask {
        
		/**
		 * Set in doInBackground and read in onPostExecute.
		 */
		private ArrayList<TexObject> mTrips;
		private CreateTripPlan mApiCall;
        private Activity mActivity;
        private String mTName, mTStartDate, mTEndDate;

        public ApiTask(Activity activity, String name, String start, String end) {
			super(activity);

			mTName = name;
			mTStartDate = start;
			mTEndDate = end;
        	mActivity = activity;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			mApiCall = new CreateTripPlan();
			mTrips = mApiCall.execute(mTName, mTStartDate, mTEndDate);
        	
            // Success means the call returned at least one object; an empty list leads to the
            // failure toast.
            return !mTrips.isEmpty();
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			
			if (success) {
				
				// Only the first returned object is used, cast to Trip.
				Trip trip = (Trip) mTrips.get(0);
				
				TripDataManager manager = new TripDataManager(App.getContext());
				manager.save(trip);
				// The new trip becomes the active trip, by the id it carries, before MainActivity
				// opens.
				App.setActiveTripId(trip.getId());
				
				TexLib.showToast(mActivity, String.format("%s was created", trip.getName()));
				
				Intent mainIntent = new Intent(App.getContext(), MainActivity.class);
				// startActivity runs on the enclosing activity, which is not finished here.
				startActivity(mainIntent);	
				
			} else {
				
				TexLib.showToast(mActivity, "There was a problem saving this trip");
				
			}
		}
	}
	
	// Saves changes to an existing trip.
	public void saveTrip(View view) {
		// Unlike onClick, the name is not trimmed, so only a truly empty field takes the default
		// name.
		String name = mTripName.getText().toString();
		if (name.length() == 0) {
			name = getString(R.string.default_trip_name);
		}
		mTrip.setName(name);
		mTrip.setStartDate(dateFromPicker(mStartDate));
		mTrip.setEndDate(dateFromPicker(mEndDate));

		TripDataManager manager = new TripDataManager(this);
		// The id returned by save ties the heading items to the trip; addDateTripItems writes
		// nothing unless it is positive.
		int newTripId = manager.save(mTrip);
		addDateTripItems(newTripId);
		finish();
	}
	
	/**
	 * Stores one HEADING TripItem per entry of mTrip.getDays(), named "Day n - " plus the full
	 * month name and two-digit day, with priority equal to n.
	 */
	private void addDateTripItems(int tripId) {

		if (tripId > 0) {
			
			long[] tripDays = mTrip.getDays();
			
		    int day = 1;
		    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd", Locale.getDefault());
		    Calendar date = Calendar.getInstance();

		    for (long time : tripDays) {
		    	
		    	// A new manager is made per day; each save opens and closes the database itself.
		    	TripItemDataManager manager = new TripItemDataManager(this);
		    	
		        TripItem dateTripItem = new TripItem();
		        date.setTimeInMillis(time);

		        String dateString = dateFormat.format(date.getTime());
		        
		        dateTripItem.setTripId(tripId);
		        dateTripItem.setName("Day " + day + " - " + dateString);
		        dateTripItem.setPriority(day);
		        dateTripItem.setItemType(TexObject.HEADING);
		        day++;
		        
		        manager.save(dateTripItem);
		    }
		}
	}

	/**
	 * Calendar.getInstance holds the present time of day and set changes only year, month and day,
	 * so the result is the picked day at the current clock time, in milliseconds.
	 */
	private long dateFromPicker(DatePicker datePicker){
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(),
                      datePicker.getMonth(),
                      datePicker.getDayOfMonth());
        
        return calendar.getTimeInMillis();
    }
	
    @SuppressLint("DefaultLocale")
	private String stringFromPicker(DatePicker datePicker) {
        
    	int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();
   
        // DatePicker months count from 0, so month + 1 is written; e.g. month index 2 and day 5
        // print as 03 and 05.
        return String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day);
    }
}
