package org.caldador.register.entry.responce.namecheck

/**
 * Reply of wdSelfNameServiceImp.queryEnt.
 */
class NameCheckQueryResult
