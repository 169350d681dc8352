/*
 * Records check-ins as rows of the "stamps" table, one row for each place, city, region or passion
 * point reached. A place check-in writes the place row, then one row each for its city, region and
 * passion point when that id is positive, all with one shared timestamp. A city check-in writes
 * the city row and then its region the same way. Each save opens a writable database, runs one
 * INSERT and closes it again.
 */
package com.meltalia.app;

import android.content.Context;

import java.util.Calendar;

public class CheckInDataManager extends RelatableDataManager {

	public CheckInDataManager(Context context) {
		super(context, Checkin.class);
		mTableName="stamps";
		// id is declared in the schema, but save never writes it.
		mColumns.put("id","int");
		mColumns.put("item_type","int");
		mColumns.put("item_id","int");
		mColumns.put("earned_on","long");
		mColumns.put("region_id","int");
		mColumns.put("passion_point_id","int");
	}
	
	public void save(Checkin cin) {
		mDb=mHelper.getWritableDatabase();
		String sql="INSERT INTO " + mTableName + "(item_type, item_id, earned_on, region_id, passion_point_id) VALUES (";
		// Values are joined in unquoted, which only works for numbers; type 2, item 40, region 5
		// and point 0 give VALUES (2, 40, <millis>, 5, 0).
		sql+=cin.getItemType()+", "+cin.getItemId()+", "+cin.getEarnedOn()+", "+cin.getRegionId()+", " + cin.getPassionPointId()+")";
		mDb.execSQL(sql);
		close();
	}
	
	/**
	 * check a user in to a place, and to its city, region and passion point
	 */
	public void placeCheckIn(Place place) {
		
		// This single timestamp is stored on every row the check-in writes.
		Long earnedOn=Calendar.getInstance().getTimeInMillis();
		Checkin placeCin=new Checkin();
		placeCin.setItemId(place.getId());
		placeCin.setItemType(place.getType());
		placeCin.setRegionId(place.getRegionId());
		placeCin.setPassionPointId(place.getPassionPointId());
		placeCin.setEarnedOn(earnedOn);
		save(placeCin);
		
		// city
		int cityId=place.getCityId();
		// An id of 0 or less means no city; the city row carries the place's region but no passion
		// point.
		if (cityId > 0) {
			Checkin cityCin=new Checkin();
			cityCin.setItemId(cityId);
			cityCin.setItemType(TexObject.CITY);
			cityCin.setRegionId(place.getRegionId());
			cityCin.setEarnedOn(earnedOn);
			save(cityCin);
		}
		
		// region
		int regionId=place.getRegionId();
		// Region and passion point rows set only item, type and time.
		if (regionId > 0) {
			Checkin regionCin=new Checkin();
			regionCin.setItemId(regionId);
			regionCin.setItemType(TexObject.REGION);
			regionCin.setEarnedOn(earnedOn);
			save(regionCin);
		}
		
		// passion point
		int ppId=place.getPassionPointId();
		if (ppId > 0) {
			Checkin passionPointCin=new Checkin();
			passionPointCin.setItemId(ppId);
			passionPointCin.setItemType(TexObject.PASSION_POINT);
			passionPointCin.setEarnedOn(earnedOn);
			save(passionPointCin);
		}
	}
	
	/**
	 * check a user in to a city and its region
	 */
	public void cityCheckIn(City city) {
		Long earnedOn=Calendar.getInstance().getTimeInMillis();
		
		// city itself
		Checkin cityCin=new Checkin();
		cityCin.setItemId(city.getId());
		cityCin.setItemType(TexObject.CITY);
		cityCin.setRegionId(city.getRegionId());
		cityCin.setEarnedOn(earnedOn);
		save(cityCin);

		// region
		int regionId=city.getRegionId();
		// Same positive-id guard as in placeCheckIn, so a city without a region writes just one
		// row.
		if (regionId > 0) {
			Checkin regionCin=new Checkin();
			regionCin.setItemId(regionId);
			regionCin.setItemType(TexObject.REGION);
			regionCin.setEarnedOn(earnedOn);
			save(regionCin);
		}

	}

}
