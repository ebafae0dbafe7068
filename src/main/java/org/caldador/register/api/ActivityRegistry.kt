package org.caldador.register.api

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The activities that registered themselves app-wide (the home screen), held weakly so a finished
 * one can go.
 */
object ActivityRegistry {

    private val activities = mutableListOf<WeakReference<Activity>>()

    fun register(activity: Activity) {
        activities.removeAll { it.get() == null }
        activities.add(WeakReference(activity))
    }
}
