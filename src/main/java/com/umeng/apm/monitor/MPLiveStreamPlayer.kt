package com.umeng.apm.monitor

import android.view.View

/**
 * A live (or replay) stream player: a(url, view) starts playing into the view, d() stops, e()
 * pauses, f() resumes, a(url) switches the stream, a(seconds) seeks; a()/a(mute) read and set the
 * mute state, b() tells whether it plays, c() is the view it plays into. Player events go to the
 * a_2 listener.
 */
interface MPLiveStreamPlayer {

    /**
     * Player events: b() playing started, b(seconds) progress, a(seconds) duration known, a()
     * stalled, c() ended, d() disconnected, e() reconnecting. All do nothing unless overridden.
     */
    interface a_2 {
        fun b() {}
        fun b(progress: Int) {}
        fun a(duration: Int) {}
        fun a() {}
        fun c() {}
        fun d() {}
        fun e() {}
    }

    fun a(listener: a_2?)
    fun a(): Boolean
    fun a(value: Boolean)
    fun b(): Boolean
    fun c(): View?
    fun a(timestamp: Int)
    fun a(endPoint: String, view: View)
    fun d()
    fun e()
    fun f()
    fun a(endPoint: String)
}
