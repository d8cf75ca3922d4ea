package com.eltator.ivwen.home.ui.feedcard

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.formatCount
import com.eltator.mpfoundation.utils.ClickUtils

/*
 * The parts of a card's bottom bar (ItemBottomNormalView): the praise, comment and share buttons
 * of its two rows, each showing the card's count ("赞", "评论", "分享" while it is 0).
 */

/** Draws the card's praise state and count on both rows' praise buttons. */
fun ItemBottomNormalView.createUpdateAction(sender: Any, jsonViewData: JSONObject): () -> Unit = {
    val praised = jsonViewData.getBooleanValue("is_praised")
    val count = jsonViewData.getIntValue("praise_count")
    for (ids in arrayOf(
        intArrayOf(R.id.home_feed_card_item_bottom_praise_img, R.id.home_feed_card_item_bottom_praise_txt),
        intArrayOf(R.id.home_feed_card_item_bottom_praise_img1, R.id.home_feed_card_item_bottom_praise_txt1)
    )) {
        getChildView<ImageView>(ids[0])?.isSelected = praised
        getChildView<TextView>(ids[1])?.text = if (count > 0) count.formatCount() else "赞"
    }
}

/** The comment count of the first row. */
fun ItemBottomNormalView.bindCommentText(jsonViewData: JSONObject): TextView.() -> Unit = {
    val count = jsonViewData.getIntValue("comment_count")
    text = if (count > 0) count.formatCount() else "评论"
}

/** The comment count of the second row. */
fun ItemBottomNormalView.bindCommentTextAlt(jsonViewData: JSONObject): TextView.() -> Unit = bindCommentText(jsonViewData)

/** A tap on share asks the card's page to share the card's work ("FeedCardController:share"). */
fun createShareHandler(view: ItemBottomNormalView, jsonViewData: JSONObject): View.OnClickListener =
    ClickUtils.disableReclick(View.OnClickListener {
        view.host?.model?.notifyChangedWith("FeedCardController:share", jsonViewData)
    })

/** The share button of the first row. */
fun ItemBottomNormalView.bindShare(handler: View.OnClickListener): View.() -> Unit = {
    setOnClickListener(handler)
}

/** The share button of the second row. */
fun ItemBottomNormalView.bindShareAlt(handler: View.OnClickListener): View.() -> Unit = bindShare(handler)

/** The share count of the first row. */
fun ItemBottomNormalView.bindShareText(jsonViewData: JSONObject): TextView.() -> Unit = {
    val count = jsonViewData.getIntValue("share_count")
    text = if (count > 0) count.formatCount() else "分享"
}

/** The share count of the second row. */
fun ItemBottomNormalView.bindShareTextAlt(jsonViewData: JSONObject): TextView.() -> Unit = bindShareText(jsonViewData)
