/*
 * Lifecycle shortcuts that attach an anonymous observer to run a callback on destroy or on each
 * resume, plus a recursive search of a view tree by keyed tag.
 */
package com.eltator.gallery

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

fun LifecycleOwner.onDestroy(callback: () -> Unit) {
    this.lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // The observer removes itself after this one call, so the callback runs at most once.
            callback.invoke()
            lifecycle.removeObserver(this)
        }
    })
}

fun LifecycleOwner.onResume(callback: () -> Unit) {
    this.lifecycle.addObserver(object : LifecycleObserver {

        // Unregisters on destroy; until then the callback below runs on every resume, not just the
        // first.
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            lifecycle.removeObserver(this)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            callback.invoke()
        }
    })
}

/**
 * Searches depth-first: each child is tested, then searched inside before its next sibling, and
 * the first equals match wins. The receiver's own tag is never tested, and null means no match.
 */
fun ViewGroup.findViewWithKeyTag(key: Int, tag: Any): View? {
    val childCount = childCount
    for (i in 0 until childCount) {
        getChildAt(i).also {
            if (it.getTag(key) == tag) {
                return it
            }
            if (it is ViewGroup) {
                it.findViewWithKeyTag(key, tag)?.let {
                    return it
                }
            }
        }
    }
    return null
}
