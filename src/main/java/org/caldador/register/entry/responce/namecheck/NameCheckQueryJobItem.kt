package org.caldador.register.entry.responce.namecheck

/**
 * One item of wdSelfNameServiceImp.queryIndustryByNameInd.
 */
class NameCheckQueryJobItem
