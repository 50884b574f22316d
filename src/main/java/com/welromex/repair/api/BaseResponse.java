package com.welromex.repair.api;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's envelope: Code "0" is success, any other Code carries a message for the user.
 */
public class BaseResponse<T> {

    public static final String CODE_SUCCESS = "0";

    @SerializedName("Code")
    private String code;

    @SerializedName("Message")
    private String message;

    @SerializedName("Data")
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return CODE_SUCCESS.equals(code);
    }
}
