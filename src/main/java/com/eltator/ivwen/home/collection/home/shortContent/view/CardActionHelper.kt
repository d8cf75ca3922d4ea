package com.eltator.ivwen.home.collection.home.shortContent.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.router.RouterWrapper

/**
 * The small parts of a topic-feed card (channel, topic, location, join and recall reasons) and
 * where its taps lead. A part shows only when the card has its data.
 */
object CardActionHelper {

    /** The topic the card was posted in; a tap opens it. */
    fun bindChannel(activity: Activity, jsonViewData: JSONObject, paramJson: JSONObject?, view: View, listener: FeedCardListener) {
        val collection = jsonViewData.getJSONObject("collection")
        val name = collection?.getString("name")
        if (name.isNullOrBlank() || jsonViewData.getIntValue("collection_hidden") == 1) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.home_feed_card_item_channel)?.text = name
        view.setOnClickListener {
            listener.onCollectionClick(jsonViewData)
            RouterWrapper.buildPostcard(collection.getString("uri") ?: "")?.navigation(activity)
        }
    }

    /** The "# topic" label under the content; a tap opens the topic. */
    fun bindTopic(activity: Activity, jsonViewData: JSONObject, paramJson: JSONObject?, view: View, listener: FeedCardListener) {
        val collection = jsonViewData.getJSONObject("collection")
        val name = collection?.getString("name")
        if (name.isNullOrBlank()) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_topic_des)?.text = name
        listener.onTopicExposed(jsonViewData)
        view.setOnClickListener {
            listener.onTopicClick(jsonViewData)
            RouterWrapper.buildPostcard(collection.getString("uri") ?: "")?.navigation(activity)
        }
    }

    /** Where the card was posted (address_title); a tap reports it to the screen. */
    fun bindLocation(activity: Activity, jsonViewData: JSONObject, paramJson: JSONObject?, view: View, listener: FeedCardListener) {
        val title = jsonViewData.getString("address_title")
        if (title.isNullOrBlank() || jsonViewData.getDoubleValue("longitude") == 0.0) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tvLocationTitle)?.text = title
        view.setOnClickListener { listener.onLocationClick(jsonViewData) }
    }

    /** Why the card is in the topic (join_reason). */
    fun bindJoinReason(activity: Activity, jsonViewData: JSONObject, paramJson: JSONObject?, view: View, listener: FeedCardListener) {
        bindText(view, R.id.tvJoinReason, jsonViewData.getString("join_reason"))
    }

    /** Why a friend's card is shown again (addition), unless it is still being published. */
    fun bindFriendRecallReason(activity: Activity, jsonViewData: JSONObject, paramJson: JSONObject?, view: View, listener: FeedCardListener) {
        val reason = jsonViewData.getString("addition")
        bindText(view, R.id.tv_friend_recall_reason, if ("发布中..." == reason) null else reason)
    }

    private fun bindText(view: View, id: Int, text: String?) {
        view.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
        view.findViewById<TextView>(id)?.text = text
    }

    /** A card of an activity (interact_type set) opens the activity's page; true when it did. */
    fun handleCardClick(jsonViewData: JSONObject, paramJson: JSONObject?): Boolean {
        val activity = jsonViewData.getJSONObject("activity") ?: return false
        if (activity.getIntValue("interact_type") == 0) return false
        val uri = activity.getString("uri")
        if (uri.isNullOrBlank()) return false
        RouterWrapper.buildPostcard(uri)?.navigation()
        return true
    }

    /** A card without data shows none of its parts. */
    fun shouldHideCard(jsonViewData: JSONObject, paramJson: JSONObject?): Boolean = jsonViewData.isEmpty()

    fun shouldHide(jsonViewData: JSONObject, paramJson: JSONObject?): Boolean = shouldHideCard(jsonViewData, paramJson)

    /** Opens the new-style short-content page with the card's data and source keys. */
    fun openNewStyleCard(activity: Activity, jsonViewData: JSONObject, listener: FeedCardListener?) {
        jsonViewData["isNeedShortContentNewStyle"] = 1
        val postcard = ARouter.getInstance().build("/short/content/second").withString("data", jsonViewData.toString())
        RouterWrapper.getSourceKeyMap(jsonViewData.getString("detail_uri")).forEach { (key, value) -> postcard.withString(key, value) }
        postcard.navigation(activity)
        listener?.onCardClick(jsonViewData)
    }

    /** Opens the card's detail page. */
    fun openDetail(activity: Activity, jsonViewData: JSONObject, listener: FeedCardListener?) {
        RouterWrapper.buildPostcard(jsonViewData.getString("detail_uri") ?: "")?.navigation(activity)
        listener?.onDetailClick(jsonViewData)
    }
}
