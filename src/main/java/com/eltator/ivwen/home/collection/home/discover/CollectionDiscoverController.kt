/*
 * Builds a pull-to-refresh, paged feed list and keeps it in step with CollectionDiscoverModel.
 * Refresh and load-more gestures go to model.loadFeeds, and the model reports results back through
 * doUpdate under string property keys. Each key branch stops the layout's indicators and notifies
 * the adapter. The adapter's items are model.dataSets, so every notify assumes the model has
 * already changed that list. exposureConfigList and topicAdapterDataSetChanges are shared with the
 * topic binders and are emptied on each refresh.
 */
package com.eltator.ivwen.home.collection.home.discover

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.home.channel.ChannelEmptyItemBinder
import com.eltator.ivwen.home.collection.home.channel.EndOfListItem
import com.eltator.ivwen.home.collection.home.discover.binder.CollectionDisHeaderBinder
import com.eltator.ivwen.home.collection.home.discover.binder.CollectionDiscoverBinder
import com.eltator.ivwen.home.collection.home.recommend.binder.EmptyStateItem
import com.eltator.ivwen.home.collection.home.recommend.binder.RecommendBinder
import com.eltator.ivwen.home.collection.home.recommend.binder.TopicAdapterDataSetChange
import com.eltator.ivwen.home.collection.home.recommend.binder.TopicConfigItem
import com.eltator.ivwen.home.collection.home.recommend.binder.TopicConfigItemHolder
import com.eltator.ivwen.home.collection.home.recommend.binder.TopicFocusItem
import com.eltator.ivwen.home.collection.home.recommend.binder.TopicFocusOnItemHolder
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.mpui.refreshlayout.MPRefreshLayout
import com.umeng.apm.monitor.CollectionFeedItem
import com.umeng.apm.monitor.DisHeaderItem
import com.umeng.apm.monitor.ExposureHelper
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.ViewController

class CollectionDiscoverController(activity: FragmentActivity, private val fragment: Fragment, override val model: CollectionDiscoverModel) : StatefulViewController<CollectionDiscoverModel>(activity), OnRefreshListener, OnLoadMoreListener {
    private lateinit var main: ViewController
    var vRefreshLayout: MPRefreshLayout? = null
    private var vList: RecyclerView? = null
    val adapter = MultiTypeAdapter()

    /**
     * Passed to TopicConfigItemHolder and cleared in onRefresh, so it only holds entries gathered
     * since the last refresh.
     */
    private val exposureConfigList = arrayListOf<String>()

    /**
     * Listeners here get onScrollStateChanged(3) 500 ms after a load that model.isCache marks as
     * cached; cleared in onRefresh so listeners from the previous list are dropped.
     */
    var topicAdapterDataSetChanges = arrayListOf<TopicAdapterDataSetChange>()


    /**
     * Must run before any "load:success" update, because that branch dereferences vList with !!.
     */
    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        main = MPLayout(activity, R.layout.ui_mvvm_mp_datalist) {
            vRefreshLayout = findViewById(R.id.swipe_layout)
            vRefreshLayout?.setBackgroundColor(Color.parseColor("#f1f2f6"))
            vRefreshLayout?.setOnLoadMoreListener(this@CollectionDiscoverController)
            vRefreshLayout?.setOnRefreshListener(this@CollectionDiscoverController)
            vRefreshLayout?.setRefreshEnabled(true)
            vRefreshLayout?.setLoadMoreEnabled(true)

            vList = findViewById(R.id.swipe_target)
            vList?.layoutManager = LinearLayoutManager(this.activity)
            // Each row class maps to one binder, so every item the model puts in dataSets must be
            // one of these six classes.
            adapter.register(CollectionFeedItem::class.java, CollectionDiscoverBinder())
            adapter.register(DisHeaderItem::class.java, CollectionDisHeaderBinder())
            adapter.register(EmptyStateItem::class.java, RecommendBinder())
            adapter.register(TopicFocusItem::class.java, TopicFocusOnItemHolder(activity, this@CollectionDiscoverController));
            adapter.register(TopicConfigItem::class.java, TopicConfigItemHolder(activity, exposureConfigList, this@CollectionDiscoverController));
            adapter.register(EndOfListItem::class.java, ChannelEmptyItemBinder())
            vList?.adapter = adapter
            // Removes listeners from an earlier build so a rebuild does not run the idle exposure
            // check twice per stop.
            vList?.clearOnScrollListeners()
            vList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // 监听滚动停止
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        var exposureHelper = ExposureHelper.getInstance();
                        // 滚动停止，开始检测
                        exposureHelper.exposureRecommendInfo(vList!!, ArrayList(model.dataSets));
                    }
                }
            })
            // The adapter is bound to the model's list here, and later updates only notify it.
            adapter.items = model.dataSets
            adapter.notifyDataSetChanged()
        }
        rootView = main.build(layoutInflater, container)
        return rootView!!
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        model.loadFeeds(true)
        // Re-enables paging, since a "load:nomore" update turns it off through
        // finishLoadMoreWithNoMoreData.
        vRefreshLayout?.setLoadMoreEnabled(true)

        topicAdapterDataSetChanges.clear()
        exposureConfigList.clear()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        model.loadFeeds(false)
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        // The base class handles the update first; this method only reacts to the keys below.
        super.doUpdate(sender, propertyName)
        when (propertyName) {
            "home:collection:dis:load:empty" -> {
                vRefreshLayout?.finishRefresh()
                vRefreshLayout?.finishLoadMore()
                adapter.notifyDataSetChanged()
                try {
                    if (model.isCache) {
                        // Only for cached data, every registered topic listener gets onScrollStateChanged(3)
                        // 500 ms after this notify.
                        vList?.postDelayed({
                            topicAdapterDataSetChanges.forEach {
                                it.onScrollStateChanged(3)
                            }
                        }, 500)
                    }
                } catch (e: Exception) {
                }
            }
            "home:collection:dis:load:success" -> {
                vRefreshLayout?.finishRefresh()
                vRefreshLayout?.finishLoadMore()
                // An Int sender is the count of rows appended at the end; null means the whole
                // list changed.
                val increaseCount = sender as? Int
                if (increaseCount != null) {
                    try {
                        // For example, with 30 rows after adding 10, rows 20 to 29 are reported as
                        // inserted; if this throws, a full notify is used instead.
                        this.adapter.notifyItemRangeInserted(model.dataSets.size - increaseCount, increaseCount)
                    } catch (e: Exception) {
                        this.adapter.notifyDataSetChanged()
                    }
                } else {
                    // A full notify covers cases with no count, such as a refresh that replaced
                    // the list.
                    this.adapter.notifyDataSetChanged()

                    if (model.isCache) {
                        vList?.postDelayed({
                            topicAdapterDataSetChanges.forEach {
                                it.onScrollStateChanged(3)
                            }
                        }, 500)
                    }
                }

                // After every successful load, visible rows are checked for exposure without
                // waiting for a scroll.
                var exposureHelper = ExposureHelper.getInstance();
                exposureHelper.exposureRecommendInfo(vList!!, ArrayList(model.dataSets));
            }
            "home:collection:dis:load:nomore" -> {
                // A true sender means the model appended one final row; with 31 rows, position 30
                // is reported as inserted.
                val inserted = sender as? Boolean
                if (inserted == true) {
                    adapter.notifyItemInserted(this.model.dataSets.size - 1)
                }
                vRefreshLayout?.finishLoadMoreWithNoMoreData()
            }
            "home:collection:dis:load:error" -> {
                // Only the indicators stop here; the list and adapter are left as they were.
                vRefreshLayout?.finishRefresh()
                vRefreshLayout?.finishLoadMore()
            }
            "home:collection:dis:retry" -> {
                vList?.scrollToPosition(0)
                // autoRefresh calls onRefresh through the listener set in build, so a retry
                // reloads from the top of the list.
                vRefreshLayout?.autoRefresh()
            }
        }
    }
}
