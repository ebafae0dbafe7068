package org.caldador.register.server

import java.io.InputStream

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink
import okio.Okio
import okio.Source

/**
 * Closing the source also closes input, even when copying fails, so this body cannot be written a
 * second time.
 */
class InputStreamRequestBody(val input: InputStream, val length: Long, val mime: String) : RequestBody() {
    override fun contentType(): MediaType {
        return MediaType.parse(mime)
    }

    override fun contentLength(): Long {
        // Returned as given; it must equal the bytes input yields.
        return length;
    }

    override fun writeTo(sink: BufferedSink) {
        var source: Source? = null;
        try {
            source = Okio.source(input);
            sink.writeAll(source);
        } finally {
            okhttp3.internal.Util.closeQuietly(source);
        }
    }
}
