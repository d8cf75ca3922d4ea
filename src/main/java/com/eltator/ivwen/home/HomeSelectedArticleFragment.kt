/*
 * Shows a paged list of articles under a collapsing header, in one of two styles picked by the
 * "style" argument. onCreateView wires the views, a custom LinearLayoutManager that passes
 * leftover upward scroll to the header, and a header offset listener that fades in the top bar.
 * Refresh and load-more both call loadArticles, which sends curPage, appends the results to
 * dataArray (shared with the adapter) and then advances the page. After each load and each
 * scroll-state change, collectVisibleArticles picks the rows that are visible enough and turns
 * each into tracking params through parseArticleTrackParams. It then sends the new ones,
 * deduplicated through FeedVideoSharedState.
 */
package com.eltator.ivwen.home

import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.ui.HeaderFlingListener
import com.eltator.ivwen.home.ui.HomeSelectedArticleAdapter
import com.eltator.ivwen.home.widgets.APHeaderView
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpui.swipetoloadlayout.OnLoadMoreListener
import com.eltator.mpui.swipetoloadlayout.OnRefreshListener
import com.eltator.mpui.vpswipe.VpSwipeRefreshLayout
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.FeedVideoSharedState
import com.umeng.apm.monitor.axz
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import com.yanyusong.y_divideritemdecoration.Dp2Px
import java.math.BigDecimal
import kotlin.math.abs

/**
 * @Description 小美精选/小美热点 的统一 Fragment 显示逻辑 涉及 style 判断
 */
class HomeSelectedArticleFragment:AbstractBaseFragment(), OnLoadMoreListener, OnRefreshListener{
    /**
     * Requests the next page; curPage already points past the last loaded page because
     * loadArticles increments it after each non-empty response.
     */
    override fun onLoadMore() {
        loadArticles()
    }
    override fun onRefresh() {
        // With curPage at 1, the next non-empty response clears dataArray before adding, so a
        // refresh replaces the list instead of appending to it.
        curPage = 1
        loadArticles()
    }

    /**
     * Pixel divisor for the top bar alpha; it stays 0 until the first header offset callback fills
     * it in.
     */
    private var headerHeight = 0

    private lateinit var topLayout:RelativeLayout
    private lateinit var backTemp:RelativeLayout
    private lateinit var buttonBackIvText:RelativeLayout
    private lateinit var rootView:View
    private lateinit var centerTitle:TextView
    private lateinit var headerTopIv:ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter:HomeSelectedArticleAdapter
    private lateinit var vpSwipeLayout: VpSwipeRefreshLayout
    private lateinit var vHeader: APHeaderView
    /**
     * The same instance is handed to the adapter, so changes to it only appear after
     * notifyDataSetChanged.
     */
    private val dataArray = JSONArray()
    /**
     * Page number sent with the next request; it starts at 1.
     */
    private var curPage = 1



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.home_ui_selected_articles_layout,null)
        centerTitle = rootView.findViewById(R.id.text_title)
        topLayout = rootView.findViewById(R.id.actionbar_root)
        backTemp = rootView.findViewById(R.id.button_back_iv_text_temp)
        buttonBackIvText = rootView.findViewById(R.id.button_back_iv_text)
        vHeader = rootView.findViewById(R.id.home_discover_best_header)
        recyclerView = rootView.findViewById(R.id.swipe_target)
        adapter = HomeSelectedArticleAdapter(activity,dataArray)
        recyclerView.adapter = adapter
        vpSwipeLayout = rootView.findViewById(R.id.swipe_layout)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        vpSwipeLayout.setOnLoadMoreListener(this)
        vpSwipeLayout.setOnRefreshListener(this)
        headerTopIv = rootView.findViewById(R.id.home_ui_selected_article_header_top_iv)
        val rv: RecyclerView = rootView.findViewById(R.id.swipe_target)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
            // Fires on every state change, including when a scroll starts and when it settles, and
            // each call schedules its own delayed visibility check.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                collectVisibleArticles()
            }

        })
        // Replaces the plain manager set a few lines above, because rv and recyclerView both come
        // from swipe_target and this assignment runs last.
        val layoutManager: LinearLayoutManager = object : LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State?): Int {
                var distance = 0
                try {
                    distance = super.scrollVerticallyBy(dy, recycler, state)
                    // hand the part the list could not scroll over to the header
                    if (dy < 0 && distance != dy) {
                        val behavior: APHeaderView.HeaderBehavior? = vHeader.behavior
                        if (behavior != null) {
                            // Example: with dy = -30, the list moves only -10 at its top, so -20
                            // goes to the header behavior, bounded between -scrollRange and 0. Its
                            // return value is added, so the reported distance covers the header's
                            // share as well.
                            distance += behavior.scroll((vHeader.parent as CoordinatorLayout?)!!, vHeader, dy - distance, -vHeader.scrollRange, 0)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception is printed and swallowed, and the method returns whatever
                    // distance was reached, which is 0 if super threw.
                    e.printStackTrace()
                }
                return distance
            }

            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State?) {
                try {
                    super.onLayoutChildren(recycler, state)
                }
                catch (e: IndexOutOfBoundsException) {
                    // An IndexOutOfBoundsException in layout is printed and swallowed, which ends
                    // that layout pass without crashing.
                    e.printStackTrace()
                }
            }
        }
        rv.layoutManager = layoutManager
        vHeader = rootView.findViewById(R.id.home_discover_best_header)
        // Fling velocity that the header does not consume is passed to HeaderFlingListener along
        // with the list.
        vHeader.setOnHeaderFlingUnConsumedListener(HeaderFlingListener(rv))
        headerHeight = vHeader.height
        vHeader.setOnOffsetChangedListener(object : APHeaderView.OnOffsetChangedListener {
            override fun onOffsetChanged(view: APHeaderView?, offset: Int) {
                // vHeader.height read in onCreateView is 0 before layout, so the height is taken
                // on the first offset change. If view is null, Dp2Px.convert(context, 90f) is used
                // instead.
                if (headerHeight == 0) {
                    if (view == null) {
                        headerHeight = Dp2Px.convert(context, 90f)
                    } else {
                        headerHeight = view.height
                    }
                }
                AppLog.d("tag", "vheader curroffset is: $offset")
                var cur_alpha: Double? = null
                val abs = abs(offset)
                // Example: offset -45 with headerHeight 90 gives divide2(45, 90, 2) = 0.50, so the
                // bar is half opaque, while offset 0 leaves it fully transparent.
                cur_alpha = 1 * divide2(abs, headerHeight, 2)
                topLayout.alpha = cur_alpha.toFloat()
            }
        })
        // Before the first response only pull-to-refresh is allowed; the success handler reverses
        // this so that afterwards only load-more is enabled.
        vpSwipeLayout.isLoadMoreEnabled = false
        vpSwipeLayout.isRefreshEnabled = true
        vpSwipeLayout.isRefreshing = true
        backTemp.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val activity = activity
                activity?.finish()
            }
        })
        buttonBackIvText.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val activity = activity
                activity?.finish()
            }
        })
        //设置显示给用户的标题
        val styleFrom = arguments?.getInt("style", 1)
        // A missing "style" key yields 1 and the 小美精选 style, while null arguments yield null and
        // fall to the else branch.
        when(styleFrom){
            1 ->{
                headerTopIv.setImageResource(R.drawable.xiaomeijingxuan_big)
                centerTitle.text = "小美精选"
            }
            else ->{
                headerTopIv.setImageResource(R.drawable.xiaomeihot_big)
                centerTitle.text = "小美热点"
            }
        }
        return rootView
    }

    /**
     * Builds both BigDecimals from decimal strings and rounds half up to the given scale:
     * divide2(1, 3, 2) gives 0.33 and divide2(2, 3, 2) gives 0.67. A zero valueTwo makes
     * BigDecimal.divide throw ArithmeticException.
     */
    fun divide2(valueOne: Int, valueTwo: Int, scale: Int): Double {
        if (scale < 0) {
            throw IllegalArgumentException("The scale must be a positive integer or zero")
        }
        val b1 = BigDecimal(valueOne.toDouble().toString())
        val b2 = BigDecimal(valueTwo.toDouble().toString())
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }
    private fun loadArticles(){
        val params = JSONObject()
        params["page"] = curPage
        // sourceKeyMap entries are merged after "page", so a "page" key there would override
        // curPage.
        if (sourceKeyMap != null) {
            for (key in sourceKeyMap!!.keys) {
                params[key] = sourceKeyMap!![key]
            }
        }
        MPApplication.Companion.getInstance().appComponent().api().a(axz::class.java).p(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer())
            .subscribe(
                Consumer<JSONObject> { article ->
                    vpSwipeLayout.isRefreshing = false
                    // Every success, empty or not, stops both indicators and switches the layout
                    // from refresh mode to load-more mode.
                    vpSwipeLayout.isLoadMoreEnabled = true
                    vpSwipeLayout.isRefreshEnabled = false
                    vpSwipeLayout.isLoadingMore = false
                    // A missing or empty "data" array leaves dataArray and curPage unchanged, so
                    // the next load-more asks for the same page again.
                    if (article.getJSONArray("data") != null && article.getJSONArray("data").size != 0) {
                        if (curPage == 1) {
                            dataArray.clear()
                        }
                        // This is the only place the page advances.
                        curPage++
                        dataArray.addAll(article.getJSONArray("data"))
                        adapter.notifyDataSetChanged()
                        // Rechecks the visible rows once the new data is bound.
                        collectVisibleArticles()
                    }
                },
                ArticleLoadErrorConsumer(),
                ArticleLoadDisposeAction()
            )

    }
    /**
     * 收集文章列表页可见的文章
     */
    @Synchronized
    private fun collectVisibleArticles() {
        // Runs 800 ms later so the list has laid out the new rows; every call posts its own
        // runnable.
        recyclerView.postDelayed(object : Runnable {
            override fun run() {
                try {
                    val mgr: LinearLayoutManager = recyclerView.getLayoutManager() as LinearLayoutManager
                    // The shared list is emptied on each run, so when it is sent it holds only the
                    // rows newly recorded in this pass.
                    FeedVideoSharedState.homeRcmdListArticle.clear()
                    val firstPos = mgr.findFirstVisibleItemPosition()
                    val lastPos = mgr.findLastVisibleItemPosition()
                    val count = lastPos - firstPos + 1
                    for (i in 0 until count) {
                        // Child index i walks the layout manager's attached children, and each
                        // row's data is looked up by the holder's adapterPosition rather than by
                        // firstPos + i.
                        val childView = mgr.getChildAt(i)
                        if (childView != null) {
                            val holder: HomeSelectedArticleAdapter.SelectedArticleHolder = recyclerView.getChildViewHolder(childView) as HomeSelectedArticleAdapter.SelectedArticleHolder
                            val article = dataArray[holder.adapterPosition] as JSONObject
                            if (i == 0) {
                                val localVisibleRect = Rect()
                                mgr.getChildAt(i)!!.getLocalVisibleRect(localVisibleRect)
                                val viewDrawHeight = localVisibleRect.top
                                val viewHeight = mgr.getChildAt(i)!!.getHeight()
                                // The first row counts only if less than a third of it is hidden
                                // above: for height 300, top 120 (≥ 100) skips the row and top 60
                                // counts it.
                                if (viewDrawHeight >= viewHeight / 3) {
                                    continue
                                }
                                parseArticleTrackParams(article)
                            } else if (i == count - 1) { //计算最后一项的可视占比
                                val localVisibleRect = Rect()
                                mgr.getChildAt(i)!!.getLocalVisibleRect(localVisibleRect)
                                val viewDrawHeight = localVisibleRect.bottom
                                val viewHeight = mgr.getChildAt(i)!!.getHeight()
                                // The last row must show more than a third of its height: for
                                // height 300, bottom 90 (≤ 100) skips it and bottom 200 counts it.
                                if (viewDrawHeight <= viewHeight / 3) {
                                    continue
                                }
                                if (viewDrawHeight > viewHeight) { //如果最后一项要显示的比自身高度高，则要上一个滑上来，正常情况下bottom应该等于viewHeight
                                    continue
                                }
                                parseArticleTrackParams(article)
                            } else {
                                parseArticleTrackParams(article)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception, such as a failed holder cast, ends the scan early, but rows
                    // already collected are still sent below.
                    e.printStackTrace()
                }
                // Nothing is sent when this pass recorded no new rows.
                if (!FeedVideoSharedState.homeRcmdListArticle.isEmpty()) {
                    val params = JSONObject()
                    params["showed_sta"] = FeedVideoSharedState.homeRcmdListArticle
                    // The collected params go under "showed_sta" and the call is subscribed on the
                    // application executor, with the result handled by ShowedArticleObserver.
                    MPApplication.Companion.getInstance().appComponent().api().a(axz::class.java).e(params)
                            .subscribeOn(Schedulers.from(MPApplication.Companion.getInstance().executor))
                            .observeOn(AndroidSchedulers.mainThread())
                            .safeSubscribe(ShowedArticleObserver())
                }
            }
        }, 800)
    }

    @Synchronized
    private fun parseArticleTrackParams(article: JSONObject) {
        val trackParams = JSONObject()
        // Only query parameters whose names both start and end with "__" are copied, so "__x__" is
        // kept and "x" is dropped.
        val uri: Uri? = Uri.parse(SafeJsonGetters.a(article, "uri", true))
        if (uri != null) {
            for (key in uri!!.getQueryParameterNames()) {
                if (key.startsWith("__") && key.endsWith("__")) {
                    trackParams.put(key, uri!!.getQueryParameter(key))
                }
            }
        }
        // getIntValue yields 0 when "article_id" is absent.
        trackParams.put("article_id", article.getIntValue("article_id"))
        // The "article:<id>" key in homeRcmdListTrackArray keeps an article from being added again
        // for as long as that shared collection holds the key, even across refreshes.
        if (!FeedVideoSharedState.homeRcmdListTrackArray.contains("article:" + trackParams.getIntValue("article_id"))) {
            FeedVideoSharedState.homeRcmdListArticle.add(trackParams)
            FeedVideoSharedState.homeRcmdListTrackArray.add("article:" + trackParams.getIntValue("article_id"))
        }
    }

}
