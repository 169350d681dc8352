/*
 * Turns a passion point response into PassionPoint objects. Gson fills mResults from the list
 * under the JSON key d, creating one PassionPointFactory per entry with its fields bound by
 * @SerializedName. getObjects then calls generate on each, which copies the raw fields onto a new
 * PassionPoint.
 */
package com.meltalia.app.api;

import com.google.gson.annotations.SerializedName;
import com.meltalia.app.PassionPoint;
import com.meltalia.app.TexObject;

import java.util.ArrayList;

public class PassionPointApiAdapter implements TexApiAdapter{

    /**
     * Gson leaves this null when the answer has no d key, and getObjects treats that as an empty
     * result.
     */
    @SerializedName("d")
    private ArrayList<PassionPointFactory> mResults;

    /**
     * Keeps the response order and gives an empty list, never null, when nothing was parsed.
     */
    @Override
    public ArrayList<TexObject> getObjects() {
        ArrayList<TexObject> texObjects = new ArrayList<>();
        if(mResults != null) {
            for (PassionPointFactory ppf : mResults) {
                texObjects.add(ppf.generate());
            }
        }
        return texObjects;
    }

    /**
     * Holds one raw JSON entry. An id missing from the JSON stays 0, and a missing string stays
     * null.
     */
    private class PassionPointFactory {

        @SerializedName("passion_point_unique_id")
        public int passionPointUniqueId;

        @SerializedName("passion_point_name")
        public String passionPointName;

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
         * Copies each field one to one. passion_point_name becomes the object's name, and
         * passion_point_unique_id becomes its id.
         */
        public TexObject generate() {
            PassionPoint passionPoint = new PassionPoint();
            passionPoint.setId(passionPointUniqueId);
            passionPoint.setName(passionPointName);
            passionPoint.setBody(body);
            passionPoint.setExcerpt(excerpt);
            passionPoint.setHeroImage(heroImage);
            passionPoint.setStampImageLow(stampImageLow);
            passionPoint.setStampImageMedium(stampImageMedium);
            passionPoint.setStampImageHigh(stampImageHigh);
            passionPoint.setStampImageDisabled(stampImageDisabled);
            return passionPoint;
        }
    }

}
