package org.caldador.register.entry.responce.namecheck

/**
 * Reply of wdSelfNameServiceImp.getMainInd.
 */
class NameCheckQueryJobInfo
