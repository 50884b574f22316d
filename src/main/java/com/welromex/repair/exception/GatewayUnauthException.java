/*
 * A CommonException subtype whose getCode override returns the inherited code unchanged.
 */
package com.welromex.repair.exception;

public class GatewayUnauthException extends CommonException {

    @Override
    public String getCode() {
        return super.getCode();
    }
}
