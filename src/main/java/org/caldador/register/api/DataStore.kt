package org.caldador.register.api

import android.content.Context

import com.wzg.kotlinlib.util.App

import org.caldador.register.entry.OldGuidDics
import org.caldador.register.entry.responce.old.GuideResponseEntity

/**
 * Data the app keeps between runs. The session token, which the web pages get as a cookie, is kept in
 * the preferences file "data_store" under "token".
 */
class DataStore private constructor() {

    fun token(): String? = App.getContext().getSharedPreferences("data_store", Context.MODE_PRIVATE)
            .getString("token", null)

    companion object {
        val instance = DataStore()

        /**
         * The logged-in user (Config.user, set by a good login); its userId is null before one.
         */
        fun session() = Config.user

        /**
         * Keeps the guide list in Config for this run.
         */
        fun saveGuideList(list: List<GuideResponseEntity>) {
            Config.guidList = list
        }

        /**
         * Keeps the guide dictionary in Config for this run.
         */
        fun saveGuidDics(dics: OldGuidDics) {
            Config.guideDict = dics
        }
    }
}
