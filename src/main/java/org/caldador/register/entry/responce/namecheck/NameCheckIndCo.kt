package org.caldador.register.entry.responce.namecheck

/**
 * Reply of wdSelfNameServiceImp.querySelfNameIndCo.
 */
class NameCheckIndCo
