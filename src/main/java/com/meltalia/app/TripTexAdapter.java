/*
 * Lists trips through TexAdapter with the trip_listview_item layout, filling each row with the
 * trip's name, its formatted duration and a mark when it is the current trip.
 */
package com.meltalia.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class TripTexAdapter extends TexAdapter {

	public TripTexAdapter(Context context, int layoutResourceId,
			ArrayList<TexObject> texObjects) {
		super(context, R.layout.trip_listview_item, texObjects);
	}

	@Override
	protected void initViewContent(View v, TexObject tex) {
		TextView label = (TextView) v.findViewById(R.id.textLabel);
		TextView excerpt = (TextView) v.findViewById(R.id.excerptTextLabel);
		ImageView selected = (ImageView) v.findViewById(R.id.selected);
		
		Trip trip = (Trip) tex;
		label.setText(trip.getName());
		excerpt.setText(trip.formattedTripDuration());
		if (trip.isCurrentTrip()) {
			// INVISIBLE rather than GONE keeps the mark's space in the row, so rows line up
			// whether or not the trip is current.
			selected.setVisibility(View.VISIBLE);
		} else {
			selected.setVisibility(View.INVISIBLE);
		}
	}
}
