/*
 * Searches events. The text is posted with IsPaginationRequired, FromIndex and ToIndex at 0 to
 * /SearchEvents, and the hits become Place objects through PlaceApiAdapter, which gives them
 * region images.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchEvents implements SearchableApiRequest {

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
        return ApiRequest.gsonPost("/SearchEvents", reqBody, PlaceApiAdapter.class, false);
    }

}
