/*
 * Fetches regions for one id. The id is posted under RegionID to /GetRegionsbyRegionID, and
 * RegionApiAdapter turns the answer into Region objects, in the same pattern as the passion point
 * lookup.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRegionsByRegionId {

    public ArrayList<TexObject> execute(int regionApiId) {
        JSONObject reqBody = new JSONObject();
        try {
            reqBody.put("RegionID", regionApiId);
        }catch(JSONException e){
            e.printStackTrace();
        }
        return ApiRequest.gsonPost("/GetRegionsbyRegionID", reqBody, RegionApiAdapter.class, false);
    }

}
