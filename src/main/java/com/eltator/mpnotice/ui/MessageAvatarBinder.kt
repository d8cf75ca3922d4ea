/*
 * Fills a row's AvatarView according to the row's "type". Type 99 shows a fixed drawable, and
 * other types load "icon" with "bedge_icon". Only type 98 gets a click that opens the sender's
 * column page. Setting the listener to null in the other branches replaces any listener set by an
 * earlier call on the same view.
 */
package com.eltator.mpnotice.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpnotice.R

internal class MessageAvatarBinder(
        private val jsonViewData: JSONObject
) : (AvatarView) -> Unit {

    override fun invoke(avatarView: AvatarView) {
        when (jsonViewData.getIntValue("type")) {
            99 -> {
                avatarView.setAvatarActualImageResource(R.drawable.news_icon_no)
                avatarView.setOnClickListener(null)
            }
            98 -> {
                avatarView.setAvatarImage(jsonViewData.getString("icon"), jsonViewData.getString("bedge_icon"))
                avatarView.setOnClickListener(ClickUtils.disableReclick(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // sender_user_id is read as an int, so a missing or zero id gives 0 and
                        // the click does nothing.
                        val id = jsonViewData.getIntValue("sender_user_id")
                        if (id != 0) {
                            // 跳转作者专栏
                            val pc = RouterWrapper.buildPostcard("meipian://user/column?author_id=$id")
                            pc?.navigation()
                        }
                    }
                }))
            }
            else -> {
                avatarView.setAvatarImage(jsonViewData.getString("icon"), jsonViewData.getString("bedge_icon"))
                avatarView.setOnClickListener(null)
            }
        }
    }

}
