/*
 * Maps Place objects to the places table. The constructor registers the table name and each
 * column, with a type label, on DataManager. save replaces a place's row by deleting any existing
 * one and inserting all fields again. Place.toggleFavorite calls save, so a place marked as a
 * favorite is stored locally.
 */
package com.meltalia.app;

import android.content.Context;

public class PlaceDataManager extends DataManager {

	public PlaceDataManager(Context appContext) {

		super(appContext, Place.class);
		mTableName = "places";
		mColumns.put("id", "int");
		mColumns.put("type", "int");
		mColumns.put("name", "String");
		mColumns.put("body", "String");
		mColumns.put("hero_image", "String");
		mColumns.put("stamp_image_disabled", "String");
		mColumns.put("stamp_image_low", "String");
		mColumns.put("stamp_image_medium", "String");
		mColumns.put("stamp_image_high", "String");
		mColumns.put("street_address1", "String");
		mColumns.put("street_address2", "String");
		mColumns.put("city_name", "String");
		// Labelled float, while Place holds these values as doubles.
		mColumns.put("latitude", "float");
		mColumns.put("longitude", "float");
		mColumns.put("passion_point_id", "int");
		mColumns.put("region_id", "int");
		mColumns.put("city_id", "int");
		mColumns.put("phone", "String");
		mColumns.put("hours", "String");
		mColumns.put("url", "String");
		mColumns.put("distance", "String");
		mColumns.put("passion_point_name", "String");
		mColumns.put("start_date", "long");
		mColumns.put("end_date", "long");

	}

	public void save (Place place) {

		// Delete any existing record.
		destroy(place);

		// destroy and the statement building run outside the try. An exception from them reaches
		// the caller and skips close.
		mDb = mHelper.getWritableDatabase();
		// The 24 columns and 24 values must stay in the same order. Strings go through dbEscape,
		// while numeric fields such as type, coordinates, ids and dates are concatenated as Java
		// number text.
		String sql = "INSERT INTO " + mTableName + 
				"(id, " + 
				"type, " + 
				"name, " + 
				"body, " + 
				"hero_image, " +
				"stamp_image_disabled, " + 
				"stamp_image_low, " + 
				"stamp_image_medium, " + 
				"stamp_image_high, " + 
				"street_address1, " + 
				"street_address2, " + 
				"city_name, " + 
				"latitude, " + 
				"longitude, " + 
				"passion_point_id, " +
				"region_id, " +
				"city_id, " +
				"phone, " +
				"hours, " +
				"url, " +
				"distance, " +
				"passion_point_name, " +
				"start_date, " +
				"end_date) " +
				"VALUES (" + 
				place.getId() + ", " + 
				place.getType() + ", " + 
				dbEscape(place.getName()) + ", " + 
				dbEscape(place.getBody()) + ", " + 
				dbEscape(place.getHeroImage()) + ", " + 
				dbEscape(place.getStampImageDisabled()) + ", " + 
				dbEscape(place.getStampImageLow()) + ", " + 
				dbEscape(place.getStampImageMedium()) + ", " + 
				dbEscape(place.getStampImageHigh()) + ", " + 
				dbEscape(place.getStreetAddress1()) + ", " + 
				dbEscape(place.getStreetAddress2()) + ", " + 
				dbEscape(place.getCityName()) + ", " + 
				place.getLatitude() + ", " + 
				place.getLongitude() + ", " + 
				place.getPassionPointId() + ", " +
				place.getRegionId() + ", " +
				place.getCityId() + ", " +
				dbEscape(place.getPhone()) + ", " + 
				dbEscape(place.getHours()) + ", " + 
				dbEscape(place.getUrl()) + ", " + 
				dbEscape(place.getDistance()) + ", " + 
				dbEscape(place.getPassionPointName()) + ", " + 
				place.getStartDate() + ", " +
				place.getEndDate() + ")";

		try {

			mDb.execSQL(sql);
			
		} catch (Exception e) {

			Analytics.logError("PlaceDataManager#save", e.getMessage());

		}

		close();

	}

}
