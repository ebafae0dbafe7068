package org.caldador.register.api

/**
 * Settings of the current (web) generation: baseUrl is the base of the ect/ endpoints (ApiClient,
 * ends in "/"), downloadUrl that of files by id (images, manuals); isDebug skips uploads and the
 * health check. The start and the tests point the URLs at their server.
 */
object ApiConfig {
    var baseUrl = "https://portal.example/"
    var downloadUrl = "https://portal.example/"
    var isDebug = false
    var isFeatureFlag = false
    var isTestMode = false
    var logEnabled = false
    var wxAppId = "YOUR_WX_APP_ID"
    var wxOriginalId = "YOUR_WX_ORIGINAL_ID"
    var wxMiniOriginalId = "YOUR_WX_MINI_ORIGINAL_ID"
    var companyPagePath = "YOUR_COMPANY_PAGE_PATH"
    var homePagePath = "YOUR_HOME_PAGE_PATH"
}
