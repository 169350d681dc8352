/*
 * Sends the same three JSON fields to the "/UserRegistration" endpoint through
 * ApiRequest.gsonPost, with UserApiAdapter parsing the reply, and returns the first result as a
 * User.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;
import com.meltalia.app.User;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegistration {
    public UserRegistration() {}

    public User execute(String emailAddress, String password, int regType) {
        JSONObject input = new JSONObject();
        try {
            input.put("EmailAddress", emailAddress);
            input.put("Password", password);
            input.put("RegistrationTypeID", regType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<TexObject> response = ApiRequest.gsonPost("/UserRegistration", input, UserApiAdapter.class);
        // Extra elements after the first are ignored. When nothing was parsed the method returns
        // null rather than throwing.
        if (!response.isEmpty()) {
            return (User) response.get(0);
        } else {
            return null;
        }
    }
}
