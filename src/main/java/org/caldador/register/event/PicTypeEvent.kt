package org.caldador.register.event

import org.caldador.register.ui.fragment.idauth.PicType

/**
 * The identity authentication has moved on to the photo step picType (AuthActivity's tabs follow).
 */
data class PicTypeEvent(val picType: PicType)
