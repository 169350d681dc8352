/*
 * Reads an answer whose d key holds one trip object instead of a list. Gson fills mTrip with a
 * TripFactory, and getObjects converts it with generate into a Trip, so callers still get a list.
 * The mapping matches TripApiAdapter field for field: id, name, url, item count, and start and end
 * dates converted by TexLib.stringToMilliseconds.
 */
package com.meltalia.app.api;

import com.google.gson.annotations.SerializedName;
import com.meltalia.app.TexLib;
import com.meltalia.app.TexObject;
import com.meltalia.app.Trip;

import java.util.ArrayList;

public class SingleTripApiAdapter implements TexApiAdapter{

    /**
     * A single object, not a list; an array under d would not fit this type.
     */
    @SerializedName("d")
    private TripFactory mTrip;

    /**
     * Wraps the single trip in a one-element list so callers can treat it like any other adapter;
     * an answer without a trip gives an empty list.
     */
    @Override
    public ArrayList<TexObject> getObjects() {
            ArrayList<TexObject> texObjects = new ArrayList<>();
            if (mTrip != null) {
                texObjects.add(mTrip.generate());
            }
            return texObjects;
    }

    /**
     * Raw trip fields. A missing trip_items_count or trip_plan_unique_id stays 0.
     */
    private class TripFactory {

        @SerializedName("trip_plan_unique_id")
        private int tripPlanUniqueId;

        @SerializedName("trip_plan_name")
        private String tripPlanName;

        @SerializedName("trip_plan_url")
        private String tripPlanUrl;

        @SerializedName("trip_plan_start_date")
        private String tripPlanStartDate;

        @SerializedName("trip_plan_end_date")
        private String tripPlanEndDate;

        @SerializedName("trip_items_count")
        private int tripItemsCount;

        /**
         * Both date strings go through TexLib.stringToMilliseconds, which decides how a missing
         * date is stored.
         */
        public TexObject generate() {
            Trip trip = new Trip();
            trip.setId(tripPlanUniqueId);
            trip.setName(tripPlanName);
            trip.setUrl(tripPlanUrl);
            trip.setStartDate(TexLib.stringToMilliseconds(tripPlanStartDate));
            trip.setEndDate(TexLib.stringToMilliseconds(tripPlanEndDate));
            trip.setTripItemsCount(tripItemsCount);
            return trip;
        }

    }

}
