/*
 * Renders up to three hot-topic rows into a LinearLayout, reusing existing children and inflating
 * only the missing ones. Each rendered row gets the topic name, a formatted participant count and
 * a HotTopicClickListener. A talk_hot_show event is logged per rendered row with the same name, id
 * and path fields that the click handler sends.
 */
package com.eltator.ivwen.home.ui

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.FormatUtils
import com.umeng.apm.monitor.EventTracker

internal class RenderHotTopicsClosure(
    val outer: TalkSectionContent,
    private val jsonHots: JSONArray,
    val jsonViewData: JSONObject
) : (LinearLayout) -> Unit {
    override fun invoke(ctn: LinearLayout) {
        // Removes trailing children until the count is no more than the topic count: 5 children
        // with 2 topics lose the last 3.
        while (ctn.childCount > jsonHots.size) {
            ctn.removeViewAt(ctn.childCount - 1)
        }

        val count = jsonHots.size
        var index = 0
        while (index < count) {
            // Caps rendering at indices 0 to 2, so at most three topics are shown whatever the
            // array size.
            if (index > 2) {
                break
            }
            val jsonHot: JSONObject = jsonHots.getJSONObject(index)

            // 查找原有的子view，有就更新，无就创建
            var childList = ctn.getChildAt(index)
            // Inflated with attachToRoot false so ctn supplies the layout params without
            // attaching; addView then attaches the row once.
            if (childList == null) {
                childList =
                    LayoutInflater.from(
                        outer.outer.outer.outer.outer.activity
                    )
                        .inflate(
                            R.layout.home_shortcontent_item_talk_item_new,
                            ctn,
                            false
                        )
                ctn.addView(childList)
            }

            // 更新话题标题
            val title = childList.findViewById<TextView>(R.id.topic_title)
            if (title != null) {
                title.text = jsonHot.getString("name")
            }
            // 更新参与人数
            val content = childList.findViewById<TextView>(R.id.topic_subtitle)
            if (content != null) {
                content.text =
                    FormatUtils.formatCount(jsonHot.getIntValue("join_count")) + "人参与"
            }

            // A new listener replaces any previous one on a reused row, binding the row to this
            // topic.
            childList.setOnClickListener(HotTopicClickListener(this, jsonHot))

            val param = JSONObject()
            param["talk_title"] = jsonHot.getString("name")
            param["talk_id"] = jsonHot.getString("id")
            param["path"] =
                outer.outer.outer.outer.outer.outer.model.buildPath(
                    jsonViewData
                )

            // 给相应的话题埋点――显示
            EventTracker.getInstance()
                .trackViewClickExt1("talk", "talk_hot_show", param.toJSONString())
            index++
        }
    }
}
