package com.eltator.ivwen.editor.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.template.EditorStoreActivity
import com.eltator.ivwen.mvvm2.ui.CommentPagerAdapter
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.atx
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

/** The host of the theme panel's parts (its controller and the inflater of its pages). */
typealias ThemeChooserHost = ThemeMainCallback

/**
 * Sets the preview's theme panel up: one tab per theme of the model (each page lists the theme's
 * templates, see [ThemeAdapterCallback]), the template store entry, and the "加载中" cover shown
 * until the themes are loaded. When the themes load the tabs are built again and the selected
 * theme's tab is shown.
 */
class ThemeMainCallback(
    val controller: ThemeChooserController,
    val layoutInflater: LayoutInflater
) : (MPView) -> Unit {

    override fun invoke(view: MPView) {
        controller.viewPager = view.findViewById(R.id.layout_theme_viewpager)!!
        controller.viewPagerIndicator = view.findViewById<MagicIndicator>(R.id.layout_theme_indicator)!!
        val navigator = CommonNavigator(view.context)
        navigator.adapter = ThemeTabsAdapter(controller)
        controller.viewPagerIndicator.navigator = navigator
        ViewPagerHelper.bind(controller.viewPagerIndicator, controller.viewPager)
        controller.viewPager.adapter = CommentPagerAdapter(view.getActivity(), controller.pages, androidx.viewpager.widget.PagerAdapter.POSITION_NONE)
        view.bindView<ImageView>(R.id.layout_theme_store) {
            setImageResource(R.drawable.editor_icon_lib_template)
            setOnClickListener {
                controller.model.saveInDisk(
                    atx.a(controller.model.data, "theme_store_notice_beginning_at", true) +
                        atx.a(controller.model.data, "theme_store_notice_ending_at", true)
                )
                view.getActivity().startActivity(Intent(view.getActivity(), EditorStoreActivity::class.java).putExtra("newanim", true))
            }
        }
        showThemes(view)
        view.doUpdate { _, propertyName ->
            when (propertyName) {
                "ThemeModel:event:load", "ThemeModel:ThemeTemplateAdapterModel:event:changeStoreTemplate" -> showThemes(this)
                "ThemeModel:property:selectedTemplate" -> showSelectedTheme()
                "ThemeModel:event:apply:error" -> controller.model.changeTheme(null)
            }
        }
    }

    /** Adds the page of [theme] (a tab titled with its name). */
    fun callAddPage(theme: com.alibaba.fastjson.JSONObject, inflater: LayoutInflater) {
        controller.addPage(theme, inflater)
    }

    private fun showThemes(view: MPView) {
        controller.pages.clear()
        val themes = controller.model.displayThemes
        for (i in 0 until themes.size) {
            callAddPage(themes.getJSONObject(i), layoutInflater)
        }
        controller.viewPagerIndicator.navigator?.notifyDataSetChanged()
        controller.viewPager.adapter?.notifyDataSetChanged()
        view.findViewById<View>(R.id.layout_theme_overlay)?.visibility = if (themes.size > 0) View.GONE else View.VISIBLE
        showSelectedTheme()
    }

    private fun showSelectedTheme() {
        val index = controller.model.displayThemes.indexOf(controller.model.selectedTheme)
        if (index >= 0 && index < controller.pages.size) {
            controller.viewPager.currentItem = index
        }
    }

    /** The tabs: the themes' names, the current one in blue with a line under it. */
    private class ThemeTabsAdapter(private val controller: ThemeChooserController) :
        net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {

        override fun getCount(): Int = controller.pages.size

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val title = ClipPagerTitleView(context)
            title.text = controller.pages[index].getTitle() ?: ""
            title.textColor = Color.parseColor("#666666")
            title.clipColor = Color.parseColor("#2F92FF")
            title.setOnClickListener { controller.viewPager.currentItem = index }
            return title
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            indicator.setColors(Color.parseColor("#2F92FF"))
            return indicator
        }
    }
}
