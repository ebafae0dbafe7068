package org.caldador.register.entry.responce.old

/**
 * One guide of wdGuideServiceImp.getGuideList.
 */
class GuideResponseEntity
