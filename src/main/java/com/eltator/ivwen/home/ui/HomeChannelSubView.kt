/*
 * Builds the home screen's channel tab strip and the fragment pager under it from a JSON list of
 * channel tabs. Each tab's uri is resolved through the router into a Fragment, so `fragments`,
 * `titles` and `channelUriArray` are parallel lists indexed by page. Page-change callbacks keep
 * the selected position, uri and title, report slide or click switches to the model, toggle a
 * white mask and recolor unselected titles for the small-video channel. A property-change listener
 * is attached while the root view is in a window and shows a short fading tip for certain "unlike"
 * events. `onComponentRender` must run before any callback, because it assigns the lateinit views
 * and calls `updateChannelUi`.
 */
package com.eltator.ivwen.home.ui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeMainModel
import com.eltator.ivwen.home.service.HomeServiceLocator
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.indicator.MPLinePagerIndicator
import com.eltator.mpui.noscrollviewpager.NoScrollViewPager
import com.umeng.apm.monitor.NotifyPropertyChanged
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.AppPropertyChangeHub
import com.umeng.apm.monitor.GlobalKvStore
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView as bsp
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * The Fragment passed in is only used for its childFragmentManager, which owns the channel pages.
 */
class HomeChannelSubView(activity: FragmentActivity, private val fragment: Fragment) :
    AbstractView<HomeMainModel>(activity),
    View.OnClickListener {
    // 当前选中的频道位置
    private var channelSelectPosition = 0
    /**
     * Set on SCROLL_STATE_DRAGGING and cleared at SCROLL_STATE_IDLE. A page chosen by a finger
     * drag is selected before the pager goes idle, so `onPageSelected` can still see true and
     * report a "slide".
     */
    private var isUserDragging = false  // 用户正在手动滑动标志

    private lateinit var rootView: View
    private lateinit var vTips: TextView
    private lateinit var vTabs: MagicIndicator
    private lateinit var vPager: NoScrollViewPager
    /**
     * Rebuilt in `updateChannelUi`. It shares the `titles` and `fragments` lists, so changing
     * those lists changes what the adapter sees.
     */
    private lateinit var adapter: ChannlePageAdapter
    private lateinit var commonNavigator: CommonNavigator

    /** * 内嵌的切换频道Fragment  */
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()
    /**
     * Same index order as `titles` and `fragments`, because all three are filled only when a
     * fragment was actually created.
     */
    private val channelUriArray = ArrayList<String>()

    /**
     * 动画
     */
    private val anmiFadeIn =
        AnimationUtils.loadAnimation(activity, android.R.anim.fade_in)
    private val anmiFadeOut =
        AnimationUtils.loadAnimation(activity, android.R.anim.fade_out)
    private var channelSelectTitle: String = "推荐"
    /**
     * Stays empty until the first `onPageSelected`, and the idle handler does nothing while it is
     * empty.
     */
    private var channelSelectUri = ""

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        rootView =
            inflater.inflate(R.layout.home_ui_discover_channel_layout, container, false)
        // The listener is handed to AppPropertyChangeHub when the view enters a window and handed
        // back through the other call when it leaves. Tips can only be shown while the view is on
        // screen.
        rootView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(p0: View?) {
                AppPropertyChangeHub.a.a().a(listener)
            }

            override fun onViewDetachedFromWindow(p0: View?) {
                AppPropertyChangeHub.a.a().b(listener)
            }
        })
        vTips = rootView.findViewById(R.id.home_discover_best_tips)
        vTabs = rootView.findViewById(R.id.v_tabs)
        vPager = rootView.findViewById(R.id.v_pager)
        // 添加蒙层
        whiteMaskView = rootView.findViewById(R.id.home_channel_white_mask_iv)
        vPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        // 用户开始拖动
                        isUserDragging = true
                    }
                    ViewPager.SCROLL_STATE_IDLE -> {
                        // 滚动结束，重置拖动标志
                        if (isUserDragging) {
                            isUserDragging = false
                        }
                        // With no page selected yet the mask is left unchanged. Otherwise it is
                        // hidden for a uri containing "/channel/small/video" and shown for every
                        // other channel once scrolling stops.
                        if (TextUtils.isEmpty(channelSelectUri)) return
                        if (channelSelectUri.contains("/channel/small/video")) {
                            whiteMaskView.visibility = View.GONE
                        } else {
                            whiteMaskView.visibility = View.VISIBLE
                        }
                    }
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
                // Any scroll movement hides the mask, including scrolls from `setCurrentItem`. The
                // idle branch above decides whether it comes back.
                if (whiteMaskView.visibility == View.VISIBLE) {
                    whiteMaskView.visibility = View.GONE
                }
            }

            // The selected uri is passed to GlobalKvStore under "channel_select".
            // `computeChannelIndex` reads that same key to choose the starting page.
            override fun onPageSelected(position: Int) {
                channelSelectPosition = position
                GlobalKvStore.a.a(
                    "channel_select",
                    channelUriArray.get(channelSelectPosition)
                )
                channelSelectUri = channelUriArray.get(channelSelectPosition)
                // If the index is beyond the titles list, the fallback title is used, so the
                // report always has a resource name.
                channelSelectTitle = if (titles.size > channelSelectPosition) {
                    titles[channelSelectPosition]
                } else {
                    "推荐"
                }
                // 只在用户手动滑动时上报埋点
                if (isUserDragging) {
                    val type = "slide"
                    val resource = channelSelectTitle
                    val pos = position
                    // A title click calls `setCurrentItem` without a drag, so the flag stays false
                    // here. That click is reported as "click" by the title's own listener instead.
                    model.reportChannelSwitch(type, resource, pos)
                }
                // Recoloring depends on the newly stored `channelSelectPosition`, so it must
                // follow the assignment above.
                updateChannelAlpha(channelSelectUri)
            }
        })
        // 设置可见页面数量
        vPager.offscreenPageLimit = 1
        // Runs after the page listener is added, so the selection made by `computeChannelIndex`
        // also goes through `onPageSelected`.
        updateChannelUi()
        return rootView
    }

    /**
     * Returns early for an empty uri or when the navigator has no titles.
     */
    private fun updateChannelAlpha(c: String) {
        if (TextUtils.isEmpty(c)) return
        val count = commonNavigator.adapter?.count ?: 0
        if (count == 0) return
        // Posting with zero delay defers the loop until the current message finishes.
        // `ViewPagerHelper.bind` adds its listener after this view's listener, so the navigator's
        // own title update runs first and this recolor is applied on top of it.
        commonNavigator.postDelayed({
            for (index in 0 until count) {
                val item =
                    commonNavigator.getPagerTitleView(index) as? HomeSubChannelPageTitleView
                        ?: continue
                // The selected title is skipped and keeps the selected color from the navigator.
                // Others become white (#ffffff) on the small-video channel and dark (#191919)
                // elsewhere.
                if (index != channelSelectPosition) {
                    if (c.contains("/channel/small/video")) {
                        item.setTextColor(Color.parseColor("#ffffff"))
                    } else {
                        item.setTextColor(Color.parseColor("#191919"))
                    }
                }
            }
        }, 0)
    }

    /**
     * An empty or missing tabs string, or an empty parsed array, returns before the adapter and
     * navigator are created.
     */
    private fun updateChannelUi() {
        val os = HomeServiceLocator.HomeFeedTypes.getHomeChannelTabs()
        val array = JSONArray()
        if (!TextUtils.isEmpty(os)) {
            array.addAll(JSON.parseArray(os))
        }
        if (array.isEmpty()) return
        val fragmentList = ArrayList<Fragment>()
        val titleList = ArrayList<String>()
        val uriList = ArrayList<String>()
        // Each element is cast to JSONObject. Entries with an empty uri, no postcard, or a
        // navigation result that is not a Fragment are dropped, so with three entries where the
        // second fails, page 1 is the third entry.
        for (obj in array) {
            val item = obj as JSONObject
            val uri: String = SafeJsonGetters.a(item, "uri", true)
            if (!TextUtils.isEmpty(uri)) {
                val buildPostcard: Postcard? = RouterWrapper.buildPostcard(uri)
                if (buildPostcard != null) {
                    //通过 navigation() 方法拿到我们需要的对象
                    val fragment = buildPostcard.navigation() as? Fragment
                    if (fragment != null) {
                        fragmentList.add(fragment)
                        titleList.add(item.getString("tag_name"))
                        uriList.add(uri)
                    }
                }
            }
            fragments.clear()
            titles.clear()
            channelUriArray.clear()
            fragments.addAll(fragmentList)
            titles.addAll(titleList)
            channelUriArray.addAll(uriList)
            adapter =
                ChannlePageAdapter(fragment.childFragmentManager, titles, fragments)
            vPager.setAdapter(adapter)
        }
        // Title views come from the navigator adapter, which reads `fragments.size` and `titles`
        // at render time. Those lists must already be filled at this point.
        commonNavigator = CommonNavigator(activity)
        commonNavigator.setAdjustMode(true)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return fragments.size
            }

            // `index` is captured per title, so each click selects and reports its own page.
            override fun getTitleView(context: Context, index: Int): bsp {
                val simplePagerTitleView = HomeSubChannelPageTitleView(context)
                simplePagerTitleView.setText(titles[index])
                //设置字体大小
                simplePagerTitleView.setTextSize(16f)
                simplePagerTitleView.setNormalColor(Color.parseColor("#191919"))
                simplePagerTitleView.setSelectedColor(Color.parseColor("#2F92FF"))
                simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        vPager.setCurrentItem(index)
                        val type = "click"
                        val resource = if (titles.size > index) {
                            titles[index]
                        } else {
                            "推荐"
                        }
                        val pos = index
                        model.reportChannelSwitch(type, resource, pos)
                    }
                })
                return simplePagerTitleView
            }

            // Zero line height and width with a transparent color leave no visible indicator.
            // Selection is shown only by title color.
            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = MPLinePagerIndicator(context)
                indicator.setMode(2)
                indicator.lineHeight = 0f
                indicator.setLineWidth(0f)
                indicator.setColors(ContextCompat.getColor(context, R.color.transprent))
                return indicator
            }
        })
        vTabs.setNavigator(commonNavigator)
        ViewPagerHelper.bind(vTabs, vPager)
        // Runs after the pager has its adapter, so `setCurrentItem` can select a real page.
        computeChannelIndex()
        // The model receives the same list the pager uses.
        model.setChannelTitles(titles)
    }

    private fun computeChannelIndex() {
        // Starts at page 1 when no uri matches.
        var currentItemPosition = 1
        // Example: with no value under "channel_select" and uris ["/x", "/recommend/articles",
        // "/y"], the loop picks 1.
        val oldChannelUri = GlobalKvStore.a.b("channel_select", "")
        if (TextUtils.isEmpty(oldChannelUri)) {
            channelUriArray.forEachIndexed { index, eachUri ->
                if (eachUri.contains("/recommend/articles")) {
                    currentItemPosition = index
                }
            }
        } else if (oldChannelUri != null) {
            // A later match overwrites an earlier one, so the last uri that passes the test
            // becomes the current page.
            channelUriArray.forEachIndexed { index, eachUri ->
                if (eachUri.contains(oldChannelUri) && eachUri.contains(
                        "/recommend/videos/flex"
                    ) || eachUri == channelSelectUri || eachUri.contains("/recommend/articles")
                ) {
                    currentItemPosition = index
                }
            }
        }
        vPager.setCurrentItem(currentItemPosition)
    }

    /**
     * `runOnUiThread` ensures the tip view is only touched on the main thread, whatever thread
     * raised the change. The `any` argument is ignored.
     */
    private val listener: NotifyPropertyChanged.OnPropertyChangedListener =
        NotifyPropertyChanged.OnPropertyChangedListener { any, propertyId ->
            activity.runOnUiThread {
                // Five property ids map to two messages. Any other id shows nothing.
                when (propertyId) {
                    "feeds:item:video:author:unlike" -> {
                        showTips("将不再推荐该作者的内容")
                    }
                    "feeds:item:article:unlike" -> {
                        showTips("将减少推荐此类内容")
                    }
                    "feeds:item:article:author:unlike" -> {
                        showTips("将不再推荐该作者的内容")
                    }
                    "feeds:item:article:collection:unlike" -> {
                        showTips("将减少推荐此类内容")
                    }
                    "feeds:item:video:unlike" -> {
                        showTips("将减少推荐此类内容")
                    }
                }
            }
        }

    private fun showTips(text: String) {
        vTips.setText(text);
        vTips.setVisibility(View.VISIBLE)
        // Restarting the fade-in on each call lets a newer tip replace a visible one. The init
        // block chains the fade-out and hide steps.
        vTips.startAnimation(anmiFadeIn)
    }

    override fun onClick(v: View) {
        when (v.id) {

        }
    }

    init {
        anmiFadeIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            // Example: the fade-in ends, then after 1000 ms the fade-out starts, and when it ends
            // the tip becomes GONE.
            override fun onAnimationEnd(animation: Animation?) {
                // 显示1秒后开始渐隐
                vTips.postDelayed(
                    { vTips.startAnimation(anmiFadeOut) },
                    1000
                )
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        // 渐隐动画效果
        anmiFadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            // The tip is hidden only after the fade-out finishes, so the text stays drawn through
            // the whole fade.
            override fun onAnimationEnd(animation: Animation?) {
                // 动画终止时设置为不可见
                vTips.setVisibility(View.GONE)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    /**
     * 蒙层
     */
    private lateinit var whiteMaskView: View
}
