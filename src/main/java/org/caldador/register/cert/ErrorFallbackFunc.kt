/*
 * Forwards a stream error to the given Completable subscriber and returns an empty stream, so any
 * downstream onNext handler is skipped after a failure.
 */
package org.caldador.register.cert

import org.caldador.register.entry.responce.web.ResultRes
import rx.Completable
import rx.Observable
import rx.functions.Func1

class ErrorFallbackFunc(private val subscriber: Completable.CompletableSubscriber): Func1<Throwable,Observable<ResultRes<String>>> {

    override fun call(error: Throwable?): Observable<ResultRes<String>> {
        subscriber.onError(error)
        return Observable.empty()
    }

}
