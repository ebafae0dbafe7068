package org.caldador.register.ui.base

/**
 * A fragment about one item: data is its argument under DATA_KEY.
 */
abstract class BaseItemFragment<T> : BaseFragment() {

    @Suppress("UNCHECKED_CAST")
    val data: T
        get() = arguments.get(DATA_KEY) as T
}
