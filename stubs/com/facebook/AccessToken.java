// Stand-in for the Facebook SDK's AccessToken (com.facebook). No account is signed in: the current token is null
// until a test signs one in with setCurrentAccessToken(new AccessToken(token, userId, userName)).
// The user's name is kept on the token so that the Graph stand-in can answer /me with it.
package com.facebook;

public class AccessToken {
    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final String userName;

    public AccessToken(String token, String userId, String userName) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** Signs the given account in (null signs out). */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    String getUserName() {
        return userName;
    }
}
