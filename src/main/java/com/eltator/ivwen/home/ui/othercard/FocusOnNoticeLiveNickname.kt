/*
 * Sets the text to the anchor's nickname; when the anchor or the nickname is missing the text
 * becomes null, which a TextView shows as empty.
 */
package com.eltator.ivwen.home.ui.othercard

import android.widget.TextView
import com.alibaba.fastjson.JSONObject

class FocusOnNoticeLiveNickname(
        private val model: Any
) : (TextView) -> Unit {

    override fun invoke(textView: TextView) {
        val nickname = (model as JSONObject)
                .getJSONObject("anchor") //主播信息
                ?.getString("nickname") //主播昵称
        textView.text = nickname
    }
}
