/*
 * Searches activities. The text is posted to /SearchActivities along with IsPaginationRequired,
 * FromIndex and ToIndex all set to 0, and the hits become Place objects through PlaceApiAdapter.
 * The class implements SearchableApiRequest, so callers can swap it for the other searches.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivities implements SearchableApiRequest {

    @Override
    public ArrayList<TexObject> execute(String searchText) {
        JSONObject reqBody = new JSONObject();
        try {
            reqBody.put("SearchText", searchText);
            reqBody.put("IsPaginationRequired", 0);
            reqBody.put("FromIndex", 0);
            reqBody.put("ToIndex", 0);
        }catch(JSONException e){
            e.printStackTrace();
        }
        return ApiRequest.gsonPost("/SearchActivities", reqBody, PlaceApiAdapter.class, false);
    }

}
