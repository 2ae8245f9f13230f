/*
 * Supplies Retrofit with Gson-based converters: for each requested type it looks up Gson's adapter
 * and pairs it with the shared Gson in a request or response converter. Instances come only from
 * the companion's create methods, and the no-argument one serializes null fields.
 */
package com.calrador.user.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class JsonConverterFactory private constructor(private val gson: Gson?) : Converter.Factory() {

    init {
        // Rejecting null here is what keeps the gson!! calls below from failing.
        if (gson == null) throw NullPointerException("gson == null")
    }

    override fun responseBodyConverter(type: Type?, annotations: Array<Annotation>?,
                                       retrofit: Retrofit?): Converter<ResponseBody, *>? {
        val adapter = gson!!.getAdapter(TypeToken.get(type!!))
        return JsonResponseBodyConverter(gson, adapter)
    }

    override fun requestBodyConverter(type: Type?, parameterAnnotations: Array<Annotation>?,
                                      methodAnnotations: Array<Annotation>?, retrofit: Retrofit?): Converter<*, RequestBody>? {
        val adapter = gson!!.getAdapter(TypeToken.get(type!!))
        // The adapter matches the declared type even though the converter's type parameter is Any.
        return JsonRequestBodyConverter<Any>(gson, adapter)
    }

    companion object {

        fun create(): JsonConverterFactory {
            // 序列化时保留 null 字段
            val gson = GsonBuilder().serializeNulls().create()
            return create(gson)
        }

        fun create(gson: Gson): JsonConverterFactory {
            return JsonConverterFactory(gson)
        }
    }
}
