/*
 * Builds the selected-home screen. onComponentRender inflates the layout, embeds the model's feed
 * view in the body frame and wires the list and the collapsible header together: upward scroll the
 * list cannot use moves the header, and header fling left over scrolls the list. onComponentUpdate
 * handles "home:selected:banner" by filling an auto-scrolling banner pager and a row of page dots,
 * which setBannerPages builds and setActiveIndicator toggles. The lateinit view fields are
 * assigned only in onComponentRender, so refreshCurrent, onComponentUpdate and the fade listeners
 * need it to have run first.
 */
package com.eltator.ivwen.home.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeSelectedModel
import com.eltator.ivwen.home.widgets.APHeaderView
import com.eltator.mpui.autoscrollviewpager.AutoScrollViewPager
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.AppPropertyChangeHub

class HomeSelectedView(activity: FragmentActivity) : AbstractView<HomeSelectedModel>(activity), View.OnClickListener {
    /**
     * Kept in a field so the same instance is passed to a(...) on attach and to b(...) on detach
     * in onComponentRender. Its callback switches to the UI thread before branching on the
     * property name.
     */
    private val listener: PropertyChangeNotifier.a_2 = object : PropertyChangeNotifier.a_2 {
        override fun onPropertyChanged(sender: Any, propertyName: String) {
            activity.runOnUiThread {
                when (propertyName) {
                }
            }
        }
    }
    /**
     * Replaced with a new adapter each time a banner update arrives.
     */
    lateinit private var homeSelectedBannerAdapter: FeaturedArticleAdapter
    lateinit var homeSelectedSubView: HomeSelectedSubView
    /**
     * Loaded in init and chained by their listeners: the end of fade-in schedules fade-out, and
     * the end of fade-out hides vTips.
     */
    private val fadeInAnimation: Animation
    private val fadeOutAnimation: Animation

    private lateinit var vTips: TextView
    private lateinit var vChannelList: LinearLayout
    private lateinit var vHeader: APHeaderView
    private lateinit var vBody: FrameLayout
    private lateinit var vChannel: Group
    private lateinit var vChannelSpaceView: View

    private lateinit var indicatorLayout: LinearLayout
    private lateinit var autoScrollViewPager: AutoScrollViewPager

    override fun onClick(v: View) {
        when (v.id) {
        }
    }

    init {
        fadeInAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in)
        fadeOutAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out)
        fadeInAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                // The delay keeps the tips label fully shown for 1000 ms before it fades out.
                // vTips must already be assigned by the time this runs.
                vTips.postDelayed({
                    vTips.startAnimation(fadeOutAnimation)
                },1000)
            }

            override fun onAnimationStart(p0: Animation?) {
            }
        })
        fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(p0: Animation?) {
            }
            override fun onAnimationEnd(p0: Animation?) {
                // Setting GONE after the fade-out also takes the label out of layout.
                vTips.visibility = View.GONE
            }
            override fun onAnimationStart(p0: Animation?) {
            }
        })

    }

    /**
     * Puts the header offset back at 0, which is the upper end of the -scrollRange..0 range used
     * in scrollVerticallyBy. It then refreshes the sub view and passes the channel name and
     * refresh type to the feed's tracking call, all on the UI thread.
     */
    fun refreshCurrent(channelName: String, refreshType: String) {
        activity?.runOnUiThread {
            vHeader.behavior?.setHeaderOffset(0)
            homeSelectedSubView.refreshChannel()
            model.feed.channelRefreshLoadMoreTrack(channelName, refreshType)
        }
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when(propertyName){
            "home:selected:banner"->{
                // Both views are hidden first, so an empty or null banner list leaves them hidden.
                // The spacer is shown again only when there are banners.
                vChannelList.visibility = View.GONE
                vChannelSpaceView.visibility = View.GONE
                val banners = model.banner
                if (banners == null || banners.size == 0){
                    autoScrollViewPager.visibility = View.GONE
                }else{
                    val bannerCount = banners.size
                    if (bannerCount == 0){
                        return
                    }
                    vChannelSpaceView.visibility = View.VISIBLE
                    vChannelSpaceView.setBackgroundColor(Color.parseColor("#FFFFFF"))
                    autoScrollViewPager.visibility = View.VISIBLE
                    homeSelectedBannerAdapter = FeaturedArticleAdapter(this.activity, banners)
                    autoScrollViewPager.adapter = homeSelectedBannerAdapter
                    autoScrollViewPager.interval = 4000
                    autoScrollViewPager.setCycle(true)
                    autoScrollViewPager.startAutoScroll()
                    // The dots are rebuilt before the page listener is attached and before
                    // setActiveIndicator(0) runs, because setActiveIndicator reads
                    // indicatorLayout's children by index. For example, with 3 banners this adds
                    // three dots, and the first one is enabled below.
                    setBannerPages(bannerCount)
                    autoScrollViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageSelected(p0: Int) {
                            setActiveIndicator(p0)
                        }

                        override fun onPageScrollStateChanged(p0: Int) {
                        }

                        override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
                        }
                    })
                    // Each banner update starts the pager on the first item so that it matches the
                    // indicator set on the next line.
                    autoScrollViewPager.currentItem = 0
                    setActiveIndicator(0)
                }
            }
            "home:best:error"-> {

            }
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.home_ui_selected, container, false)
        // Attach and detach call a(listener) and b(listener) in pairs, so the listener is active
        // only while this view is in a window.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View?) {
                AppPropertyChangeHub.a.a().b(listener)
            }

            override fun onViewAttachedToWindow(v: View?) {
                AppPropertyChangeHub.a.a().a(listener)
            }
        })
        homeSelectedSubView = HomeSelectedSubView(this.activity)
        vTips = view.findViewById<TextView>(R.id.home_discover_best_tips)
        vChannelList = view.findViewById<LinearLayout>(R.id.home_discover_best_channel)
        vChannelSpaceView = view.findViewById<View>(R.id.feed_channel_space_view)
        vChannel = view.findViewById<Group>(R.id.home_discover_best_channel_group)
        autoScrollViewPager = view.findViewById<AutoScrollViewPager>(R.id.vp_print)
        indicatorLayout = view.findViewById<LinearLayout>(R.id.ll_banner_page)

        vBody = view.findViewById<FrameLayout>(R.id.home_discover_best_body)
        // The !! throws if createView returns null. The RecyclerView with id swipe_target is then
        // looked up inside this added feed view.
        vBody.addView(model.feed.createView(container, homeSelectedSubView, false)!!)
        val rv = vBody.findViewById<RecyclerView>(R.id.swipe_target)

        rv.layoutManager = object : LinearLayoutManager(activity, LinearLayout.VERTICAL, false) {
            override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
                var consumed = 0
                try {
                    consumed = super.scrollVerticallyBy(dy, recycler, state)
                    // The branch runs when the list reached its top during an upward scroll. For
                    // example, dy = -30 with -10 consumed gives unconsumed = -20, which is passed
                    // to the header behavior. The amount that call returns is added to consumed,
                    // so the RecyclerView sees the combined total.
                    if (dy < 0 && consumed != dy) {
                        // pass the unconsumed upward scroll on to the header
                        val behavior = vHeader.behavior
                        if (behavior != null) {
                            val unconsumed = dy - consumed
                            // If the header's parent is not a CoordinatorLayout, this cast throws.
                            // The catch below then prints the error and returns what was consumed
                            // so far.
                            val layout = vHeader.parent as CoordinatorLayout
                            consumed += behavior.scroll(layout, vHeader, unconsumed, -vHeader.scrollRange, 0)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return consumed
            }

            // An IndexOutOfBoundsException during layout is printed and swallowed rather than
            // propagated.
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }

            }
        }

        // The layout manager above reads vHeader only inside scrollVerticallyBy. Assigning it here
        // therefore works as long as no scroll happens before this line.
        vHeader = view.findViewById(R.id.home_discover_best_header)
        vHeader.setOnHeaderFlingUnConsumedListener(object : APHeaderView.FlingUnconsumedListener {
            // When the header has a behavior, the list is scrolled by -unconsumed, and -unconsumed
            // is returned either way. For example, unconsumed = 50 gives rv.scrollBy(0, -50) and a
            // return value of -50.
            override fun onFlingUnConsumed(header: APHeaderView, targetOffset: Int, unconsumed: Int) : Int {
                val behavior = header.behavior
                if (behavior != null) {
                    rv.scrollBy(0, -unconsumed)
                }
                return -unconsumed
            }
        })
        return view
    }

    //设置滑动时的banner index
    private fun setActiveIndicator(position: Int) {
        // Position is taken modulo the banner count, so with 3 banners, position 7 enables dot 1
        // only. A single banner returns early because setBannerPages creates no dots for it.
        val banners = model?.banner
        banners?.let {
            if (banners.size == 1){
                return
            }
            val index = position % banners.size
            val count = banners.size
            for (i in 0 until count) {
                // This relies on indicatorLayout holding at least one child per banner, as built
                // by setBannerPages.
                val view = indicatorLayout.getChildAt(i)
                view.isEnabled = i == index
            }
        }
    }


    /**
     * Clears any earlier dots, then adds one dot per page, each starting disabled. For a single
     * page it returns before adding any dots or changing visibility.
     */
    private fun setBannerPages(pageCount: Int) {
        indicatorLayout.removeAllViews()
        if (pageCount == 1){
            return
        }
        for (i in 0..pageCount - 1) {
            val view = LayoutInflater.from(activity).inflate(R.layout.photography_banner_page_item, null)
            view.isEnabled = false
            indicatorLayout.addView(view)
        }
        indicatorLayout.visibility = View.VISIBLE
    }
}
