/*
 * Given an item view, installs a BindItemClickListener that reads this closure's outer and
 * jsonViewData on each click.
 */
package com.eltator.ivwen.home.ui

import android.view.View
import com.alibaba.fastjson.JSONObject

internal class BindItemClickClosure(
    val outer: TalkSectionContent,
    val jsonViewData: JSONObject
) : (View) -> Unit {
    override fun invoke(itemView: View) {
        itemView.setOnClickListener(
			BindItemClickListener(this)
        )
    }
}
