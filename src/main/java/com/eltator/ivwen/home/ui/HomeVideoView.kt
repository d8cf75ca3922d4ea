/*
 * Shows the home video feed as a two-column staggered RecyclerView inside a SwipeToLoadLayout, and
 * forwards refresh, load-more and repeated tab clicks to HomeVideoModel. The model reports back
 * through onComponentUpdate with named events, which stop the indicators, redraw the adapter or
 * show the retry view. A scroll listener keeps the height and top of the first child in recordSp;
 * getScollY turns these into an offset estimate, which drives the "feeds:bottombar:refresh" value,
 * and the listener starts load-more when scrolling stops at the end. Whenever scrolling settles or
 * a page loads, uploadFeedUV gathers the mostly visible items and hands entries not yet sent to
 * the model. onComponentRender must run first, because it assigns the lateinit views and the
 * adapter.
 */
package com.eltator.ivwen.home.ui

import android.net.Uri
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeVideoModel
import com.eltator.mpui.retryview.RetryView
import com.eltator.mpui.swipetoloadlayout.OnLoadMoreListener
import com.eltator.mpui.swipetoloadlayout.OnRefreshListener
import com.eltator.mpui.swipetoloadlayout.SwipeToLoadLayout
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.AppPropertyChangeHub
import com.umeng.apm.monitor.VideoGridGapDecoration

class HomeVideoView(activity: FragmentActivity):AbstractView<HomeVideoModel>(activity), OnLoadMoreListener, OnRefreshListener {

    override lateinit var model: HomeVideoModel
    lateinit var adapter: HomeVideoAdapter

    private lateinit var vList: RecyclerView
    private lateinit var vSwipLayout: SwipeToLoadLayout
    private lateinit var vRetryView: RetryView

    private var currentfirstVisibleItem:Int = 0
    /**
     * Keyed by currentfirstVisibleItem values; each entry holds the last height and top seen for
     * the first child at that key.
     */
    private val recordSp = SparseArray<Any>(0)
    //监听主 tab 再次点击,回到顶部并刷新
    private val listener = object : PropertyChangeNotifier.a_2 {
        override fun onPropertyChanged(any: Any, s: String) {
            // The handler touches views and the model, so it is moved to the UI thread.
            activity.runOnUiThread {
                if("feeds:maintab:click2" == s) {
                    if (vList.isShown) {
                        vList.post {
                            vList.scrollToPosition(0)
                            vSwipLayout.setRefreshEnabled(true)
                            vSwipLayout.isRefreshing = true
                        }
                    }
                    // Runs even when the list is not shown; only the scroll and spinner are
                    // skipped then.
                    model.onTabRefresh()
                }
            }
        }
    }

    /**
     * Grows over the view's whole life and holds every entry already handed to the model, so
     * repeats are filtered out.
     */
    private var uploadUVList = JSONArray()
    /**
     * Holds only the batch found by the current uploadFeedUV pass.
     */
    private var uvList = JSONArray()

    inner class ItemRecod{
        var height:Int = 0
        var top:Int = 0
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.video_ui_list_layout, container, false)
        // The tab listener is passed to the hub's a() on attach and to its b() on detach, so it is
        // held only while the view is on screen.
        view.addOnAttachStateChangeListener(object :View.OnAttachStateChangeListener{
            override fun onViewDetachedFromWindow(p0: View?) {
                AppPropertyChangeHub.a.a().b(listener)
            }

            override fun onViewAttachedToWindow(p0: View?) {
                AppPropertyChangeHub.a.a().a(listener)
            }

        })
        vList = view.findViewById(R.id.swipe_target) as RecyclerView
        vSwipLayout = view.findViewById(R.id.video_ui_refresh) as SwipeToLoadLayout
        vRetryView = view.findViewById(R.id.retry_view) as RetryView
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE stops the layout manager from moving items between spans to close
        // gaps.
        staggeredGridLayoutManager.gapStrategy= StaggeredGridLayoutManager.GAP_HANDLING_NONE
        vList.layoutManager = staggeredGridLayoutManager
        vList.addItemDecoration(VideoGridGapDecoration(activity))
        vList.setHasFixedSize(false)
        adapter = HomeVideoAdapter(activity, model)
        vList.adapter = adapter
        vSwipLayout.setOnRefreshListener(this)
        vSwipLayout.setOnLoadMoreListener(this)
        vList.addOnScrollListener(object : RecyclerView.OnScrollListener(){

            private var scrollingDown = false

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollingDown = dy > 0
                var bool = vList.layoutManager as StaggeredGridLayoutManager
                val pos = bool.findFirstVisibleItemPositions(null)
                // For example, a first position of 6 across 2 spans gives 3.
                currentfirstVisibleItem = pos[0]/pos.size
                val view = recyclerView.getChildAt(0)
                view?.let {
                    // An existing record is reused and overwritten, so each key keeps only the
                    // most recent measurements.
                    val item = recordSp.get(currentfirstVisibleItem) as? ItemRecod ?: ItemRecod()
                    item.height = view.height
                    item.top = view.top
                    recordSp.append(currentfirstVisibleItem, item)
                }
                // The threshold is twice the list's visible height: for a 1000 px list, the value
                // turns true once the estimated offset is above 2000.
                if(getScollY() >  (recyclerView.bottom - recyclerView.top)*2) {
                    AppPropertyChangeHub.a.a("feeds:bottombar:refresh",true)
                } else {
                    AppPropertyChangeHub.a.a("feeds:bottombar:refresh",false)
                }
                if(getScollY() == 0) {
                    AppPropertyChangeHub.a.a("feeds:bottombar:refresh",false)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                   // Visibility reporting runs only when scrolling has fully stopped, not on every
                   // frame.
                   uploadFeedUV()
                }
                val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisibleItemPositions =
                        layoutManager.findLastVisibleItemPositions(IntArray(
                            layoutManager.spanCount))
                    val maxElem = getMaxElem(lastVisibleItemPositions)
                    // 可见的最大位置减1 等于 itemCount-2 且向下滑动时,触发加载更多
                    if(maxElem == layoutManager.itemCount - 2 && scrollingDown) {
                        vSwipLayout.setLoadingMore(true)
                    }
                }
            }
        })
        return view
    }

    private fun getMaxElem(arr: IntArray): Int {
        var maxVal = Int.MIN_VALUE
        for (element in arr) {
            if (element > maxVal) {
                maxVal = element
            }
        }
        // The one is subtracted here, not by the caller; see the check in onScrollStateChanged.
        return maxVal - 1
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when(propertyName) {
            "VideoHomeList:event:load" -> {
                // A finished load clears both indicators, whether a refresh or a load-more started
                // it.
                vSwipLayout.setRefreshing(false)
                vSwipLayout.setLoadingMore(false)
                adapter.notifyDataSetChanged()
                vRetryView.visibility = View.GONE
                // New items may now be on screen without any scroll, so visibility is reported
                // again.
                uploadFeedUV()
            }
            "VideoHomeList:event:refresh" -> {
                vList.scrollToPosition(0)
                vSwipLayout.setRefreshing(true)
            }
            "VideoHomeList:event:load:error" -> {
                vSwipLayout.setRefreshing(false)
                vSwipLayout.setLoadingMore(false)
                vRetryView.showError(R.drawable.default_network_error,activity.getString(R.string.empty_net_error), activity.getString(R.string.empty_retry),View.OnClickListener{
                    model.onRefresh()
                })
                // The retry view appears only when there are no items; with items loaded, the
                // error only stops the spinners and the list stays.
                if(model.items.size <= 0) {
                    vRetryView.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun uploadFeedUV() {
        // Cleared first, so each pass sends only what it finds itself.
        uvList.clear()

        val layoutManager = vList.layoutManager as StaggeredGridLayoutManager
        val childCount = layoutManager.childCount
        for (index in 0 until childCount) {
            val child = layoutManager.getChildAt(index)
            // A child counts as shown only when no more than half its own height is above the
            // list top: a 400 px item needs top >= -200.
            if(child != null && child.top >= -child.height * 0.5) {
                // Every child must be a VideoItemHodler, or this cast throws.
                val hodler: HomeVideoAdapter.VideoItemHodler = vList.getChildViewHolder(child) as HomeVideoAdapter.VideoItemHodler
                val jsonObject = JSONObject()
                jsonObject.put("id", hodler.itemModel.data.getInteger("id"))
                AppPropertyChangeHub.a.a("home:video:item:show", jsonObject)

                val parse = Uri.parse(SafeJsonGetters.a(hodler.itemModel.data, "uri", true))
                parse?.let {
                    val uvJson = JSONObject()
                    it.queryParameterNames.forEach {
                        // Only query parameters wrapped in double underscores on both sides are
                        // copied into the entry.
                        if(it.startsWith("__") && it.endsWith("__")) {
                            uvJson.put(it,parse.getQueryParameter(it))
                        }
                    }
                    uvJson.put("video_id",hodler.itemModel.data.getString("id").toString())
                    // contains compares entries by content, so an item already sent is skipped on
                    // later passes.
                    if(!uploadUVList.contains(uvJson)){
                        uploadUVList.add(uvJson)
                        uvList.add(uvJson)
                    }
                }
            }
        }

        flushUVList()
    }

    private fun flushUVList() {
        // A pass that found nothing new makes no model call.
        if(uvList.isEmpty()) { return }
        model.uploadFeedUV(uvList)
    }


    override fun onLoadMore() {
        model.onLoadMore()
    }

    override fun onRefresh() {
        // The matching "VideoHomeList:event:load" event in onComponentUpdate later stops the
        // spinner.
        model.doRefresh()
    }

    /**
     * Adds the recorded heights of all keys before the first visible key and subtracts that key's
     * top. Example: heights 300 and 300 at keys 0 and 1, with top -50 at key 2, give 650. A key
     * with no record adds 0.
     */
    fun getScollY() : Int{
        var height = 0
        for( i in 0 until currentfirstVisibleItem) {
            val item = recordSp.get(i) as? ItemRecod
            item?.let {
                height += it.height
            }
        }
        val item = recordSp.get(currentfirstVisibleItem) as? ItemRecod
        return height-(item?:ItemRecod()).top
    }
}
