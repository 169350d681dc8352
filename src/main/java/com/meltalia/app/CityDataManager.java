/*
 * Maps City objects to the "cities" table. The constructor registers the table name and column
 * types with DataManager. save(City) chooses an INSERT or an UPDATE depending on whether findById
 * already finds the id. The list overload runs those single saves on a new thread.
 */
package com.meltalia.app;

import android.content.Context;

import java.util.ArrayList;

public class CityDataManager extends DataManager {

	public CityDataManager(Context c) {
		super(c, City.class);
		mTableName = "cities";
		mColumns.put("id", "int");
		mColumns.put("region_id", "int");
		mColumns.put("name", "String");
		mColumns.put("body", "String");
		mColumns.put("excerpt", "String");
		mColumns.put("hero_image", "String");
		mColumns.put("stamp_image_disabled", "String");
		mColumns.put("stamp_image_low", "String");
		mColumns.put("stamp_image_medium", "String");
		mColumns.put("stamp_image_high", "String");
	}

	public void save(City city) {
		try {
			boolean newCity = false;
			// This lookup decides between the two statements, so saving a city twice updates its
			// row instead of adding a second one.
			if (findById(city.getId()) == null) {
				newCity = true;
			}

			mDb = mHelper.getWritableDatabase();

			// the region id and the image values are bound in the same order for both statements
			Object[] imageArgs = new Object[] {
				city.getRegionId(),
				city.getHeroImage(),
				city.getStampImageDisabled(),
				city.getStampImageLow(),
				city.getStampImageMedium(),
				city.getStampImageHigh()
			};

			// Both statements take the region id and end with the same five image placeholders, in
			// the order of imageArgs. A null image is stored as SQL NULL.
			String sql;
			if (newCity) {
				// id is written as a literal number, and name, body and excerpt go through
				// dbEscape. Only region_id and the five images are bound placeholders.
				sql = "INSERT INTO " + mTableName + "(";
				sql += "id, ";
				sql += "region_id, ";
				sql += "name, ";
				sql += "body, ";
				sql += "excerpt, ";
				sql += "hero_image, ";
				sql += "stamp_image_disabled, ";
				sql += "stamp_image_low, ";
				sql += "stamp_image_medium, ";
				sql += "stamp_image_high";
				sql += ") VALUES (";
				sql += city.getId() + ", ";
				sql += "?, ";
				sql += dbEscape(city.getName()) + ", ";
				sql += dbEscape(city.getBody()) + ", ";
				sql += dbEscape(city.getExcerpt()) + ", ";
				sql += "?, ";
				sql += "?, ";
				sql += "?, ";
				sql += "?, ";
				sql += "?";
				sql += ")";
			} else {
				sql = "UPDATE " + mTableName + " SET ";
				sql += "region_id=?, ";
				sql += "name=" + dbEscape(city.getName()) + ", ";
				sql += "body=" + dbEscape(city.getBody()) + ", ";
				sql += "excerpt=" + dbEscape(city.getExcerpt()) + ", ";
				sql += "hero_image=?, ";
				sql += "stamp_image_disabled=?, ";
				sql += "stamp_image_low=?, ";
				sql += "stamp_image_medium=?, ";
				sql += "stamp_image_high=?";
				sql += " WHERE id=" + city.getId();				
			}
			mDb.execSQL(sql, imageArgs);
		} catch (Exception e) {
	        Analytics.logError("CityDataManager#save", e.toString());
		}
		// close() runs after both success and failure, so each save opens and releases its own
		// database handle.
		close();
	}

	/**
	 * Returns at once while the saves continue on a background thread, and callers are not told
	 * when they finish. Every element must be a City.
	 */
	public void save(final ArrayList<TexObject> texObjects) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				for (TexObject texObject : texObjects) {
					save((City) texObject);
				}
			}
		}).start();
	}
}
