package org.caldador.register.entry.responce.old

/**
 * One business of wdQueryServiceImp.getMyList.
 */
class OldBussinessEntity
