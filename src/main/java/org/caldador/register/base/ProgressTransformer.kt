/*
 * Shows a progress dialog on subscribe and dismisses it on unsubscribe; a null BaseOption skips
 * both.
 */
package org.caldador.register.base

import rx.Observable

class ProgressTransformer<T>(val option: String,
                             val process: BaseOption?
) : Observable.Transformer<T, T> {

    override fun call(t: Observable<T>): Observable<T> {
        return t.doOnSubscribe{
            // Appends 中 unless the text already contains 请稍等.
            process?.showProgressDialog(option + if (option.contains("请稍等")) "" else "中")
        }.doOnUnsubscribe{
            process?.dismissProgressDialog()
        }
    }
}
