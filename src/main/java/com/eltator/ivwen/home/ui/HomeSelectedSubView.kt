/*
 * Shows the selected feed in a swipe layout with pull-to-refresh and load-more, and keeps the
 * list, the retry view and the swipe state in step with property-change names sent by the model.
 * After scrolling stops, a load finishes or a page view is requested, it waits, gathers the rows
 * that are visible enough, and posts any article ids it has not reported before in a background
 * request. Two arrays share this work: one holds every article key this instance has reported, and
 * the other holds only the current batch. onComponentRender must run first, because the views and
 * the adapter are assigned there.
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
import com.eltator.ivwen.home.logic.SelectedModel
import com.eltator.ivwen.home.service.HomeServiceLocator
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

/**
 * 首页 - 精选
 */
class HomeSelectedSubView(activity:FragmentActivity) : AbstractView<SelectedModel>(activity),
    OnLoadMoreListener,
    OnRefreshListener {

    /**
     * Assigned in onComponentRender; any earlier use throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: SelectedViewAdapter

    private lateinit var vLayout: VpSwipeRefreshLayout
    private lateinit var vList: RecyclerView
    private lateinit var retryView: RetryViewWrapNew

    private val listener: PropertyChangeNotifier.a

    /**
     * Set when a refresh is started from code (retry click or refreshChannel), so the next
     * onRefresh skips the refresh-track call; onRefresh resets it.
     */
    private var clickRefresh = false
    /**
     * Holds "article:<id>" strings for every article this instance has posted, which keeps each id
     * from being posted twice; the shown code never clears it.
     */
    private var trackJsonArray = JSONArray()
    /**
     * Holds only the items found in one tracking pass; cleared at the start of each pass.
     */
    private val singleTimeArticleArray = JSONArray()

    /**
     * Marker row appended to feedsAll when no more data arrives; it has a "type" key, so tracking
     * passes skip it.
     */
    private var jsonObject = JSONObject()

    init {
        jsonObject["type"] = 1
        listener = HomeSelectedSubViewListener(activity)
    }

    /**
     * 文章访问信息上传
     */
    fun notifyFeedPV(){
        this.collectTrackJSONArray(false)
    }

    @Synchronized
    private fun collectTrackJSONArray(isRefresh:Boolean = false) {
        // The 500 ms delay lets the layout settle after a scroll or adapter change; the body then
        // runs on the main thread, outside the method's lock.
        vList.postDelayed({
            try {
                val manager = vList.layoutManager as LinearLayoutManager
                this.singleTimeArticleArray.clear()
                val firstVisiblePosition = manager.findFirstVisibleItemPosition()
                // Number of attached visible rows, e.g. first 3 and last 6 give 4; getChildAt then
                // uses layout child indexes 0..3, not adapter positions.
                val count = manager.findLastVisibleItemPosition() - firstVisiblePosition + 1
                for (i in 0 until count) {
                    val v = manager.getChildAt(i)
                    if (v != null) {
                        val viewHolder = vList.getChildViewHolder(v)
                        // A holder of another type throws here; the catch ends the loop, but items
                        // collected before it are still posted.
                        val selectedHolder = viewHolder as SelectedViewAdapter.SelectedItemHolder
                        if (!selectedHolder.item.data.containsKey("type")) {
                            if (i == 0) {
                                val rect = Rect()
                                v.getLocalVisibleRect(rect)
                                // The top row counts only if less than a third of it is scrolled
                                // off, e.g. height 300 and visible top 90 counts, but top 120 does
                                // not.
                                if (rect.top < v.height / 3) {
                                    setTrackJsonArray(selectedHolder.item.data)
                                }
                            } else if (i == count - 1) {
                                val rect = Rect()
                                v.getLocalVisibleRect(rect)
                                val viewHeight = v.height
                                // The bottom row counts when more than a third of its height is on
                                // screen, e.g. height 300 and visible bottom 150 counts, but 80
                                // does not.
                                if (rect.bottom > v.height / 3 && rect.bottom <= viewHeight) {
                                    setTrackJsonArray(selectedHolder.item.data)
                                }
                            } else {
                                setTrackJsonArray(selectedHolder.item.data)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (!this.singleTimeArticleArray.isEmpty()) {
                val postData = JSONObject()
                // Copying into a new list keeps the posted payload apart from the batch array,
                // which the next pass clears.
                postData["showed_sta"] = JSONArray(ArrayList<Any>(this.singleTimeArticleArray))
                // The request runs on the model's background executor, and its result is observed
                // on the main thread.
                MPApplication.current().appComponent().api().a(axz::class.java)
                    .e(postData)
                    .subscribeOn(Schedulers.from(this.model.executors.background()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .safeSubscribe(HomeSelectedSubViewObserver())
            }
        }, 500)
    }

    @Synchronized
    private fun setTrackJsonArray(data: JSONObject) {
        val trackData = JSONObject()
        val articleObj = data.getJSONObject("article");
        Uri.parse(SafeJsonGetters.a(articleObj,"uri", true))?.let {
            // keep the tracking parameters wrapped in double underscores
            for (parameter in it.queryParameterNames) {
                // Keeps only parameters named like __pos__, e.g. ?__pos__=3&from=x keeps __pos__
                // and drops from.
                if (parameter.startsWith("__") && parameter.endsWith("__")) {
                    trackData.put(parameter, it.getQueryParameter(parameter))
                }
            }
        }

        trackData["article_id"] = data.getJSONObject("article").getIntValue("id")
        // Only ids not seen before enter the batch, so repeated passes over the same rows post
        // nothing new.
        if (!trackJsonArray.contains("article:${trackData.getIntValue("article_id")}")) {
            singleTimeArticleArray.add(trackData)
            trackJsonArray.add("article:${trackData.getIntValue("article_id")}")
        }

    }

    @Throws(InterruptedException::class)
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        // These three names return early and skip the swipe-state reset at the end; every other
        // name, including unknown ones, reaches that reset.
        if (propertyName == "hot:channel:menu:click"){
            return
        }
        if (propertyName == "channle:hot:stop:refresh"){
            vLayout.isRefreshing = false
            vLayout.isLoadingMore = false
            return
        }
        if (propertyName == "channle:hot:reload"){
            adapter.notifyDataSetChanged()
            // An empty feed after a reload starts the refresh spinner 400 ms later.
            if (model.feedsAll.isEmpty()) {
                vLayout.postDelayed({
                    vLayout.isRefreshing = true
                }, 400)
            }
            return
        }

        when (propertyName) {
            "channle:selected:load:nodata" -> {
                // With nothing loaded, the empty notice is shown; otherwise the marker row is
                // added once, and the contains check stops duplicates on later no-data calls.
                if (model.feedsAll.size == 0) {
                    retryView.visibility = View.VISIBLE
                    retryView.showNotice(R.drawable.default_operation_empty, "\u6682\u65e0\u5185\u5bb9")
                    collectTrackJSONArray(false)
                } else {
                    if (!model.feedsAll.contains(jsonObject)) {
                        model.feedsAll.add(jsonObject)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            "channle:selected:load:error" -> {
                if (model.feedsAll.size == 0) {
                    retryView.visibility = View.VISIBLE
                    // A retry click goes through refreshChannelData, so onRefresh skips the
                    // refresh-track call.
                    retryView.showRetry(R.drawable.default_network_error, "\u7f51\u7edc\u51fa\u4e86\u70b9\u5c0f\u6545\u969c", "\u70b9\u51fb\u91cd\u8bd5", View.OnClickListener { refreshChannelData() })
                } else {
                    ErrorToast.showErrorCode(activity.applicationContext, 9004)
                }
            }
            "feeds:loadmore" -> {
                adapter.notifyDataSetChanged()
            }
            "feeds:pullrefresh" -> {
                // sender must be an Int; rows 0 through sender change, e.g. sender 5 updates 6
                // rows.
                adapter.notifyItemRangeChanged(0, (sender as Int) + 1)
                collectTrackJSONArray(true)
            }
            "channle:selected:load" -> {
                retryView.visibility = View.GONE
                adapter.notifyDataSetChanged()
                collectTrackJSONArray(true)
            }
        }

        vLayout.isRefreshEnabled = true
        vLayout.isLoadMoreEnabled = true
        vLayout.isRefreshing = false
        vLayout.isLoadingMore = false
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val root = inflater.inflate(R.layout.home_ui_feed, container, false)

        // The same listener is passed to the hub on every attach and every detach, so the pairing
        // follows the view's time in the window.
        root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {
                AppPropertyChangeHub.a.a().b(listener)
            }

            override fun onViewAttachedToWindow(v: View) {
                AppPropertyChangeHub.a.a().a(listener)
            }
        })

        vLayout = root.findViewById(R.id.swipe_layout)
        vLayout.setOnLoadMoreListener(this)
        vLayout.setOnRefreshListener(this)

        retryView = root.findViewById(R.id.rtv_notice)

        vList = root.findViewById(R.id.swipe_target)
        // The adapter shares this view's model, so feedsAll changes appear after the notify calls
        // in onComponentUpdate.
        adapter = SelectedViewAdapter(activity, this, vList, this.model)
        vList.layoutManager = LinearLayoutManager(activity)
        vList.adapter = adapter

        vList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Each stop in scrolling starts a new tracking pass.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    notifyFeedPV();
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
        })

        return root
    }

    private fun refreshChannelData() {
        clickRefresh = true
        vLayout.isRefreshing = true
    }

    override fun onRefresh() {
        if (!clickRefresh)
            model.channelRefreshLoadMoreTrack(HomeServiceLocator.HomeFeedTypes.firstType())
        clickRefresh = false
        // Load-more stays disabled while a refresh runs; the final reset in onComponentUpdate
        // enables it again.
        vLayout.isRefreshEnabled = true
        vLayout.isLoadMoreEnabled = false
        model.getSelected(true)
    }

    override fun onLoadMore() {
        model.channelRefreshLoadMoreTrack(HomeServiceLocator.HomeFeedTypes.secondType())
        // Refresh is disabled during load-more, the reverse of onRefresh.
        vLayout.isRefreshEnabled = false
        vLayout.isLoadMoreEnabled = true
        model.getSelected(false)
    }

    fun refreshChannel() {
        // Does nothing while the list is hidden; post runs the scroll and the spinner after
        // pending layout work.
        if (vList.isShown) {
            vList.post {
                clickRefresh = true
                vList.scrollToPosition(0)
                vLayout.isRefreshEnabled = true
                vLayout.isRefreshing = true

            }
        }
    }
}
