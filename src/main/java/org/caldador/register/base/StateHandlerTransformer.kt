package org.caldador.register.base

import org.caldador.register.entry.responce.fileupload.BaseState

import rx.Observable

/**
 * The state check of uitls/StatesUtils as a step: a BaseState whose status is not "0" becomes an
 * error carrying its msg, which the error step after it shows.
 */
class StateHandlerTransformer<T> : Observable.Transformer<T, T> {

    override fun call(t: Observable<T>): Observable<T> {
        return t.map {
            if (it is BaseState<*> && it.status != "0") throw IllegalStateException(it.msg ?: "null msg")
            it
        }
    }
}
