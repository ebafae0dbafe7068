package org.caldador.register.entry.responce.namecheck

/**
 * Reply of wdSelfNameServiceImp.saveEnt.
 */
class NameCheckSaveEntResult
