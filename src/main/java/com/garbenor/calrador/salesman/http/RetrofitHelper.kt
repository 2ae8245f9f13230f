/*
 * Builds one shared ApiService for the app over HTTP. The first read of the companion's api
 * creates a helper whose getApiService runs init, which builds an OkHttpClient carrying
 * LoggingInterceptor and a Retrofit with Gson conversion and RxJava2 call adapting, and then
 * creates the service from it. LoggingInterceptor stamps each request with the current user's id
 * and logs the request and response bodies as text.
 */
package com.garbenor.calrador.salesman.http

import com.google.gson.GsonBuilder
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.Logger
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitHelper private constructor() {

    private var okHttpClient: OkHttpClient? = null
    private var retrofit: Retrofit? = null

    companion object {
        /**
         * SYNCHRONIZED lazy means the first access from any thread builds the service once and
         * every later access reuses it. The base URL comes from the system property
         * "calrador.api.base", or from the built-in default when that property is unset.
         */
        val api:ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RetrofitHelper().getApiService(ApiService::class.java, System.getProperty("calrador.api.base", "http://203.0.113.10:9090/api/")) }
    }
    /**
     * Fills okHttpClient and retrofit, which getApiService then reads with !!, so init must run
     * first; each call to getApiService replaces both.
     */
    private fun init(BaseUrl: String) {
        val gson = GsonBuilder().create()

        // Connect, read and write each time out after 30 seconds.
        okHttpClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(LoggingInterceptor())
                .followRedirects(true)
                .followSslRedirects(true)
                .build()
        // The RxJava2 adapter lets ApiService methods return Rx streams, which callers subscribe
        // to.
        retrofit = Retrofit.Builder()
                .baseUrl(BaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient!!)
                .build()
    }


    internal fun getApiService(apiClass:Class<ApiService>,baseUrl: String): ApiService {
        init(baseUrl)
        return retrofit!!.create(apiClass)
    }

    inner class LoggingInterceptor : Interceptor {
        private val UTF8 = Charset.forName("UTF-8")

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val requestBody = request.body()
            var requestStartMessage: String? = null
            val builder = request.newBuilder()
            // The id is read on every request, so it always matches the user held in AppConfig at
            // that moment.
            val uid = AppConfig.getInstance().user.userId
            // Every request carries the current user's id
            builder.addHeader("uid", uid.toString())
            if (requestBody != null) {
                // The body is written into a separate buffer only to get log text; the original
                // requestBody is still what gets sent.
                val buffer = Buffer()
                requestBody.writeTo(buffer)
                var charset: Charset? = UTF8
                val contentType = requestBody.contentType()
                if (contentType != null) {
                    // Uses the charset named in Content-Type, else UTF-8; for example
                    // "application/json; charset=ISO-8859-1" gives ISO-8859-1.
                    charset = contentType.charset(UTF8)
                }
                requestStartMessage = buffer.readString(charset!!)
            }
            // The request is rebuilt so the added uid header goes out, with the same method and
            // body.
            val requestCopy = builder.method(request.method(), requestBody).build()
            val t1 = System.nanoTime()
            val response = chain.proceed(requestCopy)
            val t2 = System.nanoTime()
            val tookMs = TimeUnit.NANOSECONDS.toMillis(t2 - t1)

            val responseBody = response.body()
            var responseBodyString: String? = null
            if (responseBody != null) {
                val source = responseBody.source()
                // Loads the whole body into the source's buffer without consuming it, so the
                // caller can still read the response.
                source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
                val buffer = source.buffer()
                var charset: Charset? = UTF8
                val contentType = responseBody.contentType()
                if (contentType != null) {
                    try {
                        charset = contentType.charset(UTF8)
                    } catch (e: UnsupportedCharsetException) {
                        e.printStackTrace()
                    }

                }
                // Reading from a clone leaves the buffered bytes in place for the real consumer.
                responseBodyString = buffer.clone().readString(charset!!)
            }
            Logger.e("request",
                    requestCopy.method() + "  " + requestCopy.url() + "  " + requestCopy.headers() + "\n" + requestStartMessage)
            Logger.e("response",
                    response.code().toString() + responseBodyString!!)
            return response
        }
    }
}
