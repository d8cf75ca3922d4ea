/*
 * Turns a LinearLayoutManager into a one-page-at-a-time pager by attaching a PagerSnapHelper and
 * reporting page changes to an OnViewPagerListener. scrollVerticallyBy and scrollHorizontallyBy
 * record the latest scroll delta, which gives the swipe direction. When scrolling goes idle,
 * onScrollStateChanged compares the snapped position with lastSettledPosition, reports
 * onPageRelease for the neighbouring page and then onPageSelected for the new one. The first
 * attached child triggers onInitComplete and selects page 0. The snap helper is created in the
 * constructor and must exist before onAttachedToWindow or any scroll callback runs.
 */
package com.eltator.ivwen.home.watch.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.umeng.apm.monitor.AppLog

class ViewPagerLayoutManager : LinearLayoutManager {
    /**
     * Created in the constructor and used by onAttachedToWindow and onScrollStateChanged, so it
     * must be set before either of them runs.
     */
    private lateinit var snapHelper: PagerSnapHelper
    private var onViewPagerListener: OnViewPagerListener? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Page last reported by the idle handler; it starts at 0, so settling back on page 0 before
     * any other page reports nothing there.
     */
    private var lastSettledPosition = 0
    /**
     * Latest requested dx or dy, stored before the scroll is applied; zero or positive counts as a
     * forward swipe when scrolling stops.
     */
    private var scrollDelta = 0
    private var pendingIndex = 1

    private val childAttachStateListener: RecyclerView.OnChildAttachStateChangeListener = object : RecyclerView.OnChildAttachStateChangeListener {

        override fun onChildViewAttachedToWindow(view: View) {
            // Fires only when the first child attaches, reporting page 0 as selected and as the
            // last page when the adapter holds one item.
            if (childCount == 1) {
                onViewPagerListener?.onInitComplete()
                onViewPagerListener?.onPageSelected(0, itemCount == 1)
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
        }
    }

    private fun initSnapHelper() {
        snapHelper = PagerSnapHelper()
    }


    constructor(context: Context?) : super(context) {
        initSnapHelper()
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        snapHelper.attachToRecyclerView(view)
        // Moves the listener from the previously attached RecyclerView, so a reattached manager
        // never keeps it registered twice.
        recyclerView?.removeOnChildAttachStateChangeListener(childAttachStateListener)
        recyclerView = view
        recyclerView?.addOnChildAttachStateChangeListener(childAttachStateListener)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
    }

    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        super.calculateExtraLayoutSpace(state, extraLayoutSpace)
        // Lays out 200 extra pixels before and after the visible area, so neighbouring pages are
        // prepared ahead of a swipe.
        extraLayoutSpace[0] = 200
        extraLayoutSpace[1] = 200
    }

    override fun onScrollStateChanged(state: Int) {
        var onPageRelease: Boolean
        when (state) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                val viewIidle = snapHelper.findSnapView(this)
                if (viewIidle != null) {
                    val positionIdle = getPosition(viewIidle)

                    val totalCount = findFirstVisibleItemPosition()
                    val lastShowCount = findLastVisibleItemPosition()
                    val childCount = childCount
                    // Zero when the first and last visible positions match, meaning one page fills
                    // the view; first 3 and last 4 give 1, and the change is ignored.
                    val count = lastShowCount - totalCount
                    AppLog.g("SCROLL_STATE_IDLE", "positionIdle: $positionIdle, childCount: $childCount, count: $count")
                    // Only react once a single page is fully shown and it changed
                    if ((count <= 0) && positionIdle != lastSettledPosition) {
                        onPageRelease = scrollDelta >= 0
                        // A forward swipe releases the previous page and a backward swipe the next
                        // one: settling on 5 going forward releases 4, while -1 or itemCount are
                        // skipped below.
                        val pendingIndex: Int = if (onPageRelease) positionIdle - 1 else positionIdle + 1
                        val count = getItemCount()
                        if (pendingIndex in 0 until count) {
                            onViewPagerListener?.onPageRelease(onPageRelease, pendingIndex)
                        }
                        // Updated before onPageSelected, so a settle on the same page afterwards
                        // reports nothing.
                        lastSettledPosition = positionIdle
                        onViewPagerListener?.onPageSelected(positionIdle, positionIdle == getItemCount() - 1)
                    }
                }
            }
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                val viewDragging = snapHelper.findSnapView(this)
                if (viewDragging != null) {
                    getPosition(viewDragging)
                }
            }
            RecyclerView.SCROLL_STATE_SETTLING -> {
                val viewSettling = snapHelper.findSnapView(this)
                if (viewSettling != null) {
                    getPosition(viewSettling)
                }
            }
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        scrollDelta = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        scrollDelta = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }


    fun setOnViewPagerListener(listener: OnViewPagerListener?) {
        onViewPagerListener = listener
    }
}
