package org.caldador.register.entry.responce.namecheck

/**
 * Reply of wdSelfNameServiceImp.save.
 */
class NameCheckQuerySaveResult
