package org.caldador.register.entry.responce.namecheck

/**
 * Reply of wdSelfNameServiceImp.foundCheck.
 */
class NameCheckResult
