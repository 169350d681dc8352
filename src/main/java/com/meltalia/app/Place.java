/*
 * A location record built on TexObject. It holds ids linking it to a passion point, region and
 * city, plus coordinates, address, contact details, a distance text and a start/end date range.
 * The Parcel constructor and writeToParcel handle the same fields in the same order, and the two
 * must stay aligned. Some setters clean their input, getFullAddress joins the address parts, and
 * getExcerpt picks list text by type. toggleFavorite adds or removes the place in both the
 * in-memory favorites and the database.
 */
package com.meltalia.app;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class Place extends TexObject {

	private int mPassionPointId;
	private int mRegionId;
	private int mCityId;

	private double mLatitude;
	private double mLongitude;

	private String mStreetAddress1 = "";
	private String mStreetAddress2 = "";
	private String mCityName = "";
	
	private String mPhone = "";
	private String mHours = "";
	private String mUrl = "";
	
	// Shown as the distance excerpt.
	private String mDistance = "";

	private String mPassionPointName = "";

	// dates (stored as milliseconds since epoch)
	private long mStartDate;
	private long mEndDate;
	
	public Place() {
	}
	
	/**
	 * Reads fields after the parent's in exactly the order writeToParcel writes them; adding a
	 * field means changing both.
	 */
	protected Place(Parcel in) {
		super(in);
		mPassionPointId = in.readInt();
		mRegionId = in.readInt();
		mCityId = in.readInt();
		mLatitude = in.readDouble();
		mLongitude = in.readDouble();
		mStreetAddress1 = in.readString();
		mStreetAddress2 = in.readString();
		mCityName = in.readString();
		mPhone = in.readString();
		mHours = in.readString();
		mUrl = in.readString();
		mDistance = in.readString();
		mPassionPointName = in.readString();
		mStartDate = in.readLong();
		mEndDate = in.readLong();
	}
	
	public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
		@Override
		public Place createFromParcel(Parcel in) {
			return new Place(in);
		}
		
		@Override
		public Place[] newArray(int size) {
			return new Place[size];
		}
	};
	
	public int getPassionPointId () {
		return mPassionPointId;
	}

	public void setPassionPointId(int id) {
		this.mPassionPointId = id;
	}

	public String getPassionPointName () {
		return mPassionPointName;
	}

	public void setPassionPointName(String passionPointName) {
		this.mPassionPointName = passionPointName;
	}

	public int getRegionId () {
		return mRegionId;
	}

	public void setRegionId(int id) {
		this.mRegionId = id;
	}

	public int getCityId () {
		return mCityId;
	}

	public void setCityId(int id) {
		this.mCityId = id;
	}

	public double getLatitude () {
		return mLatitude;
	}

	/**
	 * The parameter is a float but is stored as a double, so precision is that of the float passed
	 * in.
	 */
	public void setLatitude(float latitude) {
		this.mLatitude = latitude;
	}

	public double getLongitude () {
		return mLongitude;
	}

	public void setLongitude(float longitude) {
		this.mLongitude = longitude;
	}

	public String getStreetAddress1() {
		return mStreetAddress1;
	}

	public void setStreetAddress1(String address1) {
		
		// Ignore null values and the literal text "null".
		if (address1 != null && !address1.equals("null")) {
			this.mStreetAddress1 = address1;
		}
		
	}

	public String getStreetAddress2() {
		return mStreetAddress2;
	}

	public void setStreetAddress2(String address2) {
		
		// Ignore null values and the literal text "null".
		if (address2 != null && !address2.equals("null")) {
			this.mStreetAddress2 = address2;
		}
		
	}

	public String getCityName() {
		return mCityName;
	}

	public void setCityName(String cityName) {
		this.mCityName = cityName;
	}

	public String getFullAddress() {
		
		StringBuilder fullAddress = new StringBuilder();
		// For example, street1 "100 Main St", empty street2 and city "Austin" give "100 Main St,
		// Austin, TX". An empty street1 leaves a leading ", " because trim removes only
		// whitespace, and a null city gives just the street plus ", TX".
		if (mStreetAddress1 != null) {
			fullAddress.append(mStreetAddress1);
		}
		if (mStreetAddress2 != null && mStreetAddress2.length() > 0) {
			fullAddress.append(" " + mStreetAddress2);
		}
		if (mCityName != null) {
			fullAddress.append(", " + mCityName);
		}
		fullAddress.append(", TX");
		
		return fullAddress.toString().trim();

	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String phone) {
		
		// Strips every non-digit and then formats the first ten digits. For example,
		// "512.555.1234" becomes "(512) 555-1234". Fewer than ten digits stay as bare digits, and
		// an eleventh digit is left after the last group.
		mPhone = phone.replaceAll("[^\\d]", "");
		mPhone = mPhone.replaceFirst("(\\d{3})(\\d{3})(\\d{4})", "($1) $2-$3");

	}

	public String getHours() {
		return mHours;
	}

	public void setHours(String hours) {
		this.mHours = hours;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getDistance() {
		return mDistance;
	}

	public void setDistance(String distance) {
		this.mDistance = distance;
	}

	public long getStartDate() {
		return mStartDate;
	}

	public void setStartDate(long startDate) {
		this.mStartDate = startDate;
	}
	
	public long getEndDate() {
		return mEndDate;
	}

	public void setEndDate(long endDate) {
		this.mEndDate = endDate;
	}

	/**
	 * Add place to the user's favorites set if doesn't exist and remove otherwise.
	 * 
	 * @param context
	 */
	public void toggleFavorite(Context context) {

		// Data Managers
		PlaceDataManager placeManager = new PlaceDataManager(context);
		FavoriteDataManager favManager = new FavoriteDataManager(context);

		// isFavorite comes from the parent. Removal deletes favorite rows with item_type 2 or 3
		// for this id. Adding stores the place row and a Favorite that carries this place's id and
		// type.
		if (isFavorite()) {

			// Remove from user's favorites.
			App.removeFavorite(this);

			// Remove from database.
			String whereClause = "item_type IN (2,3) AND item_id=" + getId();
			favManager.deleteWhere(whereClause);

		} else {

			// Add to user's favorites.
			App.addFavorite(this);

			// Create a favorite object and set the values for saving to the database.
			Favorite favorite = new Favorite();
			favorite.setItemId(getId());
			favorite.setItemType(getType());

			// Save to the database.
			placeManager.save(this);
			favManager.save(favorite);

		}

	}

	@Override
	public String getExcerpt() {
		
		// The default text remains only for an ACTIVITY with no last checkin. Every other type
		// shows "start - end" in the MMM dd, yyyy pattern, even when both dates are 0.
		String excerpt = "Never Checked-In";
		
		// Type 2 shows the last checkin; other types show the start and end dates.
		if (getType() == ACTIVITY) {
			
			Checkin c = getLastCheckin();
			if (c != null) {
				excerpt = "Last checkin: " + TexLib.millisecondsToDateString(c.getEarnedOn());
			}
			
		} else {
			
			String startDate = TexLib.millisecondsToDateString(mStartDate, "MMM dd, yyyy");
			String endDate = TexLib.millisecondsToDateString(mEndDate, "MMM dd, yyyy");
			excerpt = startDate + " - " + endDate;
			
		}
		
		return excerpt;
		
	}
	
	/**
	 * Return the distance field instead of the excerpt.
	 */
	@Override
	public String getDistanceExcerpt() {
		return mDistance;
	}

	@Override
	public boolean canBeAddedToFavorites() {
		return true;
	}

	@Override
	public boolean canBeAddedToTripPlan() {
		return true;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// Parent fields go first, matching the Parcel constructor, which calls super before
		// reading its own fields.
		super.writeToParcel(dest, flags);
		
		dest.writeInt(mPassionPointId);
		dest.writeInt(mRegionId);
		dest.writeInt(mCityId);
		dest.writeDouble(mLatitude);
		dest.writeDouble(mLongitude);
		
		dest.writeString(mStreetAddress1);
		dest.writeString(mStreetAddress2);
		dest.writeString(mCityName);
		
		dest.writeString(mPhone);
		dest.writeString(mHours);
		dest.writeString(mUrl);
		
		dest.writeString(mDistance);
		dest.writeString(mPassionPointName);
		
		dest.writeLong(mStartDate);
		dest.writeLong(mEndDate);
		
	}

}
