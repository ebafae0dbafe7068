package org.caldador.register.entry.responce.fileupload

/**
 * A reply of the name-check service that carries a map of T.
 */
class BaseStateMap<T>
