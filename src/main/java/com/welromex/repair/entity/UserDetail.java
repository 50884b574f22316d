/*
 * Login result: the session token that AuthCenter hands to the request signer, and the signed-in
 * User.
 */
package com.welromex.repair.entity;

import com.google.gson.annotations.SerializedName;

public class UserDetail {
    @SerializedName("Token")
    private String token;

    @SerializedName("User")
    private User user;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }
}
