/*
 * Replays a captured call by casting five stored state entries, namely MusicSearchView, Activity,
 * MusicItemBean, ImageView and JoinPoint, and passing them to MusicSearchView.onImageAdvice; a
 * state array in another order fails with ClassCastException.
 */
package com.eltator.ivwen.video.ui

import android.app.Activity
import android.widget.ImageView
import com.eltator.ivwen.video.bean.MusicItemBean
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class ImageAdviceClosureN(o: Array<Any?>) : AroundClosure(o) {
    override fun run(o: Array<Any?>): Any? {
        val state = this.state
        MusicSearchView.onImageAdvice(state[0] as MusicSearchView, state[1] as Activity, state[2] as MusicItemBean, state[3] as ImageView, state[4] as JoinPoint)
        return null
    }
}
