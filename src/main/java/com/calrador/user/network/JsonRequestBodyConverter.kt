/*
 * A Retrofit request converter. It writes the value through the given Gson TypeAdapter into an
 * in-memory buffer and returns those bytes as a body with the media type "application/json;
 * charset=UTF-8".
 */
package com.calrador.user.network

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import java.io.OutputStreamWriter
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer

/**
 * Writes a request body as UTF-8 JSON.
 */
class JsonRequestBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<*>) : retrofit2.Converter<T, RequestBody> {

    @Suppress("UNCHECKED_CAST")
    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = gson.newJsonWriter(OutputStreamWriter(buffer.outputStream(), Charsets.UTF_8))
        (adapter as TypeAdapter<T>).write(writer, value)
        // Closing the writer flushes it into the buffer. Without this, readByteString() could miss
        // the tail of the JSON.
        writer.close()
        return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), buffer.readByteString())
    }
}
