package com.umeng.apm.monitor

import androidx.fragment.app.FragmentActivity

/** A frame of pages in one activity (like [NavigationFrame]); [b] and [b_2] are its pages. */
class baq(val activity: FragmentActivity) {

    /** Closes the page on top: the frame's activity goes back. */
    fun a(anim: Boolean) = activity.onBackPressedDispatcher.onBackPressed()

    /** A page of the frame: a [bam] controller over the frame's activity. */
    abstract class b<T : ViewModel2>(val frame: baq) : bam<T>(frame.activity) {
        fun c(): baq = frame
    }

    /** A page of the frame that searches (the same page API). */
    abstract class b_2<T : ViewModel2>(frame: baq) : b<T>(frame)
}
