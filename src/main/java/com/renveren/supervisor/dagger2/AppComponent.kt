/*
 * Dagger component that injects what MyModule provides into a_2 and MainApp objects.
 */
package com.renveren.supervisor.dagger2

import dagger.Component

import org.caldador.register.api.MainApp
import org.caldador.register.c.a_2

@Component(modules = [MyModule::class])
interface AppComponent {
    fun inject(target: a_2)
    fun inject(target: MainApp)


    object Initializer {
        fun init(app:MainApp): AppComponent {
            // DaggerAppComponent is the class Dagger generates from this interface, and its module
            // holds the given app.
            return DaggerAppComponent.builder().myModule(MyModule(app)).build()
        }
    }
}
