/*
 * Fetches passion points for one id. The id goes into a JSON body under PassionpointID and is
 * posted to /GetPassionpointsbyPassionpointID, and PassionPointApiAdapter turns the answer into
 * objects.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPassionPointsByPassionPointId {

    public ArrayList<TexObject> execute(int passionPointApiId) {
        JSONObject reqBody = new JSONObject();
        try {
            reqBody.put("PassionpointID", passionPointApiId);
        }catch(JSONException e){
            e.printStackTrace();
        }
        return ApiRequest.gsonPost("/GetPassionpointsbyPassionpointID", reqBody, PassionPointApiAdapter.class, false);
    }

}
