package org.caldador.register.rest

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import java.io.IOException
import java.lang.reflect.Type

import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.caldador.register.annotation.ReqMethod
import org.caldador.register.converter.JsonRequestBodyConverter

import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Converters of front/api.do. A request body goes out through JsonRequestBodyConverter under the
 * method's ReqMethod value (signed and encrypted). A reply is plain JSON in the envelope
 * {"status":"0","msg":"","data":<payload>}: status "0" gives data as the declared type, any other
 * status fails the call with msg.
 */
class EntryConverterFactory : Converter.Factory() {

    private val gson = Gson()

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>,
                                      methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
        val method = methodAnnotations.filterIsInstance<ReqMethod>().firstOrNull() ?: return null
        @Suppress("UNCHECKED_CAST")
        return JsonRequestBodyConverter(TypeToken.get(type) as TypeToken<Any?>, method.value)
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>,
                                       retrofit: Retrofit): Converter<ResponseBody, *> {
        return Converter<ResponseBody, Any?> { body ->
            val envelope = body.use { gson.fromJson(it.charStream(), JsonObject::class.java) }
            val status = envelope.get("status")?.asString
            if (status != "0") {
                throw IOException(envelope.get("msg")?.takeUnless { it.isJsonNull }?.asString ?: "status $status")
            }
            gson.fromJson<Any?>(envelope.get("data"), type)
        }
    }
}
