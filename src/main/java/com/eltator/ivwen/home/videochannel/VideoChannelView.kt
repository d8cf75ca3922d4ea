/*
 * Renders a two-column staggered video feed with pull-to-refresh and load-more on top of a
 * VideoChannelModel, and reports which video cards were seen. Refresh and load-more gestures call
 * model.loadFeeds, and the model answers through onComponentUpdate with property names for load
 * start, success, failure and praise failure. The adapter's items are set from model.feeds, and
 * the view then only sends notify calls, so the model must change the list before it signals.
 * After a full reload and each time scrolling stops, exposure() reports every video card that is
 * more than half visible, once per item. Praise taps go to model.togglePraise, and
 * onVidePraiseChanged applies a praise change to the item with a matching content mask id.
 */
package com.eltator.ivwen.home.videochannel

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.fastjson.JSONArray
import com.drakeet.multitype.MultiTypeAdapter
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.home.channel.CardExposureTracker
import com.eltator.ivwen.home.collection.home.channel.ChannelEmptyItemBinder
import com.eltator.ivwen.home.collection.home.channel.EndOfListItem
import com.eltator.ivwen.home.videochannel.cell.StaggeredGridItemDecoration
import com.eltator.ivwen.home.videochannel.cell.VideoChannelDelegate
import com.eltator.ivwen.mvvm.ViewController
import com.eltator.mpui.refreshlayout.MPRefreshLayout
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.VideoChannelItem
import com.umeng.apm.monitor.bct
import com.scwang.smart.refresh.layout.api.RefreshLayout as bht
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener as bib
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.math.max
import kotlin.math.min

class VideoChannelView(activity: FragmentActivity) : ViewController<VideoChannelModel>(activity) {

    override lateinit var model: VideoChannelModel

    /**
     * These four fields are assigned only in onComponentRender, so reading them earlier throws;
     * only adapter is checked before use, in onVidePraiseChanged.
     */
    private lateinit var vEmpty: View
    lateinit var refreshLayout: MPRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: MultiTypeAdapter

    /**
     * Finds the first VideoChannelItem whose "content_mask_id" equals maskId, sets its praised
     * flag and moves its count by one in that direction, for example from 3 to 4 on praise, then
     * redraws that row.
     */
    fun onVidePraiseChanged(isPraised: Boolean, maskId: String) {
        // Called from outside the render cycle, so it returns quietly if the list has not been
        // built yet.
        if (!::adapter.isInitialized) {
            return
        }
        val data = adapter.items.filterIsInstance<VideoChannelItem>()
        val item = data.firstOrNull {
            maskId == it.data.getString("content_mask_id")
        }
        if (item != null) {
            item.isPraised = isPraised
            item.praisedCount += if (isPraised) 1 else -1
            // refresh
            val pos = adapter.items.indexOf(item)
            if (-1 != pos) {
                adapter.notifyItemChanged(pos)
            }
        }
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "video:channel:praised:failed" -> {
                // The sender is read as a position in the list of VideoChannelItem items only, and the same
                // number is passed to notifyItemChanged.
                val pos = sender as? Int
                if (pos != null) {
                    val data = model.feeds.filterIsInstance<VideoChannelItem>()
                    val item = data.getOrNull(pos)
                    if (item != null) {
                        // Undoes the optimistic toggle: the flag is flipped back and the count
                        // moves the new way, clamped at zero; for example, praised with count 1
                        // becomes unpraised with count 0, and a count already at 0 stays 0.
                        item.isPraised = !item.isPraised
                        item.praisedCount += if (item.isPraised) 1 else -1
                        item.praisedCount = max(0, item.praisedCount)
                        adapter.notifyItemChanged(pos)
                    }
                }
            }
            "video:channel:load:start" -> {
                // The empty view stays hidden while loading. A finished reload or a failed load
                // shows it again only when there are no VideoChannelItem items.
                vEmpty.visibility = View.GONE
            }
            "video:channel:load:success" -> {
                // An Int sender is the number of rows appended by load-more; any other sender
                // means a full reload.
                val insertedCount = sender as? Int
                if (insertedCount != null) {
                    // hasMore decides whether the footer keeps offering load-more or shows the
                    // no-more-data state.
                    if (model.hasMore) {
                        refreshLayout.finishLoadMore()
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    try {
                        // The new rows are taken to be the tail of model.feeds; with 30 feeds and
                        // 10 inserted, positions 20 to 29 are announced. If this throws, the whole
                        // list is rebound.
                        adapter.notifyItemRangeInserted(model.feeds.size - insertedCount, insertedCount)
                    } catch(e: Exception) {
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    if (model.hasMore) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishRefreshWithNoMoreData()
                    }
                    val data = model.feeds.filterIsInstance<VideoChannelItem>()
                    // Only video items count here, so a list holding just an EndOfListItem still
                    // shows the empty view.
                    if (data.isEmpty()) {
                        vEmpty.visibility = View.VISIBLE
                    }
                    adapter.notifyDataSetChanged()
                    // Posted so the visible range is read after the layout pass for the reloaded
                    // data.
                    recyclerView.post {
                        exposure()
                    }
                }
            }
            "video:channel:load:failed" -> {
                // Both are finished because the failure signal does not say whether a refresh or a
                // load-more failed.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                val data = model.feeds.filterIsInstance<VideoChannelItem>()
                if (data.isEmpty()) {
                    vEmpty.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onComponentUpdateException(exp: Exception) {
    }

    override fun shouldComponentUpdate(): Boolean = true

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.home_fragment_video_channel, container, false).apply {
            vEmpty = findViewById(R.id.emptyView)
            // Tapping the action title restarts loading through the refresh listener, which calls
            // model.loadFeeds(true).
            findViewById<View>(R.id.tvActionTitle).setOnClickListener {
                refreshLayout.autoRefresh()
            }
            refreshLayout = findViewById<MPRefreshLayout>(R.id.v_refreshLayout).apply {
                setRefreshEnabled(true)
                setLoadMoreEnabled(true)
                setOnRefreshLoadMoreListener(object : bib {
                    override fun onRefresh(refreshLayout: bht) {
                        // true reloads the feed from the start; false in onLoadMore asks for the
                        // next page.
                        model.loadFeeds(true)
                    }

                    override fun onLoadMore(refreshLayout: bht) {
                        model.loadFeeds(false)
                    }

                })
            }
            recyclerView = findViewById<RecyclerView>(R.id.v_recyclerView).apply {
                overScrollMode = View.OVER_SCROLL_NEVER
            }
            refreshLayout.setEnableOverScrollBounce(false)
            // Must run after recyclerView is assigned, since setup configures it and binds
            // model.feeds.
            setupRecyclerView()
        }
        return view
    }

    private fun exposure() {
        val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
        val spanCount = layoutManager.spanCount
        // One slot per column; the layout manager fills each slot with that column's first or last
        // visible position, and -1 is the starting value.
        val firstVisibleItemPos = IntArray(spanCount) { -1 }
        layoutManager.findFirstVisibleItemPositions(firstVisibleItemPos)
        val lastVisibleItemPos = IntArray(spanCount) { -1 }
        layoutManager.findLastVisibleItemPositions(lastVisibleItemPos)
        // The scan covers every column: first positions [4, 5] and last positions [9, 8] give the
        // range 4 to 9.
        val lowerBound = firstVisibleItemPos.reduce { acc, i -> min(acc, i) }
        val upperBound = lastVisibleItemPos.reduce { acc, i -> max(acc, i) }
        // Skips the scan when any bound is negative or outside the item count, such as when
        // nothing is laid out yet.
        if (lowerBound >= 0 && lowerBound < layoutManager.itemCount &&
                upperBound >= 0 && upperBound < layoutManager.itemCount &&
                lowerBound <= upperBound) {
            for (pos in lowerBound..upperBound) {
                val view = layoutManager.findViewByPosition(pos)
                if (view != null) {
                    val visibleRatio = ViewMetrics.a(view)
                    // A card counts as seen only when the value from ViewMetrics.a for its view is
                    // above 0.5.
                    if (visibleRatio > 0.5) {
                        val item = adapter.items.getOrNull(pos) as? VideoChannelItem ?: continue
                        // The flag is set before reporting, so later scroll stops skip this item
                        // object.
                        if (!item.expsured) {
                            item.expsured = true
                            // report to um
                            val collectionData = item.data.getJSONObject("collection")
                            // The content type is sent as the WorksType name from nameInHans(),
                            // and the source topic falls back to 0 when the item has no
                            // "collection" object.
                            UmengTracker.track("UM_Event_ContentExposure", mapOf(
                                    "UM_Key_ContentID" to item.data.getString("content_mask_id"),
                                    "UM_Key_ContentType" to WorksType.valueOf(item.data.getIntValue("content_type")).nameInHans(),
                                    "UM_Key_ExposureLocation" to item.index,
                                    "UM_Key_SourceTopic" to (collectionData?.getIntValue("id") ?: 0)
                            ))
                            // report showed stat
                            val accountPrefs = bct.a()
                            val showedStat = SafeJsonGetters.a("item_type" to item.data.getIntValue("content_type"),
                                    "user_id" to accountPrefs.i(),
                                    "item_id" to item.data.getIntValue("content_id"),
                                    "mask_id" to item.data.getString("content_mask_id"))
                            // Copies every query parameter of detail_uri whose name starts and
                            // ends with "__"; for "?__src__=a&x=1" only "__src__" is added. Any
                            // parse error is swallowed, and the stat is still sent without these
                            // fields.
                            try {
                                val detailUri = Uri.parse(item.data.getString("detail_uri"))
                                detailUri.queryParameterNames.forEach {
                                    if (it.startsWith("__") && it.endsWith("__")) {
                                        showedStat[it] = detailUri.getQueryParameter(it)
                                    }
                                }
                            } catch (e: Exception) {}
                            // The stat is sent as a one-element JSON array under "showed_sta". The
                            // request runs on the application executor, and ShowedStatSubscriber
                            // receives the result on the main thread.
                            CardExposureTracker.CollectionChannelApi.getApi().reportShowedStat(SafeJsonGetters.a(
                                    "showed_sta" to JSONArray().apply {
                                        add(showedStat)
                                    })
                            )
                                    .subscribeOn(Schedulers.from(MPApplication.Companion.getInstance().executor))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .safeSubscribe(ShowedStatSubscriber())
                        }
                    }
                }
            }
        }
    }

    private fun setupRecyclerView() {
        // Two vertical columns; exposure() casts to StaggeredGridLayoutManager, so the layout
        // manager must stay this type.
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        val gap = ViewMetrics.a(5)
        // The same gap value, from ViewMetrics.a(5), is used for all six spacing arguments.
        recyclerView.addItemDecoration(StaggeredGridItemDecoration(gap, gap, gap, gap, gap, gap))

        adapter = MultiTypeAdapter().apply {
            // Praise taps in a video cell go to model.togglePraise with the argument the delegate
            // passes.
            register(VideoChannelItem::class.java, VideoChannelDelegate {
                model.togglePraise(it)
            })
            register(EndOfListItem::class.java, ChannelEmptyItemBinder())
        }
        recyclerView.adapter = adapter
        adapter.items = model.feeds
        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Exposure is checked only when scrolling settles, not on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    exposure()
                }
            }
        })
    }
}
