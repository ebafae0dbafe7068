package org.caldador.register.rest

import com.google.gson.Gson

import java.lang.reflect.Type

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Converter of the upload replies (front/upload.do, mobile/upload.do): the reply is the declared type
 * as plain JSON, without the envelope of front/api.do. Uploads send multipart parts, which need no
 * converter.
 */
class FileEntryConverterFactory : Converter.Factory() {

    private val gson = Gson()

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>,
                                       retrofit: Retrofit): Converter<ResponseBody, *> {
        return Converter<ResponseBody, Any?> { body ->
            body.use { gson.fromJson<Any?>(it.charStream(), type) }
        }
    }
}
