/*
 * Base for data managers whose rows point at another stored object through an item type and item
 * id. Both query methods read rows with the subclass's column list and turn each into a
 * RelatableTexObject via getRowData. While mGetRelated is true, each row is replaced by the object
 * it refers to, found through the matching data manager. Rows whose target cannot be found are
 * dropped from the result.
 */
package com.meltalia.app;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

abstract class RelatableDataManager extends DataManager {
	/**
	 * Set to false to get the link rows themselves instead of the objects they point to.
	 */
	protected boolean mGetRelated = true;

	public RelatableDataManager(Context context, Class<?> objectClass) {
		super(context, objectClass);
	}

	public ArrayList<TexObject> distinct(String groupBy, String where) {
		mDb = mHelper.getWritableDatabase();
		String[] columnNames = columnNames();

		// The first argument requests distinct rows; with groupBy, SQLite returns one row per
		// group, so grouping by item_id yields one row per referenced item even after repeated
		// links.
		Cursor cursor = mDb.query(true, this.mTableName, columnNames, where, null, groupBy, null, null, null);

		ArrayList<TexObject> rows = new ArrayList<TexObject>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			RelatableTexObject relTex = (RelatableTexObject) getRowData(cursor);
			if (mGetRelated) {
				TexObject tex = getRelatedObject(relTex);
				if (tex != null) {
					rows.add(tex);
				}
			} else {
				rows.add(relTex);
			}
			cursor.moveToNext();
		}
		// The database is closed here together with the cursor, after all rows have been read.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
			close();
		}
		return rows;
	}

	@Override
	public ArrayList<TexObject> retrieveRows(String where, String limit) {
		// Forwards with no ordering.
		return retrieveRows(where, null, limit);
	}

	@Override
	public ArrayList<TexObject> retrieveRows(String where, String orderBy,
			String limit) {
		mDb = mHelper.getWritableDatabase();
		String[] columnNames = columnNames();

		Cursor cursor = mDb.query(mTableName, columnNames, where, null, null,
				null, orderBy, limit);

		ArrayList<TexObject> rows = new ArrayList<TexObject>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			RelatableTexObject relTex = (RelatableTexObject) getRowData(cursor);
			if (mGetRelated) {
				TexObject tex = getRelatedObject(relTex);
				if (tex != null) {
					rows.add(tex);
				}
			} else {
				rows.add(relTex);
			}
			cursor.moveToNext();
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
			close();
		}

		return rows;
	}

	public TexObject getRelatedObject(RelatableTexObject relTex) {	
		DataManager manager = null;
		// CITY rows resolve through CityDataManager; ACTIVITY and EVENT rows both resolve through
		// PlaceDataManager. Any other type gets no manager, so the method returns null and the
		// query methods skip that row.
		switch(relTex.getItemType()) {
		case TexObject.CITY:
			manager = new CityDataManager(mContext);
			break;
		case TexObject.ACTIVITY:
			manager = new PlaceDataManager(mContext);
			break;
		case TexObject.EVENT:
			manager = new PlaceDataManager(mContext);
			break;
		default:
		}
		
		TexObject texObject = null;
		if (manager != null) {
			texObject = manager.findById(relTex.getItemId());
		}
		return texObject;
	}
}
