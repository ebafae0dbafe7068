package org.caldador.register.base

/**
 * Des: id变换
 */
data class IdCHangeEvent(val newId: String)
