/*
 * Turns a server error response into an exception by copying its code and message into the
 * inherited CommonException fields.
 */
package com.welromex.repair.exception;

import com.welromex.repair.api.BaseResponse;

/**
 * 来自服务器的API错误响应异常。
 */
public class ServerErrorException extends CommonException {

    public ServerErrorException(BaseResponse baseResponse) {
        code = baseResponse.getCode();
        message = baseResponse.getMessage();
    }
}
