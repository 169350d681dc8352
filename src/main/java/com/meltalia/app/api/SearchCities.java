/*
 * Searches cities. The text is posted with pagination fields at 0 to /SearchCities, and the hits
 * are mapped through CityApiAdapter. As a SearchableApiRequest, it can be swapped with the other
 * searches by the caller.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchCities implements SearchableApiRequest {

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
        return ApiRequest.gsonPost("/SearchCities", reqBody, CityApiAdapter.class, false);
    }

}
