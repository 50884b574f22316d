/*
 * Logs each HTTP exchange as one debug message: the request URL, headers and body, then the
 * response body. intercept builds the text, proceeds down the chain, and writes it with Log.d once
 * the response arrives; if the call throws, the stack trace is appended, logged and the exception
 * rethrown. readRequestBody copies the request body into a fresh buffer, while readResponseBody
 * buffers the whole response source and reads a clone, so later code can still read the body.
 */
package com.welromex.repair.network

import android.util.Log
import java.nio.charset.Charset
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer

class OkHttpLoggingInterceptor : Interceptor {

    val TAG = javaClass.simpleName

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        var str = " \n"
        str += "========Request========\n"
        str += "url: " + request.url() + " \n"
        val headers: Headers = request.headers()
        str += "headers:\n"
        for (name in headers.names()) {
            str += name + ":" + headers[name] + "\n"
        }
        val requestBody = request.body()
        if (requestBody != null) {
            str += "body: " + readRequestBody(requestBody) + "\n"
        }
        str += "========Response========\n"
        // Assigned only inside the try, since a failure leaves the catch branch to log and rethrow
        // instead.
        lateinit var response: Response
        try {
            response = chain.proceed(request)
        } catch (e: Exception) {
            str += Log.getStackTraceString(e)
            Log.d(TAG, str)
            throw e
        }
        val responseBody = response.body()
        if (responseBody != null) {
            str += "body: " + readResponseBody(responseBody)
        }
        Log.d(TAG, str)
        return response
    }

    /**
     * 读取请求body
     * @param requestBody
     */
    private fun readRequestBody(requestBody: RequestBody): String {
        val buffer = Buffer()
        requestBody.writeTo(buffer)
        var charset = Charset.forName("UTF-8")
        val contentType = requestBody.contentType()
        if (contentType != null) {
            // charset(default) falls back to the given UTF-8 when the content type names no
            // charset.
            charset = contentType.charset(charset)!!
        }

        return buffer.readString(charset)
    }

    /**
     * 读取响应body
     * @param responseBody
     */
    private  fun readResponseBody(responseBody: ResponseBody): String {
        val source = responseBody.source()
        // Asks for every byte, pulling the whole body into the source's buffer.
        source.request(Long.MAX_VALUE)
        val buffer = source.buffer()
        var charset = Charset.forName("UTF-8")
        val contentType = responseBody.contentType()
        if (contentType != null) {
            charset = contentType.charset(charset)!!
        }
        // Reading a clone leaves the buffered bytes in place for the consumer of the response.
        return buffer.clone().readString(charset)
    }
}
