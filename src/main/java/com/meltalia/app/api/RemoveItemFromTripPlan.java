/*
 * Removes one item from a trip plan by posting its id under TripPlanDayItemID to
 * /RemoveItemFromTripPlan, and returns the boolean that ApiRequest.post gives back.
 */
package com.meltalia.app.api;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveItemFromTripPlan {

    public boolean execute(int tripItemApiId) {
        JSONObject reqBody = new JSONObject();
        try {
            reqBody.put("TripPlanDayItemID", tripItemApiId);
        }catch(JSONException e){
            // On failure the request is still sent, just without the id.
            e.printStackTrace();
        }
        return ApiRequest.post("/RemoveItemFromTripPlan", reqBody);
    }

}
