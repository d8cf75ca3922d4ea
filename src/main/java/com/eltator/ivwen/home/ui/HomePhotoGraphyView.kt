/*
 * Builds the photography home screen: a banner carousel with page dots, a row of channel shortcuts
 * and a feed list under a collapsible header. onComponentRender inflates the layout and binds
 * every lateinit view field, so it must run before onComponentUpdate or refreshCurrent touch them.
 * onComponentUpdate reacts to property names by reading model.banner or model.channels and
 * rebuilding the matching views. A custom LinearLayoutManager on the feed and a fling listener on
 * the header pass leftover scroll distance between the two, so the list and the header move as
 * one.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomePhotoGraphyModel
import com.eltator.ivwen.home.widgets.APHeaderView
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.autoscrollviewpager.AutoScrollViewPager
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.AppPropertyChangeHub

/**
 * Shown on a FragmentActivity and typed to HomePhotoGraphyModel; model and hostActivity are used
 * throughout but come from AbstractView.
 */
class HomePhotoGraphyView(activity: FragmentActivity) : AbstractView<HomePhotoGraphyModel>(activity), View.OnClickListener {
    /**
     * Assigned in onComponentRender and passed to model.feed.createView, which builds the feed
     * view placed in vBody.
     */
    lateinit var uiFeed: FeedView

    private lateinit var vChannelList: LinearLayout
    private lateinit var vHeader: APHeaderView
    private lateinit var vBody: FrameLayout
    /**
     * Made visible only once a non-null channel list has been built.
     */
    private lateinit var vChannel: Group
    /**
     * Spacer whose visibility depends on both data sets: it is shown when channels or banners are
     * non-empty.
     */
    private lateinit var vChannelSpaceView: View

    private lateinit var indicatorLayout : LinearLayout
    private lateinit var autoScrollViewPager: AutoScrollViewPager
    /**
     * A new adapter is built each time banner data arrives, so old pages are never reused.
     */
    private lateinit var feedPhotoGraphyAPAdapter: FeaturedPhotographyAdapter

    /**
     * Given to AppPropertyChangeHub in the attach listener of onComponentRender; its callback
     * posts its work to the UI thread of the activity.
     */
    private val listener = object : PropertyChangeNotifier.a {
        override fun onPropertyChanged(any: Any, s: String) {
            activity.runOnUiThread {
                when (s) {
                }
            }
        }
    }


    /**
     * Views are only touched inside runOnUiThread, so callers do not need to be on the UI thread.
     */
    fun refreshCurrent(channelName: String, refreshType: String) {
        hostActivity?.runOnUiThread {
            // Sets the header offset back to 0 before the feed is refreshed. Nothing runs when
            // hostActivity is null.
            vHeader.behavior?.setHeaderOffset(0)
            // The view is refreshed before the model reloads the named channel with the given
            // refreshType.
            uiFeed.refreshChannel()
            model.feed.refresh(channelName, refreshType)
        }
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)

        when (propertyName) {

            "home:best:error" -> {

            }
            "home:photography:banner" -> {
                val banners = model.banner
                if (null == banners || banners.size == 0){
                    // No banners, or a null list, hides the carousel and leaves the dots as they
                    // were.
                    autoScrollViewPager.visibility = View.GONE
                    //  没banner图的时候 需要添加
                    vChannelSpaceView.visibility = if (model.channels?.size?:0 > 0){
                        View.VISIBLE
                    }else{
                        if (model.banner?.size?:0 > 0 ){
                            View.VISIBLE
                        }else{
                            View.GONE
                        }
                    }

                    return
                }
                if (banners.size == 0) {
                    return
                }
                autoScrollViewPager.visibility = View.VISIBLE
                feedPhotoGraphyAPAdapter = FeaturedPhotographyAdapter(hostActivity as Activity, banners)
                autoScrollViewPager.setAdapter(feedPhotoGraphyAPAdapter)
                // The pager cycles through pages at this interval and wraps round to the first
                // page after the last one.
                autoScrollViewPager.setInterval(4000.toLong())
                autoScrollViewPager.setCycle(true)
                //轮播图开始
                autoScrollViewPager.startAutoScroll()
                //处理底部圆点
                setBannerPages(banners.size)
                //为Viewpager设置OnPageChangeListener
                autoScrollViewPager.setOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {

                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        selectBannerPage(position)
                    }
                })
                // Resets the pager to the first page and marks the first dot, so a new banner set
                // starts from page 0.
                autoScrollViewPager.setCurrentItem(0)
                selectBannerPage(0)
            }
            "home:photography:channels" -> {

                val channels = model.channels;
                if (null != channels) {
                    // A fresh row group is inflated on each update and old rows are cleared, so
                    // repeated updates do not pile up cells.
                    val li: LayoutInflater = LayoutInflater.from(hostActivity)
                    val vChannelListGroup =
                            li.inflate(R.layout.home_ui_discover_best_channel, vChannelList, false)
                                    as ViewGroup
                    vChannelList.removeAllViews()
                    channels.forEach { channel ->
                        val bestChannel = channel as? JSONObject
                        if (bestChannel != null) {
                            val vCell =
                                    li.inflate(
                                            R.layout.home_ui_discover_best_channel_item, vChannelListGroup, false
                                    )
                            val vImage = vCell.findViewById<MPDraweeView>(R.id.home_discover_best_channel_img)
                            // Icons are 45dp square when the list has exactly 4 entries and 40dp
                            // otherwise, e.g. 5 entries give 40dp.
                            val imgWidth: Int = if (null != model.channels && model.channels?.size == 4) {
                                DensityUtils.dp2px(45f, MPApplication.instance())
                            } else {
                                DensityUtils.dp2px(40f, MPApplication.instance())
                            }
                            val imgHeight: Int = if (null != model.channels && model.channels?.size == 4) {
                                DensityUtils.dp2px(45f, MPApplication.instance())
                            } else {
                                DensityUtils.dp2px(40f, MPApplication.instance())
                            }
                            var params = vImage.layoutParams as ViewGroup.LayoutParams
                            params.width = imgWidth
                            params.height = imgHeight
                            vImage.layoutParams = params
                            // The loader is given the same pixel size as the layout params, so the
                            // image is decoded at the size it is shown.
                            vImage.setupResizeOption(imgWidth, imgHeight)
                            val icon = SafeJsonGetters.a(bestChannel, "icon", true)
                            vImage.setImageUrl(icon)

                            val vTitle = vCell.findViewById<AppCompatTextView>(R.id.home_discover_best_channel_txt)
                            vTitle.text = SafeJsonGetters.a(bestChannel, "title", true)

                            // A tap navigates to the channel's uri, tagged with the feed's
                            // belong_classname, and then reports the channel's integer type to the
                            // model.
                            vCell.setOnClickListener {
                                val uri = SafeJsonGetters.a(bestChannel, "uri", true)
                                RouterWrapper.buildPostcard(uri)?.apply {
                                    withString("belong_classname", model.feed.belongClassName())
                                    navigation()
                                }
                                model.channelMenuClick(bestChannel.getIntValue("type"))
                            }
                            vChannelListGroup.addView(vCell)
                        }
                    }
                    vChannelList.addView(vChannelListGroup)
                    vChannel.visibility = View.VISIBLE
                }
                // Unlike the no-banner path, this check covers both lists: 0 channels and 2
                // banners still show the spacer.
                vChannelSpaceView.visibility = if (( model.channels?.size?:0 > 0)||model.banner?.size?:0 > 0 ){
                        View.VISIBLE
                }else{
                    View.GONE
                }
            }
        }
    }

    //添加底部圆点
    private fun setBannerPages(size: Int) {
        // Old dots are cleared on every call, so a shorter banner list leaves no extra dots.
        indicatorLayout.removeAllViews()
        // A single banner gets no dots at all, and selectBannerPage returns early for that case to
        // match.
        if (size == 1) {
            return
        }
        for (i in 0 until size) {
            val layoutInflater = LayoutInflater.from(hostActivity)
            val view = layoutInflater.inflate(R.layout.photography_banner_page_item, null)
            // Disabled marks an unselected dot; selectBannerPage enables just the current one.
            view.isEnabled = false
            indicatorLayout.addView(view)
        }
        indicatorLayout.visibility = View.VISIBLE
    }

    //更新底部圆点的选中状态
    private fun selectBannerPage(position: Int) {
        val banners = model.banner ?: return
        if (banners.size == 1) return
        // The pager can report positions past the list size, so the modulo maps them back:
        // position 7 with 3 banners selects dot 1.
        var newPosition = position % banners.size
        for (i in 0 until banners.size) {
            val view = indicatorLayout.getChildAt(i)
            view.isEnabled = i == newPosition
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {

        val view = inflater.inflate(R.layout.home_ui_photography, container, false)
        // The listener is passed to the hub with a() when the root view attaches to a window and
        // with b() when it detaches.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View?) {
                AppPropertyChangeHub.a.a().b(listener)
            }

            override fun onViewAttachedToWindow(v: View?) {
                AppPropertyChangeHub.a.a().a(listener)
            }

        })


        uiFeed = FeedView(hostActivity)
        vChannelList = view.findViewById(R.id.home_discover_best_channel)
        vChannelSpaceView = view.findViewById(R.id.feed_channel_space_view)
        vChannel = view.findViewById(R.id.home_discover_best_channel_group)


        autoScrollViewPager = view.findViewById(R.id.vp_print)
        indicatorLayout = view.findViewById(R.id.ll_banner_page)

        vBody = view.findViewById(R.id.home_discover_best_body)
        // The feed view must exist, or the non-null assertion throws, and it must contain
        // swipe_target for the lookup below.
        vBody.addView(model.feed.createView(container, uiFeed, false)!!)

        val uiFeedTarget: RecyclerView = vBody.findViewById(R.id.swipe_target)
        val layoutManager = object : androidx.recyclerview.widget.LinearLayoutManager(hostActivity, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false) {
            override fun scrollVerticallyBy(dy: Int, recycler: androidx.recyclerview.widget.RecyclerView.Recycler, state: androidx.recyclerview.widget.RecyclerView.State): Int {
                // Scrolling up with dy < 0 after the list hits its top hands the remainder to the
                // header behavior. For example, dy = -30 with the list taking -10 passes -20,
                // limited to the range -scrollRange..0. The header's share is added to the total
                // returned.
                var consumed = 0
                try {
                    consumed = super.scrollVerticallyBy(dy, recycler, state)
                    if (dy < 0 && consumed != dy) {
                        val behavior = vHeader.behavior
                        if (behavior != null) {
                            val behaviorConsumed =
                                    behavior.scroll(
                                            vHeader.parent as androidx.coordinatorlayout.widget.CoordinatorLayout,
                                            vHeader,
                                            dy - consumed,
                                            -vHeader.scrollRange,
                                            0
                                    )
                            consumed += behaviorConsumed
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return consumed
            }

            override fun onLayoutChildren(recycler: androidx.recyclerview.widget.RecyclerView.Recycler?, state: androidx.recyclerview.widget.RecyclerView.State?) {
                // A layout pass that throws IndexOutOfBoundsException is printed and dropped, not
                // passed up; other exceptions still propagate.
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace();
                }


            }
        }
        uiFeedTarget.layoutManager = layoutManager

        // Bound after the layout manager is made; the manager only reads vHeader when scrolling,
        // by which time this assignment has run.
        vHeader = view.findViewById(R.id.home_discover_best_header)
        vHeader.setOnHeaderFlingUnConsumedListener(object : APHeaderView.FlingUnconsumedListener {
            // Fling distance the header could not use is sent to the list as a scroll of
            // -unconsumed. The list scrolls only when a behavior exists, but -unconsumed is
            // returned either way: unconsumed 50 gives scrollBy(0, -50) and returns -50.
            override fun onFlingUnConsumed(view: APHeaderView, targetOffset: Int, unconsumed: Int): Int {
                val behavior = view.behavior
                if (behavior != null) {
                    uiFeedTarget.scrollBy(0, -unconsumed)
                }
                return -unconsumed
            }
        })

        return view
    }

    override fun onClick(view: View) {
        when (view.id) {
            else -> {

            }
        }
    }
}
