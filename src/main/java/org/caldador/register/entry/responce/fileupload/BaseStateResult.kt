package org.caldador.register.entry.responce.fileupload

/**
 * A reply of the name-check service that carries a result of T (wdSelfNameServiceImp.getOrgList).
 */
class BaseStateResult<T>
