/*
 * Drives a news feed screen: it inflates the layout, wires a multi-type RecyclerView adapter with
 * five row binders, and redraws when HomeNewsModel pushes string-keyed updates through
 * onComponentUpdate. Pull-to-refresh and load-more gestures call model.refresh or model.loadMore,
 * and the model answers with "loaded", "nomore", "empty" or "error" updates. A refresh also
 * animates a count tip above the list that the model later dismisses. On scroll idle, on host
 * pause and resume, and after a refresh, the visible row range is trimmed of half-hidden rows and
 * handed to NewsExposureReporter. onComponentRender must run first, since it assigns every
 * lateinit view and the adapter used elsewhere.
 */
package com.eltator.ivwen.home.news

import android.animation.ValueAnimator
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm.ViewController
import com.eltator.ivwen.ActivityHolder
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.BigCoverNewsRow
import com.umeng.apm.monitor.BigCoverNewsRowBinder
import com.umeng.apm.monitor.EndCoverNewsRow
import com.umeng.apm.monitor.EndCoverNewsRowBinder
import com.umeng.apm.monitor.NewsRow
import com.umeng.apm.monitor.MultiCoverNewsRow
import com.umeng.apm.monitor.MultiCoverNewsRowBinder
import com.umeng.apm.monitor.NewsExposureReporter
import com.umeng.apm.monitor.auy
import com.umeng.apm.monitor.auz
import com.umeng.apm.monitor.PlainTextNewsRow
import com.umeng.apm.monitor.PlainTextNewsRowBinder

class HomeNewsView(activity: FragmentActivity) : ViewController<HomeNewsModel>(activity) {
    override lateinit var model: HomeNewsModel
    /**
     * Read once at construction from ActivityHolder.currentActivity; it is the end width of the
     * tip background animation.
     */
    val screenWidth = DensityUtils.getScreenWidth(ActivityHolder.currentActivity)
    private lateinit var adapter: MultiTypeAdapter
    private lateinit var rootView: View
    lateinit var vList: MPRecyclerView
    private lateinit var vTip: View
    private lateinit var vtvTip: TextView
    private lateinit var vvBg: View
    /**
     * Non-null until inflated; after ViewStub.inflate the stub leaves its parent, which the
     * empty/error branch uses to inflate only once.
     */
    private var emptyViewStub: ViewStub? = null
    /**
     * Stays null until the first empty or error update that inflates the stub, so the loaded and
     * nomore branches use safe calls on it.
     */
    private var emptyView: View? = null

    /**
     * Answers true on every call, with no check of state.
     */
    override fun shouldComponentUpdate(): Boolean {
        return true
    }

    /**
     * The sender payload depends on the key: a Boolean for "loaded" and the header toggle, a
     * throwable for errors. Keys not listed fall through with no effect.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String){
        when(propertyName){
            "home:news:stream:tips:dismiss" -> {
                // The refresh header is shown again before the tip slides away.
                vList.setRefreshHeaderVisibility(true)
                // Padding shrinks from ViewMetrics.a(35) to 0 while the tip margin moves from 0 to
                // -ViewMetrics.a(35), so list and tip slide up together.
                val animator = ValueAnimator.ofInt(ViewMetrics.a(35), 0)
                // Each frame sets padding and margin from the same value. If ViewMetrics.a(35)
                // gives P, then at value v the padding is v and the margin is v - P, so both move
                // by the same amount.
                animator.addUpdateListener {
                    vList.vList.setPadding(0, it.animatedValue as Int, 0, 0)
                    updateTipMarginTop((it.animatedValue as Int) - ViewMetrics.a(35))
                    // The tip turns invisible once the value drops below 5, a few frames before
                    // the animation ends, and stays hidden afterwards.
                    if ((it.animatedValue as Int) < 5 && vTip.visibility == View.VISIBLE){
                        vTip.visibility = View.INVISIBLE
                    }
                }
                animator.duration = 200
                animator.start()
            }
            "home:news:stream:refresh_header_visibility:toggle" -> {
                // A null or non-Boolean sender counts as true; only an explicit false hides the
                // header.
                vList.setRefreshHeaderVisibility(sender as? Boolean != false)
            }
            "home:news:stream:loaded" -> {
                // A sender of true means a refresh that replaces the list with the tip animation;
                // any other sender is treated as an appended page.
                emptyView?.visibility = View.GONE
                if (sender as? Boolean == true) {
                    adapter.items = model.items
                    adapter.notifyDataSetChanged()
                    // Posted so the new items are laid out before visible positions are read.
                    vList.vList.post {
                        if (vList.vList.layoutManager is LinearLayoutManager){
                            val layoutManager = vList.vList.layoutManager as LinearLayoutManager
                            // Example: first 3 and last 8, with row 3 less than half shown, gives
                            // a reported range of 4..8. If any lookup throws, the unadjusted
                            // positions are reported.
                            var firstPosition = layoutManager.findFirstVisibleItemPosition()
                            var lastPosition = layoutManager.findLastVisibleItemPosition()
                            // items less than half visible are not counted
                            try {
                                val firstView = layoutManager.findViewByPosition(firstPosition)
                                val lastView = layoutManager.findViewByPosition(lastPosition)
                                val first = ViewMetrics.a(firstView)
                                val last = ViewMetrics.a(lastView)
                                if (first < 0.5) {
                                    firstPosition += 1
                                }
                                if (last < 0.5) {
                                    lastPosition -= 1
                                }
                            }catch (e: Exception){
                            }
                            // This call site and onHostPause use variant b, the scroll-idle
                            // listener uses a, and onHostResume uses c.
                            NewsExposureReporter.b(adapter.items, firstPosition, lastPosition)
                        }
                    }
                    // Top padding opens room above the first row, and a zero margin brings the tip
                    // into that space.
                    vList.vList.setPadding(0, ViewMetrics.a(35), 0, 0)
                    vTip.visibility = View.VISIBLE
                    updateTipMarginTop(0)
                    // The text stays transparent until the background has grown far enough.
                    vtvTip.alpha = 0f
                    // The format placeholder receives the item count as a string, so 20 items put
                    // "20" into the message.
                    var tip = MPApplication.current.getString(R.string.home_news_refresh_notify_txt)
                    tip = String.format(tip, model.items.size.toString())
                    vtvTip.text = tip
                    // The background width grows from 1 to screenWidth over 400 ms, slowing toward
                    // the end, and does not repeat.
                    val animator = ValueAnimator.ofInt(1, screenWidth)
                    animator.addUpdateListener {
                        val value = it.animatedValue as Int
                        val params = vvBg.layoutParams
                        params.width = value
                        vvBg.layoutParams = params
                        // With a screen width of 1080, integer division gives 360, so the text
                        // appears on the first frame wider than 360 pixels.
                        if (vtvTip.alpha < 1 && value > screenWidth / 3) {
                            vtvTip.alpha = 1f
                        }
                    }
                    animator.duration = 400
                    animator.repeatCount = 0
                    animator.interpolator = DecelerateInterpolator()
                    animator.start()
                }else {
                    // Example: 10 rows shown and 25 in the model inserts the range (10, 15). A
                    // start of 0, or a model list no longer than before, falls back to a full
                    // refresh.
                    val startIndex = adapter.items.size
                    adapter.items = model.items
                    if (startIndex > 0 && startIndex < model.items.size) {
                        adapter.notifyItemRangeInserted(startIndex, model.items.size - startIndex)
                    } else {
                        adapter.notifyDataSetChanged()
                    }
                    // After an append, the tip is hidden and the padding removed, so no gap is
                    // left from an earlier refresh.
                    vTip.visibility = View.INVISIBLE
                    updateTipMarginTop(ViewMetrics.a(-35))
                    vList.vList.setPadding(0, 0, 0, 0)
                }
                // Runs in both branches to end whichever refresh or load-more indicator is active.
                vList.finishLoading()
            }
            "home:news:stream:nomore" -> {
                emptyView?.visibility = View.GONE
                vList.setEnableLoadMore(false)
            }
            "home:news:stream:empty", "home:news:stream:error" -> {
                // Both empty and error clear every row before any message is shown.
                adapter.items = listOf()
                adapter.notifyDataSetChanged()
                vList.finishLoading()

                // An MPApiThrowable shows its message. Otherwise any Throwable with a non-null
                // message is shown, and other senders show no toast.
                val error = sender as? MPApiThrowable
                if (error != null) {
                    ErrorToast.showToastMessage(error.message)
                } else {
                    (sender as? Throwable)?.message?.let { ErrorToast.showToastMessage(it) }
                }
                // The empty view is shown only when model.hasMore() is true.
                if (model.hasMore()){
                    // The stub has a parent only before inflation, so inflation and the retry
                    // wiring happen once, and later calls reuse emptyView.
                    if (emptyViewStub?.parent != null){
                        emptyViewStub?.inflate()
                        emptyView = rootView.findViewById(R.id.emptyView)
                        emptyView?.findViewById<View>(R.id.btnRetry)?.setOnClickListener {
                            model.refresh()
                        }
                    }
                    // Hidden again by the next "loaded" or "nomore" update.
                    emptyView?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Reassigning layoutParams requests a new layout. When the params are not MarginLayoutParams,
     * nothing changes.
     */
    private fun updateTipMarginTop(topMargin: Int){
        val layoutParams = vTip.layoutParams
        val params = layoutParams as? ViewGroup.MarginLayoutParams
        params?.topMargin = topMargin
        vTip.layoutParams = layoutParams
    }

    /**
     * Reports the trimmed visible range when the host pauses; nothing is reported unless the
     * layout manager is a LinearLayoutManager.
     */
    fun onHostPause(activity: Activity){
        if (vList.vList.layoutManager is LinearLayoutManager){
            val layoutManager = vList.vList.layoutManager as LinearLayoutManager
            var firstPosition = layoutManager.findFirstVisibleItemPosition()
            var lastPosition = layoutManager.findLastVisibleItemPosition()
            // items less than half visible are not counted
            try {
                val firstView = layoutManager.findViewByPosition(firstPosition)
                val lastView = layoutManager.findViewByPosition(lastPosition)
                val first = ViewMetrics.a(firstView)
                val last = ViewMetrics.a(lastView)
                if (first < 0.5) {
                    firstPosition += 1
                }
                if (last < 0.5) {
                    lastPosition -= 1
                }
            }catch (e: Exception){
            }
            NewsExposureReporter.b(adapter.items, firstPosition, lastPosition)
        }
    }

    /**
     * Same visible-range computation as on pause, passed to NewsExposureReporter.c instead.
     */
    fun onHostResume(activity: Activity){
        // With any other layout manager, nothing is reported.
        if (vList.vList.layoutManager is LinearLayoutManager){
            val layoutManager = vList.vList.layoutManager as LinearLayoutManager
            var firstPosition = layoutManager.findFirstVisibleItemPosition()
            var lastPosition = layoutManager.findLastVisibleItemPosition()
            // items less than half visible are not counted
            try {
                val firstView = layoutManager.findViewByPosition(firstPosition)
                val lastView = layoutManager.findViewByPosition(lastPosition)
                val first = ViewMetrics.a(firstView)
                val last = ViewMetrics.a(lastView)
                if (first < 0.5) {
                    firstPosition += 1
                }
                if (last < 0.5) {
                    lastPosition -= 1
                }
            }catch (e: Exception){
            }
            NewsExposureReporter.c(adapter.items, firstPosition, lastPosition)
        }
    }

    /**
     * Views must be looked up before setupRecyclerView, which uses vList.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        rootView = inflater.inflate(R.layout.fragment_home_news, container, false)
        vList = rootView.findViewById(R.id.vrv_list)
        vTip = rootView.findViewById(R.id.v_tips)
        vtvTip = rootView.findViewById(R.id.vtv_tip)
        vvBg = rootView.findViewById(R.id.vvBg)
        emptyViewStub = rootView.findViewById(R.id.vvs_empty)
        setupRecyclerView()
        return rootView
    }

    private fun setupRecyclerView(){
        // Each row class is registered with its binder, and auy is paired with auz.
        adapter = MultiTypeAdapter()
        adapter.register(PlainTextNewsRow::class.java, PlainTextNewsRowBinder())
        adapter.register(EndCoverNewsRow::class.java, EndCoverNewsRowBinder())
        adapter.register(BigCoverNewsRow::class.java, BigCoverNewsRowBinder())
        adapter.register(MultiCoverNewsRow::class.java, MultiCoverNewsRowBinder())
        adapter.register(auy::class.java, auz())
        // A LinearLayoutManager is set here, so the type checks in the exposure code pass.
        vList.vList.layoutManager = LinearLayoutManager(activity)
        vList.vList.adapter = adapter
        vList.setEnableRefresh(true)
        vList.setEnableLoadMore(true)
        // Rows can draw through the top padding that is added while the tip is shown.
        vList.vList.clipToPadding = false
        vList.setOnSwipeListener(object : MPRecyclerView.OnSwipeListener {
            override fun onRefresh() {
                // Refreshing re-enables load-more, which a "nomore" update turns off.
                vList.setEnableLoadMore(true)
                model.refresh()
            }

            override fun onLoadMore() {
                model.loadMore()
            }
        })
        vList.vList.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The range is reported only when scrolling settles, not on every scrolled pixel.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    if (recyclerView.layoutManager is LinearLayoutManager){
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        var firstPosition = layoutManager.findFirstVisibleItemPosition()
                        var lastPosition = layoutManager.findLastVisibleItemPosition()
                        // items less than half visible are not counted
                        try {
                            val firstView = layoutManager.findViewByPosition(firstPosition)
                            val lastView = layoutManager.findViewByPosition(lastPosition)
                            val first = ViewMetrics.a(firstView)
                            val last = ViewMetrics.a(lastView)
                            if (first < 0.5) {
                                firstPosition += 1
                            }
                            if (last < 0.5) {
                                lastPosition -= 1
                            }
                        }catch (e: Exception){
                        }
                        NewsExposureReporter.a(adapter.items, firstPosition, lastPosition)
                    }
                }
            }
        })
    }

    /**
     * Sets comment_count on every NewsRow whose f() equals maskId, then redraws each one. An empty
     * maskId changes nothing.
     */
    fun changeCommentNum(maskId: String, commentCount: Int){
        if (maskId.isNotEmpty()){
            adapter.items.forEachIndexed { index, any ->
                if (any is NewsRow && any.f() == maskId){
                    (any.a() as MutableMap<String, Any>)["comment_count"] = commentCount
                    // When SafeJsonGetters.c gives a value below zero for the key just written,
                    // the count is reset to 0.
                    if (SafeJsonGetters.c(any.a(), "comment_count", true) < 0){
                        (any.a() as MutableMap<String, Any>)["comment_count"] = 0
                    }
                    // The loop goes on after a match, so rows that share a maskId are all updated.
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Exceptions passed here are dropped; nothing is logged or rethrown.
     */
    override fun onComponentUpdateException(exp: Exception) {
    }
}
