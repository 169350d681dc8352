/*
 * Searches activities and events together. It sends the same body as the other searches, with the
 * text and all three pagination fields at 0, to /SearchActivitiesandEvents. PlaceApiAdapter maps
 * each hit and picks event or activity by item_type.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivitiesAndEvents implements SearchableApiRequest {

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
        return ApiRequest.gsonPost("/SearchActivitiesandEvents", reqBody, PlaceApiAdapter.class, false);
    }

}
