/*
 * Shows a channel's collection list in a RecyclerView and applies updates pushed to it as named
 * property events. onComponentRender binds the views and calls setupRecyclerView, which registers
 * the row binders, wires the swipe callbacks to model.loadData and starts the first load. The
 * model's results come back through onComponentUpdate, which replaces, appends to or patches the
 * adapter's items and switches load-more or the empty view. Both scroll-idle and a full refresh
 * run cardExposure over the visible rows. adapter and mpList are lateinit, so events that touch
 * them must arrive after rendering.
 */
package com.eltator.ivwen.home.collection.home.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.drakeet.multitype.MultiTypeAdapter
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.home.discover.binder.CollectionDiscoverBinder
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.CollectionFeedItem
import com.umeng.apm.monitor.BridgedFragmentViewController

class CollectionChannelView(activity: FragmentActivity) :
    BridgedFragmentViewController<CollectionChannelViewModel>(activity),
    View.OnClickListener {

    private lateinit var mpList: MPRecyclerView
    private lateinit var adapter: MultiTypeAdapter
    private lateinit var vEmpty: View
    private lateinit var tvTitle: TextView

    override fun onComponentUpdateException(exp: Exception) {
    }

    override fun shouldComponentUpdate(): Boolean {
        return true
    }

    /**
     * 处理外部刷新事件
     */
    override fun onComponentUpdate(
        sender: Any,
        propertyName: String
    ) {
        // Each key selects one kind of update and unknown keys are ignored; a payload of the wrong
        // type skips the list change, though loadmore and refresh still reset the status first.
        when (propertyName) {
            "collection:channel:list:refresh:follow" -> {
                if (sender is JSONObject) {
                    sender.let {
                        var changeFlag = false
                        // Rows are matched on their integer "id" field, so every matching row is
                        // updated: collection_id 7 with is_follow 1 sets the flag on all rows
                        // whose id is 7.
                        val followId = SafeJsonGetters.c(it, "collection_id", true)
                        val follow = SafeJsonGetters.c(it, "is_follow", true)
                        adapter.items.forEach { obj ->
                            if (obj is CollectionFeedItem && obj.data.getIntValue("id") == followId) {
                                obj.data["is_follow"] = follow
                                changeFlag = true
                            }
                        }
                        // The rebind only happens when at least one row matched.
                        if (changeFlag) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            "collection:channel:list:loadmore" -> {
                mpList.setStatus(4)
                if (sender is List<*>) {
                    // The items are copied so the adapter is handed a new list rather than its
                    // current one mutated in place.
                    val newList = this.adapter.items.toMutableList()
                    // newList is not changed during this loop, so every new feed item gets the
                    // same value: with 20 existing rows, each receives 20.
                    sender.filterIsInstance<CollectionFeedItem>().forEach { it.distributeColor(newList.size) }
                    // Non-feed entries in the payload are appended too, in their given order.
                    newList.addAll(sender as List<Any>)
                    this.adapter.items = newList
                    this.adapter.notifyDataSetChanged()
                }
            }
            "collection:channel:list:refresh:red" -> {
                // The Int sender is compared with each feed item's "id", and every match has
                // "has_new" set to 0; an empty list skips the scan.
                if (this.adapter.items.isNotEmpty() && sender is Int) {
                    var changeFlag = false
                    this.adapter.items.forEach { it ->
                        if (it is CollectionFeedItem) {
                            val id = it.data.getIntValue("id")
                            if (id == sender) {
                                it.data["has_new"] = 0
                                changeFlag = true
                            }
                        }
                    }
                    if (changeFlag) {
                        this.adapter.notifyDataSetChanged()
                    }
                }
            }
            "collection:channel:list:refresh" -> {
                mpList.setStatus(4)
                // A full refresh turns load-more back on after an earlier nomore event and
                // replaces the items wholesale.
                mpList.setEnableLoadMore(true)
                if (sender is List<*>) {
                    this.adapter.items = sender as List<Any>
                    this.adapter.notifyDataSetChanged()
                    // 判断曝光
                    val layoutManager = this.mpList.vList.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        this.cardExposure(layoutManager)
                    }
                }
            }
            "collection:channel:list:empty" -> {
                vEmpty.visibility = View.VISIBLE
            }
            "collection:channel:list:failed" -> {
                mpList.setStatus(4)
            }
            "collection:channel:list:nomore" -> {
                // Only the refresh key and setupRecyclerView turn load-more on again.
                mpList.setEnableLoadMore(false)
            }
            else -> {

            }
        }
    }

    override lateinit var model: CollectionChannelViewModel

    override fun onComponentRender(
        inflater: LayoutInflater,
        container: ViewGroup
    ): View {
        // The back button is wrapped with ClickUtils.disableReclick and handled in onClick.
        container.findViewById<View>(R.id.button_back_iv_text)
            .setOnClickListener(ClickUtils.disableReclick(this))
        tvTitle = container.findViewById(R.id.text_title)
        // The title is read from the model, so the model must already be set when rendering.
        tvTitle.text = this.model.channelTitle
        mpList = container.findViewById(R.id.recyclerView)
        vEmpty = container.findViewById(R.id.vEmpty)
        setupRecyclerView()
        return container
    }

    private fun setupRecyclerView() {

        this.mpList.vList.clipToPadding = false
        this.mpList.setEnableLoadMore(true)
        // Pull-to-refresh is off; the first page is requested directly at the end of this method.
        this.mpList.setEnableRefresh(false)

        this.mpList.setOnSwipeListener(object : MPRecyclerView.OnSwipeListener {
            override fun onRefresh() {
                // onRefresh and onLoadMore differ only in the flag passed to loadData.
                this@CollectionChannelView.model.loadData(true)
            }

            override fun onLoadMore() {
                this@CollectionChannelView.model.loadData(false)
            }
        })

        adapter = MultiTypeAdapter()
        // Only two row types have binders: CollectionFeedItem and EndOfListItem.
        adapter.register(CollectionFeedItem::class.java, CollectionDiscoverBinder())
        adapter.register(EndOfListItem::class.java , ChannelEmptyItemBinder())

        // The scroll listener below captures this same instance for exposure checks.
        val layoutManager = LinearLayoutManager(this.w())
        mpList.vList.layoutManager = layoutManager

        mpList.vList.adapter = adapter
        mpList.vList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 0 is RecyclerView's idle scroll state, so exposure runs once scrolling settles
                // rather than on every scroll change.
                if (newState == 0) {
                    this@CollectionChannelView.cardExposure(layoutManager)
                }
            }
        })
        this.mpList.setStatus(1)
        // The results of this load arrive through onComponentUpdate.
        this.model.loadData(true)
    }

    /**
     * 计算卡片的曝光
     */
    private fun cardExposure(layoutManager: LinearLayoutManager) {
        // Posting defers the position queries until after pending layout work.
        this.mpList.vList.post {
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            // Positions are -1 when nothing is visible; a position beyond the item count also ends
            // the pass, e.g. first 3 and last 8 with only 6 items.
            if (firstVisibleItemPosition < 0 || lastVisibleItemPosition < 0 || firstVisibleItemPosition > lastVisibleItemPosition) {
                return@post
            }
            if (firstVisibleItemPosition >= adapter.itemCount || lastVisibleItemPosition >= adapter.itemCount || firstVisibleItemPosition > lastVisibleItemPosition) {
                return@post
            }
            // The range is inclusive, so first 2 and last 5 checks rows 2, 3, 4 and 5.
            for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
                val d = this.adapter.items[i]
                // Only auf and auf entries are reported; any other row, such as
                // EndOfListItem, is skipped.
                if (d is CollectionFeedItem) {
                    // findViewByPosition can return null, and the result is passed on unchanged.
                    CardExposureTracker.expose(layoutManager.findViewByPosition(i), d)
                } else if (d is CollectionFeedItem) {
                    CardExposureTracker.expose(layoutManager.findViewByPosition(i), d)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Only the back button's id is handled; any other view's click does nothing.
        when (v?.id) {
            R.id.button_back_iv_text -> {
                this.w().finish()
            }
        }
    }
}
