/*
 * Searches activities, events and cities in one call to /SearchActivitiesandEventsAndCities.
 * Results go through TexObjectApiAdapter rather than PlaceApiAdapter, so each hit becomes a plain
 * TexObject typed as activity, event or city.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivitiesAndEventsAndCities implements SearchableApiRequest {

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
        return ApiRequest.gsonPost("/SearchActivitiesandEventsAndCities", reqBody, TexObjectApiAdapter.class, false);
    }

}
