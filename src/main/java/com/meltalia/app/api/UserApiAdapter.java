/*
 * Reads a user object under the JSON key d into a UserFactory and turns it into a User with an id
 * and session token. getObjects returns that user in a one-element list only when the token is
 * non-empty, so an empty list signals that no usable session came back.
 */
package com.meltalia.app.api;

import com.google.gson.annotations.SerializedName;
import com.meltalia.app.TexObject;
import com.meltalia.app.User;

import java.util.ArrayList;

public class UserApiAdapter implements TexApiAdapter{

    /**
     * A single object, not a list; null when the answer has no d key.
     */
    @SerializedName("d")
    private UserFactory mResults;

    @Override
    public ArrayList<TexObject> getObjects() {
        ArrayList<TexObject> texObjects = new ArrayList<>();
        if(mResults != null) {
            User user = (User) mResults.generate();
            // A user whose session token is empty is dropped, so the caller gets an empty list
            // instead of a user it cannot use.
            if (!user.getSessionToken().isEmpty()) {
                texObjects.add(user);
            }
        }
        return texObjects;
    }

    private class UserFactory {

        @SerializedName("user_unique_id")
        public int userUniqueId;

        @SerializedName("session_token")
        public String sessionToken;

        public TexObject generate() {
            User user = new User();
            user.setId(userUniqueId);
            user.setSessionToken(sessionToken);
            return user;
        }
    }

}
