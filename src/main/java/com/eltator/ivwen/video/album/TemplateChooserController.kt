/*
 * Builds the template chooser, a tab strip over a pager with one page per template category, each
 * page a horizontal list of templates. TemplateViewFactory wires the indicator and pager to the
 * shared pages list and refills it when the model reports a load event. Property changes pass
 * through the notification override to the panel and to every built page. When a template is
 * selected, each page may run the one-shot action stored by setAction.
 */
package com.eltator.ivwen.video.album

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.ui.BuildListener
import com.eltator.ivwen.mvvm2.ui.CommentPagerAdapter
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.mvvm2.ui.MPViewPager
import com.eltator.ivwen.video.R
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.NotifyingViewModel
import com.umeng.apm.monitor.ModelBoundViewController
import com.umeng.apm.monitor.ViewController
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/** The template chooser under the name the preview's binder makes it by. */
typealias TemplateChooser = TemplateChooserController

class TemplateChooserController(activity: FragmentActivity, val model: ImagesVideoModel.TemplateChooserModel) : ModelBoundViewController<NotifyingViewModel>(activity) {

    /** The chooser made by the preview's binder: built into [host] (the preview's bottom panel). */
    constructor(videoModel: ImagesVideoModel, layoutInflater: LayoutInflater, host: FrameLayout, alert: ImagesVideoAlert) :
            this(MPView.activityOf(host.context), videoModel.templateChooserModel) {
        // This runs after the primary constructor and the property initializers, so pages already
        // exists when build lays out the tabs.
        host.addView(build(layoutInflater, host))
    }
    /**
     * The tab adapter and the pager adapter share this list; showThemes clears and refills it in
     * place, so both adapters see the same items.
     */
    private val pages = ArrayList<CommentPagerAdapter.CommentTabItem<JSONObject>>()

    private fun addPage(jsonTheme: JSONObject, layoutInflater: LayoutInflater) {
        // The page's data is the category JSON, and its controller comes from the lambda, which
        // builds an AlbumListFactory for that category.
        pages += CommentPagerAdapter.CommentTabItem(SafeJsonGetters.a(jsonTheme, "name", true), layoutInflater, { AlbumListFactory(jsonTheme) }, jsonTheme)
    }

    override fun b(): NotifyingViewModel = model


    /**
     * This is lateinit, so the panel must be built before any notification is forwarded to it.
     */
    private lateinit var main : ViewController
    private lateinit var viewPagerIndicator: MagicIndicator
    private lateinit var viewPager: MPViewPager.ViewPager
    /**
     * Holds the pending one-shot callback set through setAction; it is cleared after it runs.
     */
    private var action: (() -> Unit)? = null
    private var delayed: (() -> Unit)? = null

    override fun a(layoutInflater: LayoutInflater, container: ViewGroup): View {
        main=MPView(D(),R.layout.images_video_preview_template_ui_layout,TemplateViewFactory(layoutInflater))
        e(main.a(layoutInflater,container))
        return B()!!
    }

    override fun a(sender: Any, propertyName: String) {
        super.a(sender, propertyName)
        // The order is own handling, then the panel (which may rebuild pages on a load event),
        // then each page in the possibly refilled list; pages whose controller is still null are
        // skipped.
        main.a(sender, propertyName)
        pages.forEach {
            it.controller?.a(sender, propertyName)
        }
    }

    /**
     * The chooser's panel: one tab a template category of the model (each page an
     * [AlbumListFactory]); when the categories change ("TemplateChooserModel:event:load") the tabs
     * are made again.
     */
    private inner class TemplateViewFactory(private val layoutInflater: LayoutInflater) : (MPView) -> Unit {
        override fun invoke(view: MPView) {
            // Both views must exist in the layout, since !! throws otherwise; showThemes relies on
            // these lateinit fields being set first.
            viewPager = view.findViewById(R.id.layout_template_viewpager)!!
            viewPagerIndicator = view.findViewById(R.id.layout_template_indicator)!!
            val navigator = CommonNavigator(view.context)
            navigator.adapter = BuildListener.CategoryTabsAdapter(pages, viewPager)
            viewPagerIndicator.navigator = navigator
            ViewPagerHelper.bind(viewPagerIndicator, viewPager)
            viewPager.adapter = CommentPagerAdapter(view.hostActivity, pages, PagerAdapter.POSITION_NONE)
            showThemes()
            view.doUpdate { _, propertyName ->
                if (propertyName == "TemplateChooserModel:event:load") showThemes()
            }
        }

        private fun showThemes() {
            // Clearing first drops the old pages, so no category is listed twice after a reload.
            pages.clear()
            model.themes.values.forEach { addPage(it.category(), layoutInflater) }
            viewPagerIndicator.navigator?.notifyDataSetChanged()
            viewPager.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The page of one template category: a horizontal list of its templates
     * ([TemplateItemViewFactory] rows); after a template was applied, [action] (set through
     * [setAction]) runs once.
     */
    inner class AlbumListFactory(jsonTheme: JSONObject) : ViewController(D()) {

        val outer: TemplateChooserController get() = this@TemplateChooserController

        /**
         * The category's adapter model is looked up in model.themes by its "name"; if none is
         * found, a new one is made over the category JSON.
         */
        val list = MPList<JSONArray, JSONObject, ImagesVideoModel.TemplateChooserModel.TemplateAdapterModel>(
            D(),
            model.themes[jsonTheme.getString("name")] ?: ImagesVideoModel.TemplateChooserModel.TemplateAdapterModel(model, jsonTheme),
            listOf<MPList<JSONArray, JSONObject, ImagesVideoModel.TemplateChooserModel.TemplateAdapterModel>.() -> ViewController>(TemplateItemViewFactory(this)),
            RecyclerView.HORIZONTAL
        ) {
            // UpdateCallback finds this RecyclerView by this id.
            recyclerView.id = R.id.swipe_target
        }

        override fun build(inflater: LayoutInflater, container: ViewGroup): View = list.build(inflater, container)

        override fun doUpdate(sender: Any, propertyName: String) {
            list.doUpdate(sender, propertyName)
            if (propertyName == "TemplateChooserModel:event:selected") {
                action?.invoke()
                // The action is cleared so it runs once; every page gets the same event, so only
                // the first page to handle it runs the action.
                action = null
            }
        }
    }

    companion object {
        /** [action] runs once after the next template is applied (it scrolls the chosen template into view). */
        fun setAction(controller: TemplateChooserController, action: () -> Unit) {
            controller.action = action
        }
    }
}
