/*
 * Holds one row of a trip plan: the trip it belongs to, its display order within a day, a day
 * timestamp and the trip's name, on top of what RelatableTexObject carries. getCheckins asks
 * CheckInDataManager for check-ins whose item type and item id match this item, oldest first, and
 * hasCheckins reuses that query.
 */
package com.meltalia.app;

import java.util.ArrayList;

public class TripItem extends RelatableTexObject {
	private int mTripId;
	private int mPriority;
	private long mDate;
	private String mTripName = "";

	public int getTripId() {
		return mTripId;
	}

	public void setTripId(int tripId) {
		mTripId = tripId;
	}

	public int getPriority() {
		return mPriority;
	}

	public void setPriority(int position) {
		mPriority = position;
	}

	public long getDate() {
		return mDate;
	}

	public void setDate(long date) {
		mDate = date;
	}
	
	public String getTripName() {
		return mTripName;
	}

	public void setTripName(String tripName) {
		mTripName = tripName;
	}
	
	@Override
	public ArrayList<TexObject> getCheckins() {
		CheckInDataManager checkInDataManager = new CheckInDataManager(App.getContext());
		checkInDataManager.mGetRelated = false;
		
		final String WHERE = "item_type=" + getItemType()
				+ " AND item_id=" + getItemId();
		final String SORT_BY = "earned_on ASC";

		return checkInDataManager.retrieveRows(WHERE, SORT_BY, null);
	}
	
	public boolean hasCheckins() {
		return !getCheckins().isEmpty();
	}
}
