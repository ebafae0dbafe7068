package org.caldador.register.entry.responce.namecheck

/**
 * One value-code pair of wdSelfNameServiceImp.getOrgList.
 */
class ValueCode
