package org.caldador.register.entry

/**
 * The request JsonRequestBodyConverter signs and encrypts, as JSON
 * {"timestamp":"<millis>","method":"<ReqMethod value>","data":<the @Body value>}.
 */
class BaseReq<T>(val timestamp: String, val method: String, val data: T)
