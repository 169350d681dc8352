/*
 * Maps PassionPoint objects to the passion_points table. The constructor registers the table name
 * and each column, with a type label, on the DataManager base class. save replaces a stored row by
 * deleting it and inserting a fresh one.
 */
package com.meltalia.app;

import android.content.Context;

public class PassionPointDataManager extends DataManager {

	public PassionPointDataManager(Context appContext) {

		super(appContext, PassionPoint.class);
		mTableName = "passion_points";
		mColumns.put("id", "int");
		mColumns.put("name", "String");
		mColumns.put("body", "String");
		mColumns.put("excerpt", "String");
		mColumns.put("hero_image", "String");
		mColumns.put("stamp_image_disabled", "String");
		mColumns.put("stamp_image_low", "String");
		mColumns.put("stamp_image_medium", "String");
		mColumns.put("stamp_image_high", "String");
		
	}

	public void save(PassionPoint pp) {
		
		try {
			
			// Delete any existing record.
			destroy(pp);
			
			mDb = mHelper.getWritableDatabase();
			// Text fields pass through dbEscape, while the id is concatenated as a number. The
			// column list and the value list must stay in the same order.
			String sql = "INSERT INTO " + mTableName + 
					"(id, " + 
					"name, " + 
					"body, " + 
					"excerpt, " + 
					"hero_image, " +
					"stamp_image_disabled, " +
					"stamp_image_low, " + 
					"stamp_image_medium, " + 
					"stamp_image_high) " +
					"VALUES (" + 
					pp.getId() + ", " + 
					dbEscape(pp.getName()) + ", " + 
					dbEscape(pp.getBody()) + ", " + 
					dbEscape(pp.getExcerpt()) + ", " + 
					dbEscape(pp.getHeroImage()) + ", " +
					dbEscape(pp.getStampImageDisabled()) + ", " +
					dbEscape(pp.getStampImageLow()) + ", " +
					dbEscape(pp.getStampImageMedium()) + ", " +
					dbEscape(pp.getStampImageHigh()) + ")";

			mDb.execSQL(sql);
			
		} catch (Exception e) {
			
			Analytics.logError("PassionPointDataManager#save", e.getMessage());
			
		}
		
		close();

	}

}
