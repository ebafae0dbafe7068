package org.caldador.register.entry.responce.namecheck

/**
 * One name check of wdSelfNameServiceImp.getSelfNameList.
 */
class NameCheckItem
