package com.eltator.ivwen.home.collection.manage

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.home.channel.ChannelEmptyItemBinder
import com.eltator.ivwen.home.collection.home.channel.EndOfListItem
import com.eltator.ivwen.home.collection.manage.binder.ArticleItem
import com.eltator.ivwen.home.collection.manage.binder.EmptyStateItem
import com.eltator.ivwen.home.collection.manage.binder.CollectionItemBinder
import com.eltator.ivwen.home.collection.manage.binder.ManageArticleViewBinder
import com.eltator.ivwen.home.collection.manage.binder.ManageShortContentViewBinder
import com.eltator.ivwen.home.collection.manage.binder.NumSubmissionsViewBinder
import com.eltator.ivwen.home.collection.manage.binder.OperateCountItem
import com.eltator.mpui.refreshlayout.MPRefreshLayout
import com.umeng.apm.monitor.FragmentViewController

/**
 * A topic's review list (CollectionManageNewActivity): the model's itemList (the count head, the works, the end row)
 * in a refresh layout that loads the next page at its end. [onTodoCount] hears how many works wait for review.
 */
class CollectionManageNewController(activity: FragmentActivity, override var model: CollectionManageNewModel,
                                    private val onTodoCount: (Int) -> Unit) : FragmentViewController<CollectionManageNewModel>(activity) {
    private val adapter = MultiTypeAdapter()
    private var refreshLayout: MPRefreshLayout? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.ui_mvvm_mp_datalist, container, false)
        refreshLayout = view.findViewById(R.id.swipe_layout)
        refreshLayout?.setOnRefreshListener { loadData() }
        refreshLayout?.setOnLoadMoreListener { model.doLoadMore() }
        adapter.register(OperateCountItem::class.java, NumSubmissionsViewBinder())
        adapter.register(ArticleItem::class.java, ManageArticleViewBinder(getActivity()) { openWork("/article/detail", it.data) })
        adapter.register(CollectionItemBinder::class.java, ManageShortContentViewBinder(getActivity()) { openWork("/shortContent/detail", it.data) })
        adapter.register(EndOfListItem::class.java, ChannelEmptyItemBinder())
        adapter.register(EmptyStateItem::class.java, EmptyStateBinder())
        adapter.items = model.itemList
        val list = view.findViewById<RecyclerView>(R.id.swipe_target)
        list.layoutManager = LinearLayoutManager(getActivity())
        list.adapter = adapter
        return view
    }

    override fun onHostDestroy(activity: Activity) {
        model.removeOnPropertyChangedListener(this)
        model.onUnload()
    }

    /** A row opens its work with the row as its manage info, which the work's page reads for its review panel. */
    private fun openWork(path: String, work: JSONObject) {
        ARouter.getInstance().build(path).withString("mask_id", work.getString("mask_id"))
            .withString("manager_info", work.toJSONString()).navigation(getActivity())
    }

    fun loadData() {
        refreshLayout?.setLoadMoreEnabled(true)
        model.doPullRefresh()
    }

    fun refreshList() {
        adapter.notifyDataSetChanged()
    }

    override fun shouldComponentUpdate() = true

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "Manager:operate:count:success" -> onTodoCount(sender as Int)
            "MPDataList:event:noMore" -> refreshLayout?.setLoadMoreEnabled(false)
            "MPDataList:event:loadmore" -> {
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                refreshList()
            }
            "Manager:doPullRefresh" -> loadData()
        }
    }

    override fun onComponentUpdateException(exception: Exception) {
        exception.printStackTrace()
    }

    /** The empty list's row: its text, and a retry button when the load failed. */
    private class EmptyStateBinder : ItemViewBinder<EmptyStateItem, RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(inflater.inflate(R.layout.video_info_footer_layout, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: EmptyStateItem) {
            val text = holder.itemView as TextView
            text.text = item.text
            text.setPadding(text.paddingLeft, item.paddingTop, text.paddingRight, text.paddingBottom)
            text.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0)
            text.setOnClickListener { if (item.showButton) item.onClick?.invoke() }
        }
    }
}
