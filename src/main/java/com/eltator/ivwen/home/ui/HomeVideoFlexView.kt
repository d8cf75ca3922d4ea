/*
 * Shows the home video feed as a refreshable, pageable list and drives its autoplay, impression
 * reporting and scroll-linked events. The model reports results through onComponentUpdate by
 * property name. A listener handed to AppPropertyChangeHub while the root view is attached handles
 * insert and tab-click events on the UI thread. onComponentRender must run after model is
 * assigned, because it builds the adapter from it and sets up the list, swipe layout and scroll
 * listener that the later handlers read. The scroll listener records item heights to estimate
 * scroll distance, releases playback that leaves the screen, and on idle reports visible items and
 * requests playback.
 */
package com.eltator.ivwen.home.ui

import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeVideoPlayModel
import com.eltator.ivwen.mptools.NetworkUtils
import com.eltator.mpui.retryview.RetryView
import com.eltator.mpui.swipetoloadlayout.OnLoadMoreListener
import com.eltator.mpui.swipetoloadlayout.OnRefreshListener
import com.eltator.mpui.swipetoloadlayout.SwipeToLoadLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.FeedVideoSharedState
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.AppPropertyChangeHub

class HomeVideoFlexView : AbstractView<HomeVideoPlayModel>, OnRefreshListener, OnLoadMoreListener {
    override lateinit var model: HomeVideoPlayModel
    lateinit var adapter: HomeVideoFlexAdapter
    private lateinit var vList: RecyclerView
    private lateinit var vSwipLayout: SwipeToLoadLayout
    private lateinit var vRetryView: RetryView
    private lateinit var notifyView: AppCompatTextView
    /**
     * Adapter position of the first visible item, updated on every scroll callback; getScollY sums
     * the recorded heights of the positions before it.
     */
    private var currentfirstVisibleItem: Int = 0
    /**
     * Keyed by adapter position, holds an ItemRecod with the height and top the item had the last
     * time it was the first visible child; positions never seen first stay absent and add nothing
     * to getScollY.
     */
    private val recordSp = SparseArray<Any> (0)
    /**
     * Each callback is rerun through runOnUiThread before it touches views. Only the insert and
     * tab-click names are handled; any other name is ignored.
     */
    private val listener = object : PropertyChangeNotifier.a_2 {
        override fun onPropertyChanged(any: Any, s: String) {
            activity.runOnUiThread {
                when (s) {
                    "VideoHomeList:event:excute_insert" -> {
                        val jsonObject = (any as JSONObject)
                        val position = jsonObject.getIntValue("position")
                        val cll = vList.layoutManager as CenterLayoutManager
                        val first = cll.findFirstVisibleItemPosition()
                        val last = cll.findLastVisibleItemPosition()
                        val id = jsonObject.getIntValue("id")
                        //不在屏幕内的插入资源不进行自动播放
                        if (position < first || position > last) {
                            // The id is dropped from FeedVideoSharedState.rcmdVideoList and
                            // model.onItemInserted is skipped, so an insert at position 12 while
                            // 3..6 are visible leaves no entry behind.
                            FeedVideoSharedState.rcmdVideoList.remove(id)
                            return@runOnUiThread
                        }
                        FeedVideoSharedState.rcmdVideoList.add(id)
                        model.onItemInserted(id, position)
                    }
                    "feeds:maintab:click2" -> {
                        // Scrolling to the top and starting the spinner happen only while the list
                        // is shown, posted so they run after pending layout; model.onTabClick runs
                        // in either case.
                        if (vList.isShown) {
                            vList.post {
                                vList.scrollToPosition(0)
                                vSwipLayout.setRefreshEnabled(true)
                                vSwipLayout.isRefreshing = true
                            }
                        }
                        model.onTabClick()
                    }
                }
            }
        }
    }

    constructor (activity: FragmentActivity) : super(activity)

    /**
     * Dispatches model events by property name; sender is cast to JSONObject only in the branches
     * that read a position or data from it.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "VideoHomeList:event:onPlayControl" -> playControl()
            "VideoHomeList:event:onPreLoadNext" -> {
                // Prefetches only when a next item exists: with 5 items, position 3 prefetches
                // item 4's url, while position 4 does nothing.
                val position = (sender as JSONObject).getIntValue("position")
                if (position + 1 < model.dataList.size) {
                    var next = model.dataList[position + 1] as JSONObject
                    model.prefetch(SafeJsonGetters.a(next, "url", true))
                }
            }
            "VideoHomeList:event:load" -> {
                vSwipLayout.isRefreshing = false
                vSwipLayout.isLoadingMore = false
                adapter.notifyDataSetChanged()
                vRetryView.visibility = View.GONE
            }
            "VideoHomeList:event:load:error" -> {
                vSwipLayout.isRefreshing = false
                vSwipLayout.isLoadingMore = false
                vRetryView.showError(R.drawable.default_network_error, activity.getString(R.string.empty_net_error), activity.getString(R.string.empty_retry), View.OnClickListener {
                    model.retry()
                })
                // The error panel is set up every time but shown only when nothing is loaded, so a
                // failed load over existing items keeps the list visible.
                if (model.dataList.size <= 0) {
                    vRetryView.visibility = View.VISIBLE
                }
            }
            "VideoHomeList:event:more:load" -> {
                vSwipLayout.isRefreshing = false
                vSwipLayout.isLoadingMore = false
                adapter.notifyDataSetChanged()
                vRetryView.visibility = View.GONE
                // The 500 ms delay lets the notified adapter lay out the new rows before playback
                // is requested.
                vList.postDelayed({ playControlNext() }, 500)
            }
            "VideoHomeList:event:refresh:load" -> {
                vSwipLayout.isRefreshing = false
                vSwipLayout.isLoadingMore = false
                adapter.notifyDataSetChanged()
                vRetryView.visibility = View.GONE
                vList.postDelayed({
                    // UV reporting and playback wait for the same 500 ms delay so they read the
                    // rebuilt rows.
                    notifyFeedUV(model.getFirstVisiblePosition())
                    playControlNext()
                }, 500)
                // The count of new items comes from the model's extras and is formatted into the
                // notice, which hides itself after 2000 ms.
                val lastcount: Int = model.getExtras()["feedsLastUpdateCount"] as Int
                notifyView.text = String.format(activity.getString(R.string.home_feed_refresh_notify_txt), lastcount)
                notifyView.visibility = View.VISIBLE
                notifyView.postDelayed({ notifyView.visibility = View.GONE }, 2000)
            }
            "VideoHomeList:event:cache:load" -> {
                vSwipLayout.isRefreshing = false
                vSwipLayout.isLoadingMore = false
                adapter.notifyDataSetChanged()
                vRetryView.visibility = View.GONE
                vList.postDelayed({ playControlNext() }, 500)
            }
            "VideoHomeList:event:insert:load" -> {
                val jsonObject = (sender as JSONObject).getJSONObject("data")
                val index = (sender as JSONObject).getIntValue("position")
                // The new item goes right after the given position: position 4 inserts at index 5,
                // and rows from index 5 on are then told to rebind.
                model.dataList.add(index + 1, jsonObject)
                adapter.notifyItemInserted(index + 1)
                adapter.notifyItemRangeChanged(index + 1, model.dataList.size - 1)
            }
            "VideoHomeList:event:refresh" -> {
                vList.post {
                    vList.scrollToPosition(0)
                    vSwipLayout.setRefreshEnabled(true)
                    vSwipLayout.isRefreshing = true
                }
            }
            "VideoHomeList:event:remove:becauseof:getone" -> {
                val position = ((sender as JSONObject).getIntValue("position"))
                // Only positions inside the list are removed; a position equal to or beyond the
                // size is ignored.
                if (position < model.dataList.size) {
                    model.dataList.removeAt(position)
                    adapter.notifyItemRemoved(position)
                    adapter.notifyItemRangeChanged(position, model.dataList.size - 1)
                }
            }
            "VideoHomeList:event:autoplay" -> {
                // Advancing to the next video happens only when NetworkUtils.getNetworkType
                // returns 4 and nothing is already playing.
                if (4 != NetworkUtils.getNetworkType(activity)) {
                    return
                }
                val v = GSYVideoManager.instance()
                if (v.isPlaying) {
                    return
                }
                val cll = vList.layoutManager as CenterLayoutManager
                val position = (sender as JSONObject).getIntValue("position")
                // With 10 items, positions 0..7 smooth-scroll to the following item, position 8
                // takes the final-item branch, and position 9 does nothing since there is no next
                // item.
                if (position < model.dataList.size - 2) {
                    cll.smoothScrollToPosition(vList, RecyclerView.State(), position + 1)
                } else if (position < model.dataList.size - 1) {
                    val first = cll.findFirstVisibleItemPosition()
                    val last = cll.findLastVisibleItemPosition()
                    val compltelyLast = cll.findLastCompletelyVisibleItemPosition()
                    // If the final item already fits completely on screen it is played after 500
                    // ms; its child index is its position minus the first visible position.
                    if (position + 1 == compltelyLast) {
                        vList.postDelayed({
                            val child = cll.getChildAt(position + 1 - first)
                            if (child != null) {
                                val holder = vList.getChildViewHolder(child) as HomeVideoFlexAdapter.VideoItemHodler
                                val player = holder.containerView?.findViewById<LandLayoutPlayVideo>(R.id.landlayoutVideo)
                                if (player != null) {
                                    // A player in state 2 is left alone, as is one in state 5 that
                                    // the user paused; playControl applies the same guard.
                                    if (player.currentState == 2) return@postDelayed
                                    if (player.currentState == 5 && player.pausedByUser) return@postDelayed
                                    player.handlePlayClick(false)
                                }
                            }
                        }, 500)
                    } else {
                        // Otherwise the list jumps to the final item with an offset of minus the
                        // bottom of the last visible child, then after 500 ms plays the child at
                        // the old last-minus-first index.
                        val child = vList.getChildAt(last - first)
                        val height = -child.bottom
                        cll.scrollToPositionWithOffset(position + 1, height)
                        vList.postDelayed({
                            val child = cll.getChildAt(last - first)
                            if (child != null) {
                                val holder = vList.getChildViewHolder(child) as HomeVideoFlexAdapter.VideoItemHodler
                                val player = holder.containerView?.findViewById<LandLayoutPlayVideo>(R.id.landlayoutVideo)
                                if (player != null) {
                                    if (player.currentState == 2) return@postDelayed
                                    if (player.currentState == 5 && player.pausedByUser) return@postDelayed
                                    player.handlePlayClick(false)
                                }
                            }
                        }, 500)
                    }
                }
            }
            "VideoHomeList:event:networkchange" -> {
                // On network type 3, the player at GSYVideoManager's play position is located by
                // subtracting the first visible position and paused through pauseForWifi; a play
                // position above the visible range, or a missing child, is skipped.
                if (NetworkUtils.getNetworkType(activity) == 3) {
                    val cll = vList.layoutManager as CenterLayoutManager
                    val v = GSYVideoManager.instance()
                    val position = v.playPosition
                    val first = cll.findFirstVisibleItemPosition()
                    if (position >= first) {
                        val child = cll.getChildAt(position - first)
                        if (child != null) {
                            val holder = vList.getChildViewHolder(child) as HomeVideoFlexAdapter.VideoItemHodler
                            val player = holder.containerView?.findViewById<LandLayoutPlayVideo>(R.id.landlayoutVideo)
                            player?.pauseForWifi()
                        }
                    }
                }
            }
        }
    }

    final override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.video_ui_list_layout, container, false)
        // The listener is passed to AppPropertyChangeHub.a.a().a on attach and to b on detach, so
        // its callbacks are tied to the view's time in a window.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {
                AppPropertyChangeHub.a.a().a(listener)
            }
            override fun onViewDetachedFromWindow(v: View?) {
                AppPropertyChangeHub.a.a().b(listener)
            }
        })
        vList = view.findViewById(R.id.swipe_target)
        vSwipLayout = view.findViewById(R.id.video_ui_refresh)
        vRetryView = view.findViewById(R.id.retry_view)
        notifyView = view.findViewById(R.id.home_feed_refresh_notify_txt)
        // The layout manager is set before the adapter; every handler casts it to
        // CenterLayoutManager, so it must stay that type.
        vList.layoutManager = CenterLayoutManager(activity)
        // Building the adapter reads model, so model has to be assigned before this method runs.
        adapter = HomeVideoFlexAdapter(activity, model)
        vList.adapter = adapter
        vSwipLayout.setOnRefreshListener(this)
        vSwipLayout.setOnLoadMoreListener(this)
        vList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var scrollingDown: Boolean = false
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollingDown = dy > 0
                val cll = vList.layoutManager as CenterLayoutManager
                currentfirstVisibleItem = cll.findFirstVisibleItemPosition()
                val firstChild = recyclerView.getChildAt(0)
                if(firstChild != null){
                    // Reuses the stored record for this position or makes a new one, then saves
                    // the first child's current height and top, so each item's height is kept once
                    // it has scrolled through the first slot.
                    val ir = (recordSp.get(currentfirstVisibleItem) as? ItemRecod) ?: ItemRecod()
                    ir.height = firstChild.height
                    ir.top = firstChild.top
                    recordSp.append(currentfirstVisibleItem, ir)
                }
                // The flag passed for feeds:bottombar:refresh becomes true once the estimated
                // scroll exceeds twice the list's height, for example more than 2000 px for a 1000
                // px list, and false below that and at the very top.
                if(getScollY() > (recyclerView.bottom - recyclerView.top) * 2){
                    AppPropertyChangeHub.a.a("feeds:bottombar:refresh", true)
                }else{
                    AppPropertyChangeHub.a.a("feeds:bottombar:refresh", false)
                }
                if(getScollY() == 0){
                    AppPropertyChangeHub.a.a("feeds:bottombar:refresh", false)
                }
                val config = activity.resources.configuration
                // In landscape the off-screen release check is skipped; the height records and
                // bottom-bar flag above are still updated.
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return
                }
                val first = cll.findFirstVisibleItemPosition()
                val last = cll.findLastVisibleItemPosition()
                val v = GSYVideoManager.instance()
                val i = v.playPosition
                AppLog.c("tag", "i == playpostion: $i")
                // When the playing position has left the visible range, GSYVideoManager.releaseAllVideos() is
                // called if something is playing. It is also called if the check itself throws.
                if (i < first || i > last) {
                    try {
                        val d = GSYVideoManager.instance()
                        if (d.isPlaying) {
                            GSYVideoManager.releaseAllVideos()
                        }
                    } catch (e: Exception) {
                        GSYVideoManager.releaseAllVideos()
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // State 0 is RecyclerView's idle state: each time scrolling stops, visible items
                // are reported and playback is requested.
                if (newState == 0) {
                    notifyFeedUV(model.getFirstVisiblePosition())
                    playControlNext()
                }
                //当列表处于最底部时再上拉进行翻页操作
                val cll = recyclerView.layoutManager as LinearLayoutManager
                val totalChild = recyclerView.adapter?.itemCount ?: 0
                val lastChild = cll.findLastCompletelyVisibleItemPosition()
                val recylerChildCount = recyclerView.childCount
                // Load more starts only when the list is idle, is neither refreshing nor already
                // loading, and the last adapter item is completely visible.
                if (!vSwipLayout.isRefreshing && !vSwipLayout.isLoadingMore
                    && 0 == newState && lastChild == totalChild - 1 && recylerChildCount > 0) {
                    //若数据量不足一屏时，不触发翻页
                    if (totalChild <= recylerChildCount) {
                        // With 3 items and 3 laid-out children, totalChild <= childCount, so the
                        // method returns here without paging.
                        return
                    }
                    vSwipLayout.setLoadMoreEnabled(true)
                    vSwipLayout.isLoadingMore = true
                }
            }
        })
        return view
    }

    /**
     * Height and top of one item's view as captured while it was the first visible child;
     * getScollY reads them back.
     */
    inner class ItemRecod{
        var height = 0
        var top = 0
    }
    /**
     * 对屏幕中第一条完整可见的数据进行自动播放。
     * 若其正在播放，或已被用户暂停，则不处理
     */
    private fun playControl() {
        val cll = vList.layoutManager as CenterLayoutManager
        val first = cll.findFirstVisibleItemPosition()
        val frist = cll.findFirstCompletelyVisibleItemPosition()
        // The child index of the first fully visible item is its position minus the first visible
        // position: first visible 3 and fully visible 4 give child index 1.
        val fChild = cll.getChildAt(frist - first)
        if (fChild != null) {
            val holder = vList.getChildViewHolder(fChild) as HomeVideoFlexAdapter.VideoItemHodler
            val player = holder.containerView?.findViewById<LandLayoutPlayVideo>(R.id.landlayoutVideo)
            if (player != null) {
                if (player.currentState == 2) return
                if (player.currentState == 5 && player.pausedByUser) return
                player.handlePlayClick(false)
            }
        }
    }

    private fun playControlNext() {
        // Playback is requested by passing the playControl name to AppPropertyChangeHub.a.a, and
        // only when the network type is 4.
        if (4 != NetworkUtils.getNetworkType(activity)) {
            return
        }
        AppPropertyChangeHub.a.a("VideoHomeList:event:playControl", false)
    }

    private fun notifyFeedUV(uiType: Int) {
        // Collects the items counted as seen into uvList and hands them to the model; an exception
        // while collecting is printed and the upload still runs with what was gathered.
        try {
            val cll = vList.layoutManager as CenterLayoutManager
            uvList.clear()
            val first = cll.findFirstVisibleItemPosition()
            val last = cll.findLastVisibleItemPosition()
            val count = last - first + 1
            for (i in 0 until count) {
                val child = cll.getChildAt(i)
                if (null != child) {
                    val holder: HomeVideoFlexAdapter.VideoItemHodler = vList.getChildViewHolder(child) as HomeVideoFlexAdapter.VideoItemHodler
                    // The top row counts only if less than a third of it is cut off: a 600 px row
                    // with 150 px hidden above has rect.top 150, which is below 200.
                    if (i == 0) {
                        val rect = Rect()
                        cll.getChildAt(i)!!.getLocalVisibleRect(rect)
                        if (rect.top < cll.getChildAt(i)!!.height / 3) {
                            setTrackJsonArray(holder.videoItem.jsonObject)
                        }
                    } else if (i == count - 1) {
                        val rect = Rect()
                        cll.getChildAt(i)!!.getLocalVisibleRect(rect)
                        if (rect.bottom > cll.getChildAt(i)!!.height / 3) {
                            setTrackJsonArray(holder.videoItem.jsonObject)
                        }
                    } else {
                        setTrackJsonArray(holder.videoItem.jsonObject)
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        uploadFeedUV()
    }

    /**
     * Holds every video id already reported, so each item is counted once for this view's
     * lifetime, while uvList holds only the entries built in the current pass.
     */
    private val uploadUVList = JSONArray()
    private val uvList = JSONArray()

    private fun setTrackJsonArray(data: JSONObject) {
        val vid = SafeJsonGetters.c(data, "id", true)
        // Builds one entry per new id: each uri query parameter whose name starts and ends with
        // two underscores is copied, then video_id is added.
        if (!uploadUVList.contains(vid)) {
            val extrasMap = JSONObject()
            val uri: Uri? = Uri.parse(SafeJsonGetters.a(data, "uri", true))
            uri?.let {
                for (key in it.queryParameterNames) {
                    if (key.startsWith("__") && key.endsWith("__")) {
                        extrasMap.put(key, it.getQueryParameter(key))
                    }
                }
            }
            extrasMap["video_id"] = vid
            uploadUVList.add(vid)
            uvList.add(extrasMap)
        }
    }

    private fun uploadFeedUV() {
        // Nothing is sent when the pass found no new items, including when every visible id was
        // already reported.
        if (uvList.isEmpty()) {
            return
        }
        model.reportTrack(uvList)
    }

    override fun onLoadMore() {
        // GSYVideoManager.releaseAllVideos() is called before the model loads more, as in onRefresh.
        GSYVideoManager.releaseAllVideos()
        model.loadMore()
    }

    /**
     * Estimates vertical scroll as the recorded heights of the positions before the first visible
     * one minus that item's top: heights 600 and 600 with first visible 2 at top -150 give 1350.
     * With no record for the first item, its top counts as 0.
     */
    fun getScollY() : Int{
        var height = 0
        for(i in 0 until currentfirstVisibleItem){
            (recordSp.get(i) as? ItemRecod)?.height?.let {
                height += it
            }
        }
        return height - ((recordSp.get(currentfirstVisibleItem) as? ItemRecod) ?: ItemRecod()).top
    }

    /**
     * Called by the swipe layout as its OnRefreshListener; every player is released before the
     * model reloads.
     */
    override fun onRefresh() {
        GSYVideoManager.releaseAllVideos()
        model.refresh()
    }
}
