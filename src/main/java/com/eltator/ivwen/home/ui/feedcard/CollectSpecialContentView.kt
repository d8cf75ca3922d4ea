/*
 * Shows a notice when a feed card's content is in a special state. On each update it hides itself
 * for interactive activities. Otherwise its visibility follows collectShowSpecialState, and it
 * maps the item's show_state code to a fixed status message in its text view.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getJSONObject

class CollectSpecialContentView(
    activity: FragmentActivity,
    ext:JSONObject,
    private val init: (CollectSpecialContentView.()->Unit)? = null,
) : BaseDisplay(
    activity, R.layout.collect_feed_card_item_special_content,
    ext
){

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        getDoUpdate()?.invoke(this, sender, propertyName)
        (sender as? JSONObject)?.let {data->
            // interactive activities never show this view
            if (data.getJSONObject("activity", true).getIntValue("interact_type",true) == 1){
                setContentHidden(true)
                return
            }

            // Visibility is set before the text is chosen. The message is filled in whatever the
            // flag is, so the view already holds the right text when it is shown.
            setContentHidden(!collectShowSpecialState)

            var contentDes = ""
            // Codes 1 to 6 each pick their own message, and any other value falls to the generic
            // abnormal-content text.
            when(data.getIntValue("show_state")) {
                1->contentDes="该内容已被作者删除"
                2->contentDes="该内容已违规封禁"
                3->contentDes="该内容被设置为非公开状态"
                4->contentDes="该内容正在审核中"
                5->contentDes="该内容已被加密"
                6->contentDes="该内容已被设置为私密状态"
                else->contentDes="该内容异常"
            }
            applyToChildView<TextView>(R.id.collect_feed_card_item_special_content) {
                text = contentDes
            }

        }
    }
}
