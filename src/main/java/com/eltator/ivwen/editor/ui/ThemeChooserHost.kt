package com.eltator.ivwen.editor.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.template.EditorStoreActivity
import com.eltator.ivwen.mvvm2.ui.CommentPagerAdapter
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.SafeJsonGetters
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule

/**
 * Sets the preview's theme panel up: one tab per theme of the model (each page lists the theme's
 * templates, see [ThemeAdapterCallback]), the template store entry, and the "加载中" cover shown
 * until the themes are loaded; the model's changes go to [ThemeStateObserver].
 */
class ThemeChooserHost(
    val controller: ThemeChooserController,
    val layoutInflater: LayoutInflater
) : (MPView) -> Unit {

    override fun invoke(view: MPView) {
        controller.viewPager = view.findViewById(R.id.layout_theme_viewpager)!!
        controller.viewPagerIndicator = view.findViewById<MagicIndicator>(R.id.layout_theme_indicator)!!
        val navigator = CommonNavigator(view.context)
        val tabsAdapter = ThemeTabsAdapter(controller)
        navigator.adapter = tabsAdapter
        controller.viewPagerIndicator.navigator = navigator
        ViewPagerHelper.bind(controller.viewPagerIndicator, controller.viewPager)
        controller.viewPager.adapter = CommentPagerAdapter(view.getActivity(), controller.pages, androidx.viewpager.widget.PagerAdapter.POSITION_NONE)
        controller.viewPager.addOnPageChangeListener(PageShownListener { controller.pages.getOrNull(it)?.controller })
        view.bindView<ImageView>(R.id.layout_theme_store) {
            setImageResource(R.drawable.editor_icon_lib_template)
            setOnClickListener {
                controller.model.saveInDisk(
                    SafeJsonGetters.a(controller.model.data, "theme_store_notice_beginning_at", true) +
                        SafeJsonGetters.a(controller.model.data, "theme_store_notice_ending_at", true)
                )
                view.getActivity().startActivity(Intent(view.getActivity(), EditorStoreActivity::class.java).putExtra("newanim", true))
            }
        }
        view.doUpdate(ThemeStateObserver(this, tabsAdapter))
    }

    /** Adds the page of [theme] (a tab titled with its name). */
    fun callAddPage(theme: com.alibaba.fastjson.JSONObject, inflater: LayoutInflater) {
        controller.addPage(theme, inflater)
    }
}

/**
 * The tabs: the themes' names, the current one in blue with a line under it; the first ("我的")
 * carries the animation played when a template is faved.
 */
class ThemeTabsAdapter(private val controller: ThemeChooserController) :
    net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {

    private var lottieView: LottieAnimationView? = null

    fun getLottieView(): LottieAnimationView? = lottieView

    override fun getCount(): Int = controller.pages.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val title = ClipPagerTitleView(context)
        title.text = controller.pages[index].getTitle() ?: ""
        title.textColor = Color.parseColor("#666666")
        title.clipColor = Color.parseColor("#2F92FF")
        title.setOnClickListener { controller.viewPager.currentItem = index }
        if (index != 0) return title
        return BadgePagerTitleView(context).apply {
            innerPagerTitleView = title
            isAutoCancelBadge = false
            lottieView = LottieAnimationView(context).apply { setAnimation("lottie_collect_play.json") }
            badgeView = lottieView
            xBadgeRule = BadgeRule(BadgeAnchor.CONTENT_RIGHT, 0)
            yBadgeRule = BadgeRule(BadgeAnchor.CONTENT_TOP, 0)
        }
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.setColors(Color.parseColor("#2F92FF"))
        return indicator
    }
}
