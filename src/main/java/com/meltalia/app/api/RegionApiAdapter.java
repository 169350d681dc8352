/*
 * Turns a region response into Region objects. Gson fills mResults from the list under d with
 * RegionFactory entries, and getObjects calls generate on each, which copies id, name, texts and
 * the hero and stamp image strings onto a new Region.
 */
package com.meltalia.app.api;

import com.google.gson.annotations.SerializedName;
import com.meltalia.app.Region;
import com.meltalia.app.TexObject;

import java.util.ArrayList;

public class RegionApiAdapter implements TexApiAdapter{

    /**
     * Null when the answer lacks d, which yields an empty list.
     */
    @SerializedName("d")
    private ArrayList<RegionFactory> mResults;

    /**
     * Keeps the response order and never returns null.
     */
    @Override
    public ArrayList<TexObject> getObjects() {
        ArrayList<TexObject> texObjects = new ArrayList<>();
        if(mResults != null) {
            for (RegionFactory rf : mResults) {
                texObjects.add(rf.generate());
            }
        }
        return texObjects;
    }

    /**
     * One raw region entry. A missing region_unique_id leaves the id at 0.
     */
    private class RegionFactory {

        @SerializedName("region_unique_id")
        public int regionUniqueId;

        @SerializedName("region_name")
        public String regionName;

        public String body;
        public String excerpt;

        @SerializedName("hero_image")
        public String heroImage;

        @SerializedName("stamp_image_low")
        public String stampImageLow;

        @SerializedName("stamp_image_medium")
        public String stampImageMedium;

        @SerializedName("stamp_image_high")
        public String stampImageHigh;

        @SerializedName("stamp_image_disabled")
        public String stampImageDisabled;

        /**
         * A straight field copy with no type or image choice, unlike the place and trip item
         * mappings.
         */
        public TexObject generate() {
            Region region = new Region();
            region.setId(regionUniqueId);
            region.setName(regionName);
            region.setBody(body);
            region.setExcerpt(excerpt);
            region.setHeroImage(heroImage);
            region.setStampImageDisabled(stampImageDisabled);
            region.setStampImageLow(stampImageLow);
            region.setStampImageMedium(stampImageMedium);
            region.setStampImageHigh(stampImageHigh);
            return region;
        }
    }

}
