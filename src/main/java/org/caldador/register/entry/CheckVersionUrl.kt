package org.caldador.register.entry

/**
 * Reply of ebaicVersionService.checkVersion: data is the URL of a newer APK, empty when up to date.
 */
class CheckVersionUrl {
    var data: String? = null
}
