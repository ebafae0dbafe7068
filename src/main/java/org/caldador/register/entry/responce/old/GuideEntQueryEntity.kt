package org.caldador.register.entry.responce.old

/**
 * Reply of wdGuideServiceImp.getEntType.
 */
class GuideEntQueryEntity
