/*
 * Times the phases of a sampled OkHttp call and reports them through Matrix's NetworkPlugin. The
 * factory attaches a listener to about one call in ten while tracing is enabled, and gives each
 * listener a sequential id and a start time. Each start callback stores System.nanoTime(). The
 * matching end callback writes the elapsed nanoseconds into a JSONObject, which is the Issue's
 * content. callEnd or callFailed sends the Issue, and a failed call is marked with key "FAIL".
 */
package com.eltator.ivwen.foundation.matrix

import com.tencent.matrix.Matrix
import com.tencent.matrix.report.Issue
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.atomic.AtomicLong
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import org.json.JSONObject

class CustomEventListener(private val callId: Long, private val callStartNanos: Long) : EventListener() {
    private val issue = Issue()

    private val jsonObject = JSONObject()

    init {
        // The Issue holds this same JSONObject, so every later put appears in the reported Issue
        // without reassigning content.
        issue.content = jsonObject
        jsonObject.put("id", callId)
    }

    //dns时间
    private var dnsStart = -1L
    private var dnsEnd = -1L
    private var dnsCost = -1L

    //connect
    private var connectStart = -1L
    private var connectEnd = -1L
    private var connectCost = -1L

    //tls
    private var tlsStart = -1L
    private var tlsEnd = -1L
    private var tlsCost = -1L

    //request
    private var requestStart = -1L
    private var requestEnd = -1L
    private var requestCost = -1L

    private var responseStart = -1L
    private var responseEnd = -1L
    private var responseCost = -1L

    //call
    private var callEnd = -1L
    private var callCost = -1L

    override fun callStart(call: Call) {
        jsonObject.put("url", call.request().url.toString())
    }


    override fun dnsStart(call: Call, domainName: String) {
        dnsStart = System.nanoTime()
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        dnsEnd = System.nanoTime()
        dnsCost = dnsEnd - dnsStart
        jsonObject.put("dns", dnsCost)
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        connectStart = System.nanoTime()
    }

    override fun secureConnectStart(call: Call) {
        tlsStart = System.nanoTime()
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        tlsEnd = System.nanoTime()
        tlsCost = tlsEnd - tlsStart
        jsonObject.put("tls", tlsCost)
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        connectEnd = System.nanoTime()
        connectCost = connectEnd - connectStart
        // With several connect attempts, put replaces "connect", so only the last completed
        // attempt's time is kept.
        jsonObject.put("connect", connectCost)
    }

    /**
     * Only the error message is recorded; no "connect" time is written for the failed attempt.
     */
    override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) {
        jsonObject.put("connectFail", ioe.message)
    }

    override fun requestHeadersStart(call: Call) {
        requestStart = System.nanoTime()
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        requestEnd = System.nanoTime()
        // Spans from the start of the headers to the end of the body, so both header and body
        // writing are counted.
        requestCost = (requestEnd - requestStart)
        jsonObject.put("request", requestCost)
        jsonObject.put("requestSize", byteCount)
    }

    override fun responseHeadersStart(call: Call) {
        responseStart = System.nanoTime()
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        responseEnd = System.nanoTime()
        // Spans from the start of the response headers to the end of the body read, so it includes
        // server wait after the headers begin.
        responseCost = responseEnd - responseStart
        jsonObject.put("response", responseCost)
        jsonObject.put("responseSize", byteCount)
    }

    override fun callEnd(call: Call) {
        callEnd = System.nanoTime()
        // Measured from the factory's timestamp, not from callStart: created at 1,000 and ended at
        // 51,000 gives "call" 50,000 ns.
        callCost = callEnd - callStartNanos
        jsonObject.put("call", callCost)
        Matrix.with().getPluginByClass(NetworkPlugin::class.java).onDetectIssue(issue)
    }

    override fun callFailed(call: Call, ioe: IOException) {
        jsonObject.put("fail", ioe.message)
        // The Issue is sent from both callEnd and callFailed, and "FAIL" is what tells a failed
        // call's report apart.
        issue.key = "FAIL"
        Matrix.with().getPluginByClass(NetworkPlugin::class.java).onDetectIssue(issue)
    }

    companion object {
        private var networkTraceEnable = true

        val FACTORY: Factory = object : Factory {
            // andIncrement returns the current value before incrementing, so the first traced call
            // gets id 1.
            private val counter: AtomicLong = AtomicLong(1)
            override fun create(call: Call): EventListener {
                // About 10% of calls are sampled; the others get EventListener.NONE and are not
                // timed.
                return if (isNetworkTraceEnable() && Math.random() < 0.1) {
                    CustomEventListener(counter.andIncrement, System.nanoTime())
                } else EventListener.NONE
            }
        }

        fun setNetworkTraceEnable(enable: Boolean) {
            networkTraceEnable = enable
        }

        fun isNetworkTraceEnable() = networkTraceEnable
    }
}
