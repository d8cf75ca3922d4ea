/*
 * Sets the follow button's text, colour and selected background from the integer relation_type in
 * authorData. It also hides the button container when the author id matches bct.a().i(). Because
 * it is a () -> Unit, it can be handed over as a plain callback, for example as
 * FollowClickListener's onFollowDone, so the button is redrawn after a follow.
 */
package com.eltator.ivwen.editor.ui.comment

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.bct

class FollowStateUpdater(private val textFollow: TextView,
                         private val authorData: JSONObject,
                         private val followProgressBg: ConstraintLayout): () -> Unit {

    override fun invoke() {
        updateFollowButton()
    }

    fun updateFollowButton(){
        // getIntValue gives 0 for a missing or null relation_type, so such authors fall to the
        // else branch and get the plain follow label.
        when(authorData.getIntValue("relation_type")){
            //互相关注
            1 -> {
                textFollow.text = "互相关注"
                textFollow.setTextColor(Color.parseColor("#9B9B9B"))
                // Grey text on a selected background marks an existing follow; value 3 and all
                // other values use white text on an unselected background.
                followProgressBg.isSelected = true
            }
            // 未互相关注
            2-> {
                textFollow.text = "已关注"
                textFollow.setTextColor(Color.parseColor("#9B9B9B"))
                followProgressBg.isSelected = true
            }
            3 -> {
                textFollow.text = "回关"
                textFollow.setTextColor(Color.parseColor("#FFFFFF"))
                followProgressBg.isSelected = false
            }
            //没有关系
            else -> {
                textFollow.text = "关注"
                textFollow.setTextColor(Color.parseColor("#FFFFFF"))
                followProgressBg.isSelected = false
            }
        }
        // 自己的评论不显示关注按钮
        if(SafeJsonGetters.a(authorData, "id", true) == bct.a().i()){
            followProgressBg.visibility = View.GONE
        }

    }
}
