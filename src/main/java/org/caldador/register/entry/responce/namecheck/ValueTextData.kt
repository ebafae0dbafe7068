package org.caldador.register.entry.responce.namecheck

/**
 * Reply of wdSelfNameServiceImp.queryInvestorType and queryCerType.
 */
class ValueTextData
