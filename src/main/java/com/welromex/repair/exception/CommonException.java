package com.welromex.repair.exception;

/**
 * Base of the app's errors; the message is what the screens show.
 */
public class CommonException extends RuntimeException {

    protected String code;
    protected String message;

    public CommonException() {
    }

    public CommonException(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
