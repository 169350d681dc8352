/*
 * Turns activity and event search results into Place objects. Gson reads the list under d into
 * PlaceFactory entries, and getObjects calls generate on each in order. generate copies address,
 * location, contact and id fields. It picks the item type from item_type and then uses that type
 * to choose between region and passion point images. Dates arrive as strings and are converted
 * with TexLib.stringToMilliseconds.
 */
package com.meltalia.app.api;

import com.google.gson.annotations.SerializedName;
import com.meltalia.app.Place;
import com.meltalia.app.TexLib;
import com.meltalia.app.TexObject;

import java.util.ArrayList;
import java.util.Locale;

public class PlaceApiAdapter implements TexApiAdapter{

    /**
     * Stays null when the JSON has no d key, and getObjects then returns an empty list.
     */
    @SerializedName("d")
    private ArrayList<PlaceFactory> mResults;

    @Override
    public ArrayList<TexObject> getObjects() {
        ArrayList<TexObject> texObjects = new ArrayList<>();
        if(mResults != null) {
            for (PlaceFactory pf : mResults) {
                texObjects.add(pf.generate());
            }
        }
        return texObjects;
    }

    /**
     * Flat row of one search hit. A single entry carries city, region and passion point data side
     * by side, and generate picks from them.
     */
    private class PlaceFactory {

        @SerializedName("city_unique_id")
        public int cityUniqueId;

        @SerializedName("city_name")
        public String cityName;

        @SerializedName("region_unique_id")
        public int regionUniqueId;

        @SerializedName("passion_point_unique_id")
        public int passionPointUniqueId;

        @SerializedName("passion_point_name")
        public String passionPointName;

        @SerializedName("item_type")
        public String itemType;

        /**
         * This item id, not the city, region or passion point id, becomes the Place id.
         */
        @SerializedName("item_id")
        public int itemId;

        @SerializedName("item_name")
        public String itemName;

        @SerializedName("item_description")
        public String itemDescription;

        @SerializedName("streetadress1")
        public String streetAddress1;

        @SerializedName("streetadress2")
        public String streetAddress2;

        /**
         * Read as floats, so a missing coordinate stays 0.
         */
        public float latitude;

        public float longitude;

        public String phone;

        public String hours;

        @SerializedName("web_address")
        public String webAddress;

        @SerializedName("passion_point_hero_image")
        public String passionPointHeroImage;

        @SerializedName("region_hero_image")
        public String regionHeroImage;

        @SerializedName("passion_point_stamp_image_low")
        public String passionPointStampImageLow;

        @SerializedName("passion_point_stamp_image_medium")
        public String passionPointStampImageMedium;

        @SerializedName("passion_point_stamp_image_high")
        public String passionPointStampImageHigh;

        @SerializedName("passion_point_stamp_image_disabled")
        public String passionPointStampImageDisabled;

        @SerializedName("region_stamp_image_low")
        public String regionStampImageLow;

        @SerializedName("region_stamp_image_medium")
        public String regionStampImageMedium;

        @SerializedName("region_stamp_image_high")
        public String regionStampImageHigh;

        @SerializedName("region_stamp_image_disabled")
        public String regionStampImageDisabled;

        /**
         * Passed through as the server's string, with no numeric parsing.
         */
        public String distance;

        public String startdate;

        public String enddate;

        /**
         * The type must be set before the image choice below, because that choice reads
         * tex.getType().
         */
        public TexObject generate() {
            Place tex = new Place();
            tex.setId(itemId);
            tex.setType(typeFromString(itemType));
            tex.setName(itemName);
            tex.setBody(itemDescription);
            tex.setStreetAddress1(streetAddress1);
            tex.setStreetAddress2(streetAddress2);
            tex.setCityName(cityName);
            tex.setLatitude(latitude);
            tex.setLongitude(longitude);
            tex.setPassionPointId(passionPointUniqueId);
            tex.setPassionPointName(passionPointName);
            tex.setRegionId(regionUniqueId);
            tex.setCityId(cityUniqueId);
            tex.setPhone(phone);
            tex.setHours(hours);
            tex.setUrl(webAddress);
            // Events take the region's stamp and hero images. Every other type takes the passion
            // point's images. Because typeFromString yields only EVENT or ACTIVITY, in practice
            // activities use passion point images.
            if(tex.getType() == TexObject.EVENT){
                tex.setStampImageDisabled(regionStampImageDisabled);
                tex.setStampImageLow(regionStampImageLow);
                tex.setStampImageMedium(regionStampImageMedium);
                tex.setStampImageHigh(regionStampImageHigh);
                tex.setHeroImage(regionHeroImage);
            }else{
                tex.setStampImageDisabled(passionPointStampImageDisabled);
                tex.setStampImageLow(passionPointStampImageLow);
                tex.setStampImageMedium(passionPointStampImageMedium);
                tex.setStampImageHigh(passionPointStampImageHigh);
                tex.setHeroImage(passionPointHeroImage);
            }
            tex.setDistance(distance);
            // startdate and enddate are converted here, and what happens for a missing or
            // malformed date depends on TexLib.stringToMilliseconds.
            tex.setStartDate(TexLib.stringToMilliseconds(startdate));
            tex.setEndDate(TexLib.stringToMilliseconds(enddate));
            return tex;
        }

        /**
         * Anything other than a case-insensitive "activity" becomes EVENT, including null, "Event"
         * or "City". For example, "Activity" upper-cases to "ACTIVITY" and gives ACTIVITY.
         * Locale.ENGLISH keeps this from depending on the device locale: under Turkish rules, "i"
         * would upper-case to a dotted capital and never match.
         */
        private int typeFromString(String itemType) {
            int type = TexObject.EVENT;
            if(itemType != null) {
                if (itemType.toUpperCase(Locale.ENGLISH).equals("ACTIVITY")) {
                    type = TexObject.ACTIVITY;
                }
            }
            return type;
        }
    }

}
