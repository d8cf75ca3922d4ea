/*
 * Renders a post entry in the feed. onComponentRender inflates the layout, stores the child views
 * and sets click listeners. onComponentUpdate then fills those views from model.data when the
 * "feeds:item:load" property arrives. Rendering has to happen before any update, because the
 * lateinit views are only assigned there. Clicks on the forum name or icon call
 * model.navigateTo(21), and any other click marks the item read and calls model.navigateTo(2).
 */
package com.eltator.ivwen.home.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.FeedItemModel
import java.text.DecimalFormat

/**
 *  帖子
 */
class FeedForumView(activity: FragmentActivity) : AbstractView<FeedItemModel>(activity), View.OnClickListener {

    private lateinit var vForumTitle: AppCompatTextView
    private lateinit var vForumName: AppCompatTextView
    private lateinit var vForumCommitNum: AppCompatTextView
    private lateinit var vForumImg: SimpleDraweeView
    private lateinit var vForumIcon: View
    /**
     * Formats scaled comment counts with one decimal place: 12345 / 10000f = 1.2345, which formats
     * as "1.2".
     */
    private val df = DecimalFormat("0.0")

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)

        when(propertyName) {
            "feeds:item:load" -> {

                // Entries whose type is not 2 return early, so the views keep whatever they showed
                // before.
                if(model.data.getIntValue("type") != 2) {
                    return
                }

                // The title is grey only when "readed" is present and true; a missing key or false
                // gives the dark colour.
                val titleColor: Int = if(model.data.containsKey("readed")) {
                    val readed = model.data.getBoolean("readed")
                    if(readed) {
                        Color.parseColor("#9B9B9B")
                    } else {
                        Color.parseColor("#333333")
                    }
                } else {
                    Color.parseColor("#333333")
                }
                vForumTitle.setTextColor(titleColor)
                // 帖子标题
                val talk = model.data.getJSONObject("talk")
                val title = talk.getString("text")
                vForumTitle.setText(title)
                // 评论次数
                val replyNumber: Int = talk.getIntValue("comment_count")
                // A count of exactly 10000 still shows as "10000"; only larger counts switch to
                // the scaled form, with the tag string appended.
                val replyText = if(replyNumber > 10000) {
                    df.format(replyNumber / 10000f) + activity.resources.getString(R.string.home_feed_tag)
                } else {
                    replyNumber.toString()
                }
                vForumCommitNum.setText("$replyText${activity.resources.getString(R.string.home_feed_tag2)}")
                // 帖子封面
                if(talk.containsKey("cover_img") && talk.getString("cover_img") != "") {
                    vForumImg.visibility = View.VISIBLE
                    vForumImg.setImageURI(talk.getString("cover_img"))
                } else {
                    vForumImg.visibility = View.GONE
                }
                // 论坛名称
                val circle = model.data.getJSONObject("circle")
                val name = circle.getString("name")
                vForumName.setText(name)
            }
            else -> {

            }
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val rootView = inflater.inflate(R.layout.home_ui_feed_item_forum, container, false)
        // Clicks on the root view fall through to the else branch in onClick.
        rootView.setOnClickListener(this)
        // 帖子标题
        vForumTitle = rootView.findViewById(R.id.home_feed_forum_title)
        // 论坛名称
        vForumName = rootView.findViewById(R.id.home_feed_forum_name)
        vForumName.setOnClickListener(this)
        // 评论次数
        vForumCommitNum = rootView.findViewById(R.id.home_feed_forum_commit_num)
        // 帖子封面
        vForumImg = rootView.findViewById(R.id.home_feed_forum_img)
        // 论坛图标
        vForumIcon = rootView.findViewById(R.id.home_feed_forum_icon)
        vForumIcon.setOnClickListener(this)

        return rootView
    }

    override fun onClick(view: View) {
        when(view.id) {
            // The forum name and icon both lead to the same navigation target.
            R.id.home_feed_forum_name, R.id.home_feed_forum_icon -> {
                model.navigateTo(21)
            }
            else -> {
                // The item is marked read before navigation starts.
                model.itemReaded()
                model.navigateTo(2)
            }
        }
    }
}
