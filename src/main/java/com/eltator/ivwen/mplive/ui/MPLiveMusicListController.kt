/*
 * Shows live music in paged tabs over an MPLiveModel. build inflates the tab layout through
 * SetupViewsBlock, and onHostCreate and onHostDestroy then attach and detach that view as a
 * property-change listener on liveModel, so build must run first. Each entry in dataList holds a
 * factory that creates the tab's list controller. Three list models feed the tabs: categoryModel
 * refreshes through pullRefresh, favoriteModel pages by the last item's id, and hotModel comes
 * from a hot-list controller that loads category 0.
 */
package com.eltator.ivwen.mplive.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.viewpager.widget.ViewPager
import com.eltator.ivwen.mvvm2.ui.CommentPagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mplive.logic.MPLiveListModel
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPView

class MPLiveMusicListController(activity: FragmentActivity, val liveModel: MPLiveModel) : ViewController(activity) {
    val context: FragmentActivity = activity
    /**
     * Assigned only in build; onHostCreate and onHostDestroy read it, so calling either before
     * build throws UninitializedPropertyAccessException.
     */
    private lateinit var view: MPView
    lateinit var indicator: MagicIndicator
    lateinit var pager: ViewPager

    /** The screen's tabs (收藏, 热门, 全部), in the order SetupViewsBlock adds them. */
    val dataList = ArrayList<CommentPagerAdapter.CommentTabItem<*>>()
    val liveMusicModel: MPLiveModel get() = liveModel
    /**
     * Loaded on first access, so the animation resource is read only if something uses it.
     */
    val animation: Animation by lazy { AnimationUtils.loadAnimation(context, R.anim.images_video_music_cover) }
    val publisher = MusicPublisher(activity)
    /**
     * Hot music is requested as category 0 of loadCategoryMusic, with the caller's lastId passed
     * through for paging.
     */
    private val hotList = MPLiveHotMusicListController(object : LiveMusicListApiService {
        override fun getHotMusicList(lastId: Int, callback: (JSONObject?) -> Unit) = liveModel.loadCategoryMusic(0, lastId, callback)
    })
    val hotModel: MPLiveListModel get() = hotList.hotModel

    /** The screen shows the music in tabs; a tab's list loads when it is first shown. */
    override fun build(inflater: LayoutInflater, container: ViewGroup): View {
        view = MPView(context, R.layout.live_music_tabs, SetupViewsBlock(this, inflater))
        return view.build(inflater, container).also { setRootView(it) }
    }

    override fun onHostCreate(host: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        view.onHostCreate(host, savedInstanceState)
        // The listener is removed in onHostDestroy before the view is destroyed, so the view gets
        // no property changes after its teardown.
        liveModel.addOnPropertyChangedListener(view)
    }

    override fun onHostDestroy(host: Activity) {
        liveModel.removeOnPropertyChangedListener(view)
        view.onHostDestroy(host)
        super.onHostDestroy(host)
    }

    /** A tab of music rows over [model]. */
    fun addTab(title: String, model: MPLiveListModel, inflater: LayoutInflater) =
        dataList.add(CommentPagerAdapter.CommentTabItem(title, inflater, { controllerFactory(model)(dataList.size) }, model))

    /** A tab of the music categories over [model]; a category opens its own music list. */
    fun addFullTab(title: String, model: MPLiveListModel, inflater: LayoutInflater) =
        dataList.add(CommentPagerAdapter.CommentTabItem(title, inflater, { CreateDataListBlock(this, model)(0) }, model))

    /**
     * Holds the whole category list from a single pullRefresh; doLoadMore adds nothing, so this
     * list never pages.
     */
    val categoryModel = object : MPLiveListModel(liveModel) {

        override fun load() {
            // Only an empty list announces the load event; once items exist, showing the list
            // again sends nothing and keeps what is loaded.
            if (items.isEmpty()) {
                notifyChanged("PageModel:event:load")
            }
        }

        override fun doPullRefresh() {
            // Items are cleared before the request. A null reply or one without "data" leaves the
            // list empty, yet the pullrefresh event is still sent.
            items.clear()
            liveModel.pullRefresh { json ->
                json?.getJSONArray("data")?.let { items.addAll(it) }
                notifyChanged("MPDataList:event:pullrefresh")
            }
        }

        override fun doLoadMore() {
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun getItemData(position: Int): JSONObject {
            return items.getJSONObject(position)
        }
    }

    val favoriteModel = object : MPLiveListModel(liveModel) {
        // favourites are paged by the id of the last loaded item
        var lastId = 0

        override fun load() {
            if (items.isEmpty()) {
                notifyChanged("PageModel:event:load")
            }
        }

        override fun doPullRefresh() {
            items.clear()
            // Resetting to 0 makes a refresh fetch the first page again, not the page after the
            // old last id.
            lastId = 0
            liveModel.loadMore(lastId, { json ->
                json?.getJSONArray("data")?.let {
                    items.addAll(it)
                    if (items.size > 0) {
                        // If the newest page ends with an item whose id is 57, the next doLoadMore
                        // asks liveModel.loadMore for items after 57.
                        lastId = items.getJSONObject(items.size - 1).getIntValue("id")
                    }
                }
                notifyChanged("MPDataList:event:pullrefresh")
            })
        }

        override fun doLoadMore() {
            liveModel.loadMore(lastId, { json ->
                json?.getJSONArray("data")?.let {
                    items.addAll(it)
                    if (items.size > 0) {
                        lastId = items.getJSONObject(items.size - 1).getIntValue("id")
                    }
                }
                // Sent even when the reply adds nothing, and then lastId stays unchanged.
                notifyChanged("MPDataList:event:loadmore")
            })
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun getItemData(position: Int): JSONObject {
            // Each stored favourite wraps its track in a "music" object. The row gets that inner
            // object with "favorite" set to true.
            val musicData = items.getJSONObject(position).getJSONObject("music")
            musicData["favorite"] = true
            return musicData
        }
    }

    /**
     * The Int argument is ignored. Each call builds a new MPDataList over model, with one row
     * layout configured by ViewConfigCallback and load-more enabled.
     */
    fun controllerFactory(model: MPLiveListModel): (Int) -> ViewController = { _ ->
        MPDataList<JSONArray, JSONObject, MPLiveListModel>(
            context,
            model,
            arrayListOf(
                { MPView(context, R.layout.live_music_item) { onPropertyChanged(ViewConfigCallback(this@MPLiveMusicListController)) } }
            ),
            {
                doUpdate { sender, propertyName ->
                    when (propertyName) {
                        "PageModel:event:load" -> {
                            // Posting defers the scroll and refresh to the view's message queue,
                            // after the work that sent the load event.
                            refreshLayout.post {
                                recyclerView.scrollToPosition(0)
                                setRefreshEnabled(true)
                                // On first load the list is scrolled to the top and shown as
                                // refreshing.
                                setRefreshing(true)
                            }
                        }
                    }
                }
            },
            enableLoadMore = true
        )
    }
}
