package com.eltator.mpui

import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.MPDraweeView

/** Binds a row of the recommend list to the user it is given (the sender). */
class RecommendItemUpdater(val parent: MPRecommendUserController.ContactListAdapter.RowHolder) : (MPView, Any, String) -> Unit {
    override fun invoke(view: MPView, sender: Any, propertyName: String) {
        val user = sender as JSONObject
        val controller = parent.recommendView.parent.controller
        view.bindView<MPDraweeView>(R.id.v_avatar) { setImageUrl(user.getString("head_img_url") ?: "") }
        view.bindView<TextView>(R.id.v_name) { text = user.getString("nickname") }
        view.bindView<TextView>(R.id.v_reason) { text = user.getString("rcmd_word") }
        view.bindView<View>(R.id.v_root) { setOnClickListener { controller.onUserClick(user) } }
        view.bindView<TextView>(R.id.mp_recommand_user_item_follow_txt) {
            visibility = View.VISIBLE
            text = if (user.getIntValue("relation_type") == 0) "关注" else "已关注"
        }
        view.bindView<View>(R.id.mp_recommand_user_item_follow_pb) { visibility = View.GONE }
        view.bindView<View>(R.id.mp_recommand_user_item_follow, FollowButtonBinder(this, view, sender))
        view.bindView<View>(R.id.mp_recommand_user_item_delete, RecommendDeleteBinder(this, sender))
    }
}
