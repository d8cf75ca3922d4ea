/*
 * Shows a comment's creation time: for works_type 30 or 40 it uses the created_at_str string as
 * is, and for any other type it formats the created_at number with
 * DateDisplayUtils.formatRelativeTime.
 */
package com.eltator.ivwen.editor.ui

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mptools.DateDisplayUtils

class CreatedTimeBinder(
    val outer: WorksCommentDetailController,
    private val jsonViewData: JSONObject
): Function1<TextView, Unit>{
    override fun invoke(createdTime: TextView) {
        createdTime.text =
            if (outer.model.getData().getIntValue("works_type") == 40 ||
                outer.model.getData().getIntValue("works_type") == 30)
                jsonViewData.getString("created_at_str")
            else
                DateDisplayUtils.formatRelativeTime(
                    jsonViewData.getLongValue("created_at")
                )
    }
}
