package org.caldador.register.start

import cn.lansatec.dev.mobilebank.App
import org.caldador.register.api.Api
import org.caldador.register.api.ApiConfig
import stubserver.BackendServer

/**
 * Starts the backend stand-in and points every base URL the app uses at it.
 */
fun startBackend(): BackendServer = BackendServer().apply {
    start()
    Api.BASE_URL = baseUrl()
    Api.OLD_UPLOAD_URL = baseUrl()
    ApiConfig.baseUrl = baseUrl()
    ApiConfig.downloadUrl = baseUrl()
    App.cwDemoConfig.publicCloudUrl = baseUrl()
    App.cwDemoConfig.privateCloudUrl = baseUrl()
}
