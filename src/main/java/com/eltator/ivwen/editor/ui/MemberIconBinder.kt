/*
 * Shows or hides a member badge image for a comment author and, when the author is present, makes
 * a click report the event and open the author's page. Visibility follows a fixed order: a null
 * author or an empty member_img hides it, an author whose id matches bct.a().i() always shows it,
 * and any other author shows it only when member_status is 2.
 */
package com.eltator.ivwen.editor.ui

import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct
import kotlin.jvm.internal.Ref

/**
 * 说明：会员头像
 */
class MemberIconBinder(
    private val author: JSONObject?,
    private val authorId: Ref.ObjectRef<String>
): Function1<MPDraweeView, Unit>{
    override fun invoke(memberIcon: MPDraweeView) {
        if (author == null) {
            memberIcon.visibility = View.GONE
        } else {
            val memberStatus = author.getIntValue("member_status")
            val userId = SafeJsonGetters.a(author, "id", true)
            // Compares the id read via SafeJsonGetters.a with bct.a().i(); the result also sets
            // the reported source to mine or other.
            val isOwner = (userId == bct.a().i())
            val memberIconUrl = author.getString("member_img") ?: ""
            if (TextUtils.isEmpty(memberIconUrl)) {
                memberIcon.visibility = View.GONE
            } else {
                if (!isOwner) {
                    memberIcon.visibility = if (memberStatus == 2) View.VISIBLE else View.GONE
                } else {
                    memberIcon.visibility = View.VISIBLE
                }
                memberIcon.setImageUrl(memberIconUrl)
                memberIcon.setOnClickListener(object: View.OnClickListener{
                    override fun onClick(view: View?) {
                        GrowthEventTracker.a().a(
                            "member_icon",
                            "click",
                            JSONObject().apply {
                                // Read at click time, so whatever value the shared ref holds then
                                // is reported, not the value at binding.
                                put("author_id", authorId.element)
                                put("type", "interact")
                                put("source", if(isOwner) "mine" else "other")
                            }.toJSONString()
                        )
                        var scheme = author?.getString("uri") ?: ""
                        // Same fallback as the avatar click: without a uri, a user column route is
                        // built from user_id.
                        if (TextUtils.isEmpty(scheme)) {
                            scheme = "meipian://user/column?author_id=" + (author?.getString("user_id"))
                        }
                        var pathCard = RouterWrapper.buildPostcard(scheme)
                        pathCard?.navigation()
                    }
                })
            }
        }
    }
}
