/* Stand-in for the Google Maps Android API (renderer, not served): no tiles and no drawing; the map shows one
 * row per marker with its title and snippet. Tapping a row opens that marker's info window (the info-window
 * listener is called); a tap elsewhere on the map calls the map-click listener with the camera's target. */
package com.google.android.gms.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public final class GoogleMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final ArrayList<Marker> mMarkers = new ArrayList<Marker>();
	private LinearLayout mView;
	private LatLng mTarget = new LatLng(0, 0);
	private OnMapClickListener mMapClickListener;
	private OnInfoWindowClickListener mInfoWindowClickListener;

	/** Shows the map in view: the view's own taps are map clicks, and each marker gets a row. */
	void attach(LinearLayout view) {
		mView = view;
		view.removeAllViews();
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMapClickListener != null) {
					mMapClickListener.onMapClick(mTarget);
				}
			}
		});
		for (Marker marker : mMarkers) {
			addRow(marker);
		}
	}

	private void addRow(final Marker marker) {
		TextView row = new TextView(mView.getContext());
		row.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
		row.setPadding(16, 16, 16, 16);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInfoWindowClickListener != null) {
					mInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		mView.addView(row);
	}

	/** The plain view draws no my-location layer, so there is nothing to switch. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		if (mView != null) {
			addRow(marker);
		}
		return marker;
	}

	public void animateCamera(CameraUpdate update) {
		mTarget = update.target;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mInfoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}
}
