/*
 * Maps TripItem objects to the trip_items table: the constructor names the table and registers
 * each column with its type for RelatableDataManager, and save and update write rows with SQL
 * built as strings. Text columns pass through dbEscape while numbers are inserted as they are.
 * Each write opens the writable database and closes it afterwards. saveAll inserts, on a
 * background thread, only the items whose id findById cannot already find.
 */
package com.meltalia.app;

import android.content.Context;

import java.util.ArrayList;

public class TripItemDataManager extends RelatableDataManager {

	public TripItemDataManager(Context context) {
		
		super(context, TripItem.class);
		mTableName = "trip_items";
		mColumns.put("id", "int");
		mColumns.put("trip_id", "int");
		mColumns.put("item_type", "int");
		mColumns.put("item_id", "int");
		mColumns.put("priority", "int");
		mColumns.put("name", "String");
		mColumns.put("stamp_image_medium", "String");
		mColumns.put("date", "long");
		
		mGetRelated = false;
	}
	
	public void save(TripItem tripItem) {
		
        mDb = mHelper.getWritableDatabase();
        
		String sql = "INSERT INTO " + mTableName + "(" + 
				"id, " +
				"trip_id, " +
				"item_type, " +
				"item_id, " +
				"priority, " +
				"name, " +
				"stamp_image_medium, " +
				"date) VALUES (" + 			
				tripItem.getId() + ", " +
				tripItem.getTripId() + ", " +
				tripItem.getItemType() + ", " +
				tripItem.getItemId() + ", " +
				tripItem.getPriority() + ", " +
				dbEscape(tripItem.getName()) + ", " +
				dbEscape(tripItem.getStampImageMedium()) + ", " +
				tripItem.getDate() + ")";		
		
		mDb.execSQL(sql);
		close();
	}
	
	public void update(TripItem tripItem) {
		
        mDb = mHelper.getWritableDatabase();
        
		String sql = "Update " + mTableName + " SET " + 
				"id=" + tripItem.getId() + ", " +
				"trip_id=" + tripItem.getTripId() +  ", " +
				"item_type=" + tripItem.getItemType() + ", " +
				"item_id=" + tripItem.getItemId() + ", " +
				"priority=" + tripItem.getPriority() + ", " +
				"name=" + dbEscape(tripItem.getName()) + ", " +
				"stamp_image_medium=" + dbEscape(tripItem.getStampImageMedium()) + ", " +
				"date=" + tripItem.getDate() + " WHERE id=" + 
				tripItem.getId();
		
		// The WHERE matches the item's own id, so the id column is rewritten with the value it
		// already has.
		mDb.execSQL(sql);
		close();
	}
	
	public void saveAll(final ArrayList<TexObject> texObjects) {
		if (texObjects == null || texObjects.isEmpty()) {
			return;
		}

		// The thread is not joined, so saveAll returns before any row is written; every object in
		// the list is cast to TripItem.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (TexObject tO : texObjects) {
					boolean isPresent = findById(tO.getId()) != null;

					if (!isPresent) {
						save((TripItem) tO);
					}
				}
			}
		}).start();
	}
}
