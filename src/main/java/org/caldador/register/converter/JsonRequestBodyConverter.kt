/*
 * Retrofit converter that turns each request value into a body that wraps it in BaseReq with the
 * current time in milliseconds and the method name, then serializes it with Gson. The body is
 * produced inside writeTo, so the timestamp is taken when the request is written. A repeated write
 * therefore produces a new timestamp, digest and ciphertext.
 */
package org.caldador.register.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.wzg.kotlinlib.util.CipherUtil
import com.wzg.kotlinlib.util.Timber
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import org.caldador.register.entry.BaseReq
import retrofit2.Converter
import java.nio.charset.Charset

class JsonRequestBodyConverter<T>(private val typeToken: TypeToken<T>, val method: String) : Converter<T, RequestBody> {

    override fun convert(value: T): RequestBody {
        return buildRequestBody(value)
    }

    fun buildRequestBody(value: T): RequestBody {
        return object : RequestBody() {
            override fun contentType(): MediaType? {
                return MediaType.parse("application/json; charset=UTF-8")
            }

            // Signs the JSON payload with its SHA-1 digest and writes it AES-encrypted
            override fun writeTo(sink: BufferedSink) {
                val request = BaseReq(System.currentTimeMillis().toString(), method, value)
                val json = Gson().toJson(request)
                // The payload and its SHA-1 digest are joined by the separator before encryption,
                // so both travel in one ciphertext.
                val signData = json + "==SIGN==" + CipherUtil.ecodingPasswd(json, "SHA-1")
                Timber.e("请求路径为:front/api.do?i=B5fcr1AAAWs")
                Timber.e("请求方法为:" + method)
                sink.writeString(CipherUtil.enCode(signData, "YOUR_AES_KEY", "AES"), Charset.defaultCharset())
            }

        }
    }

}
