/*
 * Turns any upstream error into a toast plus an empty completion, so subscribers get onCompleted
 * instead of onError.
 */
package org.caldador.register.base

import com.wzg.kotlinlib.util.Timber

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import rx.Observable

/**
 * 出错时提示错误信息，并以空结果结束
 * */
class ShowErrorTransformer<T>(
        val process: BaseOption?
) : Observable.Transformer<T, T> {

    override fun call(t: Observable<T>): Observable<T> {
        return t.onErrorResumeNext {
            // Unknown host and timeout map to different fixed network messages. Other errors are
            // logged with their stack and shown by their message, or 未知错误 when it has none.
            val message = when (it) {
                is UnknownHostException -> {
                    "请检查网络，稍后重试"
                }
                is SocketTimeoutException -> {
                    "网络不稳定，请重试！"
                }
                else -> {
                    Timber.e(it, it.message ?: "未知错误")
                    it.message ?: "未知错误"
                }
            }
            process?.toast2(message)
            Observable.empty<T>()
        }
    }
}
