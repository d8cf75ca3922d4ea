package com.umeng.apm.monitor

import androidx.fragment.app.FragmentActivity

/** A frame of pages in one activity (like [NavigationFrame]); [b] and [b_2] are its pages. */
class baq(val activity: FragmentActivity) {

    /** A page of the frame: a [bam] controller over the frame's activity. */
    abstract class b<T : ViewModel2>(val frame: baq) : bam<T>(frame.activity)

    /** A page of the frame that searches (the same page API). */
    abstract class b_2<T : ViewModel2>(frame: baq) : b<T>(frame)
}
