/*
 * Keeps a user's session token, which getSessionToken turns from null into an empty string on
 * first read.
 */
package com.meltalia.app;

public class User extends TexObject {
	public static final int TEX = 0;
	public static final int FACEBOOK = 1;
	private String mSessionToken;

	public void setSessionToken(String sessionToken) {
		mSessionToken = sessionToken;
	}

	public String getSessionToken() {
		if (mSessionToken == null) {
			mSessionToken = "";
		}
		return mSessionToken;
	}
}
