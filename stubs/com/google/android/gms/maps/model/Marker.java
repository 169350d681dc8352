/* Stand-in for the Google Maps Android API (renderer, not served): a marker on the map. */
package com.google.android.gms.maps.model;

public final class Marker {
	private final String mTitle;
	private final String mSnippet;

	public Marker(MarkerOptions options) {
		mTitle = options.getTitle();
		mSnippet = options.getSnippet();
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
