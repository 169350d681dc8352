/*
 * Maps mixed search hits to plain TexObjects. Gson fills mResults with TexObjectFactory entries
 * from the list under d, and getObjects calls generate on each, keeping the order. Each hit gets
 * only an id, a type, a name and one stamp image.
 */
package com.meltalia.app.api;

import com.google.gson.annotations.SerializedName;
import com.meltalia.app.TexObject;

import java.util.ArrayList;
import java.util.Locale;

public class TexObjectApiAdapter implements TexApiAdapter{

    /**
     * Null when the answer has no d key, which gives an empty list.
     */
    @SerializedName("d")
    private ArrayList<TexObjectFactory> mResults;

    @Override
    public ArrayList<TexObject> getObjects() {
        ArrayList<TexObject> texObjects = new ArrayList<>();
        if(mResults != null) {
            for (TexObjectFactory tof : mResults) {
                texObjects.add(tof.generate());
            }
        }
        return texObjects;
    }

    public class TexObjectFactory {

        @SerializedName("item_type")
        public String itemType;

        @SerializedName("item_name")
        public String itemName;

        @SerializedName("item_id")
        public int itemId;

        @SerializedName("passion_point_stamp_image_disabled")
        public String passionPointStampImageDisabled;

        /**
         * The passion_point_stamp_image_disabled value is the one stored, through
         * setStampImageMedium.
         */
        public TexObject generate() {
            TexObject texObject = new TexObject();
            texObject.setId(itemId);
            texObject.setType(typeFromString(itemType));
            texObject.setName(itemName);
            texObject.setStampImageMedium(passionPointStampImageDisabled);

            return texObject;
        }

        /**
         * Compares item_type without regard to case: "city" gives CITY and "Event" gives EVENT.
         * Any other value stays UNDEFINED. Unlike PlaceApiAdapter, there is no null check, so
         * every entry is expected to carry an item_type.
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
