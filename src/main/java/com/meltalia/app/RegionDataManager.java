/*
 * Persists regions into the "regions" table through the database helper and handle inherited from
 * DataManager. The constructor registers the table name and the nine column names with their type
 * labels. save replaces any stored row for the region by deleting it first and then inserting a
 * fresh one, so saving the same id twice leaves one row.
 */
package com.meltalia.app;

import android.content.Context;
import android.util.Log;

public class RegionDataManager extends DataManager {

    public RegionDataManager(Context context) {
        super(context, Region.class);

        mTableName = "regions";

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

    public void save(Region region) {
        try {
            // Deleting before inserting gives save its replace behaviour; without it, a second
            // save of the same id would add a second row or fail on the insert.
            destroy(region);

            mDb = mHelper.getWritableDatabase();

            String sql = "INSERT INTO " + mTableName
                    + "(id, name, body, excerpt, hero_image, stamp_image_disabled, "
                    + "stamp_image_low, stamp_image_medium, stamp_image_high) VALUES ("
                    + region.getId() + ", "
                    + dbEscape(region.getName()) + ", "
                    + dbEscape(region.getBody()) + ", "
                    + dbEscape(region.getExcerpt()) + ", ?, ?, ?, ?, ?)";

            // A null URL is stored as SQL NULL.
            Object[] imageArgs = new Object[] {
                    region.getHeroImage(),
                    region.getStampImageDisabled(),
                    region.getStampImageLow(),
                    region.getStampImageMedium(),
                    region.getStampImageHigh()
            };

            // Text fields are escaped into the SQL string, while the five image URLs are bound to
            // the five ? placeholders in column order, so the array must keep exactly five entries
            // in that order.
            mDb.execSQL(sql, imageArgs);
         } catch (Exception e) {
            // Failures are logged and reported rather than thrown, so callers such as a save loop
            // carry on with the next region.
            Analytics.logError("RegionDataManager#save", e.getMessage());
            Log.e("meltalia", "saving regiondata", e);
        }
        // This sits outside the try, so the database is closed after both a successful insert and
        // a caught failure.
        close();
    }
}
