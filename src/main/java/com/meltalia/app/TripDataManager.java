/*
 * Stores Trip objects in the "trips" table through DataManager; the constructor declares the
 * column names and types. It keeps the active trip id held by App valid: when that id is unset or
 * its trip has ended, the trip with the latest end date becomes active if it has not ended. save
 * inserts only ids not yet stored, and saveAll runs those saves on a background thread.
 */
package com.meltalia.app;

import android.content.Context;

import java.util.ArrayList;

public class TripDataManager extends DataManager {	
	public TripDataManager(Context c) {
		super(c, Trip.class);
		mTableName = "trips";
		mColumns.put("id", "int");
		mColumns.put("name", "String");
		mColumns.put("url", "String");
		mColumns.put("start_date", "long");
		mColumns.put("end_date", "long");		
	}
	
	public Trip getActiveTrip() {
		int activeTripId = App.getActiveTripId();
		Trip activeTrip = null;
		
		// An id of 0 or below counts as no active trip.
		if(activeTripId > 0) {
			activeTrip = (Trip) this.findById(activeTripId);
			// An id with no stored trip returns null and triggers no reset.
			if(activeTrip != null && activeTrip.isPastTrip()) {
				activeTrip = this.resetActiveTrip();
			}
		} else {
			activeTrip = this.resetActiveTrip();
		}
		return activeTrip;
	}
		
	private Trip resetActiveTrip() {
		Trip tempTrip = null;		
		// Only the row with the latest end date is fetched; if it has ended, every other trip has
		// too, so null is returned and the stored id is left unchanged.
		ArrayList<TexObject> texObjects = this.retrieveRows(null, "end_date DESC", "1");
				
		for (TexObject tex : texObjects) {
			tempTrip = (Trip) tex;
			if(!tempTrip.isPastTrip()) {
				App.setActiveTripId(tempTrip.getId());
				break;
			} else {
				tempTrip = null;
			}
		}		
		return tempTrip;
	}
	
	public ArrayList<TexObject> getActiveTrips() {
		// A trip ending at or after the start of today counts as active; results are ordered by
		// start date.
		String whereClause = "end_date >= " + TexLib.beginningOfDayInMilliseconds();
		return this.retrieveRows(whereClause, "start_date ASC", null);
	}
	
	public ArrayList<TexObject> getPastTrips() {
		String whereClause = "end_date < " + System.currentTimeMillis();
		return this.retrieveRows(whereClause, null);
	}	
	
	public boolean userIsInAnActiveTrip() {
		Trip t = this.getActiveTrip();
		return (t != null);
	}	
			
	public int save(Trip rec) {
		int newRecordId = 0;
		// An id already present is skipped, not updated.
		boolean exists = this.findById(rec.getId()) != null;
		
		if(!exists) {
			/* The record doesn't exist, we can create it */
			mDb = mHelper.getWritableDatabase();			
			String sql = "INSERT INTO " + mTableName + "(" +
					"id, name, url, start_date, end_date) VALUES (" + 
					rec.getId() + ", " +
					dbEscape(rec.getName()) + ", " +
					dbEscape(rec.getUrl()) + ", '" +
					rec.getStartDate() + "', '" +
					rec.getEndDate() + "')";
			mDb.execSQL(sql);			
			this.close();
		}
		
		return newRecordId;
	}	
	
	public void saveAll(final ArrayList<TexObject> texObjects) {
		if(texObjects != null && !texObjects.isEmpty()) {
			// Saves run off the calling thread, so this returns before any row is written; each
			// save opens and closes the database itself.
			Thread thread = new Thread(new Runnable() {
		        public void run() {
					for (TexObject texObject : texObjects) {
						Trip trip = (Trip) texObject;
						TripDataManager.this.save(trip);
					}
		        }
			});
			thread.start();
		}
	}	
}
