/*
 * Shows a music chooser that has one pager tab per theme and builds its view from a layout through
 * MPView. Model events come in through doUpdate, which passes each one on to the root MPView and
 * to every page's controller. The ThemeDataAction attached to each theme turns data-change and
 * load-error events into a status text and into body visibility. On resume the controller also
 * refreshes the theme keyed "收藏" for users who are not the default user. build must run before
 * doUpdate or onHostResume, because main is lateinit.
 */
package com.eltator.ivwen.video.album

import android.app.Activity
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.mvvm2.ui.MPViewPager
import com.eltator.ivwen.mvvm2.ui.CommentPagerAdapter
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.album.ImagesVideoModel.MusicChooserModel
import com.eltator.ivwen.video.album.ImagesVideoModel.MusicChooserModel.MusicAdapterModel
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.getString
import net.lucode.hackware.magicindicator.MagicIndicator

/** The music chooser under the name the preview's binder makes it by. */
typealias MusicChooser = ImagesVideoMusicChooserController

class ImagesVideoMusicChooserController(activity: FragmentActivity, override var model: MusicChooserModel) : StatefulViewController<MusicChooserModel>(activity) {

    /** The chooser made by the preview's binder: built into [host] (the preview's bottom panel). */
    constructor(videoModel: ImagesVideoModel, layoutInflater: LayoutInflater, host: android.widget.FrameLayout) :
            this(MPView.activityOf(host.context), videoModel.musicChooserModel) {
        // Building and attaching the view here sets main and rootView before any model event can
        // reach doUpdate.
        host.addView(build(layoutInflater, host))
    }

    internal val coverAnim: Animation

    init {
        // The activity passed to the superclass constructor is already available in init, so the
        // animation is loaded once for each controller.
        coverAnim = AnimationUtils.loadAnimation(activity, R.anim.images_video_music_cover)
    }

    private var growthAction: (() -> Unit)? = null
    private var itemClick: (() -> Unit)? = null

    /** The exposure report waiting for the list's first layout (run by [ItemClickRunnable]). */
    fun getItemClick(): (() -> Unit)? = itemClick

    /**
     * Passing null clears the pending report.
     */
    fun setItemClick(action: (() -> Unit)?) {
        itemClick = action
    }

    /** Redraws the pages' music lists (after a music was chosen or its link arrived). */
    fun refresh() {
        // Sends the data-changed event down the same path as model updates, so every theme's
        // ThemeDataAction reruns its data-changed branch.
        doUpdate(model, "MPList:event:datachanged")
    }
    private var delayed: (() -> Unit)? = null
    internal val pages = arrayListOf<CommentPagerAdapter.CommentTabItem<JSONObject>>()

    /**
     * Does nothing while delayed is null.
     */
    fun runDelayed() {
        delayed?.invoke()
    }

    internal fun addPage(jsonTheme: JSONObject, layoutInflater: LayoutInflater) {
        // The tab title comes from the theme's "name", and the JSON itself is kept as the item's
        // data. Tabs appear in the order addPage is called.
        pages.add(CommentPagerAdapter.CommentTabItem(jsonTheme.getString("name", true), layoutInflater, createAddPageAction(this, jsonTheme), jsonTheme))
    }

    private lateinit var main: ViewController
    internal lateinit var viewPagerIndicator: MagicIndicator
    internal lateinit var viewPager: MPViewPager.ViewPager

    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        main = MPView(activity, R.layout.images_video_preview_music_ui_layout, createBuildAction(this, layoutInflater))
        // rootView comes from the MPView's own build, so the root here is the inflated music
        // layout.
        rootView = main.build(layoutInflater, container)
        // The root must have been set first, or this throws.
        return rootView!!
    }

    class MarqueeTextView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defAttrStyle: Int = 0) : TextView(context, attributeSet, defAttrStyle) {

        // Always report focus so that the marquee keeps scrolling
        override fun isFocused(): Boolean {
            // TextView scrolls a marquee only while it reports focus, so returning true keeps it
            // running without real focus.
            return true
        }
    }

    private inner class ErrorTextAction(private val themeId: String) : (TextView) -> Unit {
        override fun invoke(textView: TextView) {
            textView.run {
                // Only the retry part is coloured. A click on any part of the text reloads the
                // theme.
                text = Html.fromHtml("加载失败，<font color='#2f92ff'>点击重试</font>")
                setOnClickListener(RetryClickListener(themeId))
            }
        }
    }

    private inner class LoadingTextAction(private val hostView: MPView, private val themeId: String) : (TextView) -> Unit {
        override fun invoke(textView: TextView) {
            var currentTheme = model.themes()[themeId]
            // A theme in an error state hides its body and shows the no-data text. The click
            // listener is cleared so that a tap no longer triggers a retry.
            if (currentTheme?.hasError() == true) {
                hostView.findViewById<View>(R.id.layout_theme_body_holder)?.run {
                    visibility = View.GONE
                }

                textView.run {
                    text = "暂无音乐数据"
                    setOnClickListener(null)
                }
                return
            }

            // Otherwise the body is shown again and the text goes back to loading, which also
            // drops any retry listener left by ErrorTextAction.
            hostView.updateText(R.id.layout_theme_layout_txt) {
                hostView.findViewById<View>(R.id.layout_theme_body_holder)?.run {
                    visibility = View.VISIBLE
                }
                it.run {
                    text = "加载中"
                    setOnClickListener(null)
                }
            }
        }
    }

    private inner class RetryClickListener(private val themeId: String) : View.OnClickListener {
        /**
         * If the theme has been dropped from the model since the error, the click does nothing.
         */
        override fun onClick(view: View?) {
            (model.themes()[themeId])?.load()
        }
    }

    private inner class ThemeDataAction(private val jsonTheme: JSONObject) : (MPView, Any, String) -> Unit {
        override fun invoke(view: MPView, sender: Any, propertyName: String) {
            when (propertyName) {
                "MPList:event:datachanged" -> {
                    val themeId = jsonTheme.getString("name")
                    // A theme that is not yet in the model stays visible, so its placeholder can
                    // show.
                    if (model.themes().containsKey(themeId)) {
                        view.updateText(R.id.layout_theme_layout_txt, LoadingTextAction(view, themeId))
                        // Example: a dynamic theme is always hidden. A static theme with 3 musics
                        // is shown, and one with 0 musics is hidden. The !! follows the
                        // containsKey check just above.
                        view.isThemeVisible = if (jsonTheme.getBooleanValue("is_dynamic")) false else (model.themes()[themeId]!!).musics().size > 0
                    } else view.isThemeVisible = true
                }

                "MusicAdapterModel:event:load:error" -> {
                    val themeId = jsonTheme.getString("name")
                    // A load error hides the body and puts up the retry text in its place.
                    view.findViewById<View>(R.id.layout_theme_body_holder)?.run {
                        visibility = View.GONE
                    }
                    view.updateText(R.id.layout_theme_layout_txt, ErrorTextAction(themeId))
                }
            }
        }
    }

    /**
     * Order: own state first, then the root view, then each page. Pages whose controller has not
     * been made yet are skipped.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        main.doUpdate(sender, propertyName)
        pages.forEach {
            it.controller?.run {
                doUpdate(sender, propertyName)
            }
        }
    }

    override fun onHostResume(activity: Activity) {
        super.onHostResume(activity)
        main.onHostResume(activity)
        // Resume reaches pages the same way doUpdate does, skipping pages without a controller.
        pages.forEach {
            it.controller?.run {
                onHostResume(activity)
            }
        }

        // Without the "收藏" theme the whole model loads. With it, that theme's cached "musics" key
        // is removed before only that theme reloads.
        if (!AccountSpUtils.getInstance().isDefaultUser) {
            if (!(model.themes()).containsKey("收藏")) {
                //收藏音乐初始化
                model.load()
            } else {
                (model.themes()["收藏"] as MusicAdapterModel?)?.theme()?.remove("musics")
                (model.themes()["收藏"] as MusicAdapterModel?)?.load()
            }
        }
    }

}
