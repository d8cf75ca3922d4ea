/*
 * Renders one announcement card in a collection list from a JSONObject pushed through doUpdate.
 * The outer MPLayout binds a card-level click action, and the nested MPView reads "type", "url",
 * "title" and an optional "article" object. It uses them to fill text, pick which content block is
 * visible, and wire navigation and edit and cancel taps. The controller forwards host creation,
 * view building, updates and destruction to main, so main's doUpdate blocks run whenever this
 * controller is updated.
 */
package com.eltator.ivwen.home.collection.announcement

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.NotifyingViewModel
import com.umeng.apm.monitor.getStringOrDefault

class AnnouncementItemController(activity: FragmentActivity, private val host: StatefulViewController<*>, val paramJSONObject: JSONObject? = null) : ViewController(activity) {
    private val main = MPLayout(activity, R.layout.home_feed_card_item) {

        doUpdate { sender, _ ->
            val jsonViewData = sender as JSONObject
            setClickAction {
                NotifyingViewModel.a(host.model, "Collection:Adjust:main:clicked", jsonViewData)
            }
        }

        // Card content is rendered by a nested MPView
        display {
            MPView(activity, R.layout.collection_announcement_item) {
                doUpdate { sender, _ ->
                    val jsonObject = sender as JSONObject
                    // fastjson's getIntValue yields 0 when "type" is absent, and with 0 neither
                    // content block is shown.
                    val type = jsonObject.getIntValue("type")
                    val url = jsonObject.getString("url")

                    findViewById<ConstraintLayout>(R.id.layout_content)?.setOnClickListener {
                        RouterWrapper.buildPostcard(url)?.navigation(activity)
                    }

                    val title = findViewById<TextView>(R.id.tv_announcement_content)
                    title?.text = jsonObject.getString("title")
                    title?.setOnClickListener{
                        // Title taps navigate only when url is non-empty, so a title with no url
                        // does nothing on tap.
                        if (!url.isNullOrEmpty()) {
                            RouterWrapper.buildPostcard(url)?.navigation(activity)
                        }
                    }

                    val contentOneView = findViewById<ConstraintLayout>(R.id.content_one)
                    if (contentOneView != null) {
                        // Only type 2 shows the article block, but its views are still filled
                        // for every item.
                        contentOneView.visibility = if (2 == type) View.VISIBLE else View.GONE
                        // A missing "article" falls back to a new empty JSONObject, so the reads
                        // below fall back to their "" defaults.
                        val article = jsonObject.getJSONObject("article") ?: JSONObject()
                        // A missing or empty article clears the article views.
                        if (article != null) {
                            val coverImgUrl = article.getStringOrDefault("cover_img_url", true, "")
                            val videoUrl = article.getStringOrDefault("video_url", true, "")
                            // For example, a "video_url" of "" hides the play icon, and any
                            // non-empty value shows it.
                            findViewById<MPDraweeView>(R.id.play_icon)?.visibility = if (videoUrl.isEmpty()) View.GONE else View.VISIBLE
                            findViewById<TextView>(R.id.title)?.text = article.getStringOrDefault("title", true, "")
                            findViewById<TextView>(R.id.content)?.text = article.getStringOrDefault("abstract", true, "")
                            val cover = findViewById<MPDraweeView>(R.id.cover)
                            if (cover != null) {
                                // An empty cover URL hides the cover, but setImageUrl still runs
                                // with that URL.
                                cover.visibility = if (coverImgUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                                cover.setImageUrl(coverImgUrl)
                            }
                        }
                    }

                    val contentTwoView = findViewById<ConstraintLayout>(R.id.content_two)
                    if (contentTwoView != null) {
                        // The second block needs both type 1 and a url: type 1 with url null gives
                        // GONE, and type 2 always gives GONE here.
                        contentTwoView.visibility = if (1 == type && url.isNullOrEmpty().not()) View.VISIBLE else View.GONE
                        findViewById<TextView>(R.id.tv_content_two)?.text = "查看内容详情"
                    }

                    findViewById<TextView>(R.id.tv_edit_title)?.setOnClickListener {
                        NotifyingViewModel.a(host.model, "Collection:Adjust:edit", jsonObject)
                    }

                    findViewById<TextView>(R.id.tv_cancel_announcement)?.setOnClickListener {
                        NotifyingViewModel.a(host.model, "Collection:Adjust:cancel", jsonObject)
                    }
                }
            }
        }
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
        // The base class is set up before main, and in onHostDestroy main is torn down before the
        // base, so teardown runs in reverse order.
        main.onHostCreate(activity, savedInstanceState)
    }

    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        // The built view is also kept in the inherited view field, so the base class holds the
        // same instance that is returned.
        view = main.build(layoutInflater, container)
        return view!!
    }

    override fun onHostDestroy(activity: Activity) {
        main.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        // The base update runs first, then main applies the same sender to its update blocks.
        main.doUpdate(sender, propertyName)
    }
}
