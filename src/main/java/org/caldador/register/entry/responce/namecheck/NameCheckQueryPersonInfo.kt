package org.caldador.register.entry.responce.namecheck

/**
 * Reply of wdSelfNameServiceImp.getInvInfo.
 */
class NameCheckQueryPersonInfo
