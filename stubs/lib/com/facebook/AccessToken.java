// Stand-in for the Facebook SDK's com.facebook.AccessToken: the token the stand-in sign-in gives
// for the local account (LocalAccount).
package com.facebook;

public class AccessToken {

    final String token;
    final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }
}
