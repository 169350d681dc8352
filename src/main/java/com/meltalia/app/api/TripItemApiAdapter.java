/*
 * Turns the items of a trip plan into TripItem objects. Gson reads the list under d into
 * TripItemFactory entries, and getObjects calls generate on each in response order. generate
 * copies ids, the schedule date converted by TexLib.stringToMilliseconds, the title and the
 * display order. It sets the entity type from a string, then uses that type to choose between city
 * and passion point stamp images.
 */
package com.meltalia.app.api;

import com.google.gson.annotations.SerializedName;
import com.meltalia.app.TexLib;
import com.meltalia.app.TexObject;
import com.meltalia.app.TripItem;

import java.util.ArrayList;
import java.util.Locale;

public class TripItemApiAdapter implements TexApiAdapter{


    /**
     * Null when the answer has no d key, which gives an empty list.
     */
    @SerializedName("d")
    private ArrayList<TripItemFactory> mResults;

    @Override
    public ArrayList<TexObject> getObjects() {
        ArrayList<TexObject> texObjects = new ArrayList<>();
        if(mResults != null) {
            for (TripItemFactory tif : mResults) {
                texObjects.add(tif.generate());
            }
        }
        return texObjects;
    }


    /**
     * Flat row of one trip item. It carries both city and passion point stamp sets, and generate
     * uses only one of them.
     */
    private class TripItemFactory {

        /**
         * The trip item's own id, not the id of the entity it points to.
         */
        @SerializedName("trip_plan_item_unique_id")
        public int tripPlanItemUniqueId;

        @SerializedName("trip_plan_unique_id")
        public int tripPlanUniqueId;

        @SerializedName("trip_plan_item_schedule_date")
        public String tripPlanItemScheduleDate;

        @SerializedName("trip_plan_item_entity_type")
        public String tripPlanItemEntityType;

        /**
         * Id of the activity, event or city the item refers to, stored as the item id.
         */
        @SerializedName("trip_plan_item_entity_unique_id")
        public int tripPlanItemEntityUniqueId;

        /**
         * Becomes the TripItem priority.
         */
        @SerializedName("trip_plan_item_display_order")
        public int tripPlanItemDisplayOrder;

        @SerializedName("trip_plan_item_title")
        public String tripPlanItemTitle;

        @SerializedName("city_stamp_image_low")
        public String cityStampImageLow;

        @SerializedName("city_stamp_image_medium")
        public String cityStampImageMedium;

        @SerializedName("city_stamp_image_high")
        public String cityStampImageHigh;

        @SerializedName("city_stamp_image_disabled")
        public String cityStampImageDisabled;

        @SerializedName("passion_point_stamp_image_low")
        public String passionPointStampImageLow;

        @SerializedName("passion_point_stamp_image_medium")
        public String passionPointStampImageMedium;

        @SerializedName("passion_point_stamp_image_high")
        public String passionPointStampImageHigh;

        @SerializedName("passion_point_stamp_image_disabled")
        public String passionPointStampImageDisabled;

        /**
         * The item type must be set before the image choice, because that choice reads
         * getItemType().
         */
        public TexObject generate() {
            TripItem tripItem = new TripItem();
            tripItem.setId(tripPlanItemUniqueId);
            tripItem.setTripId(tripPlanUniqueId);
            tripItem.setDate(TexLib.stringToMilliseconds(tripPlanItemScheduleDate));
            tripItem.setItemType(typeFromString(tripPlanItemEntityType));
            tripItem.setItemId(tripPlanItemEntityUniqueId);
            tripItem.setPriority(tripPlanItemDisplayOrder);
            tripItem.setName(tripPlanItemTitle);
            // Cities use the city stamp set. Activities, events and UNDEFINED types all use the
            // passion point set, so a type string such as "region" falls into the else branch.
            if(tripItem.getItemType() == TexObject.CITY){
                tripItem.setStampImageLow(cityStampImageLow);
                tripItem.setStampImageMedium(cityStampImageMedium);
                tripItem.setStampImageHigh(cityStampImageHigh);
                tripItem.setStampImageDisabled(cityStampImageDisabled);
            }else{
                tripItem.setStampImageLow(passionPointStampImageLow);
                tripItem.setStampImageMedium(passionPointStampImageMedium);
                tripItem.setStampImageHigh(passionPointStampImageHigh);
                tripItem.setStampImageDisabled(passionPointStampImageDisabled);
            }
            return tripItem;
        }

        /**
         * Case-insensitive match on the entity type: "activity" gives ACTIVITY, "EVENT" gives
         * EVENT, "City" gives CITY, and anything else gives UNDEFINED. There is no null check, so
         * each item must carry trip_plan_item_entity_type.
         */
        private int typeFromString(String itemType) {
            int type = TexObject.UNDEFINED;
            if(itemType.toUpperCase(Locale.ENGLISH).equals("ACTIVITY")){
                type = TexObject.ACTIVITY;
            }else if(itemType.toUpperCase(Locale.ENGLISH).equals("EVENT")){
                type = TexObject.EVENT;
            }else if(itemType.toUpperCase(Locale.ENGLISH).equals("CITY")){
                type = TexObject.CITY;
            }
            return type;
        }
    }
}
