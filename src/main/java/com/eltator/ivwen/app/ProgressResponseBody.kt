/*
 * Response body that passes content type and length through from the wrapped response. Its bytes
 * are read through a forwarding source that counts the bytes read so far and records the highest
 * whole percentage of the content length reached.
 */
package com.eltator.ivwen.app

import okhttp3.MediaType
import okhttp3.ResponseBody
import okhttp3.Response
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import okio.Source
import java.io.IOException

class ProgressResponseBody internal constructor(response: Response) : ResponseBody() {
    /**
     * The constructor fails at once if the response has no body.
     */
    private val responseBody: ResponseBody = response.body!!

    private var bufferedSource: BufferedSource? = null

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    /**
     * Created lazily once and then cached, so repeated calls share one source and one running byte
     * count.
     */
    override fun source(): BufferedSource {
        if (bufferedSource == null) {
            bufferedSource = wrapSource(responseBody.source()).buffer()
        }
        return bufferedSource!!
    }

    private fun wrapSource(source: Source): Source {
        return object : ForwardingSource(source) {

            private var totalBytesRead: Long = 0
            private var lastProgress: Int = 0
            private val length = contentLength()

            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesReaded = super.read(sink, byteCount)
                // A return of -1 means end of stream and adds nothing to the total.
                totalBytesRead += if (bytesReaded == -1L) 0 else bytesReaded
                // For example, with a length of 1000 and 250 bytes read, 250 / 1000 * 100 gives
                // 25.
                val progress = (totalBytesRead.toFloat() / length * 100).toInt()
                if (progress > lastProgress) {
                    lastProgress = progress
                }
                return bytesReaded
            }
        }
    }

}
