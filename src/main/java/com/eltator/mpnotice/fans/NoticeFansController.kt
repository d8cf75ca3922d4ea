/*
 * Drives a fans list screen with pull-to-refresh, paging and an empty or error page, based on
 * string-keyed update notifications from NoticeFansModel. onComponentRender inflates the layout,
 * stores the refresh layout, list and empty view in lateinit fields, and wires refresh and
 * load-more to model.loadData(true) and model.loadData(false). onHostCreate asks the model for
 * cached data. Each notification goes to onComponentUpdate, which reads model.fans and adjusts
 * those views, so it relies on render having assigned them first.
 */
package com.eltator.mpnotice.fans

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.mpnotice.R
import com.eltator.mpnotice.fans.binder.NoticeFansItem
import com.eltator.mpnotice.fans.binder.NoticeFansViewBinder
import com.eltator.mpui.mpwidgets.MPEmptyView
import com.eltator.mpui.refreshlayout.MPRefreshLayout
import com.umeng.apm.monitor.BridgedFragmentViewController
import com.umeng.apm.monitor.NoticeListEndItem
import com.umeng.apm.monitor.NoticeListEndBinder
import com.scwang.smart.refresh.layout.api.RefreshLayout as bht
import com.scwang.smart.refresh.layout.listener.OnRefreshListener as bhy
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

/**
 * 用户粉丝
 */
class NoticeFansController(activity: FragmentActivity, model: NoticeFansModel, val sourceKeyMap: Map<String, String>? = null) : BridgedFragmentViewController<NoticeFansModel>(activity) {

    /**
     * Its fans list is both the adapter's item source and what the empty and error checks read.
     */
    override var model: NoticeFansModel = model

    private lateinit var friendRecyclerView: RecyclerView
    private lateinit var mpRefreshLayout: MPRefreshLayout
    private lateinit var mpEmptyView: MPEmptyView
    private lateinit var multiTypeAdapter: MultiTypeAdapter

    /**
     * Exceptions raised during an update are ignored here.
     */
    override fun onComponentUpdateException(exp: Exception) {

    }

    /**
     * Always true, so every notification reaches onComponentUpdate.
     */
    override fun shouldComponentUpdate(): Boolean {
        return true
    }

    /**
     * Names not listed below fall to the empty else branch and change nothing.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "load:fans:list:success:no:more" -> {
                // Used when the last page has arrived, so the load-more footer stops asking for
                // pages.
                mpRefreshLayout.finishRefresh()
                mpEmptyView.hideLoading()
                //禁止加载更多
                mpRefreshLayout.setLoadMoreEnabled(false)
            }
            "load:fans:list:success" -> {
                mpRefreshLayout.finishRefresh()
                mpRefreshLayout.finishLoadMore()
                mpEmptyView.hideLoading()

                // An empty list after a successful load shows the no-fans state instead of the
                // list.
                if (model.fans.isEmpty()) {
                    mpEmptyView.visibility = View.VISIBLE
                    //禁止加载更多
                    mpRefreshLayout.setLoadMoreEnabled(false)
                    mpEmptyView.mSubTitle = ("还没有人关注你")
                    mpEmptyView.mIcon = (R.drawable.notice_ic_no_fans)
                    mpEmptyView.setEmptyState(2)
                } else {
                    // Here sender must be a Boolean, because the cast below throws for anything
                    // else.
                    mpEmptyView.visibility = View.GONE
                    //设置是否加载更多
                    mpRefreshLayout.setLoadMoreEnabled(sender as Boolean)
                }

                // The adapter items were set from model.fans in render, so this redraws from the
                // model's current list.
                multiTypeAdapter.notifyDataSetChanged()
            }
            "load:fans:list:cache" -> {
                // Cached rows show at once, and the refresh spinner stays on while fresh data
                // loads.
                multiTypeAdapter.notifyDataSetChanged()
                //显示正在刷新
                mpRefreshLayout.setRefreshing(true)
            }
            "load:fans:list:error" -> {
                // The error page appears only when nothing is shown yet, so cached or earlier rows
                // stay visible after a failed load.
                mpRefreshLayout.finishRefresh()
                mpEmptyView.hideLoading()
                //显示错误页面
                if (model.fans.isEmpty()) {
                    mpEmptyView.visibility = View.VISIBLE
                    mpEmptyView.init(R.drawable.default_network_error, "", "网络错误，请稍后重试", "点击重试", -1, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Retry passes true, as pull-to-refresh does, while the
                            // load-more listener passes false.
                            model.loadData(true)
                        }
                    })
                }
            }
            else -> {
            }
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        // The block runs against the inflated layout and assigns the lateinit view fields that
        // onComponentUpdate later uses.
        val component = MPLayout(w(), R.layout.notice_fans_activity_content) {
            mpRefreshLayout = findViewById<View>(R.id.swipe_layout) as MPRefreshLayout
            friendRecyclerView = findViewById<View>(R.id.vmp_recyclerview) as RecyclerView
            mpEmptyView = findViewById<View>(R.id.vmpv_empty) as MPEmptyView

            mpRefreshLayout.setBackgroundResource(R.color.color_F1F2F6)
            //禁止加载更多
            mpRefreshLayout.setLoadMoreEnabled(false)
            //启用刷新
            mpRefreshLayout.setRefreshEnabled(true)
            // Refresh and load-more differ only by the flag passed to loadData.
            mpRefreshLayout.setOnRefreshListener(object : bhy {
                override fun onRefresh(it: bht) {
                    model.loadData(true)
                }
            })
            mpRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: bht) {
                    // Load-more is re-enabled before each page request, and a later success or
                    // no-more update may disable it again.
                    mpRefreshLayout.setLoadMoreEnabled(true)
                    model.loadData(false)
                }
            })
            //给列表设置一个Adapter
            friendRecyclerView.setLayoutManager(LinearLayoutManager(context))
            multiTypeAdapter = MultiTypeAdapter()
            // The cast throws if the context is not an Activity, and the binder's click callback
            // does nothing.
            multiTypeAdapter.register(NoticeFansItem::class.java, NoticeFansViewBinder(context as Activity, sourceKeyMap) { _ ->
            })
            // Registered so that a NoticeListEndItem in model.fans has a binder to render it.
            multiTypeAdapter.register(NoticeListEndItem::class.java, NoticeListEndBinder())
            friendRecyclerView.adapter = multiTypeAdapter
            multiTypeAdapter.items = model.fans
            multiTypeAdapter.notifyDataSetChanged()
        }
        c(component.build(inflater, container))
        return x()!!

    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
        // The result comes back through the "load:fans:list:cache" update.
        model.loadCacheData()
    }
}
