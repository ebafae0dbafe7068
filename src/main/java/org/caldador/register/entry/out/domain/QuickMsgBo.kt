package org.caldador.register.entry.out.domain

/**
 * One quick message of ebaicQuickMsgService.getTopN.
 */
class QuickMsgBo
