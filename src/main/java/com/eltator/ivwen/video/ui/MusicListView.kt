/*
 * Shows the music list for one category, driven by a model that sends named updates, and reports
 * an exposure event for each row that is completely on screen. onComponentRender must run first:
 * it binds every lateinit view, attaches the adapter, divider, load-more and scroll listeners, and
 * may start the first exposure report. After that, onComponentUpdate turns the model's property
 * names into adapter notifications and into the loading, empty and error states. Exposure
 * reporting runs in two ways: setGrowthEvent on first render, and the scroll listener each time
 * scrolling stops. A deferred growthAction, run after layout changes, links the two.
 */
package com.eltator.ivwen.video.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.adapter.MusicListAdapter
import com.eltator.ivwen.video.logic.MusicListModel
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.swipetoloadlayout.OnLoadMoreListener
import com.eltator.mpui.swipetoloadlayout.SwipeToLoadLayout
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.PerItemDividerDecoration
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder

class MusicListView(activity: FragmentActivity) : AbstractView<MusicListModel>(activity), View.OnClickListener {

    /**
     * If completely visible positions already exist, the report is posted to the UI thread and the
     * check is repeated there, because layout may change before the posted block runs. Otherwise
     * the same report is stored in growthAction, and the layout-change listener runs it after each
     * layout. A layout with no fully visible row gives -1 from both finders, so reporting waits
     * for a later layout.
     */
    fun setGrowthEvent() {
        val lm = vList.layoutManager as LinearLayoutManager
        if (lm.findFirstCompletelyVisibleItemPosition() > -1 && lm.findLastCompletelyVisibleItemPosition() > -1) {
            activity.runOnUiThread {
                if (lm.findFirstCompletelyVisibleItemPosition() > -1 && lm.findLastCompletelyVisibleItemPosition() > -1) {
                    // The range includes both ends: with first 2 and last 5, rows 2, 3, 4 and 5
                    // are each reported once. Any row is skipped while model.isLoading is true.
                    for (i in lm.findFirstCompletelyVisibleItemPosition()..lm.findLastCompletelyVisibleItemPosition()) {
                        if (!model.isLoading) {
                            val item = model.musicList?.get(i)
                            // Each reported row sends two events: a JSON string to
                            // GrowthEventTracker and a map to UmengTracker. Fields of an item that
                            // is missing or null fall back to the elvis defaults, so the events
                            // are still sent.
                            GrowthEventTracker.a().a(
                                "music",
                                "music_show",
                                JSONObject().apply {
                                    put("music_name", item?.name ?: "")
                                    put("", item?.id ?: "")
                                    put("type", model.type)
                                    put("tag", model.category?.name ?: "")
                                    put("singer", item?.singer ?: "")
                                    put("url", item?.url ?: "")
                                    put("is_vip", item?.isVip ?: "")
                                }.toJSONString()
                            )
                            UmengTracker.track("UM_Event_CreateProcessExposure",
                                mapOf(
                                    "UM_Key_ButtonName" to (item?.name ?: ""),
                                    "UM_Key_ButtonType" to "",
                                    "UM_Key_ContentType" to model.contentType,
                                    "UM_Key_BindingPhone" to (if (AccountSpUtils.getInstance().y()) "" else ""),
                                    "UM_Key_MouldID" to "",
                                    "UM_Key_MusicID" to (item?.id ?: ""),
                                    "UM_Key_SourcePage" to "${activity.javaClass.simpleName}",
                                    "UM_Key_CreateEntry" to model.type
                                )
                            )
                        }
                    }
                }
            }
        } else {
            // This is the deferred path. The lambda captures lm and reads the positions again when
            // it runs, not when it is stored.
            growthAction = {
                if (lm.findFirstCompletelyVisibleItemPosition() > -1 && lm.findLastCompletelyVisibleItemPosition() > -1) {
                    for (i in lm.findFirstCompletelyVisibleItemPosition()..lm.findLastCompletelyVisibleItemPosition()) {
                        if (!model.isLoading) {
                            val item = model.musicList?.get(i)
                            GrowthEventTracker.a().a(
                                "music",
                                "music_show",
                                JSONObject().apply {
                                    put("music_name", item?.name ?: "")
                                    put("", item?.id ?: "")
                                    put("type", model.type)
                                    put("tag", model.category?.name ?: "")
                                    put("singer", item?.singer ?: "")
                                    put("url", item?.url ?: "")
                                    put("is_vip", item?.isVip ?: "")
                                }.toJSONString()
                            )
                            UmengTracker.track("UM_Event_CreateProcessExposure",
                                mapOf(
                                    "UM_Key_ButtonName" to (item?.name ?: ""),
                                    "UM_Key_ButtonType" to "",
                                    "UM_Key_ContentType" to model.contentType,
                                    "UM_Key_BindingPhone" to (if (AccountSpUtils.getInstance().y()) "" else ""),
                                    "UM_Key_MouldID" to "",
                                    "UM_Key_MusicID" to (item?.id ?: ""),
                                    "UM_Key_SourcePage" to "${activity.javaClass.simpleName}",
                                    "UM_Key_CreateEntry" to model.type
                                )
                            )
                        }
                    }
                    // The action clears itself only after a layout that had visible positions. A
                    // layout with no fully visible row leaves it set, and the next layout change
                    // tries again.
                    growthAction = null
                }
            }
        }
    }

    /**
     * Dispatches on the property name from the model, and names that are not listed are ignored.
     * For item-level names, sender carries the adapter position and is cast straight to Int, so
     * the model must send an Int for those.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "music:list:load" -> {
                vList.adapter?.notifyDataSetChanged()
            }
            "music:list:item:insert" -> {
                // Only the one position is announced, so the adapter can animate the new row
                // without rebinding the whole list.
                vList.adapter?.notifyItemInserted(sender as Int)
            }
            "music:list:showloading" -> {
                vLoading.visibility = View.VISIBLE
            }
            "music:list:hideloading" -> {
                vLoading.visibility = View.GONE
            }
            "music:list:showerror" -> {
                // The error and empty states reuse one overlay. Each case sets its own image and
                // text, then shows the overlay, and hideempty hides it.
                vEmptyImage.setActualImageResource(R.drawable.default_network_error)
                vEmptyText.text = "不小心出错了，请稍后重试"
                vEmptyLayout.visibility = View.VISIBLE
            }
            "music:list:showerror:nopermission" -> {
                vEmptyImage.setActualImageResource(R.drawable.default_operation_empty)
                vEmptyText.text = "没有权限读取本地音乐"
                vEmptyLayout.visibility = View.VISIBLE
            }
            "music:list:showempty" -> {
                vEmptyImage.setActualImageResource(R.drawable.default_operation_empty)
                // Only category id -2 gets its own empty message, and every other category shares
                // the second branch.
                vEmptyText.text = if (model.category?.id == -2) "你还没有本地音乐" else ""
                vEmptyLayout.visibility = View.VISIBLE
            }
            "music:list:hideempty" -> {
                vEmptyLayout.visibility = View.GONE
            }
            "music:list:loadmoredone" -> {
                // Clears the swipe layout's load-more flag once the model reports that the load
                // started by onLoadMore has finished.
                vSwipLayout.isLoadingMore = false
            }
            "music:list:scrolltotop" -> {
                vList.scrollToPosition(0)
            }
            "music:list:item:changed" -> {
                vList.adapter?.notifyItemChanged(sender as Int)
            }
            "music:list:delupload" -> {
                // The row is removed from the adapter as soon as the delete starts. On failure the
                // branch below inserts the row again at the same sender position.
                vList.adapter?.notifyItemRemoved(sender as Int)
            }
            "music:list:deluploadsuc" -> {
                ErrorToast.showToast(activity, "")
            }
            "music:list:deluploadfail" -> {
                vList.adapter?.notifyItemInserted(sender as Int)
                ErrorToast.showToast(activity, "")
            }
            "music:list:item:remove" -> {
                vList.adapter?.notifyItemRemoved(sender as Int)
            }
            "music:myList:addObserver" -> {
                // The same lazily created observer is registered each time. Registering it twice,
                // or unregistering it when it is not registered, throws IllegalStateException in
                // RecyclerView's observable. The exception is swallowed, so repeated add or remove
                // messages do no harm.
                try {
                    vList.adapter?.registerAdapterDataObserver(getAdapterObserver())
                } catch (e: Exception) {
                }
            }
            "music:myList:removeObserver" -> {
                try {
                    vList.adapter?.unregisterAdapterDataObserver(getAdapterObserver())
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Binds all lateinit view fields, so calls to onComponentUpdate or onClick before this method
     * has run would fail on uninitialized properties.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val layout = inflater.inflate(R.layout.music_select_ui_list_layout, container, false)
        vEmptyLayout = layout.findViewById(R.id.empty_layout)
        vEmptyImage = layout.findViewById(R.id.empty_image)
        vEmptyText = layout.findViewById(R.id.empty_text)
        vLoading = layout.findViewById(R.id.center_refresh_view)
        vLoading.controller = Fresco.newDraweeControllerBuilder().setUri("res:///${R.drawable.pull_to_refresh_03}").setAutoPlayAnimations(true).build()
        vList = layout.findViewById(R.id.swipe_target)
        vSwipLayout = layout.findViewById(R.id.music_ui_refresh)
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        vList.layoutManager = layoutManager
        val adapter = MusicListAdapter(activity, model)
        vList.adapter = adapter
        vList.addItemDecoration(object : PerItemDividerDecoration(activity) {
            // The last row of model.musicList gets no bottom line. With 10 songs, positions 0 to 8
            // draw the line and position 9 does not. If musicList is null, lastIndex is null and
            // every row draws the line.
            override fun a(position: Int, view: View) = Y_DividerBuilder().setBottomSideLine(position != model.musicList?.lastIndex, Color.parseColor(""), 0.5f, 14f, 16f).create()
        })
        // Pull-to-refresh is turned off, so the swipe layout is used only for loading more at the
        // bottom.
        vSwipLayout.setRefreshEnabled(false)
        vSwipLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                model.loadMore()
            }
        })
        // Category id -2 never calls model.loadMore, because its load-more is disabled.
        vSwipLayout.setLoadMoreEnabled(model.category?.id != -2)
        vHeaderTips = layout.findViewById(R.id.v_header_tips)
        vHeaderTipsClose = layout.findViewById(R.id.v_header_tips_close)
        vHeaderTipsClose.setOnClickListener(ClickUtils.disableReclick(this))
        // The tips show only for category -2 and only while the stored flag is true, with true as
        // the default. onClick writes false, so once the tips are closed they stay hidden on later
        // renders.
        if (model.category?.id == -2 && ConfigStore.a().b("LOCAL_MUSIC_SHOW_TIPS", true)) {
            vHeaderTips.visibility = View.VISIBLE
        }
        // The first exposure report runs only when this page's category is the selected tab and no
        // deferred action is waiting. Setting selectedTab to -2 uses up that condition, so renders
        // that follow do not report again until selectedTab is set back to a category index.
        if (growthAction == null && model.musicSelectModel.selectedTab != -2 && model.musicSelectModel.selectedTab == model.musicSelectModel.categories.indexOf(model.category)) {
            model.musicSelectModel.selectedTab = -2
            // 延迟上报，等待页面绘制完成
            setGrowthEvent()
        }
        // After scrolling stops, the rows that are now completely visible are reported. A row can
        // be reported again each time scrolling settles on it.
        vList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When no row is fully visible, both positions are -1 and the loop runs once
                    // with i = -1. The failed lookup, like any other error in the report, is
                    // printed here and scrolling carries on.
                    try {
                        // 获取首尾完全显示的itemPosition
                        val lastVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                        val itemCount = layoutManager.findLastCompletelyVisibleItemPosition()
                        for (i in lastVisibleItem..itemCount) {
                            if (!model.isLoading) {
                                val item = model.musicList?.get(i)
                                GrowthEventTracker.a().a(
                                    "music",
                                    "music_show",
                                    JSONObject().apply {
                                        put("music_name", item?.name ?: "")
                                        put("", item?.id ?: "")
                                        put("type", model.type)
                                        put("tag", model.category?.name ?: "")
                                        put("singer", item?.singer ?: "")
                                        put("url", item?.url ?: "")
                                        put("is_vip", item?.isVip ?: "")
                                    }.toJSONString()
                                )
                                UmengTracker.track("UM_Event_CreateProcessExposure",
                                    mapOf(
                                        "UM_Key_ButtonName" to (item?.name ?: ""),
                                        "UM_Key_ButtonType" to "",
                                        "UM_Key_ContentType" to model.contentType,
                                        "UM_Key_BindingPhone" to (if (AccountSpUtils.getInstance().y()) "" else ""),
                                        "UM_Key_MouldID" to "",
                                        "UM_Key_MusicID" to (item?.id ?: ""),
                                        "UM_Key_SourcePage" to "${activity.javaClass.simpleName}",
                                        "UM_Key_CreateEntry" to model.type
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
        // Each layout pass posts growthAction to the UI thread. Nothing happens while it is null,
        // so only a pending first report uses this listener.
        vList.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            activity.runOnUiThread {
                growthAction?.invoke()
            }
        }
        return layout
    }

    private lateinit var vList: RecyclerView
    private lateinit var vSwipLayout: SwipeToLoadLayout
    private lateinit var vLoading: SimpleDraweeView
    private lateinit var vEmptyLayout: View
    private lateinit var vEmptyImage: SimpleDraweeView
    private lateinit var vEmptyText: TextView
    private lateinit var vHeaderTips: RelativeLayout
    private lateinit var vHeaderTipsClose: ImageView
    /**
     * Holds the first exposure report until a layout produces visible positions, then is set back
     * to null by the action itself.
     */
    private var growthAction: (() -> Unit)? = null
    private fun getAdapterObserver() = adapterObserverDelegate
    /**
     * Created lazily and kept as one instance, so unregister receives the same object that
     * register added.
     */
    private val adapterObserverDelegate: RecyclerView.AdapterDataObserver by lazy {
        object : RecyclerView.AdapterDataObserver(){
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // After inserts, the empty overlay is hidden as soon as the adapter holds at least
                // one row. Sending the update through onComponentUpdate keeps one path for view
                // state.
                if (vList.adapter!!.itemCount > 0) {
                    onComponentUpdate("", "music:list:hideempty")
                }
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                // After removals, the empty overlay is shown once the adapter has no rows left. A
                // removal from 1 row to 0 shows the overlay.
                if (vList.adapter!!.itemCount <= 0) {
                    onComponentUpdate("", "music:list:showempty")
                }
            }
        }
    }

    /**
     * The only click handled is closing the header tips. This view is registered as that button's
     * listener through ClickUtils.disableReclick.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.v_header_tips_close) {
            vHeaderTips.visibility = View.GONE
            // Saves false so the check in onComponentRender keeps the tips hidden on later
            // renders.
            ConfigStore.a().a("LOCAL_MUSIC_SHOW_TIPS", false)
        }
    }
}
