/*
 * Dagger module that gives each request a new Obj3 and the stored MainApp.
 */
package com.renveren.supervisor.dagger2

import dagger.Module
import dagger.Provides

import org.caldador.register.api.MainApp

@Module
class MyModule(var app: MainApp) {
    @Provides
    fun provideObj3(): Obj3 {
        return Obj3()
    }

    @Provides
    fun provideApp(): MainApp {
        return app
    }
}
