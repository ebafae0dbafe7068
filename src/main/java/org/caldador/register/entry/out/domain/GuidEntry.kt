package org.caldador.register.entry.out.domain

/**
 * One item of ebaicGuideService.getGuideFileList.
 */
class GuidEntry
