/* Stand-in for the Google Maps Android API's SupportMapFragment (renderer, not served): a support-v4 Fragment
 * whose view is the plain GoogleMap stand-in, a scrolling column of marker rows. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class SupportMapFragment extends Fragment {
	private GoogleMap mMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scroll = new ScrollView(inflater.getContext());
		scroll.setFillViewport(true);
		LinearLayout rows = new LinearLayout(inflater.getContext());
		rows.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(rows);
		if (mMap == null) {
			mMap = new GoogleMap();
		}
		// The map and its markers outlive the view; a new view shows them again.
		mMap.attach(rows);
		return scroll;
	}

	/** The map, once the fragment's view has been made; null before. */
	public final GoogleMap getMap() {
		return mMap;
	}
}
