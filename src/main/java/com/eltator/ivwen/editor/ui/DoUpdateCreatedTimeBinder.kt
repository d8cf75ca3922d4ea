/*
 * Writes a comment's creation time into a text view.
 */
package com.eltator.ivwen.editor.ui

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mptools.DateDisplayUtils

class DoUpdateCreatedTimeBinder(private val outer: WorksCommentDetailController,
                        private val jsonViewData: JSONObject) : (TextView) -> Unit {
    override fun invoke(headView: TextView) {
        bindCreatedTime(headView)
    }

    fun bindCreatedTime(headView: TextView) {
        // Works of type 30 or 40 show the server-formatted created_at_str as given. Other types
        // format the created_at number as a relative time, and a missing field reads as 0 through
        // fastjson's getLongValue.
        headView.text = if (outer.model.getData().getIntValue("works_type") == 40 || outer.model.getData().getIntValue("works_type") == 30) {
            jsonViewData.getString("created_at_str")
        } else {
            DateDisplayUtils.formatRelativeTime(jsonViewData.getLongValue("created_at"))
        }
    }

}
