package com.eltator.ivwen.video.album

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.ui.BuildListener
import com.eltator.ivwen.mvvm2.ui.CommentPagerAdapter
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.video.R
import com.umeng.apm.monitor.ViewController
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * The page of one music category of the album's music chooser: a horizontal list of the category's
 * music ([MusicItemViewFactory] rows), whose events go to [ListEventHandler] and whose fully
 * visible rows are reported when a scroll stops; the category's music loads when the page is made.
 */
fun createAddPageAction(controller: ImagesVideoMusicChooserController, jsonTheme: JSONObject): () -> ViewController = {
    val adapterModel = controller.model.themes()[jsonTheme.getString("name")]
        ?: ImagesVideoModel.MusicChooserModel.MusicAdapterModel(controller.model, jsonTheme)
    val list = MPList<JSONArray, JSONObject, ImagesVideoModel.MusicChooserModel.MusicAdapterModel>(
        controller.activity,
        adapterModel,
        listOf<MPList<JSONArray, JSONObject, ImagesVideoModel.MusicChooserModel.MusicAdapterModel>.() -> ViewController>(MusicItemViewFactory(controller)),
        RecyclerView.HORIZONTAL
    ) {
        recyclerView.id = R.id.swipe_target
        val handler = ListEventHandler(controller, this)
        doUpdate { sender, propertyName -> handler(this, sender ?: this, propertyName) }
        recyclerView.addOnScrollListener(MusicExposureListener(this, recyclerView))
    }
    adapterModel.load()
    list
}

/**
 * Sets the music chooser's panel up: one tab a music category of the model (each page made by
 * [createAddPageAction]); when the categories load ("MusicChooserModel:event:load") the tabs are
 * made again.
 */
fun createBuildAction(controller: ImagesVideoMusicChooserController, layoutInflater: LayoutInflater): (MPView) -> Unit = { view ->
    controller.viewPager = view.findViewById(R.id.layout_music_viewpager)!!
    controller.viewPagerIndicator = view.findViewById(R.id.layout_music_indicator)!!
    val navigator = CommonNavigator(view.context)
    navigator.adapter = BuildListener.CategoryTabsAdapter(controller.pages, controller.viewPager)
    controller.viewPagerIndicator.navigator = navigator
    ViewPagerHelper.bind(controller.viewPagerIndicator, controller.viewPager)
    controller.viewPager.adapter = CommentPagerAdapter(view.getActivity(), controller.pages, PagerAdapter.POSITION_NONE)
    showThemes(controller, layoutInflater)
    view.doUpdate { _, propertyName ->
        if (propertyName == "MusicChooserModel:event:load") {
            showThemes(controller, layoutInflater)
        }
    }
}

private fun showThemes(controller: ImagesVideoMusicChooserController, layoutInflater: LayoutInflater) {
    controller.pages.clear()
    controller.model.themes().values.forEach { controller.addPage(it.theme(), layoutInflater) }
    controller.viewPagerIndicator.navigator?.notifyDataSetChanged()
    controller.viewPager.adapter?.notifyDataSetChanged()
}
