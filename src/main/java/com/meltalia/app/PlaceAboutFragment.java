/*
 * The About tab of a place's detail screen. It is built either from a parcelled Place or from a
 * lookup flag with an id and type, and it inflates its own layout. After the parent's control
 * setup, it checks the About button and shows the place body as HTML with working links, using a
 * default text when the body is empty.
 */
package com.meltalia.app;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PlaceAboutFragment extends PlaceDetailFragment {

	public static PlaceAboutFragment newInstance(Place place) {
		
		PlaceAboutFragment f = new PlaceAboutFragment();
		
		Bundle args = new Bundle();
		args.putParcelable("place", place);
		f.setArguments(args);
		
		return f;
		
	}

	public static PlaceAboutFragment newInstance(int placeId, int placeType) {

		PlaceAboutFragment f = new PlaceAboutFragment();

		Bundle args = new Bundle();
		args.putBoolean("lookup", true);
		args.putInt("placeId", placeId);
		args.putInt("placeType", placeType);
		f.setArguments(args);

		return f;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.activity_place_about, container, false);

	}
	
	@Override
	protected void initControls() {
		
		// Parent setup runs before this tab marks its own button as checked.
		super.initControls();
		
		mAboutButton.setChecked(true);
		
		// Body
		TextView body = (TextView) getActivity().findViewById(R.id.body);
		String bodyText = mPlace.getBody();
		// Only an empty string switches to the default_body resource; the body must be non-null
		// here.
		if (bodyText.isEmpty()) {
			bodyText = getActivity().getResources().getString(R.string.default_body);
		}
		body.setText(TexLib.fromHtml(bodyText));
		body.setMovementMethod(LinkMovementMethod.getInstance());
		
	}
	
}
