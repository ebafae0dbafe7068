package org.caldador.register.api

import android.content.Context

import com.wzg.kotlinlib.util.App

/**
 * Data the app keeps between runs. The session token, which the web pages get as a cookie, is kept in
 * the preferences file "data_store" under "token".
 */
class DataStore private constructor() {

    fun token(): String? = App.getContext().getSharedPreferences("data_store", Context.MODE_PRIVATE)
            .getString("token", null)

    companion object {
        val instance = DataStore()
    }
}
