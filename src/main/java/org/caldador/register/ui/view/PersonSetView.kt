/*
 * Returns true only when the certificate type's text contains "自然人"; a null type or null text
 * gives false.
 */
package org.caldador.register.ui.view

import org.caldador.register.entry.responce.namecheck.InvCerTypes

fun checkIsPer(inv: InvCerTypes?): Boolean {
    return inv?.text?.contains("自然人") ?: false
}
