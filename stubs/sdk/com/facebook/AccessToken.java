/*
 * Stand-in for the Facebook SDK core (not served by any registry): the token of a logged-in
 * user. There is no Graph server, so it also carries the profile the login screen handed back
 * (id, name, email, picture URL), which GraphRequest.newMeRequest answers with.
 */
package com.facebook;

public final class AccessToken {

    private static AccessToken current;

    final String userId;
    final String name;
    final String email;
    final String pictureUrl;

    AccessToken(String userId, String name, String email, String pictureUrl) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.pictureUrl = pictureUrl;
    }

    /** Set by a successful login; LoginManager.logOut() sets it to null. */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
