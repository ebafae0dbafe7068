/*
 * Immutable event value that carries a single string payload, with data-class equality.
 */
package org.caldador.register.event

data class WebLoadSuccessEvent(val data:String){

}
