/*
 * Shows the hot feed as a list inside a swipe layout with pull-to-refresh and load-more, and
 * reports which articles the user has seen. onRefresh and onLoadMore ask the model for feeds, and
 * onComponentUpdate handles named property updates by refreshing the adapter, showing the retry or
 * empty notice, and resetting the swipe spinners. After a load, a pull-refresh or the list coming
 * to rest, reportExposure waits 500 ms, gathers visible article rows through collectTrackJSONArray
 * and sends them as one batch. onComponentRender must run first, because every lateinit view field
 * is set there.
 */
package com.eltator.ivwen.home.ui

import android.graphics.Rect
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HotFeedViewModel
import com.eltator.ivwen.home.service.HomeFeedTypes
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.retryview.RetryViewWrapNew
import com.eltator.mpui.swipetoloadlayout.OnLoadMoreListener
import com.eltator.mpui.swipetoloadlayout.OnRefreshListener
import com.eltator.mpui.vpswipe.VpSwipeRefreshLayout
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.axz
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.AppPropertyChangeHub
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HotView(activity: FragmentActivity) : AbstractView<HotFeedViewModel>(activity), OnLoadMoreListener, OnRefreshListener {
    private lateinit var vLayout: VpSwipeRefreshLayout
    private lateinit var retryView: RetryViewWrapNew
    private lateinit var vList: RecyclerView
    private var clickRefresh = false
    private lateinit var adapter: HotViewAdapter
    /**
     * Passed to the hub when the root view attaches and again when it detaches, so its lifetime
     * follows the view's time in a window.
     */
    private val listener: PropertyChangeNotifier.a_2 = HotViewPropertyListener(activity)
    /**
     * Holds "article:<id>" keys and is never cleared here, so each article id is batched at most
     * once per HotView instance.
     */
    private var singleTimeArticleArray: JSONArray = JSONArray()

    /**
     * Cases that return early skip the block at the end. Every other case, and any unmatched name,
     * ends by enabling refresh and load-more and stopping both spinners.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "hot:channel:menu:click" -> {
                return
            }
            "channle:hot:stop:refresh" -> {
                vLayout.setRefreshing(false)
                vLayout.setLoadingMore(false)
                return
            }
            "channle:hot:reload" -> {
                adapter.notifyDataSetChanged()
                if (model.feedsAll.isEmpty()) {
                    // When a reload leaves the list empty, the spinner is turned on 400 ms later.
                    vLayout.postDelayed({ vLayout.setRefreshing(true) }, 400)
                }
                return
            }
            "channle:hot:load" -> {
                retryView.setVisibility(View.GONE)
                adapter.notifyDataSetChanged()
                reportExposure(true)
            }
            "feeds:loadmore" -> {
                adapter.notifyDataSetChanged()
            }
            "feeds:pullrefresh" -> {
                // The sender is the count of new items. For example, 5 marks rows 0 to 5, six
                // rows, as changed, covering the prepended items plus one.
                adapter.notifyItemRangeChanged(0, sender as Int + 1)
                reportExposure(true)
            }
            "channle:hot:load:error" -> {
                // The full-screen retry is shown only when nothing is listed yet. Otherwise the
                // existing items stay and a toast is shown instead.
                if (model.feedsAll.size == 0) {
                    retryView.setVisibility(View.VISIBLE)
                    retryView.showRetry(R.drawable.default_network_error, "网络出了点小故障", "点击重试", View.OnClickListener {
                        refreshChannel()
                    })
                } else {
                    ErrorToast.showErrorCode(activity.applicationContext, 9004)
                }
            }
            "channle:hot:load:nodata" -> {
                if (model.feedsAll.size == 0) {
                    retryView.setVisibility(View.VISIBLE)
                    retryView.showNotice(R.drawable.default_operation_empty, "暂无内容")
                    reportExposure(false)
                } else if (!model.feedsAll.contains(jsonObject)) {
                    model.feedsAll.add(jsonObject)
                    adapter.notifyDataSetChanged()
                }
            }
        }
        vLayout.setRefreshEnabled(true)
        vLayout.setLoadMoreEnabled(true)
        vLayout.setRefreshing(false)
        vLayout.setLoadingMore(false)
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.home_ui_feed, container, false)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {
                // This call is paired with the one on detach, so both use the same listener
                // instance.
                AppPropertyChangeHub.a.a().a(listener)
            }

            override fun onViewDetachedFromWindow(v: View?) {
                AppPropertyChangeHub.a.a().b(listener)
            }

        })
        vLayout = view.findViewById<VpSwipeRefreshLayout>(R.id.swipe_layout).apply {
            setOnLoadMoreListener(this@HotView)
            setOnRefreshListener(this@HotView)
        }
        retryView = view.findViewById<RetryViewWrapNew>(R.id.rtv_notice)
        vList = view.findViewById<RecyclerView>(R.id.swipe_target)
        // The adapter gets the model directly and reads the feed list from it.
        adapter = HotViewAdapter(activity, this@HotView, vList, model)
        vList.layoutManager = LinearLayoutManager(activity)
        vList.adapter = adapter
        vList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Exposure is reported only once scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    notifyFeedPV()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

        })
        return view
    }

    fun refreshChannel() {
        if (vLayout != null) {
            // Setting clickRefresh makes the onRefresh that follows skip model.refreshChannel, so
            // only a user's own pull calls it.
            clickRefresh = true
            vLayout.setRefreshing(true)
        };
    }

    fun refreshItemView(position: Int) {
        adapter.notifyItemChanged(position)
    }

    /**
     * Refresh and load-more are kept mutually exclusive: each one turns off the other's gesture
     * until onComponentUpdate turns both back on.
     */
    override fun onRefresh() {
        if (!clickRefresh) {
            model.refreshChannel(HomeFeedTypes.refreshAction())
        }
        clickRefresh = false
        vLayout.setRefreshEnabled(true);
        vLayout.setLoadMoreEnabled(false);
        model.loadFeeds(model.curSelectType, true)
    }

    override fun onLoadMore() {
        model.refreshChannel(HomeFeedTypes.loadMoreAction())
        vLayout.setRefreshEnabled(false);
        vLayout.setLoadMoreEnabled(true);
        model.loadFeeds(model.curSelectType, false)
    }

    fun refreshChannelData() {
        if (vList.isShown()) {
            // This is posted so that the scroll and spinner happen after any layout that is
            // pending.
            vList.post {
                clickRefresh = true
                vList.scrollToPosition(0)
                vLayout.setRefreshEnabled(true)
                vLayout.setRefreshing(true)
            }
        }
    }

    fun scrollToTop() {
        if (vList.isShown()) {
            vList.post {
                vList.scrollToPosition(0)
            }
        }
    }

    fun notifyFeedPV() {
        reportExposure(false)
    }

    @Synchronized
    private fun reportExposure(isRefresh: Boolean = false) {
        // The 500 ms delay lets the list settle after a change before its visible children are
        // measured.
        vList.postDelayed({
            try {
                val layoutManager = vList.layoutManager as LinearLayoutManager
                trackJsonArray.clear()
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // For example, first visible 3 and last 7 give views = 5, so children 0 to 4 are
                // checked.
                val views = lastVisibleItemPosition - firstVisibleItemPosition + 1
                for (i in 0 until views) {
                    layoutManager.getChildAt(i)?.let {
                        val vh = vList.getChildViewHolder(it) as HotViewAdapter.HotItemHolder
                        // Rows whose data has a type key, such as the placeholder, are never
                        // reported.
                        if (!vh.item.data.containsKey("type")) {
                            if (i == 0) {
                                val rect = Rect()
                                layoutManager.getChildAt(i)!!.getLocalVisibleRect(rect)
                                // A partly shown first row counts only if less than a third of it
                                // is hidden above. With a height of 300, a visible top of 80
                                // counts and a top of 120 does not.
                                if (rect.top < layoutManager.getChildAt(i)!!.height / 3) {
                                    collectTrackJSONArray(vh.item.data)
                                }
                            } else if (i == views - 1) {
                                val rect = Rect()
                                layoutManager.getChildAt(i)!!.getLocalVisibleRect(rect)
                                // A partly shown last row counts only if more than a third of its
                                // height is visible, measured from its top.
                                if (rect.bottom > layoutManager.getChildAt(i)!!.height / 3) {
                                    collectTrackJSONArray(vh.item.data)
                                }
                            } else {
                                collectTrackJSONArray(vh.item.data)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (trackJsonArray.isNotEmpty()) {
                val param = JSONObject()
                param["showed_sta"] = trackJsonArray
                // The request is subscribed on the model's IO executor and observed on the main
                // thread, and HotViewObserver receives the result.
                MPApplication.Companion.getInstance().appComponent().api().a(axz::class.java).e(param)
                        .subscribeOn(Schedulers.from(model.executors.ioExecutor()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(HotViewObserver())
            }

        }, 500)


    }

    /**
     * This is cleared at the start of each delayed scan, so it holds only the current batch. It is
     * filled only by collectTrackJSONArray.
     */
    private val trackJsonArray = JSONArray()

    @Synchronized
    private fun collectTrackJSONArray(data: JSONObject) {
        val json = JSONObject()
        // Query keys wrapped in double underscores, such as __pos__, are copied into the record
        // alongside the article id.
        val uri = Uri.parse(SafeJsonGetters.a(data.getJSONObject("article"), "uri", true))
        uri?.let {
            for (key in uri.queryParameterNames) {
                if (key.startsWith("__") && key.endsWith("__")) {
                    json[key] = it.getQueryParameter(key)
                }
            }
        }
        json["article_id"] = data.getJSONObject("article").getIntValue("id")
        // The dedup key uses the integer id. For example, id 42 becomes "article:42", so a later
        // scan that shows article 42 again adds nothing.
        if (!singleTimeArticleArray.contains("article:" + json.getIntValue("article_id"))) {
            trackJsonArray.add(json)
            singleTimeArticleArray.add("article:" + json.getIntValue("article_id"))
        }
    }

    /**
     * reportExposure skips this object because it has a type key.
     */
    private var jsonObject: JSONObject = JSONObject().apply { this["type"] = 1 }  //type 为 1 的占位数据，没有更多数据时追加到列表中
}
