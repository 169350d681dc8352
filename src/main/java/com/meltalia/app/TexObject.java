/*
 * Shared data model for list items: an id, an integer type code from the constants here, display
 * strings and stamp image references, passed between components as a Parcelable. A subclass
 * extends the parcel by writing its fields after super.writeToParcel and reading them after
 * super(in), so both orders must match. The check-in helpers query stored check-ins by this
 * object's type and id, oldest first. The first and last rows feed the excerpt strings.
 */
package com.meltalia.app;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/* The Object model represents any single unit of data that the API may */
/* represent.  All data retrieved remotely or locally should adhere to this */
/* standard. */
public class TexObject implements Parcelable {
	/**
	 * HEADING is 0 and content types are above it; TripDetailFragment opens pages only for types
	 * above HEADING.
	 */
	public static final int UNDEFINED 		= -1;
	public static final int HEADING 		= 0;
	public static final int CITY			= 1;
	public static final int ACTIVITY 		= 2;
	public static final int EVENT 			= 3;
	public static final int REGION 			= 4;
	public static final int PASSION_POINT	= 5;	
	
	/**
	 * Stays -1 until setId is called.
	 */
	private int mId						= -1;
	/**
	 * Defaults to 0, which equals HEADING, until setType is called.
	 */
	private int mType;
	/**
	 * Neither written nor read from a parcel, so an object rebuilt from one has the empty default
	 * here.
	 */
	private String mBlankMessage		= "";
	private String mName				= "";
	private String mBody				= "";
	private String mExcerpt				= "";
	private String mHeroImage			= "";
	private String mStampImageDisabled	= "";
	private String mStampImageLow		= "";
	private String mStampImageMedium	= "";
	private String mStampImageHigh		= "";
	
	public TexObject() {
	}
	
	/**
	 * Reads back what writeToParcel wrote, in the same order.
	 */
	protected TexObject(Parcel in) {
		mId = in.readInt();
		mType = in.readInt();
		mName = in.readString();
		mBody = in.readString();
		mExcerpt = in.readString();
		mHeroImage = in.readString();
		mStampImageDisabled = in.readString();
		mStampImageLow = in.readString();
		mStampImageMedium = in.readString();
		mStampImageHigh = in.readString();
	}
	
	/**
	 * Required by Parcelable; Trip declares its own so a parcelled Trip is rebuilt with its extra
	 * fields.
	 */
	public static final Parcelable.Creator<TexObject> CREATOR = new Parcelable.Creator<TexObject>() {
		@Override
		public TexObject createFromParcel(Parcel in) {
			return new TexObject(in);
		}
		
		@Override
		public TexObject[] newArray(int size) {
			return new TexObject[size];
		}
	};
	
	public int getId() {
		return this.mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}
	
	public int getType() {
		return this.mType;
	}
	
	public void setType(int type) {
		this.mType = type;
	}
	
	public String getBlankMessage() {
		return this.mBlankMessage;
	}
	public void setBlankMessage(String message) {
		this.mBlankMessage = message;
	}	
	
	public boolean isFavorite() {
		// Membership is decided by App on each call, not stored on the object.
		return App.isFavorite(this);
	}
	
	public String getName() {
		return this.mName;
	}
	
	public void setName(String mName) {
		this.mName = mName;
	}
	
	public String getBody() {
		return mBody;
	}
	
	public void setBody(String mBody) {
		this.mBody = mBody;
	}	
	
	public String getExcerpt() {
		return this.mExcerpt;
	}
	
	public void setExcerpt(String mExcerpt) {
		this.mExcerpt = mExcerpt;
	}	
	
	public String getHeroImage() {
		return this.mHeroImage;
	}
	
	public void setHeroImage(String mHeroImage) {
		this.mHeroImage = mHeroImage;
	}	
	
	public String getStampImageDisabled() {
		return this.mStampImageDisabled;
	}
	
	public void setStampImageDisabled(String mStampImageDisabled) {
		this.mStampImageDisabled = mStampImageDisabled;
	}
	
	public String getStampImageLow() {
		return this.mStampImageLow;
	}

	public void setStampImageLow(String mStampImageLow) {
		this.mStampImageLow = mStampImageLow;
	}

	public String getStampImageMedium() {
		return this.mStampImageMedium;
	}

	public void setStampImageMedium(String mStampImageMedium) {
		this.mStampImageMedium = mStampImageMedium;
	}

	public String getStampImageHigh() {
		return this.mStampImageHigh;
	}

	public void setStampImageHigh(String mStampImageHigh) {
		this.mStampImageHigh = mStampImageHigh;
	}

	/**
	 * False here; a subclass has to override it to allow the action.
	 */
	public boolean canBeAddedToFavorites() {
		return false;
	}
	
	public boolean canBeAddedToTripPlan() {
		return false;
	}
	
	@Override
	public int describeContents() {
		// The parcel holds no file descriptors, so no content flags are reported.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the parcel layout: two ints, then eight strings in this sequence. A
		// reader must follow the same order. The type is written as getType gives it, and
		// mBlankMessage is not written.
		dest.writeInt(mId);
		dest.writeInt(getType());
		dest.writeString(mName);
		dest.writeString(mBody);
		dest.writeString(mExcerpt);
		dest.writeString(mHeroImage);
		dest.writeString(mStampImageDisabled);
		dest.writeString(mStampImageLow);
		dest.writeString(mStampImageMedium);
		dest.writeString(mStampImageHigh);
	}	
	
	public ArrayList<TexObject> getCheckins() {
		CheckInDataManager checkInDataManager = new CheckInDataManager(App.getContext());
		checkInDataManager.mGetRelated = false;		
		
		/* Build the where clause and order by clause */
		String whereClause = 
			"item_type=" + getType() + " AND " +
			"item_id=" + getId();
		
		// Ascending earned_on puts the earliest check-in first and the latest last, which the two
		// getters below rely on. Example: type 1 and id 42 give the where clause item_type=1 AND
		// item_id=42.
		String orderByClause = "earned_on ASC";
		
		return checkInDataManager.retrieveRows(whereClause, orderByClause, null);
	}
	
	/**
	 * Returns null when there are no rows; the cast expects CheckInDataManager to build Checkin
	 * objects.
	 */
	public Checkin getFirstCheckin() {
		ArrayList<TexObject> checkIns = getCheckins();
		Checkin firstCheckIn = null;
		
		if (checkIns.size() > 0) {
			firstCheckIn = (Checkin) checkIns.get(0);
		}
		
		return firstCheckIn;
	}
	
	public Checkin getLastCheckin() {
		ArrayList<TexObject> checkIns = getCheckins();
		Checkin lastCheckIn = null;		
		
		if (checkIns.size() > 0) {
			// With a single row, index 0 is both first and last.
			int lastCheckInIndex = checkIns.size() - 1;
			lastCheckIn = (Checkin) checkIns.get(lastCheckInIndex);
		}
		
		return lastCheckIn;
	}	
	
	public String getDistanceExcerpt() {
		// Null here, so callers must cope with null unless a subclass overrides this.
		return null;
	}
		
	public String getCheckInExcerpt() {
		// Kept when there is no check-in; otherwise replaced by the newest one's date.
		String excerpt = "Never Checked-In";
				
		Checkin c = getLastCheckin();
		if(c != null) {
			excerpt = "Last checkin: " + TexLib.millisecondsToDateString(c.getEarnedOn());
		}
		
		return excerpt;
	}
	
	public String getEarnedOnExcerpt() {
		String excerpt = "Never Checked-In";
				
		// Uses the oldest check-in, so this gives the date the item was first earned.
		Checkin c = getFirstCheckin();
		if(c != null) {
			excerpt = "Earned on: " + TexLib.millisecondsToDateString(c.getEarnedOn());
		}
		
		return excerpt;		
	}
}
