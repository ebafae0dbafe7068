package org.caldador.register.entry.responce.old

/**
 * Reply of wdQueryServiceImp.getMyListDetail.
 */
class OldBussinessDetailEntity
