/*
 * Shows a member badge beside a comment author and makes it open a page on tap. The author object
 * read from jsonViewData supplies the image and member_status. A tap logs a member_icon click
 * event, then navigates through RouterWrapper. The badge stays hidden when there is no author
 * object or no member_img.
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
import com.umeng.apm.monitor.OneArgFunction

/**
 * 会员角标
 */
internal class CommentMemberIconBinder(private val jsonViewData: JSONObject, private val authorId: String?) : OneArgFunction<MPDraweeView, Unit> {
    override fun invoke(p1: MPDraweeView) {
        bindMemberIcon(p1)
    }

    fun bindMemberIcon(target: MPDraweeView) {
        val memberBase = SafeJsonGetters.a(jsonViewData, "author", true, null as JSONObject?)
        if (memberBase == null) {
            target.visibility = View.GONE
        } else {
            val memberStatus = memberBase.getIntValue("member_status")
            // This is true when the authorId given to the constructor equals bct.a().i(). It
            // decides whether member_status is checked.
            val selfAuthor = authorId == bct.a().i()
            val memberImg = SafeJsonGetters.a(memberBase, "member_img", true)
            if (TextUtils.isEmpty(memberImg)) {
                target.visibility = View.GONE
            } else {
                // other authors' icon is shown only for member status 2
                if (!selfAuthor) {
                    if (memberStatus != 2) {
                        target.visibility = View.GONE
                    } else {
                        target.visibility = View.VISIBLE
                    }
                } else {
                    // For the self author the badge shows whatever member_status is.
                    target.visibility = View.VISIBLE
                }
                // The image and the click listener are set even when member_status hides the
                // badge.
                target.setImageUrl(memberImg)
                target.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val track = JSONObject()
                        track.put("author_id", authorId)
                        track.put("type", "interact")
                        // The source is worked out again at click time instead of reusing
                        // selfAuthor.
                        track.put("source", if (authorId == bct.a().i()) "mine" else "other")
                        GrowthEventTracker.a().a("member_icon", "click", track.toJSONString())
                        var uri = memberBase.getString("uri") ?: ""
                        uri = if (TextUtils.isEmpty(uri)) "exampleapp://user/column?author_id=$authorId" else uri

                        RouterWrapper.buildPostcard(uri)?.navigation()
                    }
                })
            }
        }
    }
}
