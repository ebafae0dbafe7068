package org.caldador.register.entry

/**
 * Reply of wdGuideServiceImp.getGuideDict (the guide dictionary); the app only caches it.
 */
class OldGuidDics
