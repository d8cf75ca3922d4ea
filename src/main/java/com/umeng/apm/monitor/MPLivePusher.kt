package com.umeng.apm.monitor

import android.os.Bundle
import com.alibaba.fastjson.JSONObject

/**
 * The live pusher as the room screens drive it (short names): setPushParams, the SDK calls by
 * name a(api) / a(api, state), the render listener, the event listener [d], the log level, and f()
 * to release it.
 */
interface MPLivePusher {

    /** The end of a piece of background music: a(errCode). */
    interface a {
        fun a(i: Int)
    }

    /**
     * Room events: a(result) entered, d(reason) exited, c(user)/b(user) a remote user came/left,
     * a(code, message, extra) error, b() poor network, a() connection lost, c() recovered,
     * a(api, data) SDK data such as the voice volumes, a(user, cmd, seq, message) a custom message.
     */
    interface d {
        fun a(info: String)
        fun d(info: String)
        fun c(info: String)
        fun b(info: String)
        fun a(code: Int, message: String?, bundle: Bundle?)
        fun b()
        fun a()
        fun c()
        fun a(apiName: String, data: Any?)
        fun a(info: String, code: Int, extra: Int, data: Any)
    }

    fun setPushParams(params: JSONObject)
    fun a(apiName: String)
    fun a(apiName: String, state: Any?)
    fun setVideoRenderListener(listener: IMPLiveEffectHandler?)
    fun setEventListener(listener: d?)
    fun setLogLevel(level: Int)
    fun f()
}
