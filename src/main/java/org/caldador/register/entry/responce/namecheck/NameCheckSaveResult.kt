package org.caldador.register.entry.responce.namecheck

/**
 * Reply of wdSelfNameServiceImp.saveName.
 */
class NameCheckSaveResult
