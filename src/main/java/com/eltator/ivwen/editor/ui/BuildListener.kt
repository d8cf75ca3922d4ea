package com.eltator.ivwen.editor.ui

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.viewpager.widget.PagerAdapter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.CommentPagerAdapter
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.mvvm2.ui.MPViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

/**
 * Sets the preview's music panel up: one tab per music category of the model (each page lists the
 * category's musics, see [MusicChooserController.PageFactory]) and the "加载中" cover shown until
 * the categories are loaded. When they load ("MusicModel:event:load") the tabs are built again.
 */
class BuildListener(
    private val controller: MusicChooserController,
    private val layoutInflater: LayoutInflater
) : (MPView) -> Unit {

    override fun invoke(view: MPView) {
        controller.viewPager = view.findViewById(R.id.layout_music_viewpager)!!
        controller.viewPagerIndicator = view.findViewById<MagicIndicator>(R.id.layout_music_indicator)!!
        val navigator = CommonNavigator(view.context)
        navigator.adapter = CategoryTabsAdapter(controller.pages, controller.viewPager)
        controller.viewPagerIndicator.navigator = navigator
        ViewPagerHelper.bind(controller.viewPagerIndicator, controller.viewPager)
        controller.viewPager.adapter = CommentPagerAdapter(view.getActivity(), controller.pages, PagerAdapter.POSITION_NONE)
        controller.viewPager.addOnPageChangeListener(PageShownListener { controller.pages.getOrNull(it)?.controller })
        showCategories(view)
        view.doUpdate { _, propertyName ->
            if (propertyName == "MusicModel:event:load") {
                showCategories(this)
            }
        }
    }

    private fun showCategories(view: MPView) {
        controller.pages.clear()
        val categories = controller.model.categories
        for (i in 0 until categories.size) {
            controller.addPage(categories.getJSONObject(i), layoutInflater)
        }
        controller.viewPagerIndicator.navigator?.notifyDataSetChanged()
        controller.viewPager.adapter?.notifyDataSetChanged()
        view.findViewById<View>(R.id.layout_music_overlay)?.visibility = if (categories.size > 0) View.GONE else View.VISIBLE
        val selected = controller.model.selectedMusicClass
        val index = if (selected == null) -1 else categories.indexOf(selected)
        if (index >= 0) {
            controller.viewPager.currentItem = index
        }
    }

    /** The music category tabs over [viewPager], one a page; the album maker's music chooser uses them too. */
    internal class CategoryTabsAdapter(
        private val pages: List<CommentPagerAdapter.CommentTabItem<JSONObject>>,
        private val viewPager: MPViewPager.ViewPager
    ) : CommonNavigatorAdapter() {
        override fun getCount(): Int = pages.size

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val title = ClipPagerTitleView(context)
            title.text = pages[index].getTitle() ?: ""
            title.textColor = Color.parseColor("#666666")
            title.clipColor = Color.parseColor("#2F92FF")
            title.setOnClickListener { viewPager.currentItem = index }
            return title
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            indicator.setColors(Color.parseColor("#2F92FF"))
            return indicator
        }
    }
}
