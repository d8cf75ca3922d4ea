/*
 * Builds and runs the music chooser: a root view made from its layout, plus one tab page per music
 * category kept in pages. Each page is made by a PageFactory that ties a horizontal music list to
 * that category's adapter model. Updates and host lifecycle calls fan out from this controller to
 * the root view and to every page already made. On resume, a non-default user either gets the
 * categories loaded or has the "收藏" tab's cached musics dropped and re-rendered. build must run
 * before any update or lifecycle call, because they all read main.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.MusicModel
import com.eltator.ivwen.mvvm2.ui.CommentPagerAdapter
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.mvvm2.ui.MPViewPager
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.getString
import net.lucode.hackware.magicindicator.MagicIndicator

class MusicChooserController(activity: FragmentActivity, override val model: MusicModel) : StatefulViewController<MusicModel>(activity) {

    /**
     * Assigned only in build; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var main: ViewController
    internal var growthAction: (() -> Unit)? = null

    internal lateinit var viewPagerIndicator: MagicIndicator
    internal lateinit var viewPager: MPViewPager.ViewPager

    /**
     * One tab per category, in the order addPage is called; an item's controller is null until its
     * page is made, so forwarding skips it.
     */
    internal val pages = arrayListOf<CommentPagerAdapter.CommentTabItem<JSONObject>>()

    /**
     * The tab title is the theme's "name" field, and the same theme JSON is both the tab's data
     * and the input of the page factory.
     */
    internal fun addPage(jsonTheme: JSONObject, inflater: LayoutInflater){
        pages.add(CommentPagerAdapter.CommentTabItem(
            getString(jsonTheme, "name", true),
            inflater,
            AddPageListener(this, jsonTheme),
            jsonTheme
        ))
    }

    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        // The root view's layout is filled by BuildListener, which gets this controller and the
        // inflater.
        main = MPView(getActivity(), R.layout.editor_article_preview_music_ui_layout, BuildListener(this, layoutInflater))
        e(main.build(layoutInflater, container))
        return B()!!
    }

    /**
     * Order is this controller, then the root view, then each made page, so every page sees the
     * change after the root view.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        main.doUpdate(sender, propertyName)
        pages.forEach {
            it.controller?.doUpdate(sender, propertyName)
        }
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
        main.onHostCreate(activity, savedInstanceState)
    }

    override fun onHostStart(activity: Activity) {
        super.onHostStart(activity)
        main.onHostStart(activity)
    }

    /**
     * Loaded once when the controller is constructed, so every caller of getCoverAnim shares this
     * one Animation instance.
     */
    internal val coverAnim: Animation = AnimationUtils.loadAnimation(activity, R.anim.images_video_music_cover)

    class MarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): TextView(context, attrs, defStyleAttr){
        // Always reports focus so the marquee keeps scrolling
        override fun isFocused(): Boolean {
            return true
        }
    }

    override fun onHostResume(activity: Activity) {
        super.onHostResume(activity)
        main.onHostResume(activity)


        // Pages resume after the root view and before any loading below starts.
        pages.forEach {
            it.controller?.onHostResume(activity)
        }
        // Load the categories, or drop the cached favourite musics and reload that tab
        if (!AccountPrefs.getInstance().isDefaultUser){
            // A missing "收藏" model triggers a full model.load(); a default user gets neither
            // branch.
            if (!model.adapterModels.containsKey("收藏")){
                model.load()
            }else {
                (model.adapterModels["收藏"] as MusicModel.MusicAdapterModel?)?.musicClass?.remove("musics")
                (model.adapterModels["收藏"] as MusicModel.MusicAdapterModel?)?.onRendered()
            }
        }
    }

    /**
     * Teardown runs in reverse of resume: pages, then the root view, then the base class.
     */
    override fun onHostPause(activity: Activity) {
        pages.forEach {
            it.controller?.onHostPause(activity)
        }
        main.onHostPause(activity)
        super.onHostPause(activity)
    }

    /**
     * Stop is forwarded to the root view only; pages receive no stop call.
     */
    override fun onHostStop(activity: Activity) {
        main.onHostStop(activity)
        super.onHostStop(activity)
    }

    override fun onHostDestroy(activity: Activity) {
        pages.forEach {
            it.controller?.onHostDestroy(activity)
        }
        main.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }

    /**
     * Makes the page of one music category: a horizontal list of its musics (cover and name; the
     * article's music is outlined and its name scrolls; a row without a name is the "more music"
     * tile, [AddPageItemFactory]). A tap makes the music the article's. The list's events go to
     * [AddPageEventHandler]; under the list the page shows its state text ([DoUpdateHandler]:
     * loading, or a failed load with its retry). The category's musics load when the page is first made.
     */
    class PageFactory(val outer: MusicChooserController, val jsonTheme: JSONObject) : () -> ViewController {
        override fun invoke(): ViewController {
            // The model comes from the shared MusicModel, keyed by this theme, so the retry and
            // state-text setters can find it in adapterModels.
            val adapterModel = outer.model.getOrCreateAdapterModel(jsonTheme)
            val list = MPList<JSONArray, JSONObject, MusicModel.MusicAdapterModel>(
                outer.getActivity(),
                adapterModel,
                listOf<MPList<JSONArray, JSONObject, MusicModel.MusicAdapterModel>.() -> ViewController>(PageItemFactory(this), AddPageItemFactory),
                RecyclerView.HORIZONTAL
            ) {
                val handler = AddPageEventHandler(outer, this)
                // A null sender is replaced by the list itself, so the handler always receives a
                // non-null sender.
                doUpdate { sender, propertyName -> handler(this, sender ?: this, propertyName) }
            }
            // The category load starts each time invoke makes a page, after the list is built
            // around the model.
            adapterModel.load()
            return Page(this, list)
        }
    }

    /** A category's page: its state text and placeholder, with the music list over them. */
    class Page(factory: PageFactory, private val list: MPList<JSONArray, JSONObject, MusicModel.MusicAdapterModel>) :
        MPView(factory.outer.getActivity(), R.layout.editor_article_preview_music_ui_page, {
            /**
             * The state text is wired before the list is attached.
             */
            DoUpdateHandler(factory)(this)
            /**
             * The list is built into layout_theme_list; when the layout has no such view, the list
             * is never attached.
             */
            findViewById<ViewGroup>(R.id.layout_theme_list)?.let { it.addView(list.build(LayoutInflater.from(context), it)) }
        }) {

        // Updates and create/resume reach the page first and the list after; pause and destroy
        // below reach the list first.
        override fun doUpdate(sender: Any, propertyName: String) {
            super.doUpdate(sender, propertyName)
            list.doUpdate(sender, propertyName)
        }

        override fun onHostCreate(host: Activity, savedInstanceState: Bundle?) {
            super.onHostCreate(host, savedInstanceState)
            list.onHostCreate(host, savedInstanceState)
        }

        override fun onHostResume(host: Activity) {
            super.onHostResume(host)
            list.onHostResume(host)
        }

        override fun onHostPause(host: Activity) {
            list.onHostPause(host)
            super.onHostPause(host)
        }

        override fun onHostDestroy(host: Activity) {
            list.onHostDestroy(host)
            super.onHostDestroy(host)
        }
    }

    companion object {
        /** The turning-cover animation of the playing music. */
        @JvmStatic
        fun getCoverAnim(controller: MusicChooserController): Animation = controller.coverAnim
    }
}

/** The page factory of a music category (the same as [MusicChooserController.PageFactory]). */
typealias AddPageListener = MusicChooserController.PageFactory
