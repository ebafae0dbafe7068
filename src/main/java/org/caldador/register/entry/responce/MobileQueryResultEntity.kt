package org.caldador.register.entry.responce

/**
 * Reply of ebaicModifyMobileService.query.
 */
class MobileQueryResultEntity
