package org.caldador.register.entry.responce.namecheck

/**
 * Reply of wdSelfNameServiceImp.queryForForm and getEnt.
 */
class NameCheckQueryInfo
