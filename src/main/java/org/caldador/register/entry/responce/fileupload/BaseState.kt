package org.caldador.register.entry.responce.fileupload

/**
 * A reply that carries its own state: status "0" is success, otherwise msg says why; list holds the
 * items.
 */
class BaseState<T> {
    var status: String? = null
    var msg: String? = null
    var list: List<T>? = null
}
