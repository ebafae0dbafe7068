/*
 * Event carrying one file string.
 */
package org.caldador.register.base

data class SinEvent(val file: String)
