/*
 * Turns a list of trip plans under the JSON key d into Trip objects. Gson builds one TripFactory
 * per entry, and getObjects calls generate on each in order, copying id, name, url and item count,
 * and converting both date strings with TexLib.stringToMilliseconds.
 */
package com.meltalia.app.api;

import com.google.gson.annotations.SerializedName;
import com.meltalia.app.TexLib;
import com.meltalia.app.TexObject;
import com.meltalia.app.Trip;

import java.util.ArrayList;

public class TripApiAdapter implements TexApiAdapter{

    /**
     * Null when the answer lacks d; getObjects then returns an empty list.
     */
    @SerializedName("d")
    private ArrayList<TripFactory> mResults;

    @Override
    public ArrayList<TexObject> getObjects() {
        ArrayList<TexObject> texObjects = new ArrayList<>();
        if(mResults != null) {
            for (TripFactory tf : mResults) {
                texObjects.add(tf.generate());
            }
        }
        return texObjects;
    }

    /**
     * One raw trip plan. Missing numbers stay 0, and missing strings stay null.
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
         * The same mapping as in SingleTripApiAdapter, so a change to the trip fields must be made
         * in both.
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
