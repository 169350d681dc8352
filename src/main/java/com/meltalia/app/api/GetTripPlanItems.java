/*
 * Fetches the items of one trip plan by posting its id under TripPlanID to /GetTripPlanItems and
 * mapping the answer through TripItemApiAdapter.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTripPlanItems {

    public ArrayList<TexObject> execute(int tripApiId) {
        JSONObject reqBody = new JSONObject();
        try {
            reqBody.put("TripPlanID", tripApiId);
        }catch(JSONException e){
            e.printStackTrace();
        }
        // Unlike the other lookups, this call uses the gsonPost overload without the trailing
        // boolean.
        return ApiRequest.gsonPost("/GetTripPlanItems", reqBody, TripItemApiAdapter.class);
    }

}
