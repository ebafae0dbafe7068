/*
 * Toasts a message for any error through BaseOption and lets the error continue downstream, so
 * subscribers still need their own onError.
 */
package org.caldador.register.base

import com.wzg.kotlinlib.util.Timber

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import rx.Observable

/**
 * 出错时提示错误信息，错误继续向下传递
 * */
class ShowAddedErrorTransformer<T>(
        val process: BaseOption?) : Observable.Transformer<T, T> {

    override fun call(t: Observable<T>): Observable<T> {
        return t.doOnError {
            it.printStackTrace()
            // Unknown-host and timeout errors share one fixed network message. Any other error is
            // logged and shows its own message, or 未知错误 when it has none.
            val message = when (it) {
                is UnknownHostException -> {
                    "网络不稳定，请重试！"
                }
                is SocketTimeoutException -> {
                    "网络不稳定，请重试！"
                }
                else -> {
                    Timber.e("未知错误", it)
                    it.message ?: "未知错误"
                }
            }
            process?.toast2(message)
        }
    }
}
