package com.calrador.user.network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The customer app's Retrofit. The base address comes from the system property
 * `calrador.api.base` (the staff RetrofitHelper reads the same one), else the server's address.
 * One Retrofit is kept per base address.
 */
object RRetrofit {

    const val BASE_URL_PROPERTY = "calrador.api.base"
    private const val DEFAULT_BASE_URL = "http://203.0.113.10:9090/api/"

    private var retrofit: Retrofit? = null

    /** The server's address as the setting gives it now. */
    fun baseUrl(): String = System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL

    @Synchronized
    fun instance(): Retrofit {
        val baseUrl = baseUrl()
        val current = retrofit
        if (current != null && current.baseUrl().toString() == baseUrl) {
            return current
        }
        val client = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .also { retrofit = it }
    }
}
