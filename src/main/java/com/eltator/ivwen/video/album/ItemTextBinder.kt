/*
 * Sets a template item's title TextView to the "name" string of its JSON data, read anew on each
 * call.
 */
package com.eltator.ivwen.video.album

import android.widget.TextView
import com.alibaba.fastjson.JSONObject

class ItemTextBinder(val jsonViewData: JSONObject) :(TextView)->Unit {
    override fun invoke(title: TextView) {
        bindTitle(title)
    }

    private fun bindTitle(title: TextView) {
        title.text=jsonViewData.getString("name")
    }

}
