package com.eltator.mpui.mpwidgets

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Told which rows of a list the user has seen: [onExposure] once per row (the first time it is
 * wholly on screen), [onVisibleRange] with the wholly visible rows each time the list settles.
 */
interface OnExposureListener {
    fun onExposure(position: Int)

    fun onVisibleRange(first: Int, last: Int)
}

/** Reports the rows of this list's RecyclerView to [listener] (see [OnExposureListener]). */
fun MPRecyclerView.bindExposure(listener: OnExposureListener) {
    ExposureTrace.bind(vList, listener)
}

/** The list shows new data: every row is reported again once seen. */
fun MPRecyclerView.rebindExposure(listener: OnExposureListener) {
    ExposureTrace.bind(vList, listener)
    vList.post { ExposureTrace.report(vList) }
}

/** Keeps, per RecyclerView, the rows already reported and reports the rows that come into view. */
internal object ExposureTrace {

    private class Trace(val listener: OnExposureListener) : RecyclerView.OnScrollListener() {
        val seen = HashSet<Int>()

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                report(recyclerView)
            }
        }
    }

    private val traces = java.util.WeakHashMap<RecyclerView, Trace>()

    fun bind(list: RecyclerView, listener: OnExposureListener) {
        traces[list]?.let { list.removeOnScrollListener(it) }
        val trace = Trace(listener)
        traces[list] = trace
        list.addOnScrollListener(trace)
    }

    fun report(list: RecyclerView) {
        val trace = traces[list] ?: return
        val manager = list.layoutManager as? LinearLayoutManager ?: return
        val first = manager.findFirstCompletelyVisibleItemPosition()
        val last = manager.findLastCompletelyVisibleItemPosition()
        if (first < 0 || last < first) {
            return
        }
        trace.listener.onVisibleRange(first, last)
        for (position in first..last) {
            if (trace.seen.add(position)) {
                trace.listener.onExposure(position)
            }
        }
    }
}
