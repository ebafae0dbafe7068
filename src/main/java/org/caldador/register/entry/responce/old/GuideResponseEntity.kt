package org.caldador.register.entry.responce.old

/**
 * One guide of wdGuideServiceImp.getGuideList: a kind of business (opType) and its title.
 */
class GuideResponseEntity {
    var opType: String? = null
    var title: String? = null
}
