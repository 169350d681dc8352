/*
 * Adds an earned-on time in milliseconds, a region id and a passion point id to RelatableTexObject
 * as plain fields with getters and setters.
 */
package com.meltalia.app;

public class Checkin extends RelatableTexObject {
	private long mEarnedOn;
	private int mRegionId;
	private int mPassionPointId;
	
	public long getEarnedOn() {
		return mEarnedOn;
	}
	public void setEarnedOn(long earnedOn) {
		mEarnedOn = earnedOn;
	}
	public int getRegionId() {
		return mRegionId;
	}
	public void setRegionId(int regionId) {
		mRegionId = regionId;
	}
	public int getPassionPointId() {
		return mPassionPointId;
	}
	public void setPassionPointId(int passionPointId) {
		mPassionPointId = passionPointId;
	}	
}
