package com.meltalia.app;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class Trip extends TexObject {	
	/**
	 * Full month name and two-digit day in the default locale, for example "March 05".
	 */
	public static final String DATE_FORMAT = "MMMM dd";	
		
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000: a day on the wall clock. getDays and daysBetween count
	 * calendar days, so days that are longer or shorter because of clock changes count as one.
	 */
	private static final long MILLISECONDS_IN_DAY = 86400000;
	
	private String mUrl		= "";
	/**
	 * A new trip defaults to starting now and ending exactly one day later.
	 */
	private long mStartDate	= Calendar.getInstance().getTimeInMillis();
	private long mEndDate 	= mStartDate + MILLISECONDS_IN_DAY;
	private int mTripItemsCount;
	
	public Trip() {
	}
	
	protected Trip(Parcel in) {
		super(in);
		mUrl = in.readString();
		mStartDate = in.readLong();
		mEndDate = in.readLong();
		mTripItemsCount = in.readInt();
	}
	
	public static final Parcelable.Creator<Trip> CREATOR = new Parcelable.Creator<Trip>() {
		@Override
		public Trip createFromParcel(Parcel in) {
			return new Trip(in);
		}
		
		@Override
		public Trip[] newArray(int size) {
			return new Trip[size];
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mUrl);
		dest.writeLong(mStartDate);
		dest.writeLong(mEndDate);
		dest.writeInt(mTripItemsCount);
	}
	
	public String getUrl() {
		return this.mUrl;
	}
	
	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}	
	
	public long getStartDate() {
		return this.mStartDate;
	}
	
	public void setStartDate(long mStartDate) {
		this.mStartDate = mStartDate;
	}
	
	public long getEndDate() {
		return this.mEndDate;
	}
	
	public void setEndDate(long mEndDate) {
		this.mEndDate = mEndDate;
	}
	
	public void setTripItemsCount(int mTripItemsCount) {
		this.mTripItemsCount = mTripItemsCount;
	}	
	
	public int getTripItemsCount() {
		return this.mTripItemsCount;
	}	
	
	public boolean isPastTrip() {
		// A trip counts as past only if it ended before midnight today. A trip that ended earlier
		// today still counts as current.
		return mEndDate < TexLib.beginningOfDayInMilliseconds();
	}
	
	public boolean isCurrentTrip() {
		return (this.getId() == App.getActiveTripId());
	}	
	
	/**
	 * Returns one timestamp per calendar day in the default time zone, starting at mStartDate.
	 * Example: an end 2.5 days after the start gives daysBetween 2 and three timestamps: the start
	 * and the same time of day on the next two days.
	 */
	public long[] getDays() {
		int daysBetween = this.daysBetween(mStartDate, mEndDate);
		long[] dateInMilliseconds = new long[daysBetween + 1];
			
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(mStartDate);
		for(int i=0; i<=daysBetween; i++){
			dateInMilliseconds[i] = day.getTimeInMillis();
			day.add(Calendar.DATE, 1);
		}
			
		return dateInMilliseconds; 			
	}		

	public String getStartDateFormatted() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mStartDate);
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
		
		return format.format(cal.getTime());
	}
	
	public void setStartDateFormatted(String startDate) {}
	
	public String getEndDateFormatted() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mEndDate);
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
		
		return format.format(cal.getTime());
	}	
	
	public void setEndDateFormatted(String endDate) {}
	
	public String formattedTripDuration() {
		String dateString = getStartDateFormatted() + " - " + getEndDateFormatted();
		
		return dateString;
	}
	
	private int daysBetween(long startDate, long endDate) {
		// Both are read on the wall clock of the default time zone, so a clock change between them
		// moves nothing. Integer division truncates toward zero, so partial days are dropped.
		TimeZone zone = TimeZone.getDefault();
		int days = (int) ((endDate + zone.getOffset(endDate) - startDate - zone.getOffset(startDate)) / MILLISECONDS_IN_DAY);
		return days;
	}
	
}
