/*
 * Base list screen: a subclass builds the view and may set mHeader or mFooter before
 * onActivityCreated, which attaches them to the list. It fills mTexObjects and calls loadData to
 * bind a TexAdapter. It also gets an options menu chosen by session state and routes navigation
 * through TexBehavior.
 */
package com.meltalia.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import java.util.ArrayList;

abstract class TexFragment extends SherlockListFragment {
	protected final ArrayList<TexObject> mTexObjects = new ArrayList<TexObject>();
	protected TexAdapter mAdapter;
	
	protected View mHeader					= null;
	protected View mFooter					= null;

	@Override
	public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Added with no data and unselectable, so taps on them never arrive as list items.
		if(mHeader != null) {
			getListView().addHeaderView(mHeader, null, false);
		}
		
		if(mFooter != null) {
			getListView().addFooterView(mFooter, null, false);
		}
		
		getListView().setFastScrollEnabled(true);
	}	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the adapter with the view; a new one must be set when the view is built again.
		setListAdapter(null);
	}
	
	public void pushFragment(Fragment fragment) {
		TexBehavior.pushFragment(fragment, true);
	}
	
	public void pushFragmentWithoutAnimation(Fragment fragment) {
		TexBehavior.pushFragment(fragment, false);
	}	
	
	public void loadData() {
		// The adapter wraps mTexObjects itself, so later edits to that list show once it is
		// notified.
		mAdapter = new TexAdapter(getActivity(), 0, mTexObjects);
		setListAdapter(mAdapter);				
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called for this fragment.
		setHasOptionsMenu(true);
	}	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
				
		/* Sign in or out button will be called depending on the state of the */
		/* user's session. */
		if(!App.getSessionToken().isEmpty()) {
			inflater.inflate(R.menu.account_menu, menu);
		} else {
			inflater.inflate(R.menu.login_menu, menu);			
		}		
	}	
}
