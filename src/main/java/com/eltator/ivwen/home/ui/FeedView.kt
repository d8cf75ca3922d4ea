/*
 * Shows the home feed as a RecyclerView inside a swipe refresh layout, with a retry view for the
 * empty and error states, all bound to a FeedModel through FeedViewAdapter. Three sources drive
 * it: scroll callbacks, model property names delivered to onComponentUpdate, and global
 * ChangeNotifier events handled by the listener field. Exposure runs along two paths.
 * ExposureReporter gets visible position ranges trimmed by a 0.5 visible-ratio rule.
 * collectTrackJSONArray builds per-item JSON records in the model's lists, dedupes them through
 * trackedKeys and then calls flushCollect. onComponentRender must run before anything else,
 * because it sets every lateinit view and the adapter.
 */
package com.eltator.ivwen.home.ui

import android.graphics.Rect
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.FeedModel
import com.eltator.ivwen.home.service.HomeServiceLocator
import com.eltator.ivwen.router.service.ContextService
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.retryview.RetryViewWrapNew
import com.eltator.mpui.swipetoloadlayout.OnLoadMoreListener
import com.eltator.mpui.swipetoloadlayout.OnRefreshListener
import com.eltator.mpui.vpswipe.VpSwipeRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.ChangeNotifier
import com.umeng.apm.monitor.ExposureReporter
import com.umeng.apm.monitor.NotifyPropertyChanged
import com.umeng.apm.monitor.Observable
import com.umeng.apm.monitor.ViewUtils
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getIntValueOrDefault
import com.umeng.apm.monitor.getJSONArray
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getJSONObjectAt
import com.umeng.apm.monitor.getString
import kotlinx.coroutines.launch

/**
 * Acts as its own refresh and load-more listener. Within this class, only onRefresh and onLoadMore
 * ask the model for new feed data. Several handlers below map a feeds index i to adapter position
 * i + 1.
 */
class FeedView(activity: FragmentActivity) : AbstractView<FeedModel>(activity), OnLoadMoreListener, OnRefreshListener {
    /**
     * Set to true just before a refresh is started from code. onRefresh reads it and resets it, so
     * a refresh started that way skips the loadFeeds call with refresh parameters and only issues
     * requestFeeds.
     */
    private var clickRefresh = false
    /**
     * Reset to 0 at the start of each delayed collection pass. It counts the type-991 holders met
     * among the visible children. While it is still 0, each qualifying holder handled is marked as
     * not exposed.
     */
    private var autoBannerShowCount = 0
    /**
     * Author ids already reported for the live-icon event. Nothing in this class clears the list,
     * so each author is tracked at most once for the lifetime of this FeedView.
     */
    private val showedOnliveList = arrayListOf<String>()

    /**
     * Assigned in onComponentRender. Calling any method that touches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: FeedViewAdapter

    /**
     * Assigned in onComponentRender together with vLayout and retryView.
     */
    private lateinit var vList: RecyclerView
    private lateinit var vLayout: VpSwipeRefreshLayout
    private lateinit var retryView: RetryViewWrapNew

    /**
     * Takes an adapter position, not a feeds index, and passes it through unchanged.
     */
    fun refreshItemView(position: Int) {
        adapter.notifyItemChanged(position)
    }

    /**
     * Checked by both scroll-based auto-load tests in onComponentRender. Nothing in this class
     * assigns it after initialisation.
     */
    private var canAutoLoadMore: Boolean = true
    /**
     * Passed as the first argument of every startLoadMore call made by the scroll listener.
     */
    private var canLoadMore: Boolean = true

    /**
     * Only cards whose bound data has an "article" key are announced, and the holder's own
     * feedData object is sent as the event sender.
     */
    fun notifyFeedPV(holder: FeedViewAdapter.FeedItemHolder) {
        if (holder.feedBinder.feedData.containsKey("article")) {
            ChangeNotifier.notifyPropertyChanged("feeds:pv", holder.feedBinder.feedData)
        }
    }

    /**
     * Walks the attached children from the top and keeps a running total of their heights. Every
     * child except the last counts as shown. The last one counts only if the list height left
     * below the earlier children is at least 30% of its own height. Example: list 2000 px, earlier
     * children 1800 px, last child 600 px; rest 200 ≥ 180, so it is announced. Every child's
     * holder must be a FeedItemHolder, otherwise the cast throws. A full collection pass is queued
     * at the end.
     */
    fun notifyClientNewsShow() {
        val layoutManager: LinearLayoutManager = vList.layoutManager as LinearLayoutManager
        val visibleChildCount: Int = layoutManager.childCount
        var totalHeight = 0
        for (i in 0 until visibleChildCount) {
            val itemView = layoutManager.getChildAt(i) ?: continue
            // Measured before this child's height is added, so it is the space from the bottom of
            // the preceding children to the list's bottom edge.
            val restHeight = vList.height - totalHeight
            if (i + 1 < layoutManager.childCount) {
                totalHeight += itemView.height
                notifyFeedPV((vList.getChildViewHolder(itemView) as FeedViewAdapter.FeedItemHolder))
            } else {
                if (restHeight >= itemView.height * 0.3) {
                    notifyFeedPV((vList.getChildViewHolder(itemView) as FeedViewAdapter.FeedItemHolder))
                }
            }
        }
        collectTrackJSONArray()
    }

    /**
     * Takes the first and last visible positions and moves each one inward by one when less than
     * half of that view is visible. Example: first 3 at 40% visible becomes 4. The trimmed range
     * and the whole feeds list go to reportVisible. Any exception while trimming leaves the
     * positions as they were found at that point.
     */
    fun notifyFeedStay() {
        val layoutManager: LinearLayoutManager = vList.layoutManager as LinearLayoutManager
        var firstVisible = layoutManager.findFirstVisibleItemPosition()
        var lastVisible = layoutManager.findLastVisibleItemPosition()
        AppLogger.logError("feed列表数量", "列表数量:${layoutManager.itemCount} 数据数量：${model.feeds().size}")
        layoutManager.itemCount
        try {
            val firstVisibleView = layoutManager.findViewByPosition(firstVisible)
            val lastVisibleView = layoutManager.findViewByPosition(lastVisible)
            if (ViewUtils.visibleRatio(firstVisibleView) < 0.5) firstVisible++
            if (ViewUtils.visibleRatio(lastVisibleView) < 0.5) lastVisible--
        } catch (e: Exception) {}
        // Positions here are layout manager positions handed over directly together with
        // model.feeds().
        ExposureReporter.instance.reportVisible(model.feeds(), firstVisible, lastVisible)
    }

    /**
     * For every visible adapter position, reads the feed at index - 1. If its author is marked
     * onlive and has not been reported yet, it checks the on-screen position of the author face
     * view and sends the live-entry event once per author. An exception on one item, such as a
     * missing author object, is swallowed, and the loop moves on to the next position.
     */
    fun notifyFeedOnlive() {
        val layoutManager: LinearLayoutManager = vList.layoutManager as LinearLayoutManager
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        val totalItemCount = vList.adapter?.itemCount ?: return
        // findFirstVisibleItemPosition and findLastVisibleItemPosition return -1 when nothing is
        // laid out, so both bounds must be real positions inside the adapter before the loop runs.
        if (firstVisiblePosition >= 0 && firstVisiblePosition <totalItemCount && lastVisiblePosition >= 0 && lastVisiblePosition < totalItemCount) {
            val inScreenLocation = intArrayOf(0, 0)
            vList.getLocationOnScreen(inScreenLocation)
            for (index in firstVisiblePosition..lastVisiblePosition) {
                try {
                    val mObject = getJSONObjectAt(model.feeds(), index - 1, true)
                    val authorObject = mObject.getJSONObject("author")
                    if (!showedOnliveList.contains(authorObject.getString("id")) && authorObject.getBooleanValue("onlive")) {
                        val itemView = layoutManager.findViewByPosition(index)
                        itemView?.findViewById<View>(R.id.home_feed_card_item_author_face)?.let { onLiveIcon ->
                            val viewLocation = intArrayOf(0, 0)
                            onLiveIcon.getLocationOnScreen(viewLocation)
                            // The icon counts as on screen when its top is below the list's top
                            // minus half the icon's height, so at most half of it has scrolled
                            // past. Example: list top 200, icon height 80; the icon's top must be
                            // greater than 160.
                            if (viewLocation[1] > (inScreenLocation[1] - onLiveIcon.height / 2)) {
                                showedOnliveList.add(mObject.getJSONObject("author").getString("id"))
                                UmengTracker.track("UM_Event_LiveEnShow", mapOf("UM_key_Entry" to "推荐内容卡片"))
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Also called whenever the user starts dragging the list, so the model's cache is flushed
     * before each new scroll.
     */
    fun onVListHostPause() {
        model.flushCache()
    }

    /**
     * The page went away ([hidden] true: what was collected as shown is reported now) or came back
     * (false: the cards on screen are collected again).
     */
    fun reloadData(hidden: Boolean) {
        // Flushing the cache comes before flushing the collected items, the same order as
        // onVListHostPause followed by a collection pass.
        if (hidden) {
            model.flushCache()
            model.flushCollect()
        } else {
            // When the page comes back, this runs an ordinary pass, or an unfiltered pass if the
            // model still has a refresh pending.
            lookForUnTrackData(false)
        }
    }

    /** The list's host is back on screen: what it shows is reported as shown. */
    fun onVListHostResume() {
        // Defers to onVListHostChange, so the report runs after the next layout pass rather than
        // straight away.
        onVListHostChange()
    }

    /**
     * Posting to the list makes the positions reflect the layout that follows the current frame.
     * The same half-visible trimming as notifyFeedStay applies, and the range goes to reportShown.
     * A layout manager that is not linear makes the posted block return without reporting.
     */
    fun onVListHostChange() {
        vList.post {
            val lm = vList.layoutManager as? LinearLayoutManager ?: return@post
            var firstVisible = lm.findFirstVisibleItemPosition()
            var lastVisible = lm.findLastVisibleItemPosition()
            try {
                val firstVisibleView = lm.findViewByPosition(firstVisible)
                val lastVisibleView = lm.findViewByPosition(lastVisible)
                if (ViewUtils.visibleRatio(firstVisibleView) < 0.5) firstVisible++
                if (ViewUtils.visibleRatio(lastVisibleView) < 0.5) lastVisible--
            } catch (e: Exception) {}
            ExposureReporter.instance.reportShown(model.feeds(), firstVisible, lastVisible)
        }
    }

    /**
     * Takes no holder, unlike the overload above. It computes the same posted and trimmed visible
     * range, but hands it to reportHidden.
     */
    fun notifyFeedPV() {
        vList.post {
            val lm = vList.layoutManager as? LinearLayoutManager ?: return@post
            var firstVisible = lm.findFirstVisibleItemPosition()
            var lastVisible = lm.findLastVisibleItemPosition()
            try {
                val firstVisibleView = lm.findViewByPosition(firstVisible)
                val lastVisibleView = lm.findViewByPosition(lastVisible)
                if (ViewUtils.visibleRatio(firstVisibleView) < 0.5) firstVisible++
                if (ViewUtils.visibleRatio(lastVisibleView) < 0.5) lastVisible--
            } catch (e: Exception) {}
            ExposureReporter.instance.reportHidden(model.feeds(), firstVisible, lastVisible)
        }
    }

    /**
     * With a refresh pending, the model's loading-more flag is cleared and the pass runs with
     * isTestUntrack true, which turns off the type-991-only filter even when testAutoBanner is
     * true. Otherwise, testAutoBanner true limits the pass to type-991 items.
     */
    fun lookForUnTrackData(testAutoBanner: Boolean) {
        if (model.isPendingRefresh()) {
            model.setLoadingMore(false)
            collectTrackJSONArray(isTestUntrack = true, isAutoBannerCard = testAutoBanner)
        } else {
            collectTrackJSONArray(isAutoBannerCard = testAutoBanner)
        }
    }

    private fun initYuewen() {
        // lifecycleScope is tied to the activity's lifecycle, so the coroutine is cancelled once
        // the activity is destroyed. The log line that follows reports the calling thread, not the
        // coroutine's.
        hostActivity.lifecycleScope.launch {
            initYuewenBlock()
        }
        AppLogger.logDebug2("yeww", "initYuewen done ${Thread.currentThread().name}")
    }

    /**
     * Prepares the novel store entry of the feed. The store's client is not part of this build,
     * so there is nothing to load: the entry is only marked as set up.
     */
    private suspend fun initYuewenBlock() {
        // The flag lives in the companion object, so every FeedView shares it, and it stays true
        // after this view is gone.
        isYuewenInit = true
    }

    /**
     * Sends "yuewen:hideStoreEntry" with an empty string as the sender. Any exception thrown while
     * notifying is ignored. It is called from the "feeds:sign:reload" handler when the account is
     * the default user.
     */
    private fun logoutForYuewen() {
        try {
            ChangeNotifier.notifyPropertyChanged("yuewen:hideStoreEntry", "")
        } catch (e: Exception) {}
    }

    @Synchronized
    private fun collectTrackJSONArray(isRefresh: Boolean = false, isTestUntrack: Boolean = false, isAutoBannerCard: Boolean = false) {
        // Looks up the ContextService provider by its ARouter path. navigation() returns the
        // provider instance, and the cast throws if something else is registered there.
        val currentTopActivityName = (ARouter.getInstance().build("/foundation/context").navigation() as ContextService)
                .topActivity?.localClassName
        if (currentTopActivityName != "home.MainTabActivity") {
            return
        }
        vList.postDelayed({
            try{
                val layoutManager: LinearLayoutManager = vList.layoutManager as LinearLayoutManager
                // The lists are cleared for each pass, so flushCollect only sees records built in
                // this pass. Dedupe across passes depends on trackedKeys, not on these lists.
                model.articleItems().clear()
                model.videoItems().clear()
                model.activityItems().clear()
                model.adItems().clear()
                autoBannerShowCount = 0
                val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                var lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                // Computed before lastVisiblePosition is adjusted, so the child loop below still
                // covers every visible child. Example: first 4, last 9 gives 6.
                var visibleItemCount = lastVisiblePosition-firstVisiblePosition+1
                val r = Rect()
                // If the last visible view cannot be found, for example at position -1, the whole
                // feed scan is skipped and only the child loop runs.
                layoutManager.findViewByPosition(lastVisiblePosition)?.let{ view ->
                    view.getLocalVisibleRect(r)
                    // getLocalVisibleRect gives the visible part in the view's own coordinates. If
                    // that part starts in the upper half, the scan ends one item before the last
                    // visible one; otherwise it ends two items before. Example: last 9 with r.top
                    // 0 means items 0..8 are scanned.
                    if (r.top < view.height/2){
                        lastVisiblePosition -= 1
                    }else lastVisiblePosition -= 2
                    AppLogger.logVerbose2("FeedView_collect", "lastIdx: $lastVisiblePosition")
                    if (lastVisiblePosition >= 0) {
                        // The scan starts at 0, not at the first visible item, so items already
                        // scrolled past are processed again. Their keys in trackedKeys keep them
                        // from being added twice.
                        for (position in 0 .. lastVisiblePosition) {
                            // The adapter can report more positions than there are feeds, so the
                            // loop stops at the end of model.feeds().
                            if(position >= model.feeds().size)
                                break
                            val de = model.feeds().getJSONObject(position)
                            val itemType = de.getIntValue("type")
                            // An auto-banner pass that does not come from a pending refresh
                            // records only type-991 items.
                            if(!isTestUntrack && isAutoBannerCard){
                                if(itemType != 991){
                                    continue
                                }
                            }
                            // Only the listed types, plus any type found among AdManager's legal
                            // vendor ids, are passed on to setTrackJsonArray.
                            if (itemType != 30 && itemType != 15 && itemType != 100 && itemType != 1 && itemType != 6 && itemType != 10 && itemType != 7 && itemType != 991 && itemType != 10007 && !AdManager.instance.getAllLegalVendorIds().contains(itemType))
                                continue
                            setTrackJsonArray(de, position)
                        }
                    }
                }
                // Loops over child indexes, not adapter positions. Child 0 is the topmost attached
                // view and child visibleItemCount - 1 is the bottommost.
                for (position in 0 until visibleItemCount) {
                    layoutManager.getChildAt(position)?.let{ view ->
                        val vHolder = vList.getChildViewHolder(view) as FeedViewAdapter.FeedItemHolder
                        val itemType = vHolder.feedBinder.feedData.getIntValue("type")
                        if(!isTestUntrack && isAutoBannerCard){
                            if(itemType != 991){
                                return@let
                            }
                        }
                        // Type 30 is not in this list, unlike the scan above. Visible type-30
                        // cards therefore get no stay record and do not change the exposed flag.
                        if (itemType == 15 || itemType == 100 || itemType == 1 || itemType == 6 || itemType == 10 || itemType == 7 || itemType == 991 || itemType == 10007 || AdManager.instance.getAllLegalVendorIds().contains(itemType)){
                            // A stay record for the top child is added only when its visible part
                            // starts in its upper half. Example: height 400; r.top 150 adds one,
                            // r.top 250 does not.
                            if(position == 0){
                                val r = Rect()
                                layoutManager.getChildAt(position)!!.getLocalVisibleRect(r)
                                if (r.top < layoutManager.getChildAt(position)!!.height/2) {
                                    //浏览时间统计
                                    setStayTrackJsonArray(vHolder.feedBinder.feedData)
                                }
                                // A type-991 top child that is more than half scrolled off is
                                // marked not exposed. Otherwise it is marked exposed only when
                                // this is not an auto-banner pass. In both cases it is counted.
                                if(itemType == 991){
                                    if (r.top > layoutManager.getChildAt(position)!!.height / 2) {
                                        vHolder.feedBinder.setExposed(false)
                                    } else {
                                        vHolder.feedBinder.setExposed(!isAutoBannerCard)
                                    }
                                    autoBannerShowCount++
                                }
                            }else if(position == visibleItemCount - 1){
                                val r = Rect()
                                layoutManager.getChildAt(position)!!.getLocalVisibleRect(r)
                                // For the bottom child, r.bottom is how far down the view is
                                // visible, so a stay record is added when more than half of its
                                // height shows. Example: height 400, r.bottom 250.
                                if (r.bottom > layoutManager.getChildAt(position)!!.height/2) {
                                    //浏览时间统计
                                    setStayTrackJsonArray(vHolder.feedBinder.feedData)
                                }
                                if(itemType == 991){
                                    // As in the top-child branch, the exposed flag here depends on
                                    // r.top compared with half the height.
                                    if (r.top > layoutManager.getChildAt(position)!!.height / 2) {
                                        vHolder.feedBinder.setExposed(false)
                                    } else {
                                        vHolder.feedBinder.setExposed(!isAutoBannerCard)
                                    }
                                    autoBannerShowCount++
                                }
                            }else{
                                // Children between the first and the last are fully on screen, so
                                // they always get a stay record.
                                setStayTrackJsonArray(vHolder.feedBinder.feedData)
                                if(itemType == 991){
                                    vHolder.feedBinder.setExposed(!isAutoBannerCard)
                                    autoBannerShowCount++
                                }
                            }
                            // Runs after each qualifying child. Example: children [type 1, type
                            // 991]. The type-1 holder is handled while the count is 0 and is
                            // marked not exposed. The 991 holder then raises the count to 1, so
                            // the check no longer applies.
                            if(autoBannerShowCount == 0){
                                vHolder.feedBinder.setExposed(false)
                            }
                        }

                    }
                }
            }catch (e:Exception){
                // An exception ends the remaining items, but the logging and flushCollect below
                // still run with whatever was gathered.
                e.printStackTrace()
            }
            AppLogger.logVerbose2("FeedView_collectShowedAction", model.articleItems().toJSONString())
            // Hands the gathered lists to the model while still inside the delayed block, once per
            // pass.
            model.flushCollect()
            AppLogger.logVerbose2("FeedView_collectShowedAction_end", model.articleItems().toJSONString())
        }, 500)
    }

    /**
     * Builds one tracking record from a feed item and appends it to one model list, unless its key
     * is already in trackedKeys. Keys join a prefix, AccountPrefs' user id or its default, and an
     * id. When the item has page_local 1, the key is also appended, '|'-separated, to the
     * storedKeys string through storeKeys. Each adding branch returns; an item whose key is
     * already tracked falls through to branches that test other types and adds nothing.
     */
    @Synchronized
    private fun setTrackJsonArray(itemDate: JSONObject, position: Int) {
        val trackJsonObject = com.alibaba.fastjson.JSONObject()
        var uri: Uri? = null
        val itemType = itemDate.getIntValue("type")
        // The detail uri is only read to copy its tracking query parameters. Which field holds it
        // depends on the item type.
        if (itemType == 1) uri = Uri.parse(getString(itemDate.getJSONObject("article"), "uri", true))
        else if (itemType == 15) uri = Uri.parse(getString(itemDate.getJSONObject("short_content"), "detail_uri", true))
        else if (itemType == 30) uri = Uri.parse(getString(itemDate.getJSONObject("video"), "uri", true))
        else if (itemType == 991) {
            val selectedArticles = itemDate.getJSONArray("selected_articles")
            if (selectedArticles != null && selectedArticles.isNotEmpty()) {
                uri = Uri.parse(
                    (selectedArticles[0] as? com.alibaba.fastjson.JSONObject)?.let {
                        getString(it, "uri", true)
                    }
                )
            }
        }
        else if (itemType == 7) uri = Uri.parse(getString(itemDate.getJSONObject("event"), "uri", true))
        else if (itemType == 6 || itemType == 10) {
            // A present, non-empty small_video object takes precedence over video, the same rule
            // the id fields below use.
            val mSmallVideo = if(itemDate.containsKey("small_video")) itemDate.getJSONObject("small_video") else null
            if(mSmallVideo != null && mSmallVideo.isNotEmpty())
                uri = Uri.parse(itemDate.getJSONObject("small_video")?.let { getString(it, "detail_uri", true) })
            else uri = Uri.parse(itemDate.getJSONObject("video")?.let { getString(it, "uri", true) })
        }

        // Copies every query parameter whose name starts and ends with two underscores. Example: a
        // query of __pos__=3&k=1 gives "__pos__":"3", and k is skipped. The values are copied as
        // strings.
        uri?.queryParameterNames?.forEach {
            if (it.startsWith("__") && it.endsWith("__"))
                trackJsonObject[it] = uri.getQueryParameter(it)
        }

        // These type fields are written after the copied query parameters, so a name such as
        // __locationId__ set here replaces the value taken from the uri.
        if (itemType == 1) {
            trackJsonObject["article_id"] = itemDate.getJSONObject("article").getIntValue("id")
            trackJsonObject["type"] = 1
            trackJsonObject["id"] = itemDate.getJSONObject("article").getIntValue("id")
            trackJsonObject["mask_id"] = itemDate.getJSONObject("article").getString("mask_id")
            trackJsonObject["style_type"] = itemDate.getIntValue("style_type")
        } else if(itemType == 6 || itemType == 10) {
            val mSmallVideo = if(itemDate.containsKey("small_video")) itemDate.getJSONObject("small_video") else null
            //判断是否存在small_video节点，存在则取small_video数据，否则暂时取video数据
            if(mSmallVideo != null && mSmallVideo.isNotEmpty()){
                trackJsonObject["video_id"] = itemDate.getJSONObject("small_video").getIntValue("id")
                trackJsonObject["mask_id"] = getString(itemDate.getJSONObject("small_video"), "mask_id", true)
            }else{
                trackJsonObject["video_id"] = itemDate.getJSONObject("video")?.getIntValue("id")
                trackJsonObject["mask_id"] = itemDate.getJSONObject("video")?.let { getString(it, "mask_id", true) }
            }
            trackJsonObject["type"] = itemType
            // Here the location is the feed's index in model.feeds(), as passed in by
            // collectTrackJSONArray.
            trackJsonObject["__locationId__"] = position
        } else if (itemType == 7) {
            trackJsonObject["id"] = itemDate.getJSONObject("event").getIntValue("id")
            trackJsonObject["type"] = itemType
        } else if (itemType == 991) {
            // article_id comes from the first selected article. It is null when that element is
            // not a JSONObject, and the 991 branch below then adds nothing.
            val articleFirst = (itemDate.getJSONArray("selected_articles")[0] as? com.alibaba.fastjson.JSONObject)
            trackJsonObject["article_id"] = articleFirst?.getIntValue("article_id")
        } else if (itemType == 10007) { //阅文
            trackJsonObject["id"] = itemDate.getString("id")
            trackJsonObject["type"] = 70000
            trackJsonObject["__flush_num__"] = itemDate.getIntValue("flush_num")
            trackJsonObject["__path__"] = "feed"
            // The location comes from AdManager, not from the item's index.
            trackJsonObject["__locationId__"] = AdManager.instance.getYuewenLocation()
        } else if (itemType == 100) { // 广告
            trackJsonObject["id"] = itemDate.getJSONObject("advertise").getString("id")
            trackJsonObject["type"] = itemType
            trackJsonObject["__path__"] = "feed"
            trackJsonObject["__locationId__"] = position
        } else if (itemType == 15) {
            trackJsonObject["id"] = itemDate.getJSONObject("short_content").getString("id")
            trackJsonObject["mask_id"] = itemDate.getJSONObject("short_content").getString("mask_id")
            trackJsonObject["type"] = 15
            trackJsonObject["__path__"] = "feed"
        }else if (itemType == 30) {
            trackJsonObject["id"] = itemDate.getJSONObject("video").getString("id")
            trackJsonObject["type"] = itemType
            trackJsonObject["mask_id"] = itemDate.getJSONObject("video").getString("mask_id")
            trackJsonObject["__locationId__"] = position
            // Also writes the index into the feed item itself, so the model's data carries
            // __locationId__ from then on.
            itemDate["__locationId__"] = position
        } else if (AdManager.instance.getAllLegalVendorIds().contains(itemType)) {
            trackJsonObject["id"] = itemDate.getString("unionid")
            // ad_p falls back to -1 when the item does not have it.
            trackJsonObject["ad_p"] = getIntValueOrDefault( itemDate, "ad_p", true, -1)
            trackJsonObject["type"] =
                AdManager.instance.getMediaChannelByVendor(itemType)
            trackJsonObject["__flush_num__"] = itemDate.getIntValue("flush_num")
            trackJsonObject["__path__"] = "feed"
            trackJsonObject["__locationId__"] = AdManager.instance.getFeedAdLocation()
        }
        if (itemDate.containsKey("page_local"))
            trackJsonObject["page_local"] = getIntValue(itemDate, "page_local", true)
        // Type-1 records go to articleItems under the key "article:<user>:<article_id>".
        if (itemDate.getIntValue("type") == 1) {
            if (!model.trackedKeys().contains("article:${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getIntValue("article_id")}")) {
                model.articleItems().add(trackJsonObject)
                model.trackedKeys().add("article:${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getIntValue("article_id")}")
                if (itemDate.containsKey("page_local") && 1 == getIntValue(itemDate, "page_local", true)) {
                    if (!model.storedKeys().contains("article:${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getIntValue("article_id")}")) {
                        model.storeKeys("${model.storedKeys()}|article:${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getIntValue("article_id")}")
                    }
                }
                return
            }
        }
        // Type 6 and 10 records go to videoItems under the key "video:<user>:<video_id>".
        if (listOf(6, 10).contains(itemDate.getIntValue("type"))) {
            if (!model.trackedKeys().contains("video:${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getIntValue("video_id")}")) {
                model.videoItems().add(trackJsonObject)
                model.trackedKeys().add("video:${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getIntValue("video_id")}")
                if (itemDate.containsKey("page_local") && 1 == getIntValue(itemDate, "page_local", true)) {
                    if (!model.storedKeys().contains("video:${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getIntValue("video_id")}")) {
                        model.storeKeys("${model.storedKeys()}|video:${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getIntValue("video_id")}")
                    }
                }
                return
            }
        }
        // Type-7 records go to activityItems under the key "activity:<user>:<id>".
        if (itemDate.getIntValue("type") == 7) {
            if (!model.trackedKeys().contains("activity:${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getIntValue("id")}")) {
                model.activityItems().add(trackJsonObject)
                model.trackedKeys().add("activity:${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getIntValue("id")}")
                if (itemDate.containsKey("page_local") && 1 == getIntValue(itemDate, "page_local", true)) {
                    if (!model.storedKeys().contains("activity:${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getIntValue("id")}")) {
                        model.storeKeys("${model.storedKeys()}|activity:${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getIntValue("id")}")
                    }
                }
                return
            }
        }
        // Type-991 records with a non-zero article_id go to articleItems, keyed with the
        // "activity:" prefix and the article_id.
        if (itemDate.getIntValue("type") == 991 && getIntValue(trackJsonObject, "article_id", true) != 0) {
            if (!model.trackedKeys().contains("activity:${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getIntValue("article_id")}")) {
                model.articleItems().add(trackJsonObject)
                model.trackedKeys().add("activity:${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getIntValue("article_id")}")
                if (itemDate.containsKey("page_local") && 1 == getIntValue(itemDate, "page_local", true)) {
                    if (!model.storedKeys().contains("activity:${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getIntValue("article_id")}")) {
                        model.storeKeys("${model.storedKeys()}|activity:${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getIntValue("article_id")}")
                    }
                }
                return
            }
        }
        // Type 10007 and vendor ad records go to activityItems under "ad:<user>:<id>", where the
        // id is kept as a string, not an int.
        if (itemDate.getIntValue("type") == 10007 || AdManager.instance.getAllLegalVendorIds().contains(itemDate.getIntValue("type"))) {
            if (!model.trackedKeys().contains("ad:${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getString("id")}")) {
                model.activityItems().add(trackJsonObject)
                model.trackedKeys().add("ad:${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getString("id")}")
                if (itemDate.containsKey("page_local") && 1 == getIntValue(itemDate, "page_local", true)) {
                    if (!model.storedKeys().contains("ad:${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getString("id")}")) {
                        model.storeKeys("${model.storedKeys()}|ad:${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getString("id")}")
                    }
                }
                return
            }
        }
        // Types 100, 15 and 30 are keyed as "<user>:<type>:<id>" in trackedKeys. The stored key
        // appended for page_local 1 has the form "<user>:<id>".
        if (itemDate.getIntValue("type") == 100 || itemDate.getIntValue("type") == 15 || itemType == 30) {
            if (!model.trackedKeys().contains("${AccountPrefs.getInstance().getUserIdOrDefault()}:${itemType}:${trackJsonObject.getIntValue("id")}")) {
                model.activityItems().add(trackJsonObject)
                model.trackedKeys().add("${AccountPrefs.getInstance().getUserIdOrDefault()}:$itemType:${trackJsonObject.getIntValue("id")}")
                if (itemDate.containsKey("page_local") && 1 == getIntValue(itemDate, "page_local", true)) {
                    if (!model.storedKeys().contains("${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getIntValue("id")}")) {
                        model.storeKeys("${model.storedKeys()}|${AccountPrefs.getInstance().getUserIdOrDefault()}:${trackJsonObject.getIntValue("id")}")
                    }
                }
                return
            }
        }
    }

    /**
     * Builds a record much as setTrackJsonArray does and stamps it with the current time. Only
     * type 1 and type 15 records are appended to stayItems; records for other types are built and
     * dropped. There is no dedupe, so each pass appends a new stamped record for every qualifying
     * card still on screen.
     */
    @Synchronized
    private fun setStayTrackJsonArray(itemDate: JSONObject) {
        val trackJsonObject = com.alibaba.fastjson.JSONObject()
        var uri: Uri? = null
        val itemType = itemDate.getIntValue("type")
        if (itemType == 1) uri = Uri.parse(getString(itemDate.getJSONObject("article"), "uri", true))
        else if (itemType == 15) uri = Uri.parse(getString(itemDate.getJSONObject("short_content"), "detail_uri", true))
        else if (itemType == 991) {
            val selectedArticles = itemDate.getJSONArray("selected_articles")
            if (selectedArticles != null && selectedArticles.isNotEmpty()) {
                uri = Uri.parse(
                    (selectedArticles[0] as? com.alibaba.fastjson.JSONObject)?.let {
                        getString(it, "uri", true)
                    }
                )
            }
        }
        else if (itemType == 7) uri = Uri.parse(getString(itemDate.getJSONObject("event"), "uri", true))
        else if (itemType == 6 || itemType == 10) {
            val mSmallVideo = if(itemDate.containsKey("small_video")) itemDate.getJSONObject("small_video") else null
            if(mSmallVideo != null && mSmallVideo.isNotEmpty())
                uri = Uri.parse(itemDate.getJSONObject("small_video")?.let { getString(it, "uri", true) })
            else uri = Uri.parse(itemDate.getJSONObject("video")?.let { getString(it, "uri", true) })
        }

        uri?.queryParameterNames?.forEach {
            if (it.startsWith("__") && it.endsWith("__"))
                trackJsonObject[it] = uri.getQueryParameter(it)
        }

        when {
            itemType == 1 -> {
                trackJsonObject["type"] = 1
                trackJsonObject["id"] =
                        itemDate.getJSONObject("article").getIntValue("id")
                trackJsonObject["mask_id"] =
                        itemDate.getJSONObject("article").getString("mask_id")
            }
            itemType == 6 || itemType == 10 -> {
                val mSmallVideo = if(itemDate.containsKey("small_video")) itemDate.getJSONObject("small_video") else null
                //判断是否存在small_video节点，存在则取small_video数据，否则暂时取video数据
                if(mSmallVideo != null && mSmallVideo.isNotEmpty()){
                    trackJsonObject["video_id"] = itemDate.getJSONObject("small_video").getIntValue("id")
                }else{
                    trackJsonObject["video_id"] = itemDate.getJSONObject("video")?.getIntValue("id")
                }
            }
            itemType == 7 -> {
                trackJsonObject["id"] = itemDate.getJSONObject("event").getIntValue("id")
                trackJsonObject["type"] = itemType
            }
            itemType == 991 -> {
                val articleFirst = (itemDate.getJSONArray("selected_articles")[0] as? com.alibaba.fastjson.JSONObject)
                trackJsonObject["article_id"] = articleFirst?.getIntValue("article_id")
            }
            itemType == 10007 -> { //阅文
                trackJsonObject["id"] = itemDate.getString("id")
                trackJsonObject["type"] = 70000
                trackJsonObject["__flush_num__"] = itemDate.getIntValue("flush_num")
                trackJsonObject["__path__"] = "feed"
                trackJsonObject["__locationId__"] = AdManager.instance.getYuewenLocation()
            }
            itemType == 100 -> {  // 广告
                trackJsonObject["id"] = itemDate.getJSONObject("advertise").getString("id")
                trackJsonObject["type"] = itemType
                trackJsonObject["__path__"] = "feed"
                // indexOf compares by equality and gives -1 when the item is no longer in feeds.
                trackJsonObject["__locationId__"] = model.feeds().indexOf(itemDate)
            }
            itemType == 15 -> {
                trackJsonObject["id"] = itemDate.getJSONObject("short_content").getString("id")
                trackJsonObject["mask_id"] = itemDate.getJSONObject("short_content").getString("mask_id")
                trackJsonObject["type"] = 15
                trackJsonObject["__path__"] = "feed"
                trackJsonObject["__locationId__"] = model.feeds().indexOf(itemDate)
            }
            AdManager.instance.getAllLegalVendorIds().contains(itemType) -> {
                trackJsonObject["id"] = itemDate.getString("unionid")
                trackJsonObject["type"] = AdManager.instance.getMediaChannelByVendor(itemType)
                trackJsonObject["__flush_num__"] = itemDate.getIntValue("flush_num")
                trackJsonObject["__path__"] = "feed"
                trackJsonObject["__locationId__"] = AdManager.instance.getFeedAdLocation()
            }
        }
        //浏览时间统计
        trackJsonObject["timestamp"] = System.currentTimeMillis()
        if (itemDate.getIntValue("type") == 1) {
            model.stayItems().add(trackJsonObject)
        } else if (itemDate.getIntValue("type") == 15) {
            model.stayItems().add(trackJsonObject)
        }
    }

    /**
     * Registered with ChangeNotifier only while the root view is attached. Each event is handed to
     * the UI thread, where the property name selects a handler. Handlers that change a single card
     * notify at feeds index + 1.
     */
    private val listener: Observable.OnPropertyChangedListener = object : Observable.OnPropertyChangedListener {
        override fun onPropertyChanged(sender: Any, propertyId: String) {
            hostActivity.runOnUiThread {
                when (propertyId) {
                    "feeds:users:unfollow" -> {
                        // singleOrNull gives null for zero matches and also for more than one, so
                        // duplicate cards with the same id are left unchanged.
                        var mUnfollowFind = model.feeds().filterIsInstance<JSONObject>().singleOrNull {
                            it.getIntValue("type") == -1000 && it.getString("id") == (sender as? String)
                        }
                        if (mUnfollowFind != null) {
                            mUnfollowFind.put("isFollow", true)
                            adapter.notifyItemChanged(model.feeds().indexOf(mUnfollowFind) + 1)
                        }
                    }
                    "feeds:users:follow" -> {
                        var find = model.feeds().filterIsInstance<JSONObject>().singleOrNull {
                            it.getIntValue("type") == -1000 && it.getString("id") == (sender as? String)
                        }
                        if (find != null) {
                            find.put("isFollow", false)
                            adapter.notifyItemChanged(model.feeds().indexOf(find) + 1)
                        }
                    }
                    "feeds:article:info:update" -> {
                        // The sender must be a JSONObject, otherwise the cast throws on the UI
                        // thread.
                        val msgObject = (sender as com.alibaba.fastjson.JSONObject)
                        val find = model.feeds().singleOrNull {
                            val item = it as JSONObject
                            // Matches the card whose article mask_id equals the message's
                            // articleId.
                            item.getIntValue("type") == 1 && item.getJSONObject("article").getString("mask_id") == (msgObject.getString("articleId"))
                        }
                        if (find != null) {
                            val article: JSONObject = (find as JSONObject).getJSONObject("article")
                            // visit_count is raised by one locally, while praise_count and
                            // comment_count are replaced with the values in the message.
                            article.put("visit_count", (article.getIntValue("visit_count")) + 1)
                            article.put("praise_count", msgObject.getIntValue("praise_count"))
                            article.put("comment_count", msgObject.getIntValue("comment_count"))
                            adapter.notifyItemChanged(model.feeds().indexOf(find) + 1)

                            // A collection pass follows the refreshed card.
                            collectTrackJSONArray()
                        }
                    }
                    "feeds:forum:info:update" -> {
                        val msgObject = (sender as com.alibaba.fastjson.JSONObject)
                        val find = model.feeds().singleOrNull {
                            val item = it as JSONObject
                            item.getIntValue("type") == 2 && item.getJSONObject("talk").getString("id") == (msgObject.getString("talkId"))
                        }
                        if (find != null) {
                            val talk: JSONObject = (find as JSONObject).getJSONObject("talk")
                            // Adds the message's comment_count to the card's count rather than
                            // replacing it.
                            talk.put("comment_count", talk.getIntValue("comment_count") + msgObject.getIntValue("comment_count"))
                            adapter.notifyItemChanged(model.feeds().indexOf(find) + 1)
                        }
                    }
                    "feed:notify:item" -> {
                        // Rebinds everything, but only when the sender is present in the feeds.
                        if (sender is com.alibaba.fastjson.JSONObject && model.feeds().indexOf(sender) >= 0) {
                            vList.adapter?.notifyDataSetChanged()
                        }
                    }
                    "feeds:author:unlike" -> {
                        val msgObject = (sender as com.alibaba.fastjson.JSONObject)
                        val authorId = msgObject.getJSONObject("author").getString("id")
                        // Removal is left to the model, and this handler sends no adapter
                        // notification.
                        model.removeAuthorFeeds(authorId)
                    }
                    "feeds:sign:reload" -> {
                        // For the default user, the list returns to the top, the feed cursor is
                        // reset and the store entry is hidden. The adapter rebinds for every user.
                        val isDefaultUser = AccountPrefs.getInstance().isDefaultUser
                        if(isDefaultUser){
                            vList.scrollToPosition(0)
                            model.resetFeedCursor()
                            logoutForYuewen()
                        }
                        adapter.notifyDataSetChanged()
                    }
                    "feeds:article:info:updateMemoName" -> {
                        val msgObject = (sender as com.alibaba.fastjson.JSONObject)
                        model.feeds()
                            .filter {
                                val item = it as com.alibaba.fastjson.JSONObject
                                // Integer.valueOf throws NumberFormatException when authorId is
                                // not numeric, and that stops the whole handler before any card
                                // changes.
                                item.getIntValue("type") == 1 && item.getJSONObject("article")?.getJSONObject("author")?.getIntValue("id") == Integer.valueOf(msgObject.getString("authorId"))
                            }
                            .forEach { (it as com.alibaba.fastjson.JSONObject).getJSONObject("article")?.getJSONObject("author")?.put("memo_name", msgObject.getString("memoName"))}
                        adapter.notifyDataSetChanged()
                        // Saves the track cache after the memo names have been rewritten and the
                        // list rebound.
                        model.saveTrackCache()
                    }
                }
            }
        }
    }

    /**
     * Receives model property names. Three of them are ignored and "feeds:reload" only rebinds.
     * All others can toggle the retry view, run their own handler and then reach the swipe-layout
     * reset at the end.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        AppLogger.logDebug2("shalltear","onComponentUpdate" + " and propertyName is " + propertyName + " class is " + model.channelId())

        if (propertyName == "feeds:bottombar:refresh" || propertyName == "feeds:other:contacts:grant" || propertyName == "feeds:channel_refresh_new") {
            return
        }
        if (propertyName == "feeds:reload") {
            adapter.notifyDataSetChanged()
            return
        }

        when (propertyName) {
            "feeds:load:nodata", "feeds:load:error" -> {
                // The retry view appears only when there are no feeds at all. The text and action
                // are set further down.
                if (model.feeds().size == 0) {
                    retryView.visibility = View.VISIBLE
                }
            }
        }
        when (propertyName) {
            "feeds:pullrefresh", "feeds:loadmore", "feeds:load:interestusers" -> {
                retryView.visibility = View.GONE
            }
        }

        when (propertyName) {
            "feeds:load:interestusers" -> {
                if (sender is IntArray) {
                    // The sender is [start feeds index, count], shifted by one for adapter
                    // positions, and a collection pass follows.
                    adapter.notifyItemRangeInserted(sender[0] + 1, sender[1])
                    collectTrackJSONArray()
                }
            }
            "feeds:remove:interestusers" -> {
                if (sender is IntArray) {
                    adapter.notifyItemRangeRemoved(sender[0] + 1, sender[1])
                    collectTrackJSONArray()
                }
            }
            "feeds:item:changed" -> {
                if (sender is Int) {
                    val size = model.feeds().size
                    // The sender is used as an adapter position, without the + 1 shift.
                    if (sender >= 0 && size >= sender) {
                        adapter.notifyItemChanged(sender)
                    }
                }
            }
            "feeds:load:another" -> {
                // The sender must be an Int, otherwise the cast throws. After the insert, the
                // model is set to loading-more.
                val index = sender as Int
                adapter.notifyItemInserted(index + 1)
                model.setLoadingMore(true)
            }
            "feeds:load:ad" -> {
                // Inserts at feeds index 3, which is adapter position 4. There must already be at
                // least three feeds, or add throws IndexOutOfBoundsException.
                model.feeds().add(3, sender as JSONObject)
                adapter.notifyItemInserted(4)
            }
            "feeds:fragment:visible" -> {
                // The same posted, half-visible-trimmed range as onVListHostChange is reported as
                // shown.
                vList.post {
                    val lm = vList.layoutManager as? LinearLayoutManager ?: return@post
                    var firstVisible = lm.findFirstVisibleItemPosition()
                    var lastVisible = lm.findLastVisibleItemPosition()
                    try {
                        val firstVisibleView = lm.findViewByPosition(firstVisible)
                        val lastVisibleView = lm.findViewByPosition(lastVisible)
                        if (ViewUtils.visibleRatio(firstVisibleView) < 0.5) firstVisible++
                        if (ViewUtils.visibleRatio(lastVisibleView) < 0.5) lastVisible--
                    } catch (e: Exception) {}
                    ExposureReporter.instance.reportShown(model.feeds(), firstVisible, lastVisible)
                }
            }
            "feeds:pullrefresh" -> {
                vLayout.stopRefresh()
                adapter.notifyDataSetChanged()
                // Video autoplay is scanned after the next layout, and only when the model says it
                // is ready.
                if (model.isReadyForCollect())
                    vList.post { scanVisibleVideos() }
                collectTrackJSONArray(isRefresh = true)
            }
            "feeds:loadmore" -> {
                // The range is reported after layout. The insert below uses [start, count] when
                // given, and otherwise rebinds everything.
                vLayout.stopLoadMore()
                vList.post {
                    val lm = vList.layoutManager as? LinearLayoutManager ?: return@post
                    var firstVisible = lm.findFirstVisibleItemPosition()
                    var lastVisible = lm.findLastVisibleItemPosition()
                    try {
                        val firstVisibleView = lm.findViewByPosition(firstVisible)
                        val lastVisibleView = lm.findViewByPosition(lastVisible)
                        if (ViewUtils.visibleRatio(firstVisibleView) < 0.5) firstVisible++
                        if (ViewUtils.visibleRatio(lastVisibleView) < 0.5) lastVisible--
                    } catch (e: Exception) {}
                    ExposureReporter.instance.reportShown(model.feeds(), firstVisible, lastVisible)
                }
                if (sender is IntArray)
                    adapter.notifyItemRangeInserted(sender[0] + 1, sender[1])
                else
                    adapter.notifyDataSetChanged()
            }
            "feeds:load:nodata" -> {
                vLayout.stopRefresh()
                vLayout.stopLoadMore()
                if (model.feeds().size == 0) {
                    retryView.visibility = View.VISIBLE
                    // Only when the list is empty does it show the empty notice and run a
                    // collection pass.
                    retryView.showNotice(R.drawable.default_operation_empty, "暂无内容")
                    collectTrackJSONArray()
                }
            }
            "feeds:load:error" -> {
                vLayout.stopRefresh()
                vLayout.stopLoadMore()
                if (model.feeds().size == 0) {
                    retryView.visibility = View.VISIBLE
                    // The retry action starts a refresh through loginRefreshChannelData, with
                    // clickRefresh set so that a following onRefresh skips loadFeeds.
                    retryView.showRetry(R.drawable.default_network_error, "网络出了点小故障", "点击重试") {
                        loginRefreshChannelData()
                    }
                } else {
                    // When feeds are already shown, a toast with error code 9004 appears instead
                    // of the retry view.
                    ErrorToast.showErrorCodeToast(9004)
                }
            }
            "feeds:showYuewenItem" -> {
                // A sender that is not an Int is ignored. A valid one inserts the card at index +
                // 1 and, if AdManager allows, shows the store entry.
                val index = sender as? Int
                index?.let {
                    adapter.notifyItemInserted(it + 1)
                    if (AdManager.instance.isShowYuewen()) ChangeNotifier.notifyPropertyChanged("yuewen:showStoreEntry", true)
                }
            }
            "feeds:initYuewen" -> initYuewen()
        }

        // Runs for every name that got past the early returns. It re-enables refresh and load-more
        // and clears isAutoLoading, so onScrolled can trigger a new prefetch.
        vLayout.setRefreshEnabled(true)
        vLayout.setLoadMoreEnabled(true)
        vLayout.isAutoLoading = false
        vLayout.setLoadMoreFinished(false)
    }

    /**
     * 扫描可见区域内的视频并启动播放
     */
    private fun scanVisibleVideos() {
        // Trims the visible range by half-visibility, then starts the first card in it whose
        // player lies fully inside the list's vertical bounds, muting the shared GSYVideoManager
        // first. Items are read by their layout position directly as feeds indexes. An exception
        // ends the scan, but the range is still reported as shown.
        val layoutManager: LinearLayoutManager = vList.layoutManager as? LinearLayoutManager ?: return
        var firstVisible = layoutManager.findFirstVisibleItemPosition()
        var lastVisible = layoutManager.findLastVisibleItemPosition()
        val visibleLocation = intArrayOf(0, 0)

        // The label lets the catch leave just this block, so reportShown below still runs.
        run scan@{
            try {
                val firstVisibleView = layoutManager.findViewByPosition(firstVisible)
                val lastVisibleView = layoutManager.findViewByPosition(lastVisible)
                if (ViewUtils.visibleRatio(firstVisibleView) < 0.5) firstVisible++
                if (ViewUtils.visibleRatio(lastVisibleView) < 0.5) lastVisible--
                vList.getLocationOnScreen(visibleLocation)
            } catch (e: Exception) {
                return@scan
            }

            for (index in firstVisible..lastVisible) {
                if (index < 0 || index >= model.feeds().size) continue
                try {
                    val itemObject = model.feeds().getJSONObject(index)
                    // A card counts as video when any of these holds: a small_video key on type 6
                    // or 10; type 15 whose first short_content media is a video; works_type 15
                    // whose first media is a video; works_type 6 or 10; or type 30.
                    val hasSmallVideo = itemObject.containsKey("small_video") &&
                            (listOf(6, 10).contains(getIntValue(itemObject, "type", true)))
                    var isImageVideo = false

                    if (itemObject.getIntValue("type") == 15 &&
                        getString(getJSONObjectAt(getJSONArray(getJSONObject(itemObject, "short_content", true), "media", true), 0, true), "type", true) == "video") {
                        isImageVideo = true
                    } else if (itemObject.getIntValue("works_type") == 15 &&
                        getString(getJSONObjectAt(getJSONArray(itemObject, "media", true), 0, true), "type", true) == "video") {
                        isImageVideo = true
                    }
                    if (itemObject.getIntValue("works_type") != 6 &&
                        itemObject.getIntValue("works_type") != 10 &&
                        itemObject.getIntValue("type") != 30 &&
                        !isImageVideo &&
                        !hasSmallVideo) {
                        continue
                    }

                    val itemView = layoutManager.findViewByPosition(index)
                    // Cards whose first media is a video use the alternative player view id.
                    val player: FeedCardVideoPlayerNew? = if (isImageVideo) {
                        itemView?.findViewById<FeedCardVideoPlayerNew>(R.id.home_feed_card_item_video_player1)
                    } else {
                        itemView?.findViewById<FeedCardVideoPlayerNew>(R.id.home_feed_card_item_video_player)
                    }

                    if (player != null) {
                        val playerLocationOnScreen = intArrayOf(0, 0)
                        player.getLocationOnScreen(playerLocationOnScreen)
                        // The player must lie fully inside the list on screen. Example: list at y
                        // 200 and 1600 high, player at y 900 and 600 high; 900 > 200 and 1500 <
                        // 1800, so it plays.
                        if (playerLocationOnScreen[1] > visibleLocation[1] &&
                            playerLocationOnScreen[1] + player.height < visibleLocation[1] + vList.height) {
                            GSYVideoManager.instance().setNeedMute(true)
                            player.startPlayLogic()
                            break
                        }
                    }
                } catch (e: Exception) {
                    // Any failure ends the scan instead of moving on to the next item.
                    break
                }
            }
        }

        ExposureReporter.instance.reportShown(model.feeds(), firstVisible, lastVisible)
    }

    /**
     * Inflates the layout, ties the ChangeNotifier listener to attach and detach, fills the
     * lateinit fields, and sets the layout manager before the adapter. It then adds the paging
     * scroll listener and FeedScrollListener, and binds FeedCardBinder to the same feeds list.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.home_ui_feed, container, false)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                ChangeNotifier.getInstance().addOnErrorsChangedListener(listener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                ChangeNotifier.getInstance().removeOnErrorsChangedListener(listener)
            }
        })

        vLayout = view.findViewById(R.id.swipe_layout)
        vLayout.setOnLoadMoreListener(this)
        vLayout.setOnRefreshListener(this)


        retryView = view.findViewById(R.id.rtv_notice)
        vList = view.findViewById(R.id.swipe_target)

        adapter = FeedViewAdapter(hostActivity, this, vList, model)
        vList.layoutManager = LinearLayoutManager(hostActivity)
        vList.adapter = adapter
        vList.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            // An idle list runs the three show trackers, and dragging flushes the cache. After any
            // state change, load-more starts without auto mode if the last item is fully visible,
            // there are more items than children, and neither refreshing, loading nor auto-loading
            // is under way.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        notifyClientNewsShow()

                        notifyFeedOnlive()

                        // 停留时间采集
                        notifyFeedStay()
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        onVListHostPause()
                    }
                }
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val totalItemCount = recyclerView.adapter?.itemCount ?: 0
                val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()   // 屏幕中最后一个完全可见子项的position
                val visibleItemCount = recyclerView.childCount
                if (!vLayout.isRefreshing() && !vLayout.isLoadingMore() && visibleItemCount != 0 && visibleItemCount >= 0 && canAutoLoadMore && totalItemCount > visibleItemCount && lastVisibleItemPosition == (totalItemCount - 1)) {
                    if (!vLayout.isAutoLoading) {
                        vLayout.setLoadMoreEnabled(true)
                        vLayout.startLoadMore(canLoadMore,false)
                    }
                }
            }

            // Prefetch: once the last fully visible position passes totalItemCount - 5, auto-load
            // is started and isAutoLoading is set. Example: 30 items, threshold 25, so position 26
            // triggers it. The flag stays set until onComponentUpdate clears it, which prevents
            // repeated starts during the same scroll.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val totalItemCount = recyclerView.adapter?.itemCount ?: 0
                val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()   // 屏幕中最后一个完全可见子项的position
                val visibleItemCount = recyclerView.childCount
                if (!vLayout.isRefreshing() && !vLayout.isLoadingMore() && visibleItemCount != 0 && visibleItemCount >= 0 && canAutoLoadMore && totalItemCount > visibleItemCount ) {
                    val tempP1 = totalItemCount - 5
                    val tempP2 = totalItemCount - 1
                    AppLogger.logError("SwipeToLoadLayout","tempP1 is: $tempP1 tempP2 is: $tempP2 lastCompletelyVisibleItemPosition is: $lastVisibleItemPosition totalItemCount is: $totalItemCount")
                    if (lastVisibleItemPosition > tempP1 && !vLayout.isAutoLoading) {
                        vLayout.setLoadMoreEnabled(true)
                        vLayout.isAutoLoading = true
                        vLayout.startLoadMore(canLoadMore,true)
                    }
                }
            }
        })
        vList.addOnScrollListener(FeedScrollListener())

        // The binder gets the model's own feeds list, not a copy made here.
        FeedCardBinder.bind(vList, model.feeds(), true)

        return view
    }

    /**
     * Shows the refresh spinner through the layout. clickRefresh makes a following onRefresh skip
     * loadFeeds.
     */
    fun loginRefreshChannelData() {
        clickRefresh = true
        vLayout.setRefreshing(true)
    }

    /**
     * Refresh requests use mode 1 and load-more requests use mode 2. Ads are reloaded each time.
     */
    override fun onRefresh() {
        if (!clickRefresh) {
            model.loadFeeds(HomeServiceLocator.instance.refreshParams())
        }
        clickRefresh = false
        model.requestFeeds(model.channelId(), 1)
        AdManager.instance.loadAds(hostActivity)
    }

    override fun onLoadMore() {
        // Load-more always sends its parameters first, whatever clickRefresh holds.
        model.loadFeeds(HomeServiceLocator.instance.loadMoreParams())
        model.requestFeeds(model.channelId(), 2)
        AdManager.instance.loadAds(hostActivity)
    }

    /**
     * Acts only when the list is shown. The work is posted so that it runs after pending layout:
     * scroll to the top, enable refresh and start it.
     */
    fun refreshChannel() {
        if (vList.isShown) {
            vList.post {
                clickRefresh = true
                vList.scrollToPosition(0)
                vLayout.setRefreshEnabled(true)
                vLayout.setRefreshing(true)
            }
        }
    }

    /**
     * Same posted sequence as refreshChannel, but it acts only when the list is not shown.
     */
    fun refreshChannelData() {
        if (!vList.isShown) {
            vList.post {
                clickRefresh = true
                vList.scrollToPosition(0)
                vLayout.setRefreshEnabled(true)
                vLayout.setRefreshing(true)
            }
        }
    }

    companion object {
        /**
         * Exposed as a static field to Java callers and shared by every FeedView, set once
         * initYuewenBlock runs.
         */
        @JvmStatic
        var isYuewenInit = false
    }
}
