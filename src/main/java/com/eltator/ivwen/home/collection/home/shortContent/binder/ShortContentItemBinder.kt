/*
 * Binds a ShortContentItem into a feed card row for a multitype RecyclerView adapter. A full bind
 * looks up each optional section of the inflated root by id and hands item.a(), paramJson and the
 * shared FeedCardListener to that section's helper. A bind with payloads refreshes only the author
 * and bottom sections. The full bind also installs two handlers: a click handler that picks a
 * destination from fields of item.a() and paramJson and then reports the click, and a
 * MoreLongClickListener for long presses.
 */
package com.eltator.ivwen.home.collection.home.shortContent.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.drakeet.multitype.ItemViewBinder
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.home.shortContent.view.CardActionHelper
import com.eltator.ivwen.home.collection.home.shortContent.view.CommonAuthorViewHelper
import com.eltator.ivwen.home.collection.home.shortContent.view.CommonItemContentHelper
import com.eltator.ivwen.home.collection.home.shortContent.view.CommonShortContentVideoHelper
import com.eltator.ivwen.home.collection.home.shortContent.view.FeedCardBottom
import com.eltator.ivwen.home.collection.home.shortContent.view.FeedCardListener
import com.eltator.ivwen.home.collection.home.shortContent.view.MultiImageCardHelper
import com.eltator.ivwen.home.collection.home.shortContent.view.ShortSingleImageViewHelper
import com.eltator.ivwen.mptools.Gender
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ShortContentItem
import com.umeng.apm.monitor.FeedCardTracker
import com.umeng.apm.monitor.ModelBoundViewController
import java.net.URLDecoder

/**
 * paramJson is a var read by every bind and also by click handlers at click time, so reassigning
 * it changes how rows that are already bound route their clicks.
 */
class ShortContentItemBinder(
        val activity: FragmentActivity,
        private val host: ModelBoundViewController<*>,
        val feedCardListener: FeedCardListener,
        var paramJson: JSONObject
) : ItemViewBinder<ShortContentItem, ShortContentItemBinder.ShortContentItemBinderHolder>() {
    /**
     * Inflates without attaching to the parent, leaving RecyclerView to add the row itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ShortContentItemBinderHolder {
        val root: View = inflater.inflate(R.layout.item_short_content_common_root_view, parent, false)
        return ShortContentItemBinderHolder(root)
    }

    /**
     * Clears any animation left on the row as it leaves the window.
     */
    override fun onViewDetachedFromWindow(holder: ShortContentItemBinderHolder) {
        holder.itemView.clearAnimation()
    }

    /**
     * Any non-empty payload list counts as a partial update whatever it holds. Only the author and
     * bottom sections are rebound, and images, video and listeners keep their earlier binding.
     */
    override fun onBindViewHolder(holder: ShortContentItemBinderHolder, item: ShortContentItem, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item)
        } else {
            val vclAuthor: View? = holder.rootView.findViewById(R.id.vcl_feed_card_author)
            if (vclAuthor != null) {
                CommonAuthorViewHelper.configAuthorView(activity, item.a(), paramJson, vclAuthor, feedCardListener)
            }
            val bottomNormal: View? = holder.rootView.findViewById(R.id.vcl_feed_card_bottom_normal)
            if (bottomNormal != null) {
                FeedCardBottom.bind(activity, item.a(), paramJson, bottomNormal, feedCardListener)
            }
        }
    }

    /**
     * Sections are optional in the layout: findViewById gives null for an id the layout lacks, and
     * that section is skipped. Every call rebinds all present sections and replaces the click and
     * long-click listeners, so a recycled holder does not keep the previous item.
     */
    override fun onBindViewHolder(holder: ShortContentItemBinderHolder, item: ShortContentItem) {
        val vclAuthor: View? = holder.rootView.findViewById(R.id.vcl_feed_card_author)
        if (vclAuthor != null) {
            CommonAuthorViewHelper.configAuthorView(activity, item.a(), paramJson, vclAuthor, feedCardListener)
        }
        val vclChannel: View? = holder.rootView.findViewById(R.id.vcl_feed_card_channel)
        if (vclChannel != null) {
            CardActionHelper.bindChannel(activity, item.a(), paramJson, vclChannel, feedCardListener)
        }
        val vclItemContent: View? = holder.rootView.findViewById(R.id.vcl_feed_card_item_content)
        if (vclItemContent != null) {
            CommonItemContentHelper.configItemContent(activity, item.a(), paramJson, vclItemContent, feedCardListener)
        }
        val vclItemImg: View? = holder.rootView.findViewById(R.id.vcl_feed_card_item_imgs)
        if (vclItemImg != null) {
            ShortSingleImageViewHelper.configSingleImageView(activity, item.a(), paramJson, vclItemImg, feedCardListener)
        }
        val vclItemMultiImg: View? = holder.rootView.findViewById(R.id.vcl_feed_card_item_multiple_img)
        if (vclItemMultiImg != null) {
            MultiImageCardHelper.configure(activity, item.a(), paramJson, vclItemMultiImg, feedCardListener)
        }
        val vclTopic: View? = holder.rootView.findViewById(R.id.layout_feed_topic)
        if (vclTopic != null) {
            CardActionHelper.bindTopic(activity, item.a(), paramJson, vclTopic, feedCardListener)
        }
        val vclLocation: View? = holder.rootView.findViewById(R.id.locationRoot)
        if (vclLocation != null) {
            CardActionHelper.bindLocation(activity, item.a(), paramJson, vclLocation, feedCardListener)
        }
        val vclJoinReason: View? = holder.rootView.findViewById(R.id.vcl_feed_card_join_reason)
        if (vclJoinReason != null) {
            CardActionHelper.bindJoinReason(activity, item.a(), paramJson, vclJoinReason, feedCardListener)
        }
        val vclVideo: View? = holder.rootView.findViewById(R.id.vcl_feed_card_shortcontent_video_view)
        if (vclVideo != null) {
            CommonShortContentVideoHelper.bind(activity, item.a(), paramJson, vclVideo, feedCardListener)
        }
        val vclFriendRecallReason: View? = holder.rootView.findViewById(R.id.vcl_feed_card_friend_recall_reason)
        if (vclFriendRecallReason != null) {
            CardActionHelper.bindFriendRecallReason(activity, item.a(), paramJson, vclFriendRecallReason, feedCardListener)
        }

        val vclBottomNormal: View? = holder.rootView.findViewById(R.id.vcl_feed_card_bottom_normal)
        if (vclBottomNormal != null) {
            FeedCardBottom.bind(activity, item.a(), paramJson, vclBottomNormal, feedCardListener)
        }
        // Both listeners capture this bind's item, which is why they are set again on each full
        // bind.
        holder.rootView?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A true result means the helper consumed the click, so no navigation happens
                    // and onCardClick is not called.
                    if (CardActionHelper.handleCardClick(item.a(), paramJson)) {
                        // 已经处理该点击事件
                        return
                    }
                    item.a().getString("style_type")
                    // works_type defaults to 0 when the key is absent, which rules out the new
                    // style below.
                    val worksType: Int = if (item.a().containsKey("works_type")) {
                        item.a().getIntValue("works_type")
                    } else {
                        0
                    }
                    // New style needs works_type 15 plus one of two things: SafeJsonGetters.b
                    // reporting new_style as 1, or card_test.short_content new_style being 1 while
                    // paramJson's fragment_type is "recommended". Example: new_style 0, card_test
                    // value 1, "recommended" and works_type 15 gives true. The same data with
                    // works_type 10 gives false.
                    val isNewStyle: Boolean = (if (SafeJsonGetters.b(item.a(), "new_style", true, 0) != 1) {
                        val cardTestJson = item.a().getJSONObject("card_test")
                        cardTestJson?.getJSONObject("short_content")?.let { SafeJsonGetters.c(it, "new_style", true) } == 1
                                && "recommended" == paramJson?.let { SafeJsonGetters.a(it, "fragment_type", true) }
                    } else {
                        true
                    }) && 15 == worksType

                    // On the topic_focus_on fragment the old routing is used even for new-style
                    // cards.
                    val isInTopicFocusOnPage = "topic_focus_on" == paramJson?.let { SafeJsonGetters.a(it, "fragment_type", true) }

                    // The old routing chooses by event_type. A value of 2 opens the follow page
                    // for the author. A value of 1 with the RegisterEvent works type opens the
                    // collection uri. Anything else opens detail_uri.
                    if (!isNewStyle || isInTopicFocusOnPage) {
                        if (SafeJsonGetters.b(item.a(), "event_type", true, 0) == 2) {
                            // host.b() is notified with item.a() under the focusOn behavior key
                            // before the follow page is opened.
                            host.b().notifyChangedWith("FeedCardController:focusOn:behavior", item.a())
                            ARouter.getInstance().build("/mine/follow")
                                    .withString(
                                            "targetUserID",
                                            item.a().getJSONObject("author")?.getString("id")
                                    )
                                    .withBoolean("isFollow", true)
                                    .withString(
                                            "nickname",
                                            item.a().getJSONObject("author")?.let { SafeJsonGetters.a(it, "nickname", true) }
                                                    ?: ""
                                    )
                                    .withInt("gender", Gender.UNKNOWN.value())
                                    .apply {
                                        // Every source key parsed from detail_uri is copied onto
                                        // the follow route as a string extra. An empty map adds
                                        // nothing.
                                        val sourceMap = RouterWrapper.getSourceKeyMap(item.a().getString("detail_uri"))
                                        if (sourceMap.isNotEmpty()) {
                                            for (entry in sourceMap.keys) {
                                                withString(entry, sourceMap[entry])
                                            }
                                        }
                                    }
                                    .navigation()
                        } else if (SafeJsonGetters.b(item.a(), "event_type", true, 0) == 1 &&
                                SafeJsonGetters.b(item.a(), "works_type", true, 0) == WorksType.RegisterEvent.value()) {
                            // fragment_type falls back to an empty string when paramJson lacks it,
                            // before it is handed to FeedCardTracker.a.
                            val fragmentType = paramJson?.getString("fragment_type") ?: ""
                            FeedCardTracker.a(item.a(), fragmentType)
                            item.a().apply {
                                getJSONObject("collection")?.apply {
                                    // Navigation happens only when a collection object with a uri
                                    // exists and a postcard is built. Otherwise the click only
                                    // reaches onCardClick.
                                    getString("uri")?.let {
                                        val postcard = RouterWrapper.buildPostcard(it)
                                        postcard?.navigation(activity)
                                    }
                                }
                            }
                        } else {
                            // A missing detail_uri is passed on as an empty string, and a null
                            // postcard means no navigation.
                            val postcard = RouterWrapper.buildPostcard(item.a().getString("detail_uri") ?: "")
                            postcard?.navigation(activity)
                        }
                    } else {
                        // The flag is put before toString runs below, so the serialized data sent
                        // to the second page carries it.
                        item.a().put("isNeedShortContentNewStyle", 1)
                        // The whole of item.a() travels as a JSON string in the "data" extra
                        // instead of being reloaded by the next page.
                        ARouter.getInstance().build("/short/content/second")
                                .withString("data", item.a().toString())
                                .also {
                                    val sourceMap = RouterWrapper.getSourceKeyMap(item.a().getString("detail_uri"))
                                    if (sourceMap.isNotEmpty()) {
                                        for (entry in sourceMap.keys) {
                                            // Only __experimentIds__ is URL-decoded as UTF-8
                                            // before it is added. Every other source value is
                                            // passed through unchanged.
                                            if (entry == "__experimentIds__") {
                                                it.withString(entry, URLDecoder.decode(sourceMap[entry], "UTF-8"))
                                            } else {
                                                it.withString(entry, sourceMap[entry])
                                            }
                                        }
                                    }
                                }
                                .navigation()
                    }
                    // Runs after whichever navigation branch was taken. It is skipped only when
                    // handleCardClick returned true.
                    feedCardListener.onCardClick(item.a())
                }
            })
            // The long-click handler gets this root as its layout and measures the root's more
            // view against the root's parent on screen.
            setOnLongClickListener(MoreLongClickListener(this, this@ShortContentItemBinder, item))
        }
    }

    /**
     * The inflated layout must contain item_short_content_root_view as a LinearLayout. rootView is
     * non-null, so a missing id fails when the holder is built.
     */
    class ShortContentItemBinderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: LinearLayout = itemView.findViewById(R.id.item_short_content_root_view)
    }

}
