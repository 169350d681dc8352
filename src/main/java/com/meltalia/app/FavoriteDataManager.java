/*
 * Stores favorites as (id, item_type, item_id) rows read back as Favorite objects. save and
 * destroyFavoriteOf update App's favorites before changing the table.
 */
package com.meltalia.app;

import android.content.Context;

public class FavoriteDataManager extends RelatableDataManager {

	public FavoriteDataManager(Context context) {
		super(context, Favorite.class);
		mTableName = "favorites";
		
		mColumns.put("id", "int");
		mColumns.put("item_type", "int");
		mColumns.put("item_id", "int");
	}
	
	public void save(Favorite favorite) {
		App.addFavorite(favorite);		
		mDb = mHelper.getWritableDatabase();
		// The id is left out so the database assigns it. The type and item id are written as
		// numbers.
		String sql = "INSERT INTO " + mTableName + "(item_type,item_id) VALUES (" + favorite.getItemType() + ", " + favorite.getItemId() + ")";
		mDb.execSQL(sql);
		this.close();
	}

	/**
	 * Deletes the favorite of a city or place, found by its type and id.
	 */
	public void destroyFavoriteOf(TexObject texObject) {
		App.removeFavorite(texObject);
		mDb = mHelper.getWritableDatabase();
		// Matching on type and id removes every favorite row for that item, including any
		// duplicates.
		mDb.delete(mTableName, "item_type=? AND item_id=?",
				new String[] { String.valueOf(texObject.getType()), String.valueOf(texObject.getId()) });
		this.close();
	}

}
