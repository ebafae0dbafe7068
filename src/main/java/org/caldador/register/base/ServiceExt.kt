package org.caldador.register.base

import java.lang.reflect.Proxy

import org.caldador.register.server.BussinessService
import org.caldador.register.server.BussinessServiceImpl
import org.caldador.register.server.ProxyHandler

/**
 * BussinessService for calls made from this tram: ProxyHandler adds the tram's steps (thread, error
 * toast, progress) that each method's annotations ask for.
 */
val Tram.sService: BussinessService
    get() = Proxy.newProxyInstance(BussinessService::class.java.classLoader,
            arrayOf(BussinessService::class.java), ProxyHandler(BussinessServiceImpl(), this)) as BussinessService
