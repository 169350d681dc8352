/*
 * Opens meltalia.db at version 1. On first creation it runs one CREATE TABLE for each entry of
 * TABLES, in array order. Shared image columns are written once in IMAGES and spliced into four of
 * the definitions.
 */
package com.meltalia.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables the data managers read and write, with the columns they name. Whole numbers
 * and dates are INTEGER, so dates written as quoted text are stored and compared as numbers.
 */
public class SQLHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "meltalia.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Adding a column here adds it to places, cities, regions and passion_points alike.
	 */
	private static final String IMAGES = "hero_image TEXT, stamp_image_disabled TEXT, stamp_image_low TEXT, "
			+ "stamp_image_medium TEXT, stamp_image_high TEXT";

	/**
	 * Each entry is the text that follows "CREATE TABLE": the table name, then its column list.
	 * Only stamps and favorites have an autoincrement key, so their id gives insertion order;
	 * CheckInFavoritesTest reads them ordered by id. In the other tables id holds the API's id and
	 * has no unique constraint.
	 */
	private static final String[] TABLES = {
		"places (id INTEGER, type INTEGER, name TEXT, body TEXT, " + IMAGES + ", street_address1 TEXT, "
				+ "street_address2 TEXT, city_name TEXT, latitude REAL, longitude REAL, passion_point_id INTEGER, "
				+ "region_id INTEGER, city_id INTEGER, phone TEXT, hours TEXT, url TEXT, distance TEXT, "
				+ "passion_point_name TEXT, start_date INTEGER, end_date INTEGER)",
		"cities (id INTEGER, region_id INTEGER, name TEXT, body TEXT, excerpt TEXT, " + IMAGES + ")",
		"regions (id INTEGER, name TEXT, body TEXT, excerpt TEXT, " + IMAGES + ")",
		"passion_points (id INTEGER, name TEXT, body TEXT, excerpt TEXT, " + IMAGES + ")",
		"trips (id INTEGER, name TEXT, url TEXT, start_date INTEGER, end_date INTEGER)",
		"trip_items (id INTEGER, trip_id INTEGER, item_type INTEGER, item_id INTEGER, priority INTEGER, "
				+ "name TEXT, stamp_image_medium TEXT, date INTEGER)",
		"stamps (id INTEGER PRIMARY KEY AUTOINCREMENT, item_type INTEGER, item_id INTEGER, earned_on INTEGER, "
				+ "region_id INTEGER, passion_point_id INTEGER)",
		"favorites (id INTEGER PRIMARY KEY AUTOINCREMENT, item_type INTEGER, item_id INTEGER)"
	};

	public SQLHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : TABLES) {
			// SQLiteOpenHelper calls onCreate only when the database file does not exist yet, and
			// runs it inside a transaction.
			db.execSQL("CREATE TABLE " + table);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
