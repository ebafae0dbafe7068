package org.caldador.register.entry.responce.namecheck

/**
 * Reply of wdSelfNameServiceImp.submit.
 */
class NameCheckSubmitResult
