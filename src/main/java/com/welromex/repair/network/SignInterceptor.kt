/*
 * Adds a Channel header to every request, plus Authorization as a Bearer value and sessionToken
 * when auth or token are set; both fields are mutable and read per request.
 */
package com.welromex.repair.network

import okhttp3.Interceptor
import okhttp3.Response

class SignInterceptor : Interceptor {

    var token:String? = ""
    var auth:String? = ""

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        builder.header("Channel", "1")
        // Null and empty both count as unset, so either header is skipped when its field is blank.
        if (!auth.isNullOrEmpty() || !token.isNullOrEmpty()) {
            if (!auth.isNullOrEmpty()) {
                builder.header("Authorization", "Bearer $auth")
            }
            if(!token.isNullOrEmpty()){
                builder.header("sessionToken", token)
            }
        }
        return chain.proceed(builder.build())
    }
}
