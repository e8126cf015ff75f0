/*
 * Wraps each response body so that reading it reports progress: the request goes on down the
 * chain, a ProgressBody replaces the body, and its lazily built source counts bytes and calls the
 * callback on every read. Reports come on whatever thread reads the body, and only while it is
 * read.
 */
package com.zaltatro.shanbao.network.download

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio

/**
 * Reports the bytes read from each response body: progress(read, total, done).
 */
class ProgressInterceptor(private val progress: ((Long, Long, Boolean) -> Unit)?) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val body = response.body() ?: return response
        return response.newBuilder().body(ProgressBody(body)).build()
    }

    private inner class ProgressBody(private val body: ResponseBody) : ResponseBody() {
        private val source: BufferedSource by lazy {
            Okio.buffer(object : ForwardingSource(body.source()) {
                var read = 0L
                override fun read(sink: Buffer, byteCount: Long): Long {
                    val n = super.read(sink, byteCount)
                    if (n > 0) read += n
                    // Called on every read, including the final one that returns -1, which is the
                    // only one with done true; total is contentLength, -1 when unknown.
                    progress?.invoke(read, body.contentLength(), n == -1L)
                    return n
                }
            })
        }

        override fun contentType(): MediaType? = body.contentType()

        override fun contentLength(): Long = body.contentLength()

        override fun source(): BufferedSource = source
    }
}
