/*
 * Posts to /GetUserTripPlans with a null body and turns the answer into Trip objects via
 * TripApiAdapter.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;

import java.util.ArrayList;

public class GetUserTripPlans {

    public ArrayList<TexObject> execute() {
        return ApiRequest.gsonPost("/GetUserTripPlans", null, TripApiAdapter.class);
    }

}
