/*
 * Application subclass that keeps process-wide state in static fields for other classes to read:
 * context, resources, preferences, system services, the last known location, the current action
 * bar and fragment manager, and an in-memory favorites list. onCreate fills most of these, so
 * getters that depend on them need it to have run first. The session token, notification choice
 * and active trip id are stored in the "MyPreferences" shared preferences and written with commit.
 * Location comes only from the network provider, seeded from its last known fix and refreshed by
 * single updates whose listener overwrites the stored location. Favorites are string keys built
 * from type and id, loaded from the favorites table at startup.
 */
package com.meltalia.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.HashMap;

public class App extends Application {

	private static Context mContext;
	private static FragmentManager mFragmentManager;
	private static SharedPreferences mPreferences;
	private static ConnectivityManager mConnectivityManager;
	private static LocationManager mLocationManager;
	/**
	 * Stays null until a network fix is known, and getLatitude and getLongitude then fall back to
	 * the defaults below.
	 */
	private static Location mCurrentLocation;
	private static ActionBar mActionBar;
	public static Resources mResources;
	/**
	 * Keys of the form fave-<type>-<id>, searched linearly by contains and remove.
	 */
	private static ArrayList<String> mFavorites = new ArrayList<String>();
	public static final String PREFS_NAME = "MyPreferences";
	/**
	 * Returned while no location is known, so callers get 0, 0 instead of null.
	 */
	private static final double DEFAULT_LATITUDE = 0;
	private static final double DEFAULT_LONGITUDE = 0;
	@Override
	public void onCreate() {
		super.onCreate();
		// The preferences and the managers assigned next must be set before isLocationEnabled and
		// the favorites load run below.
		mContext = this;
		mPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	    mResources = getResources();
	    
	    if (isLocationEnabled()) {
	    	mCurrentLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	    	// A null Looper makes the single update be delivered on the calling thread's looper,
	    	// which is the main thread here.
	    	mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, null);
	    }
	    
	    // The stored favorites are known from the start, without analytics events.
	    for (TexObject favorite : new FavoriteDataManager(this).retrieveRows()) {
	    	// addFavorite's duplicate check also collapses table rows that map to the same key.
	    	addFavorite(favorite, false);
	    }
	    
	    
	}
	
	public static Context getContext() {
		return mContext;
	}
	
	public static Resources getAppResources() {
		return mResources;
	}
	
	public static void setFragmentManager(FragmentManager fm) {
		mFragmentManager = fm;
	}
	
	public static FragmentManager getFragmentManager() {
		return mFragmentManager;
	}
	
	public static void setActionBar(ActionBar ab) {
		mActionBar = ab;
	}
	
	public static ActionBar getActionBar() {
		return mActionBar;
	}
	
	public static void setSharedPreferences(SharedPreferences sharedPreferences) {
		mPreferences = sharedPreferences;
	}
	
	public static SharedPreferences getSharedPreferences() {
		return mPreferences;
	}
	
	public static void setSessionToken(String token) {
		SharedPreferences.Editor prefsPrivateEditor = mPreferences.edit();
	     prefsPrivateEditor.putString("token", token);
	     // commit writes synchronously, so the new token is readable as soon as this returns.
	     prefsPrivateEditor.commit();
	}
	
	public static String getSessionToken() {
		// A missing token reads as an empty string, which isUserLoggedIn treats as logged out, and
		// logout stores that empty value too.
		return mPreferences.getString("token", "");
	}
	
	public static boolean isUserLoggedIn() {
		return !getSessionToken().isEmpty();
	}

	public static void setAllowNotifications(boolean allow) {
		SharedPreferences.Editor prefsPrivateEditor = mPreferences.edit();
	     prefsPrivateEditor.putBoolean("AllowNotifications", allow);
	     prefsPrivateEditor.commit();
	}
	
	public static boolean getAllowNotifications() {
		// Notifications count as allowed until false has been stored.
		return mPreferences.getBoolean("AllowNotifications", true);
	}
	
	public static void setActiveTripId(int id) {
		SharedPreferences.Editor prefsPrivateEditor = mPreferences.edit();
	     prefsPrivateEditor.putInt("ActiveTripId", id);
	     prefsPrivateEditor.commit();
	}
	
	public static int getActiveTripId() {
		// Returns 0 when no active trip id has been stored.
		return mPreferences.getInt("ActiveTripId", 0);
	}
	
	public static double getLatitude() {
		if (mCurrentLocation == null) {
			return DEFAULT_LATITUDE;
		} else {
			return mCurrentLocation.getLatitude();
		}
	}
	
	public static double getLongitude() {
		if (mCurrentLocation == null) {
			return DEFAULT_LONGITUDE;
		} else {
			return mCurrentLocation.getLongitude();	
		}
	}
	
	public static boolean isLocationEnabled() {
		// Only the network provider is checked. When it is enabled and no location is known yet,
		// this also fetches the last fix and requests one update.
		boolean enabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
	    if (enabled && mCurrentLocation == null) {
	    	mCurrentLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	    	mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, null);
	    } 
		return enabled;
	}
	
	public static boolean isNetworkEnabled() {
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null &&
		                      activeNetwork.isConnected();
		if (isConnected) {
			return true;
		}
		return false;
	}
	
	/**
	 * Check if the TexObject is a favorite
	 */
	public static boolean isFavorite(TexObject texObject) {
		// Compares by derived key, so two objects with the same type and id count as the same
		// favorite.
		return mFavorites.contains(faveString(texObject));
	}
	
	/**
	 * Favorites only care about type and id: a trip item's are those of its item.
	 */
	private static String faveString(TexObject texObject) {
		String faveString = "fave-" + texObject.getType() + "-" + texObject.getId();
		// Exact class check: only a TripItem is keyed by the item it points to, so one with item
		// type 3 and item id 12 gives "fave-3-12", the same key as the object of type 3 with id
		// 12.
		if (texObject.getClass() == TripItem.class) {
			RelatableTexObject rto = (RelatableTexObject) texObject;
			faveString = "fave-" + rto.getItemType() + "-" + rto.getItemId();
		}
		return faveString;
	}
	
	public static void addFavorite(TexObject texObject) {
		addFavorite(texObject, true);	
	}
	
	public static void addFavorite(TexObject texObject, boolean logEvent) {
		// Adding a key that is already present does nothing and logs no event.
		if (!isFavorite(texObject)) {
			String faveString = faveString(texObject);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("name", texObject.getName());
			// This static list is filled from the favorites table when the app starts. The
			// isFavorite check keeps out duplicates.
			mFavorites.add(faveString);
			// Log event to analytics
			if (logEvent)
			{ Analytics.logEvent("Added a favorite", params); }
		}
	}
	
	public static void removeFavorite(TexObject texObject) {
		// The removal event is logged even when the key is absent; remove drops only the first
		// match, and addFavorite keeps keys unique.
		String faveString = faveString(texObject);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", texObject.getName());
		// Log event to analytics
		Analytics.logEvent("Removed a favorite", params);
		mFavorites.remove(faveString);
	}
	
	/**
	 * Setup "Please Log In" message and button to redirect
	 */
	public static void setupLoginRequest(View view, int stringId) {
		// Does nothing when the view has no login_request container; when it has one,
		// login_message and login must be inside it.
		LinearLayout loginRequest = (LinearLayout)view.findViewById(R.id.login_request);
		if (loginRequest != null) {
			loginRequest.setVisibility(View.VISIBLE);
			TextView loginMessage = (TextView) loginRequest.findViewById(R.id.login_message);
			loginMessage.setText(App.getAppResources().getString(stringId));
			Button login = (Button) loginRequest.findViewById(R.id.login);
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The clicked button's own context starts the login screen.
					App.login(v.getContext());
				}
			});
		}
	}
	
	public static void login(Context context) {
		// No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity, since a
		// non-activity context needs that flag to start one.
		Intent i = new Intent(context, LoginActivity.class);
		context.startActivity(i);
	}
	
	public static void logout(Context context) {
		// An empty token makes isUserLoggedIn return false; an active Facebook session is also
		// closed and its cached token cleared.
		setSessionToken("");
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
	}
	
	// Define a listener that responds to location updates
	private static LocationListener listener = new LocationListener() {
	    @Override
	    public void onLocationChanged(Location location) {
	      // Called when a new location is found by the network location provider.
	      mCurrentLocation = location;
	    }

	    // The remaining callbacks are empty, so provider status changes leave the stored location
	    // as it was.
	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras) {}

	    @Override
	    public void onProviderEnabled(String provider) {}

	    @Override
	    public void onProviderDisabled(String provider) {}
	};
}
