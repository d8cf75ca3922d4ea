/*
 * Binds topic child items (cover, name, participant count and follow control) into RecyclerView
 * rows. createItemHolder inflates the row layout, the holder looks its views up once, and bindItem
 * places each position in rows of three to size the name and pad the follow control. It then fills
 * in the content, sends clicks to Umeng tracking and routing, and passes the follow control to
 * FollowTopicHelper, whose result is written back into the item. The shared maxWidth field is
 * rewritten on every bind before it is read.
 */
package com.eltator.ivwen.home.collection.home.recommend.binder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.home.channel.FollowTopicHelper
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.ViewMetrics

/**
 * list is a var and may be null; a null list is treated the same as an empty one.
 */
class TopicConfigChildAdapter(val activity: FragmentActivity, var list: ArrayList<TopicConfigItem.ChildItem>?, var cardId: String) :
    RecyclerView.Adapter<TopicConfigChildAdapter.TopicConfigChildBinderHolder>() {

    /**
     * Only a starting value: bindItem overwrites maxWidth before every use, so this 150dp margin
     * never reaches a view.
     */
    var maxWidth = ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(150f, activity)

    override fun getItemCount(): Int {
        // A null list makes isEmpty() return null, and null != false is true, so both null and
        // empty give 0 rows.
        return if (list?.isEmpty() != false) {
            0
        } else {
            list!!.size
        }
    }

    override fun onBindViewHolder(holder: TopicConfigChildBinderHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicConfigChildBinderHolder {
        return createItemHolder(parent, viewType)
    }

    /**
     * Clears any running animation on a row as it leaves the window, so a recycled row starts
     * without one.
     */
    override fun onViewDetachedFromWindow(holder: TopicConfigChildBinderHolder) {
        clearItemAnimation(holder)
    }

    private fun clearItemAnimation(holder: TopicConfigChildBinderHolder) {
        holder.itemView.clearAnimation()
    }

    private fun createItemHolder(parent: ViewGroup, viewType: Int): TopicConfigChildBinderHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_topic_config_item_layout, parent, false)
        return TopicConfigChildBinderHolder(view)
    }

    private fun bindItem(holder: TopicConfigChildBinderHolder, position: Int) {
        val item = list?.get(position)
        var length = list?.size?:0
        var isLastLine = false
        var isLastElement = false

        // items are laid out in rows of three; the last row starts at lastLineStart
        val lastMixed = length % 3
        // Example with 7 items: lastMixed is 1 and lastLineStart is 6, so only position 6 is in
        // the last row. With 6 items, lastMixed is 0 and lastLineStart is 3, so positions 3 to 5
        // are in it.
        val lastLineStart = length - (if (lastMixed == 0) 3 else lastMixed)

        // The name width depends on the row: 162dp is taken off in the last row and 192dp in
        // earlier rows when there are more than three items, and 159dp when there are three or
        // fewer. isLastLine stays false in the three-or-fewer case.
        if (length > 3) {
            if (position > lastLineStart - 1) {
                isLastLine = true
                maxWidth = ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(162f, activity)
            } else {
                maxWidth = ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(192f, activity)
            }
        } else {
            maxWidth = ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(159f, activity)
        }

        if (length > 3) {
            if (position > lastLineStart - 1) {
                val k = (position - lastLineStart)
                isLastElement = if (lastMixed != 0) {
                    k == (lastMixed - 1)
                } else {
                    k == 2
                }
            } else {
                val k = ((position+1) % 3)
                isLastElement = k == 0
            }
        } else {
            isLastElement = if (lastMixed != 0) {
                position == (lastMixed - 1)
            } else {
                position == 2
            }
        }


        with(holder) {
            // Setting min, max and width to the same value gives every name a fixed width for its
            // row type.
            topicName.maxWidth = maxWidth
            topicName.minWidth = maxWidth
            // The last row passes 15 instead of 5 to ViewMetrics.a for the follow button's right padding.
            vclFollow.setPadding(0, 0, ViewMetrics.a(if (isLastLine) {
                15
            } else 5),0)
            topicName.width = maxWidth
            topicName.text = item?.name()
            topicParticipateNum.text = "${item?.participateNum()}人参与"

            // A null or empty cover URL falls back to the bundled default image, and only loaded
            // URLs get rounded.
            if (item?.coverImage().isNullOrEmpty()) {
                coverImage.setImageResource(R.drawable.img_topic_image_default)
            } else {
                coverImage.setImageUrl(item?.coverImage())
                coverImage.setRoundsShape()
            }
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Missing ids are tracked as an empty string, and position is the adapter
                    // position captured when this row was bound.
                    val map = mapOf(
                            "UM_Key_TopicID" to (item?.id() ?: ""),
                            "UM_Key_SourceLocation" to position,
                            "UM_Key_ModuleID" to "$cardId")
                    UmengTracker.track("UM_Event_TopicClick", map)

                    // A non-empty schemeUrl is routed through a postcard. Otherwise the collection
                    // detail page opens with the item id as collection_id, and the bundle is left
                    // empty if the item is null.
                    if (!item?.schemeUrl().isNullOrEmpty()) {
                        item?.schemeUrl()?.let { RouterWrapper.buildPostcard(it)?.navigation() }
                    } else {
                        val mBundleTopic = Bundle()
                        item?.let { mBundleTopic.putInt("collection_id", it.id()) }
                        RouterWrapper.startActivity(activity, "/collection/detail", mBundleTopic)
                    }
                }

            })
            val jsonObject = JSONObject()
            // The current follow state seeds the helper, and a null item id is sent as 0.
            jsonObject.put("is_follow", item?.followState())
            FollowTopicHelper.follow(activity, vclFollow, jsonObject, item?.id() ?: 0, cardId) {
                // The callback stores the new state on the item as 1 or 0, so later binds of this
                // position read the updated followState.
                if (it) {
                    item?.setFollowState(1)
                } else {
                    item?.setFollowState(0)
                }

            }
        }

    }

    class TopicConfigChildBinderHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val coverImage: MPDraweeView = itemView.findViewById(R.id.img_cover_config_item)
        val topicName: TextView = itemView.findViewById(R.id.tv_topic_name)
        val topicParticipateNum: TextView = itemView.findViewById(R.id.tv_topic_participate_num)
        val layoutContent: LinearLayout = itemView.findViewById(R.id.layout_text_topic)
        val vclFollow: ConstraintLayout = itemView.findViewById(R.id.vcl_follow_topic_config)
        val vvLine = itemView.findViewById<View>(R.id.vv_line_topic_config)
        val firstLayout: ConstraintLayout = itemView.findViewById(R.id.layout_first)
    }
}
