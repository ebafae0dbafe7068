/*
 * Subscribes to the source on RxJava's io scheduler and delivers its results on Android's main
 * thread.
 */
package org.caldador.register.base

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NetTransformer<T> : Observable.Transformer<T, T> {

    override fun call(t: Observable<T>): Observable<T> {
        return t.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
