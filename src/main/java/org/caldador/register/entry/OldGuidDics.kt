package org.caldador.register.entry

/**
 * Reply of wdGuideServiceImp.getGuideDict (the guide dictionary): the names of the kinds of enterprise
 * by their codes.
 */
class OldGuidDics {
    var entTypes: Map<String, String>? = null
}
