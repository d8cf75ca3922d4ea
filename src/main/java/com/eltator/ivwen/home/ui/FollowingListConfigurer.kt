/*
 * Connects an MPDataList to the following feed. It reacts to the list's named events, chains
 * scrolling between an APHeaderView and the RecyclerView in both directions, installs a custom
 * vertical layout manager, and marks the controller's tip as shown once the user drags. The items
 * are then bound to the card binder and to the list. configure needs the receiver's RecyclerView
 * to exist and viewController.B() to return a view, so it runs once both are ready.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel.HomeFollowingModel.AdapterModel
import com.eltator.ivwen.home.widgets.APHeaderView
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.umeng.apm.monitor.ViewController

/**
 * @Description 首页列表流配置类
 */
class FollowingListConfigurer(
    private val controller: HomeFollowingController,
    private val viewController: ViewController,
    private val activity: Activity
){
    fun configure(receiver: MPDataList<JSONArray, JSONObject, AdapterModel>) {
        // Events arrive as string property names, and any name not matched below is ignored; work
        // is posted to refreshLayout so it runs on a later UI pass rather than inside the
        // notification.
        receiver.observe { sender, propertyName ->
            when (propertyName) {
                "HomeFeedCollectionModel:method:load" -> {
                    refreshLayout.post(ScrollToTopRunnable(this))
                }

                "MPDataList:event:noMore" -> {
                    // Load-more is switched off and the has-more flag is cleared together in one
                    // posted block, so the two never disagree between frames.
                    refreshLayout.post {
                        refreshLayout.setLoadMoreEnabled(false)
                        setHasMore(false)
                    }
                }

                "MPDataList:event:doPullRefresh" -> {
                    // Auto-play is only scheduled on pull refresh while the tab is visible.
                    if (adapterModel.tabModel().visible) {
                        refreshLayout.post(AutoPlayVideoRunnable(this))
                    }
                }
            }
        }
        // The !! throws if B() returns null, so configure must not run before that view exists.
        val view = viewController.B()!!
        val vHeader: APHeaderView = view.findViewById(R.id.home_feed_following_header)
        header@ vHeader.setOnHeaderFlingUnConsumedListener(object : APHeaderView.FlingUnconsumedListener{
            override fun onFlingUnConsumed(header: APHeaderView, targetOffset: Int, unconsumed: Int): Int {
                // Header fling left over is negated and applied to the list, e.g. unconsumed 120
                // scrolls the list by -120; the same value is returned whether or not a behavior
                // is attached.
                val consumedY = -unconsumed
                if (header.behavior != null) {
                    receiver.recyclerView.scrollBy(0, consumedY)
                }
                return consumedY
            }
        })

        val layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
                var ret = 0
                try {
                    ret = super.scrollVerticallyBy(dy, recycler, state)
                    // Hand the part of an upward scroll the list could not consume to the header
                    if (dy < 0 && ret != dy) {
                        val behavior = vHeader.behavior
                        if (behavior != null) {
                            // Example: dy -50 with the list reaching its top after -20 gives ret
                            // -20 and unconsumedY -30, which the header scrolls within
                            // -scrollRange..0; its result is added so RecyclerView sees the total
                            // consumed.
                            val unconsumedY = dy - ret
                            ret += behavior.scroll(
                                vHeader.parent as CoordinatorLayout,
                                vHeader,
                                unconsumedY,
                                -vHeader.scrollRange,
                                0
                            )
                        }
                    }
                } catch (e: Exception) {
                    // On any exception ret keeps what was set before the throw, which is 0 if
                    // super failed.
                    e.printStackTrace()
                }
                return ret
            }

            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                try {
                    // Only IndexOutOfBoundsException is swallowed, so that layout pass ends
                    // without crashing; other exceptions still propagate.
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        }
        receiver.recyclerView.layoutManager = layoutManager
        receiver.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only the start of a user drag sets the flag; settling after a fling and
                // programmatic scrolls do not.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    controller.isTipShown = true
                }
            }
        })

        FeedCardBinder.bind(
            receiver.recyclerView, receiver.adapterModel.items
        )
        // Visibility is passed as a lambda, so it is read at each use and reflects the tab's
        // current state.
        receiver.bind(
            { receiver.adapterModel.tabModel().visible },
            receiver.adapterModel.items,
            "关注",
            "follow",
            multiTypeDelegate = true,
            inList = true,
            showVipExclusive = true
        )
    }
}
