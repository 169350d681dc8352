/*
 * Hosts the app's four tabs and its options menu. onCreate and onResume hand the fragment manager,
 * preferences and action bar to App. onResume builds the tabs once, then swaps in a fresh root
 * fragment for the stored tab unless a pushed screen is showing. Each tab keeps one fragment
 * instance, which its listener shows on select and removes on unselect; selecting a tab saves its
 * position under activeTab, which tab building and resumes read back. Back either pops the stack
 * or, when the top entry is named for another tab, clears the stack and returns to that tab.
 */
package com.meltalia.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.meltalia.app.api.ChangePassword;

public class MainActivity extends SherlockFragmentActivity implements ChangePasswordDialog.ChangePasswordDialogListener {
	/**
	 * The transaction most recently passed to any tab listener; the listeners write it and
	 * onResume only logs it.
	 */
	public FragmentTransaction ft;
	/**
	 * Extra data for the next search, set by the search menu items and passed to startSearch as
	 * app data; null until one of them is chosen.
	 */
	private Bundle searchData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);

		// App keeps these references for other classes to read; onResume stores the manager and
		// action bar again.
		App.setFragmentManager(getSupportFragmentManager());
		App.setSharedPreferences(getSharedPreferences(App.PREFS_NAME, MODE_PRIVATE));
		
		ActionBar actionBar = getSupportActionBar();
		
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bkg_navbar));
		actionBar.setCustomView(R.layout.tex_action_bar);
		
		// Without this flag the custom view set above is not displayed.
		actionBar.setDisplayShowCustomEnabled(true);
		
		App.setActionBar(actionBar);
		
	    Log.i("meltalia", "XUserToken present: " + (App.getSessionToken() != null));
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Analytics sessions bracket the activity's visible lifetime: started here, ended in
		// onStop.
		Analytics.startSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		Analytics.endSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
        ActionBar actionBar = getSupportActionBar();
        
        // Stored again on each resume so App hands out this activity's bar and manager.
        App.setActionBar(actionBar);
		
		FragmentManager fm = getSupportFragmentManager();
		
		App.setFragmentManager(fm);
		
		// Called only on API 11 (Honeycomb) and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBarHelper.refreshActionBarMenu(this);
		}
		
		// Tabs are built once. A resume with tabs already present keeps them and refreshes the
		// content of a tab that shows its root; a screen pushed on the tab (pushed screens carry
		// no tab tag) is what the user sees again, so it stays.
		if (App.getActionBar().getTabCount() == 0) {
			setupTabs();
		}
		
		Fragment shown = fm.findFragmentById(android.R.id.content);
		if (shown != null && shown.getTag() == null) {
			return;
		}
		
		try {
			
			// Stored tab position, defaulting to 2 (the Explore tab) when nothing was saved.
			int tab = App.getSharedPreferences().getInt("activeTab", 2);
			
			ActionBar.Tab currentTab = App.getActionBar().getTabAt(tab);
			String currentTabTag = getTabTag(currentTab);
			
			// Selects the stored tab unless Explore (position 2) is already selected; selecting
			// runs that tab's listener.
			if (actionBar.getSelectedTab() != actionBar.getTabAt(2)) {
				actionBar.selectTab(currentTab);
			}
			
			// An empty tag leaves a plain Fragment as the replacement.
			Fragment newFragment = new Fragment();
			
			if (currentTabTag.equals("tripDetailFrag")) {
				newFragment = new TripDetailFragment();
			} else if (currentTabTag.equals("favoritesFrag")){
				newFragment = new FavoritesFragment();
			} else if (currentTabTag.equals("exploreFrag")){
				newFragment = new ExploreFragment();
			} else if (currentTabTag.equals("nearbyFrag")){
				newFragment = new NearbyFragment();
			}
			
			try {
				if (ft == null) {
					Log.e("meltalia", "ft is null");
				} else {
					Log.i("meltalia", "ft is not null. empty: " + ft.isEmpty());
				}
				
				if (currentTabTag == null) {
					Log.e("meltalia", "currentTabTag is null");
				} else {
					Log.i("meltalia", "currentTabTag is not null: " + currentTabTag);
				}
				
				// ft is the transaction last handed to a tab listener, and that one is committed
				// already, so the refresh takes a transaction of its own. Any failure here is
				// logged and reported, not thrown.
				fm.beginTransaction().replace(android.R.id.content, newFragment, currentTabTag).commit();
				
			} catch (Exception e) {
				Analytics.logError("MainActivity#onResumeRefresh", e.getMessage());
				Log.e("meltalia", "onResume refresh", e);
			}
			
		} catch (NullPointerException e) {
			// A NullPointerException anywhere in the refresh is logged at info level and the
			// refresh is skipped.
			Log.i("meltalia", "no refresh bundle " + e.getMessage());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.login: {
			login();
			break;
		}
			
		case R.id.change_password: {
			changePassword();
			break;
		}
					
		case R.id.logout: {
			logout();
			break;
		}	
			
		case R.id.search_cities: {
			// Each search item records its own menu id as search_type, so the search carries which
			// item started it.
			searchData = new Bundle();
			searchData.putInt("search_type", R.id.search_cities);
			onSearchRequested();
			break;
		}
			
		case R.id.search_all: {
			searchData = new Bundle();
			searchData.putInt("search_type", R.id.search_all);
			onSearchRequested();
			break;
		}
		
		case R.id.filter_nearby: {
			Intent intent = new Intent(this, FilterNearbyActivity.class);
			startActivity(intent);
			break;	
		}
			
		case R.id.search_places: {
			searchData = new Bundle();
			searchData.putInt("search_type", R.id.search_places);
			onSearchRequested();
			break;
		}
		
		} // end switch
		
		// Every item, handled or not, still reaches the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	public void login() {
		App.login(this);
	}

	public void logout() {
		App.logout(this);
		
		// The activity finishes and starts a fresh instance of itself, so the whole UI is rebuilt
		// after App.logout.
		Intent intent = new Intent(this, MainActivity.class);
		finish();
		startActivity(intent);
	}
	
	@Override
	public boolean onSearchRequested() {
		// No initial query, no global search; searchData goes along as the app data bundle.
		startSearch(null, false, searchData, false);
		return true;
	}

	@Override
	public void onBackPressed() {
		ActionBar actionbar = App.getActionBar();
		
		ActionBar.Tab selectedTab = actionbar.getSelectedTab();
		// Stays -1 when no tab is selected, which skips the tab redirect below.
		int currentTabIndex = -1;
		
		if (selectedTab != null) {
			currentTabIndex = selectedTab.getPosition();
		}

		FragmentManager fm = App.getFragmentManager();

		// An empty back stack gets the default back handling; an IllegalStateException from it is
		// reported to Analytics rather than thrown.
		if (fm.getBackStackEntryCount() < 1) {
			try {
				super.onBackPressed(); // default behavior
			} catch (IllegalStateException e) {
				Analytics.logError("MainActivity#onBackPressed", e.getMessage());
			}
		} else {
			int fmBackCount = fm.getBackStackEntryCount();
			
			// Only the top entry is read; its name is matched against PASSPORT, FAVORITES, EXPLORE
			// and NEARME, for tabs 0 to 3.
			FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(fmBackCount - 1);
			String fragmentName = backStackEntry.getName();
			
			boolean skipPopBack = false;
			
			// the top entry belongs to another tab: go back to that tab instead of popping
			if (fragmentName != null && currentTabIndex > -1) {			
				// Example: top entry FAVORITES while tab 2 is selected pops every entry, selects
				// tab 1 and skips the normal pop.
				if (fragmentName.equals("PASSPORT") && currentTabIndex != 0) {
					popToRoot();
					actionbar.selectTab(actionbar.getTabAt(0));
					skipPopBack = true;
				}
				if (fragmentName.equals("FAVORITES") && currentTabIndex != 1) {
					popToRoot();
					actionbar.selectTab(actionbar.getTabAt(1));
					skipPopBack = true;
				}
				if (fragmentName.equals("EXPLORE") && currentTabIndex != 2) {
					popToRoot();
					actionbar.selectTab(actionbar.getTabAt(2));
					skipPopBack = true;
				}
				if (fragmentName.equals("NEARME") && currentTabIndex != 3) {
					popToRoot();
					actionbar.selectTab(actionbar.getTabAt(3));
					skipPopBack = true;
				}
			}
			
			// Reached when the top entry matches the current tab or has no tab name, so back pops
			// that entry.
			if (!skipPopBack) {
				try {
					super.onBackPressed();
				} catch (IllegalStateException e) {
					Analytics.logError("MainActivity#onBackPressed", e.getMessage());
				}
			}
		}
	}
	
	private void popToRoot() {
		FragmentManager fm = App.getFragmentManager();
		// popBackStack only queues the pop, so the count stays the same through the loop and one
		// pop is queued per entry; with three entries, three pops.
		for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
			fm.popBackStack();
		}
	}

	private void setupTabs() {
		ActionBar actionbar = App.getActionBar();

		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Clearing first means setupTabs never leaves older tabs next to the new four.
		actionbar.removeAllTabs();

		// *** Passport ***
		addTab("PASSPORT", R.drawable.tab_passport, new TripDetailFragment(), 0);

		// *** Favorites ***
		addTab("FAVORITES", R.drawable.tab_favorites, new FavoritesFragment(), 1);

		// *** Explore ***
		addTab("EXPLORE", R.drawable.tab_explore, new ExploreFragment(), 2);

		// *** Near Me ***
		addTab("NEAR ME", R.drawable.tab_nearme, new NearbyFragment(), 3);		

		// select the active tab
		int tab = App.getSharedPreferences().getInt("activeTab", 2);

		actionbar.selectTab(actionbar.getTabAt(tab));
	}

	private void addTab(final String tabName, final int icon,
			final Fragment fragment, final int index) {
		ActionBar.Tab tab = App.getActionBar().newTab();

		View view = LayoutInflater.from(this).inflate(R.layout.tabbar_tab,
				null, false);
		TextView textView = (TextView) view.findViewById(R.id.title);
		textView.setText(tabName);
		
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Brothers-Bold.ttf"); 
		textView.setTypeface(typeFace);

		ImageView imageView = (ImageView) view.findViewById(R.id.icon);
		imageView.setImageResource(icon);

		tab.setCustomView(view);
		// The text is kept alongside the custom view; onTabSelected reads it back for the
		// analytics event.
		tab.setText(tabName);

		tab.setTabListener(new ActionBar.TabListener() {
			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
				Log.i("meltalia", "onTabReselected " + getTabTag(tab));
				ft = fragmentTransaction;
				replaceUnlessShown(fragmentTransaction, fragment, getTabTag(tab));
			}

			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
				
				Log.i("meltalia", "onTabSelected " + getTabTag(tab));
				
				ft = fragmentTransaction;
				
				replaceUnlessShown(fragmentTransaction, fragment, getTabTag(tab));
				
				// The position is written with commit, which is synchronous, so the next resume or
				// tab setup reads this tab.
				int pos = tab.getPosition();
		        SharedPreferences sharedPreferences = App.getSharedPreferences();
		        SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("activeTab", pos);
                editor.commit();
                App.setSharedPreferences(sharedPreferences);
                
                Analytics.logEvent("Viewing " + tab.getText());
			}

			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
				Log.i("meltalia", "onTabUnselected " + getTabTag(tab));
				// The outgoing tab's fragment leaves the container in the transaction the action
				// bar commits for the switch.
				fragmentTransaction.remove(fragment);
				ft = fragmentTransaction;
			}
		});

		// Only the tab whose index equals the stored activeTab (default 2) is added as selected.
		boolean selected = App.getSharedPreferences()
				.getInt("activeTab", 2) == index;

		App.getActionBar().addTab(tab, selected);
	}
	
	/**
	 * This support library's replace takes a fragment that is already shown out for good, so a
	 * tab's fragment that is shown, or about to be (after a back), stays as it is.
	 */
	private void replaceUnlessShown(FragmentTransaction transaction, Fragment fragment, String tag) {
		// Runs queued transactions first, such as pops from popToRoot, so isAdded reflects them.
		getSupportFragmentManager().executePendingTransactions();
		if (!fragment.isAdded()) {
			transaction.replace(android.R.id.content, fragment, tag);
		}
	}
	
	public String getTabTag(ActionBar.Tab tab) {
		
		// Positions 0 to 3 map to the four tags that onResume matches; any other position yields
		// an empty string.
		int position = tab.getPosition();
		
		String tag = "";
		
		switch (position) {
			case 0:
				tag = "tripDetailFrag";
				break;
			case 1:
				tag = "favoritesFrag";
				break;
			case 2:
				tag = "exploreFrag";
				break;
			case 3:
				tag = "nearbyFrag";
				break;
		}
		
		return tag;
	}
	
	public void changePassword(){
		ChangePasswordDialog dialog = new ChangePasswordDialog(this);
		
		dialog.show(getSupportFragmentManager(), "ChangePasswordDialogFragment");
	}

	/* 
	 * Called by ChangePasswordDialog through the
	 * ChangePasswordDialog.ChangePasswordDialogListener interface
	 */
	@Override
	public void onChangePassword(DialogFragment dialog) {
		// Both fields are read from the dialog's own view, so this needs the dialog still showing.
		EditText oldPasswordField = (EditText) dialog.getDialog().findViewById(R.id.currentPassword);
		EditText newPasswordField = (EditText) dialog.getDialog().findViewById(R.id.newPassword);
		
		ApiTask apiTask = new ApiTask(this,
				oldPasswordField.getText().toString(),
				newPasswordField.getText().toString());
		
		apiTask.execute();
	}

	@Override
	public void onCancelChangePassword(DialogFragment dialog) {}
	
    /**
     * Changes the password with the two texts read from the dialog and toasts the outcome.
     */
    public class ApiTask extends LoadingTask {
		String mNewPassword = "";
		String mOldPassword = "";

		public ApiTask(Activity context, String oldPassword, String newPassword) {
			super(context);
			mNewPassword = newPassword;
			mOldPassword = oldPassword;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The Boolean from ChangePassword arrives in onPostExecute as success.
			return new ChangePassword().execute(mOldPassword, mNewPassword);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			
			// The failure text is the default; only a true result switches to the success text.
			String message = getResources().getString(R.string.password_change_fail);
			
			if(success == true){
				message = getResources().getString(R.string.password_change_success);
			}
			
			TexLib.showToast(getApplicationContext(), message);
		}
	}
    
}
