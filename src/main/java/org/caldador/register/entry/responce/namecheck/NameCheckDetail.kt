package org.caldador.register.entry.responce.namecheck

/**
 * Reply of wdSelfNameServiceImp.getNameBaseDetail.
 */
class NameCheckDetail
