package org.caldador.register.start

import org.caldador.register.base.Tram
import org.caldador.register.base.sService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.Observable

/** The backend stand-in reads front/api.do requests as the app writes them (signed, encrypted). */
@RunWith(RobolectricTestRunner::class)
class BackendTest {
    private val backend = startBackend()

    /** Adds no steps: calls run on the test's thread. */
    private val tram = object : Tram {
        override fun <T> showErrorTram(source: Observable<T>) = Observable.Transformer<T, T> { it }
        override fun <T> threadTram(source: Observable<T>) = Observable.Transformer<T, T> { it }
        override fun <T> processTram(source: Observable<T>, name: String) = Observable.Transformer<T, T> { it }
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun versionCheckThroughTheServiceFacade() {
        assertEquals("", tram.sService.checkVersion("1.0.4").toBlocking().single().data)
        // The URL is expected only if 1.0.10 counts as newer than 1.0.4, which a plain text
        // comparison would rank lower.
        backend.releaseVersion = "1.0.10"
        assertEquals(backend.baseUrl() + "download/register.apk", tram.sService.checkVersion("1.0.4").toBlocking().single().data)
    }
}
