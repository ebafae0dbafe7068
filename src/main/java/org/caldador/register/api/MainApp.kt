package org.caldador.register.api

import android.app.Application
import cn.lansatec.dev.mobilebank.App
import cn.lansatec.dev.mobilebank.util.ConfigUtils

/**
 * The application: fills what the screens read statically (the app context of the private
 * library, and the face/OCR SDK settings that the demo's settings screen stores, or their defaults).
 */
class MainApp : Application() {

    override fun onCreate() {
        super.onCreate()
        com.wzg.kotlinlib.util.App.init(this)
        ConfigUtils.readConfig(this)?.let { App.cwDemoConfig = it }
    }
}
