/*
 * Shows one trip's plan items in a sortable list, or an empty-trip or login prompt. Arguments from
 * newInstance choose a trip by id and whether it can be edited; with no arguments the active trip
 * is loaded. onActivityCreated picks a header before the base class attaches it. onStart fills the
 * list from stored trip items and starts TripItemApiTask, which swaps in items from the server and
 * saves them. Button and menu handlers lead to other screens, sharing and dialogs.
 */
package com.meltalia.app;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.mobeta.android.dslv.DragSortListView;
import com.meltalia.app.api.GetTripPlanItems;

import java.util.ArrayList;

public class TripDetailFragment extends TexFragment implements View.OnClickListener {
	private TripSectionedAdapter mTripItemAdapter 	= null;
	private Trip mTrip 								= null;
	/**
	 * Stays true only on the no-arguments path; otherwise the bundle value replaces it.
	 */
	private boolean mEditable						= true;
	
	private View mEditableTripHeader		= null;
	private View mProtectedTripHeader 		= null;
	private View mEmptyTripHeader			= null;
			
	public static TripDetailFragment newInstance(int index, boolean editable) {
		TripDetailFragment f = new TripDetailFragment();
		Bundle args = new Bundle();
		// These keys must match the ones read back in onActivityCreated.
		args.putInt("id", index);
		args.putBoolean("editable", editable);
		f.setArguments(args);
	 
		return f;
	}	
				
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {		
		// Inflated with no parent because they are later added to the list as header and footer,
		// not to vg.
		mEditableTripHeader = inflater.inflate(R.layout.trip_editable_header, null);
		mProtectedTripHeader = inflater.inflate(R.layout.trip_protected_header, null);
		mEmptyTripHeader = inflater.inflate(R.layout.trip_empty_header, null);
		
		mFooter = inflater.inflate(R.layout.listview_footer, null);	
				
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		return inflater.inflate(R.layout.tex_sortablelistview, vg, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		TripDataManager tripDataManager = new TripDataManager(this.getActivity());
		
		if(this.getArguments() != null) {
			// When no trip is found, mTrip stays null and the empty header is chosen below.
			int id = this.getArguments().getInt("id", 0);
			mEditable = this.getArguments().getBoolean("editable");
			mTrip = (Trip) tripDataManager.findById(id);
		} else {
			mTrip = tripDataManager.getActiveTrip();			
		}
		        				
		if(mTrip != null && mEditable) {
			mHeader = mEditableTripHeader;
		} else if(mTrip != null) {
			mHeader = mProtectedTripHeader;
		} else {
			mHeader = mEmptyTripHeader;
		}
		
		// Must run after mHeader is chosen, since the superclass adds the header to the list.
		super.onActivityCreated(savedInstanceState);			
	}
	
	@Override
	public void onStart() {		
		super.onStart();
				
		/* Configure for the imminent automatic onResume call */
		if(mTrip == null) {
			this.configureEmptyTripDetail();
		} else {
			this.configureTripDetail();
		}
		
		// Found through the activity's view tree, so it may be absent; the null check covers that.
		Button stampsRadioButton = (Button) this.getActivity().findViewById(R.id.stampsRadioButton);						
		if(stampsRadioButton != null) stampsRadioButton.setOnClickListener(this);

	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		inflater.inflate(R.menu.passport_menu, menu);	
		
		// The check mark mirrors the stored notification setting each time the menu is built.
		menu.findItem(R.id.notifications).setChecked(App.getAllowNotifications());
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
				
		if(viewId == R.id.stampsRadioButton) {
			this.showStamps();
		} else if(viewId == R.id.create_trip) {
			this.createTrip();					
		} else if(viewId == R.id.other_trips) {
			this.otherTrips();					
		} else if(viewId == R.id.share_trip) {
			this.shareTrip();					
		}		
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		if(item.getItemId() == R.id.terms_of_service) {
			this.showTermsOfService();
		} else if(item.getItemId() == R.id.legal) {
			this.showLegalAlert();
		} else if(item.getItemId() == R.id.notifications) {
			// Flips the check first, then stores the new state.
			item.setChecked(!item.isChecked());
			App.setAllowNotifications(item.isChecked());
		}
		
		return super.onOptionsItemSelected(item);		
	}		
	
	private void configureEmptyTripDetail() {
		Log.i("meltalia", "configureEmptyTripDetail");
		this.setListAdapter(null);
		this.getListView().setDivider(null);
		
		View emptyTripLayout = this.getActivity().findViewById(R.id.empty_trip_layout);
		LinearLayout loginView = (LinearLayout) this.getActivity().findViewById(R.id.login_request);			

		// Logged-in users get the create and other-trips buttons; others get a login prompt in
		// their place.
		if(App.isUserLoggedIn()) {
			emptyTripLayout.setVisibility(View.VISIBLE);
			loginView.setVisibility(View.GONE);
			Button createTripButton = (Button) this.getActivity().findViewById(R.id.create_trip);						
			if(createTripButton != null) createTripButton.setOnClickListener(this);
			Button otherTripsButton = (Button) this.getActivity().findViewById(R.id.other_trips);									
			if(otherTripsButton != null) {
				otherTripsButton.setOnClickListener(new View.OnClickListener() {
		        	public void onClick(View v) {
		        		TripDetailFragment.this.otherTrips();      
		        	}
				});
			}			
		} else {
			if(emptyTripLayout != null) emptyTripLayout.setVisibility(View.GONE);
			App.setupLoginRequest(loginView,R.string.login_for_trips);
		}
	}	
	
	private void configureTripDetail() {		
		// Cleared first so each onStart rebuilds the list instead of appending duplicates.
		mTexObjects.clear();
		
		/* Add currently saved trip items to the adapter.  Will add more later via API */
		String whereClause = "trip_id =" + mTrip.getId();
		// Stored items show at once; TripItemApiTask may replace them later with server data.
		mTexObjects.addAll(new TripItemDataManager(App.getContext()).retrieveRows(whereClause, null));
		
		mTripItemAdapter = new TripSectionedAdapter(this.getActivity(), mTexObjects, mTrip);
		this.setListAdapter(mTripItemAdapter);
		
		// A new fetch starts on every onStart, whenever a trip is present.
		new TripItemApiTask().execute();		
		
		/* Set up the other trips button */
		Button otherTripsButton = (Button) this.getView().findViewById(R.id.other_trips);		
		// A protected trip gets no other-trips handler, and dragging is switched off so its items
		// can't be reordered.
		if(mEditable) {			
			otherTripsButton.setOnClickListener(this);
		} else {
			((DragSortListView) this.getListView()).setDragEnabled(false);
		}
		
		/* Set up the share button */
		Button shareTripButton = (Button) this.getView().findViewById(R.id.share_trip);
		shareTripButton.setOnClickListener(this);
		
		TextView titleTextView = (TextView) this.getActivity().findViewById(R.id.trip_title);
		TextView datesTextView = (TextView) this.getActivity().findViewById(R.id.trip_dates);
		titleTextView.setText(mTrip.getName());
		datesTextView.setText(mTrip.formattedTripDuration());
		
		LinearLayout loginView = (LinearLayout) this.getActivity().findViewById(R.id.login_request);		
		if(App.isUserLoggedIn()) {
			if(otherTripsButton != null) otherTripsButton.setVisibility(View.VISIBLE);
			shareTripButton.setVisibility(View.VISIBLE);
			titleTextView.setVisibility(View.VISIBLE);
			datesTextView.setVisibility(View.VISIBLE);
			loginView.setVisibility(View.GONE);
		} else {			
			// A logged-out user sees the list contents cleared, with a login prompt in place of
			// the trip controls.
			mTexObjects.clear();
			otherTripsButton.setVisibility(View.GONE);
			shareTripButton.setVisibility(View.GONE);
			titleTextView.setVisibility(View.GONE);
			datesTextView.setVisibility(View.GONE);
			App.setupLoginRequest(loginView,R.string.login_for_trips);
		}
		
		// Only a notice; the stored items stay on screen when there is no network.
		if(!App.isNetworkEnabled()) {
			String message = this.getResources().getString(R.string.network_unreachable);
			TexLib.showToast(this.getActivity(), message);
		}					
	}
	
	/**
	 * Shares the name and url as plain text through a chooser; if no activity can take it, the url
	 * is opened in a browser instead.
	 */
	public void shareTrip() {		
		String url = mTrip.getUrl();		
		String sharingString = mTrip.getName() + ": " + mTrip.getUrl(); 
		
		/* Log the share event */
		Analytics.logEvent("Sharing a trip");
		
		/* Build the Share Intent */
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, sharingString);
		intent.setType("text/plain");				
		
		try {
			startActivity(Intent.createChooser(intent, null));
		} catch (ActivityNotFoundException ex) {
			Uri uri = Uri.parse(url);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(browserIntent);
		}		
	}	
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {			
		super.onListItemClick(l, v, position, id);
		
		// List positions count the header, so the item comes from the list view, not from an index
		// into mTexObjects.
		TripItem tripItem = (TripItem) this.getListView().getItemAtPosition(position);
		
		// HEADING (0) and UNDEFINED (-1) rows open nothing; only content types above 0 open a
		// page.
		if(tripItem.getItemType() > TexObject.HEADING) {
			Fragment fragment;
								
			// Cities open a city page; every other content type opens a place page that is given
			// its type.
			switch (tripItem.getItemType()) {
				case TexObject.CITY:
					fragment = CityDetailFragment.newInstance(tripItem.getItemId());
					break;
				default:
					fragment = PlaceAboutFragment.newInstance(tripItem.getItemId(), tripItem.getItemType());
					break;
			}		
			
			this.pushFragment(fragment);	       			
		}	
	}
	
	public void createTrip() {
		Intent tripEditorIntent = new Intent(this.getActivity(), TripEditorActivity.class);
        this.startActivity(tripEditorIntent);		
	}
	
	public void otherTrips() {		
		this.pushFragment(new OtherTripsFragment());
	}	
	
	public void showStamps() {		
		Fragment fragment = new StampsFragment();
		// Switches to stamps without the slide animation.
		this.pushFragmentWithoutAnimation(fragment);
	}	
		
	public void showTermsOfService() {
		String terms_url = this.getResources().getString(R.string.terms_and_conditions);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(terms_url));
		startActivity(browserIntent);
	}
			
	public void showLegalAlert() {
		// Shows the license text from Google Play services in a dialog with a single OK button.
		String googlePlayNotice = GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(this.getActivity());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		builder.setTitle("Legal Notices")
	       .setMessage(googlePlayNotice)
	       .setPositiveButton("OK", null)
	       .show();
	}	
	
	// Trip Item Synchronization Task
	public class TripItemApiTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask runs these in order, so
		 * no locking is used.
		 */
		private ArrayList<TexObject> mApiTexObjects;
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Network fetch off the main thread; mTrip is non-null here because the task is
			// started only from configureTripDetail.
			mApiTexObjects = (new GetTripPlanItems()).execute(mTrip.getId());
			// An empty result counts as failure, so the stored items stay on screen.
			return !mApiTexObjects.isEmpty();
		}
		
		@Override
		protected void onPostExecute(Boolean status) {
			// A logged-out user is shown no trip items.
			if(status && App.isUserLoggedIn()) {
				// mTexObjects is the list given to the adapter in configureTripDetail, so
				// refilling it and notifying redraws the rows.
				mTexObjects.clear();
				mTexObjects.addAll(mApiTexObjects);				
				mTripItemAdapter.notifyDataSetChanged();
				
				TripItemDataManager tripItemDataManager = new TripItemDataManager(App.getContext());
				// Writes the fresh items to local storage so the next visit shows them at once.
				tripItemDataManager.saveAll(mApiTexObjects);
			}
		}
	}
}
