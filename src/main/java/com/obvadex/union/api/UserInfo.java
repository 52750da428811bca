/*
 * An unchangeable record of the user the union server confirmed. AbsSdkPlugin builds it from the
 * verify answer's userId, userName and token.
 */
package com.obvadex.union.api;

/**
 * The signed-in user as the union server answered it.
 */
public class UserInfo {
    private final String userId;
    private final String userName;
    private final String token;

    public UserInfo(String userId, String userName, String token) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
