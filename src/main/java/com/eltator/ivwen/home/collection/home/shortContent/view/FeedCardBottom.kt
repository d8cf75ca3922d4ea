package com.eltator.ivwen.home.collection.home.shortContent.view

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.formatCount
import com.eltator.mpfoundation.utils.ClickUtils

/**
 * The bottom bar of a topic-feed card: share, comment and praise with the card's counts ("分享",
 * "评论", "赞" while 0); taps go to the screen's [FeedCardListener].
 */
object FeedCardBottom {

    fun bind(activity: Activity, jsonViewData: JSONObject, paramJson: JSONObject?, view: View, listener: FeedCardListener) {
        view.findViewById<TextView>(R.id.home_feed_card_item_bottom_share_txt)?.text =
            countText(jsonViewData.getIntValue("share_count"), "分享")
        view.findViewById<TextView>(R.id.home_feed_card_item_bottom_comment_txt)?.text =
            countText(jsonViewData.getIntValue("comment_count"), "评论")
        val praised = jsonViewData.getBooleanValue("is_praised")
        view.findViewById<ImageView>(R.id.home_feed_card_item_bottom_praise_img)?.isSelected = praised
        view.findViewById<TextView>(R.id.home_feed_card_item_bottom_praise_txt)?.text =
            countText(jsonViewData.getIntValue("praise_count"), "赞")

        view.findViewById<View>(R.id.home_feed_card_item_bottom_share)?.setOnClickListener(
            ClickUtils.disableReclick(View.OnClickListener { listener.onShareClick(jsonViewData) }))
        view.findViewById<View>(R.id.home_feed_card_item_bottom_comment)?.setOnClickListener {
            listener.onCommentClick(jsonViewData)
        }
        view.findViewById<View>(R.id.home_feed_card_item_bottom_praise_root)?.setOnClickListener {
            if (jsonViewData.getBooleanValue("is_praised")) listener.onCancelPraiseClick(jsonViewData)
            else listener.onPraiseClick(jsonViewData)
        }
    }

    private fun countText(count: Int, zero: String) = if (count > 0) count.formatCount() else zero
}
