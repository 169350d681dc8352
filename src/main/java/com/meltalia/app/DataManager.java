/*
 * Maps one SQLite table onto objects of a chosen class. Subclasses set mTableName and fill
 * mColumns with column names and type tags, and each read turns a row into a new instance by
 * calling, for every column, a setter built from the column name with the cursor value converted
 * by its tag. The read and delete methods each open the helper's writable database, run their
 * query or statement, then close the helper. addRow inserts through whatever mDb currently holds,
 * so mDb must already be set and open.
 */
package com.meltalia.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

abstract class DataManager {

	protected final SQLHelper mHelper;
	/**
	 * Column name to type tag: "int", "String", "float", "long" or "Date", with any other tag read
	 * as a String. The key set is also the query projection, so every key must be a real column
	 * and must have a matching setter on the object class.
	 */
	protected final HashMap<String, String> mColumns;
	protected String mTableName;
	protected SQLiteDatabase mDb;
	protected final Context mContext;
	/**
	 * Must be a TexObject type with an accessible no-argument constructor, because createTexObject
	 * casts the result of newInstance.
	 */
	private final Class<?> mObjectClass;

	public DataManager(Context context, Class<?> objectClass) {
		this.mContext = context;
		this.mHelper = new SQLHelper(mContext);
		this.mColumns = new HashMap<String, String>();
		this.mObjectClass = objectClass;
	}

	public DataManager openReadable() throws SQLException {
		mDb = mHelper.getReadableDatabase();
		return this;
	}

	public void close() {
		mHelper.close();
	}


	// This method supports addRow: true once the row is added, false when the insert fails.
	public boolean addRow(ContentValues content) {

		try {

			mDb.insertOrThrow(mTableName, null, content);
			return true;

		} catch (Exception e) {
			Analytics.logError("Error in inserting rows ", e.toString());
			return false;
		}
	}


	// This method supports retrieveRows
	public ArrayList<TexObject> retrieveRows() {
		// The shorter overloads pass null for what they omit, meaning no filter, the default order
		// and no limit. For example, retrieveRows("5") becomes retrieveRows(null, null, "5").
		return this.retrieveRows(null);
	}


	public ArrayList<TexObject> retrieveRows(String limitQueryResults) {
		return this.retrieveRows(null, limitQueryResults);
	}


	public ArrayList<TexObject> retrieveRows(String where, String limitQueryResults) {
		return this.retrieveRows(where, null, limitQueryResults);
	}


	public ArrayList<TexObject> retrieveRows(String where, String orderBy, String limitQueryResults) {

		mDb = mHelper.getWritableDatabase();
		// The column order comes from HashMap iteration. getRowData looks each column up by name,
		// so the order does not matter.
		String[] columnContent = this.columnNames();
		Cursor cursor = mDb.query(mTableName, columnContent, where, null, null, null, orderBy, limitQueryResults);

		ArrayList<TexObject> rows = new ArrayList<TexObject>();
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			rows.add(getRowData(cursor));
			cursor.moveToNext();
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
			// The helper is closed after each read, so every later call reopens the database.
			this.close();
		}

		return rows;

	}

	public TexObject findById(int id) {
		// For id 7 this builds the filter "id=7". The result is the first matching row's object,
		// or null when nothing matches.
		return this.where("id=" + id);
	}


	public TexObject where(String where) {
		mDb = mHelper.getWritableDatabase();
		String[] columnList = this.columnNames();

		Cursor cursor = mDb.query(mTableName, columnList, where, null, null, null, null);
		// With no rows, getRowData returns null without reading any columns.
		cursor.moveToFirst();
		TexObject object = getRowData(cursor);

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
			this.close();
		}

		return object;
	}


	// Clear the table
	public void clear() {
		mDb = mHelper.getWritableDatabase();
		// A null where clause deletes every row in the table.
		mDb.delete(mTableName, null, null);

		this.close();
	}


	public void destroy(TexObject object) {
		deleteWhere("id=" + object.getId());
	}


	public void destroy(int objectId) {
		deleteWhere("id=" + objectId);
	}


	public void deleteWhere(String where) {
		mDb = mHelper.getWritableDatabase();
		// The where text goes into the statement as written, so callers pass a complete condition
		// such as "id=7".
		mDb.execSQL("DELETE FROM " + mTableName + " WHERE " + where);
		this.close();
	}


	// Converts a row to a TexObject
	public TexObject getRowData(Cursor cursor) {
		TexObject object = null;

		// Returns null when the cursor has no rows
		if (cursor.getCount() != 0) {

			object = this.createTexObject();

			// Each column is set inside its own try, so a missing setter, a missing column or a
			// bad date skips only that field, which keeps its default, and the loop moves on to
			// the next column.
			for (Map.Entry<String, String> column : mColumns.entrySet()) {
				String name = column.getKey();

				String type = column.getValue();
				int columnIndex = cursor.getColumnIndex(name);
				// For example, "item_type" becomes "setItemType".
				String setter = getSetterName(name);
				Method method;

				try {
					if (type.equals("int")) {
						method = mObjectClass.getMethod(setter, int.class);
						method.invoke(object, cursor.getInt(columnIndex));
					}
					else if (type.equals("String")) {
						method = mObjectClass.getMethod(setter, String.class);
						method.invoke(object, cursor.getString(columnIndex));
					}
					else if (type == "float") {
						method = mObjectClass.getMethod(setter, float.class);
						method.invoke(object, cursor.getFloat(columnIndex));
					}
					else if (type.equals("long")) {
						method = mObjectClass.getMethod(setter, long.class);
						method.invoke(object, cursor.getLong(columnIndex));
					}
					else if (type.equals("Date")) {
						// Dates are stored as text. Null text leaves the setter uncalled.
						String dateAsString = cursor.getString(columnIndex);
						Date date;
						SimpleDateFormat sdf;

						if (dateAsString != null) {
							// The pattern and the default locale must match the way the stored
							// text was written. A parse failure lands in the catch below.
							sdf = new SimpleDateFormat("EE MMM dd HH:mm:ss zz yyy", Locale.getDefault());
							date = sdf.parse(dateAsString);
							method = mObjectClass.getMethod(setter, Date.class);
							method.invoke(object, date);
						}

					}
					else {
						method = mObjectClass.getMethod(setter, String.class);
						method.invoke(object, cursor.getString(columnIndex));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		return object;
	}

	protected String[] columnNames() {
		// The array order is unspecified.
		return mColumns.keySet().toArray(new String[0]);
	}

	protected String dbEscape(String inputString) {
		// A null input becomes a quoted empty literal rather than SQL NULL. Otherwise the value is
		// wrapped in single quotes and its inner quotes are doubled.
		String escapedValue = "''";

		if (inputString != null) {
			escapedValue = DatabaseUtils.sqlEscapeString(inputString);
		}

		return escapedValue;
	}


	private TexObject createTexObject () {
		TexObject object = null;

		try {
			// If this fails it returns null. Every invoke in getRowData then throws and is caught,
			// so getRowData also returns null.
			object = (TexObject) mObjectClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return object;
	}


	private String getSetterName(String columnName) {
		StringBuilder setterName = new StringBuilder();
		setterName.append("set");

		// Turns snake_case column names into a camel-case setter name
		String[] nameParts = columnName.split("_");
		for (String name : nameParts) {
			// Each underscore-separated part must be non-empty. A name like "_a" throws here, and
			// because this runs outside getRowData's try, the exception escapes getRowData.
			// Locale.US keeps the upper-casing independent of the device locale.
			String firstLetter = name.substring(0, 1).toUpperCase(Locale.US);
			setterName.append(firstLetter + name.substring(1));
		}

		return setterName.toString();

	}

}
