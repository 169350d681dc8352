/*
 * Explore list with three fixed entries (things to do, regions and cities) built from string
 * resources and shown through TexAdapter. Tapping an entry pushes the matching fragment. A toast
 * warns when the network is unavailable.
 */
package com.meltalia.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

public class ExploreFragment extends TexFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The header and footer are kept in the inherited mHeader and mFooter fields.
		mHeader = inflater.inflate(R.layout.listview_image_header, null);
		mFooter = inflater.inflate(R.layout.listview_footer, null);
		return inflater.inflate(R.layout.tex_listview, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();

		// The size check stops onStart from adding the three entries again each time the fragment
		// restarts.
		if (mTexObjects.size() == 0) {
			TexObject texObject;

			texObject = new TexObject();
			texObject.setName(this.getResources().getString(R.string.things_to_do));
			texObject.setExcerpt(this.getResources().getString(R.string.things_to_do_cont));
			mTexObjects.add(texObject);

			texObject = new TexObject();
			texObject.setName(this.getResources().getString(R.string.regions));
			texObject.setExcerpt(this.getResources().getString(R.string.regions_cont));
			mTexObjects.add(texObject);

			texObject = new TexObject();
			texObject.setName(this.getResources().getString(R.string.cities));
			texObject.setExcerpt(this.getResources().getString(R.string.cities_cont));
			mTexObjects.add(texObject);
		}
		loadData();
	}

	@Override
	public void loadData() {
		setListAdapter(new TexAdapter(getActivity(), R.layout.explore_listview_item, mTexObjects));
		getListView().setFastScrollEnabled(true);

		// Let the user know when the network is unreachable
		if (!App.isNetworkEnabled()) {
			String message = this.getResources().getString(R.string.network_unreachable);
			TexLib.showToast(getActivity(), message);
		}
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	// Clearing the menu first replaces any inherited items with the explore menu before super
    	// runs.
    	menu.clear();
    	inflater.inflate(R.menu.explore_menu, menu);
    	super.onCreateOptionsMenu(menu, inflater);
    }

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Fragment newContent;
		// The position counts any list header. Case 1 opens passion points, case 2 opens regions,
		// and every other position, including 3, opens cities.
		switch (position) {
			case 1 :
				newContent = new PassionPointsFragment();
				break;
			case 2 :
				newContent = new RegionsFragment();
				break;
			default:
				newContent = new CitiesFragment();
				break;
		}
		pushFragment(newContent);
	}
}
