/*
 * Posts the email address, password and registration type ID as a JSON body to the
 * "/UserAuthentication" endpoint, with UserApiAdapter parsing the reply. It returns the first
 * parsed object as a User.
 */
package com.meltalia.app.api;

import com.meltalia.app.TexObject;
import com.meltalia.app.User;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAuthentication {
    public UserAuthentication() {}

    public User execute(String emailAddress, String password, int regType) {
        JSONObject input = new JSONObject();
        try {
            input.put("EmailAddress", emailAddress);
            input.put("Password", password);
            input.put("RegistrationTypeID", regType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<TexObject> response = ApiRequest.gsonPost("/UserAuthentication", input, UserApiAdapter.class);
        // Only the first parsed element is used. An empty list gives null, so callers must check
        // for null.
        if (!response.isEmpty()) {
           return (User) response.get(0);
        } else {
            return null;
        }
    }
}
