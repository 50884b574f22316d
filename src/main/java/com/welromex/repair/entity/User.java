/*
 * Gson model holding only the user's phone number, read from the PhoneNum key.
 */
package com.welromex.repair.entity;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("PhoneNum")
    private String phoneNum;

    public String getPhoneNum() {
        return phoneNum;
    }
}
