/*
 * A list item type that adds no fields to TexObject. It only reports PASSION_POINT as its type and
 * rebuilds itself from a Parcel through the parent's reader.
 */
package com.meltalia.app;

import android.os.Parcel;
import android.os.Parcelable;

public class PassionPoint extends TexObject {
	
	// Filters
	public static final int FILTER_ALL_EVENTS = -1;
	public static final int FILTER_ALL_EVENTS_AND_ACTIVITIES = -2;

	public PassionPoint() {
	}

	protected PassionPoint(Parcel in) {
		super(in);
	}

	/**
	 * Android uses CREATOR to unparcel this type; it delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<PassionPoint> CREATOR = new Parcelable.Creator<PassionPoint>() {
		@Override
		public PassionPoint createFromParcel(Parcel in) {
			return new PassionPoint(in);
		}

		@Override
		public PassionPoint[] newArray(int size) {
			return new PassionPoint[size];
		}
	};

	@Override
	public int getType() {
		return PASSION_POINT;
	}

}
