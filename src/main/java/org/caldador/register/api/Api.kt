package org.caldador.register.api

/**
 * Settings of the classic service (BussinessServiceImpl): the base URLs of front/api.do and of the
 * old upload (both end in "/"), and DEBUG, which adds Stetho and fills SMS codes in. The start and the
 * tests point the URLs at their server.
 */
object Api {
    var BASE_URL = "https://portal.example/"
    var OLD_UPLOAD_URL = "https://portal.example/"
    var DEBUG = false
}
