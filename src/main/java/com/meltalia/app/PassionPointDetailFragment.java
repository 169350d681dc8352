/*
 * Shows one passion point. newInstance stores its id in the arguments, and onStart loads the
 * record from the local passion_points store by that id. It then fills the header (title, hero
 * image and a Places button) and renders the body as HTML. Views are found through the activity,
 * so they must be in place when onStart runs.
 */
package com.meltalia.app;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class PassionPointDetailFragment extends DetailFragment {

	/**
	 * Starts as an empty object, but onStart replaces it with whatever findById returns.
	 */
	private PassionPoint mPassionPoint = new PassionPoint();
	
	public static PassionPointDetailFragment newInstance(int index) {
		
		PassionPointDetailFragment f = new PassionPointDetailFragment();
		
		Bundle args = new Bundle();
		args.putInt("id", index);
		f.setArguments(args);
		
		return f;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.activity_passion_point_detail, container, false);
		
	}
	
	@Override
	public void onStart() {

		super.onStart();
		
		// A missing id falls back to -1, which is passed to findById unchanged.
		int id = getArguments().getInt("id", -1);
		
		PassionPointDataManager manager = new PassionPointDataManager(getActivity());
		mPassionPoint = (PassionPoint) manager.findById(id);
		
		configureHeader();
		configureContent();

	}
	
	private void configureHeader() {
		
		// Header title
		TextView headerTitle = (TextView) getActivity().findViewById(R.id.header_title);
		headerTitle.setText("Things To Do:\n" + mPassionPoint.getName());
		
		// Header image
		WebImageView headerImage = (WebImageView) getActivity().findViewById(R.id.header_image);
		headerImage.setImageUrl(mPassionPoint.getHeroImage());

		// Hide the stamp.
		getActivity().findViewById(R.id.stamp).setVisibility(View.GONE);
		
		// Places Button
		Button placesButton = (Button) getActivity().findViewById(R.id.places);
		placesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads mPassionPoint at click time, so it uses the record loaded by the latest
				// onStart. The 0 is passed through to PlacesFragment as is.
				PlacesFragment fragment = PlacesFragment.newInstance(mPassionPoint.getId(), 0);
				pushFragment(fragment);
			}
		});
		
		checkIfUserHasEarnedThisStamp();
		
	}
	
	private void checkIfUserHasEarnedThisStamp() {

	}

	private void configureContent() {
		
		// Body
		TextView body = (TextView) getActivity().findViewById(R.id.body);
		String bodyText = mPassionPoint.getBody();
		// A null body leaves the view's layout text in place. LinkMovementMethod makes links in
		// the parsed HTML tappable.
		if (bodyText != null) {
			body.setText(TexLib.fromHtml(bodyText));
			body.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
	}
	
}
