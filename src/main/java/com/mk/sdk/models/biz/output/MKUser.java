/*
 * Plain holder of the logged-in account's name, id and two tokens, each null until set. token is
 * the value MKUsersManager sends with password and real-name requests, and MKUsersResponse fills
 * all four from a server reply.
 */
package com.mk.sdk.models.biz.output;

public class MKUser {
    private String username;
    private String userId;
    private String accessToken;
    private String token;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
