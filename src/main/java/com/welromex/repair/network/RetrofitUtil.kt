/*
 * Supplies one lazily built Retrofit, shared through instance, that uses Gson conversion and
 * RxJava2 call adapters subscribing on the io scheduler. The base URL comes from the system
 * property repair.api.url, with a fixed fallback. Callers reach signInterceptor through instance
 * to set credentials for later requests.
 */
package com.welromex.repair.network

import io.reactivex.schedulers.Schedulers
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitUtil private constructor(){
    companion object{
        val instance:RetrofitUtil by lazy { RetrofitUtil() }
    }

    /**
     * Must stay declared above retrofit: its initializer calls initOkHttpClient, which reads this
     * field, and a field declared later would still be null there.
     */
    val signInterceptor : SignInterceptor = SignInterceptor()

    val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("repair.api.url", "https://testgateway.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .client(initOkHttpClient())
                .build()

    private fun initOkHttpClient(): OkHttpClient {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null keystore makes the factory use the platform's default trusted certificates.
        trustManagerFactory.init(null as KeyStore?)
        // first throws NoSuchElementException if the factory offers no X509 manager.
        val trustManager = trustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager
        val trustManagers = arrayOf<TrustManager>(trustManager)
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, trustManagers, SecureRandom())
        return OkHttpClient.Builder()
                .sslSocketFactory(sslContext.socketFactory, trustManager)
                .addInterceptor(signInterceptor)
                .addInterceptor(OkHttpLoggingInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
    }
}
