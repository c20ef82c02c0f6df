/*
 * Holds the outcome of a login as a serializable bean: a temporary token, access and refresh
 * tokens with their expiry values, and the UserEntity they belong to. Each value is reached
 * through a plain getter and setter.
 */
package com.melvono.cook.domain;

import java.io.Serializable;

public class LoginEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String tempToken;
    private String accessToken;
    /**
     * Expiry values are kept as Strings, so callers must parse them before comparing them or doing
     * arithmetic with them; nothing here checks them.
     */
    private String accessExpiredIn;
    private String refreshToken;
    private String refreshExpiredIn;
    private UserEntity user;

    public String getTempToken() {
        return tempToken;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessExpiredIn() {
        return accessExpiredIn;
    }

    public void setAccessExpiredIn(String accessExpiredIn) {
        this.accessExpiredIn = accessExpiredIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRefreshExpiredIn() {
        return refreshExpiredIn;
    }

    public void setRefreshExpiredIn(String refreshExpiredIn) {
        this.refreshExpiredIn = refreshExpiredIn;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

}
