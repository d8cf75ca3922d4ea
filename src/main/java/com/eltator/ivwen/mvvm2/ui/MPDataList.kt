package com.eltator.ivwen.mvvm2.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.foundation.R
import com.eltator.mpui.refreshlayout.MPRefreshLayout
import com.umeng.apm.monitor.ViewController

/**
 * A pull-to-refresh list over an [AdapterModel]: each row is a controller made by the factory at
 * the row's view type (model.getItemViewType) and updated with the row's data (getItemData) as the
 * sender. Pulling down asks the model for doPullRefresh, reaching the end for doLoadMore; the
 * model answers with its "MPDataList:event:*" changes (pullrefresh, loadmore, noMore, refresh,
 * item:update), which the list applies before passing every change on to its own handlers.
 */
open class MPDataList<TList : List<*>, TItem, TModel : MPDataList.AdapterModel<TList, TItem>>(
    activity: FragmentActivity,
    val adapterModel: TModel,
    private val factories: List<() -> ViewController>,
    private val init: (MPDataList<TList, TItem, TModel>.() -> Unit)? = null,
    private val enableRefresh: Boolean = true,
    private val enableLoadMore: Boolean = true,
    /** Row 0 is a header: the end-of-list state never hides it. */
    val hasHeader: Boolean = false
) : ViewController(activity) {

    /** The list's model; an adapter model is a list model with pull-refresh and load-more. */
    abstract class AdapterModel<TList : List<*>, TItem> : MPListAdapterModel<TList, TItem>() {
        open fun load() {
            doPullRefresh()
        }

        open fun doPullRefresh() {
        }

        open fun doLoadMore() {
        }

        override fun getItemViewType(position: Int): Int = 0

        @Suppress("UNCHECKED_CAST")
        override fun getItemData(position: Int): TItem = items[position] as TItem
    }

    lateinit var refreshLayout: MPRefreshLayout
    lateinit var recyclerView: RecyclerView
    val adapter = RowAdapter()

    private val handlers = ArrayList<MPDataList<TList, TItem, TModel>.(Any?, String) -> Unit>()
    private val rows = ArrayList<ViewController>()
    private var host: Activity? = null
    private var resumed = false

    override fun build(inflater: LayoutInflater, parent: ViewGroup): View {
        val root = inflater.inflate(R.layout.ui_mvvm_mp_datalist, parent, false)
        viewGroup = root
        refreshLayout = root.findViewById(R.id.swipe_layout)
        recyclerView = root.findViewById(R.id.swipe_target)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        refreshLayout.setEnableRefresh(enableRefresh)
        refreshLayout.setEnableLoadMore(enableLoadMore)
        refreshLayout.setOnRefreshListener { adapterModel.doPullRefresh() }
        refreshLayout.setOnLoadMoreListener { adapterModel.doLoadMore() }
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean = !scrollEnabled && e.action == MotionEvent.ACTION_MOVE
        })
        adapterModel.addOnPropertyChangedListener(this)
        init?.invoke(this)
        return root
    }

    /** Adds a handler for every change of the model (after the list has applied it). */
    fun doUpdate(handler: MPDataList<TList, TItem, TModel>.(sender: Any?, propertyName: String) -> Unit) {
        handlers.add(handler)
    }

    /** [doUpdate] (handler form) for a handler that is given the list. */
    fun onPropertyChanged(handler: (MPDataList<TList, TItem, TModel>, Any, String) -> Unit) =
        doUpdate { sender, propertyName -> handler(this, sender ?: this, propertyName) }

    /** [doUpdate] (handler form) for a handler that wants a sender: the list itself stands in for none. */
    fun observe(handler: MPDataList<TList, TItem, TModel>.(sender: Any, propertyName: String) -> Unit) =
        doUpdate { sender, propertyName -> handler(sender ?: this, propertyName) }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        if (viewGroup == null) return
        when (propertyName) {
            "MPDataList:event:pullrefresh" -> {
                adapter.notifyDataSetChanged()
                refreshLayout.finishRefresh()
                refreshLayout.setNoMoreData(false)
            }
            "MPDataList:event:loadmore" -> {
                adapter.notifyDataSetChanged()
                refreshLayout.finishLoadMore()
            }
            "MPDataList:event:noMore" -> refreshLayout.finishLoadMoreWithNoMoreData()
            "MPDataList:event:refresh" -> adapter.notifyDataSetChanged()
            "MPDataList:event:item:update" -> {
                val index = adapterModel.items.indexOf(sender)
                if (index >= 0) adapter.notifyItemChanged(index) else adapter.notifyDataSetChanged()
            }
        }
        for (handler in handlers.toList()) {
            handler(sender, propertyName)
        }
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        refreshLayout.setEnableLoadMore(enabled)
    }

    private var scrollEnabled = true

    /** Whether a drag scrolls the list (false while the list is out of sight). */
    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    fun setRefreshEnabled(enabled: Boolean) {
        refreshLayout.setEnableRefresh(enabled)
    }

    /** Starts (true) or ends (false) the pull-refresh animation. */
    fun setRefreshing(refreshing: Boolean) {
        if (refreshing) refreshLayout.autoRefresh() else refreshLayout.finishRefresh()
    }

    /** Whether more pages may follow (false shows the end of the list). */
    fun setHasMore(hasMore: Boolean) {
        refreshLayout.setNoMoreData(!hasMore)
    }

    /** Starts (true) or ends (false) the load-more animation. */
    fun setLoading(loading: Boolean) {
        refreshLayout.setLoading(loading)
    }

    fun scrollToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    override fun onHostCreate(host: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        this.host = host
        rows.toList().forEach { it.onHostCreate(host, savedInstanceState) }
    }

    override fun onHostResume(host: Activity) {
        super.onHostResume(host)
        resumed = true
        rows.toList().forEach { it.onHostResume(host) }
    }

    override fun onHostPause(host: Activity) {
        resumed = false
        rows.toList().forEach { it.onHostPause(host) }
        super.onHostPause(host)
    }

    override fun onHostDestroy(host: Activity) {
        rows.toList().forEach { it.onHostDestroy(host) }
        adapterModel.removeOnPropertyChangedListener(this)
        super.onHostDestroy(host)
    }

    /** One row: the controller that built the row's view. */
    class RowHolder(val controller: ViewController, view: View) : RecyclerView.ViewHolder(view)

    inner class RowAdapter : RecyclerView.Adapter<RowHolder>() {
        override fun getItemCount(): Int = adapterModel.items.size

        override fun getItemViewType(position: Int): Int = adapterModel.getItemViewType(position)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
            val factory = factories[if (viewType in factories.indices) viewType else 0]
            val controller = factory()
            val view = controller.build(LayoutInflater.from(parent.context), parent)
            rows.add(controller)
            host?.let { controller.onHostCreate(it, null) }
            if (resumed) host?.let { controller.onHostResume(it) }
            return RowHolder(controller, view)
        }

        override fun onBindViewHolder(holder: RowHolder, position: Int) {
            val data = adapterModel.getItemData(position) ?: return
            holder.controller.doUpdate(data, "MPDataList:event:item:bind")
        }
    }
}
