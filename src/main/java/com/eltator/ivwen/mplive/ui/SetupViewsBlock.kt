/*
 * Sets up the music picker once its root view exists: finds the indicator and pager, adds three
 * tabs backed by the favorite, hot and category models, then attaches a tab navigator and a pager
 * adapter over controller.dataList. The indicator and pager fields are assigned before tabs or
 * adapters touch them.
 */
package com.eltator.ivwen.mplive.ui

import android.view.LayoutInflater
import androidx.viewpager.widget.ViewPager
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.CommentPagerAdapter
import com.eltator.ivwen.mvvm2.ui.MPView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

internal class SetupViewsBlock(
    val controller: MPLiveMusicListController,
    val layoutInflater: LayoutInflater
) : Function1<MPView, Unit> {

    override fun invoke(view: MPView) {
        // ViewPropertyChangedBlock gets this block, and with it the controller and inflater.
        view.onPropertyChanged(ViewPropertyChangedBlock(this))
        // The !! and casts throw if the layout lacks these views or they have other types.
        controller.indicator = view.findView(R.id.live_room_info_music_indicator)!! as MagicIndicator
        controller.pager = view.findView(R.id.live_room_info_music_pager)!! as ViewPager
        controller.addTab(
            "收藏",
            controller.favoriteModel,
            layoutInflater
        )
        controller.addTab("热门", controller.hotModel, layoutInflater)
        controller.addFullTab(
            "全部",
            controller.categoryModel,
            layoutInflater
        )
        val navigator =
            CommonNavigator(view.activity)
        // MusicNavigatorAdapter also gets this block, reaching the same controller.
        navigator.adapter = MusicNavigatorAdapter(this)
        navigator.isAdjustMode = true
        controller.indicator.navigator = navigator
        controller.pager.adapter = CommentPagerAdapter(
            view.activity,
            controller.dataList,
            ViewPager.LayoutParams.WRAP_CONTENT
        )
        controller.pager.addOnPageChangeListener(MusicPageChangeListener(this))
        // Set after the page-change listener is added, so MusicPageChangeListener is told of the
        // move from index 0 to index 1.
        controller.pager.currentItem = 1
    }
}
