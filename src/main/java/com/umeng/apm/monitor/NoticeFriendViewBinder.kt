/*
 * Binds friend notice entries into a RecyclerView through a multitype item binder. Holders are
 * inflated from one layout and look up their views once. Each bind draws the avatar with a
 * circular border and shows the display name, which is parsed as HTML. A tap on the row looks up
 * the chat service through ARouter and opens a chat with that user. The display name is the memo
 * name when it is non-empty, otherwise the nickname.
 */
package com.umeng.apm.monitor

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.drakeet.multitype.ItemViewBinder
import com.facebook.drawee.generic.RoundingParams
import com.eltator.ivwen.service.ChatInterface
import com.eltator.mpnotice.R
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpimageloader.MPDraweeView

class NoticeFriendViewBinder constructor(val activity: Activity): ItemViewBinder<NoticeFriendItem, NoticeFriendViewBinder.FriendItemHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): FriendItemHolder {
        // Passing the parent with attachToRoot false lets the layout params resolve while leaving
        // it to RecyclerView to attach the view.
        return FriendItemHolder(inflater.inflate(R.layout.notice_friend_item_layout, parent, false))
    }

    override fun onBindViewHolder(holder: FriendItemHolder, item: NoticeFriendItem) {
        // Null image URLs become empty strings before they reach the avatar view.
        holder.avatar.showAvatar(item.user.head_img_url?:"", item.user.bedge_img_url?:"", AvatarView.Diameter.WIDTH_45)
        // A new circle rounding with a 1-unit translucent black border is built on every bind and
        // applied after the images are set.
        val roudingParams = RoundingParams.asCircle()
        roudingParams.setBorder(Color.parseColor("#1A000000"), 1f)
        holder.avatar.setAvatarRoundingParams(roudingParams)
        // Memo name takes precedence over the nickname
        val avatarName = (if (TextUtils.isEmpty(item.user.memo_name?:""))
            item.user.nickname?: ""
        else
            item.user.memo_name?: "")

        // The flag-taking fromHtml overload exists only from API 24 (N), so older devices use the
        // single-argument form.
        holder.nameView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(avatarName, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(avatarName)
        }
        holder.vipView

        // The same memo-name-over-nickname rule is repeated here, and the chat gets the raw string
        // rather than the HTML-parsed text; null fields are sent as empty strings.
        holder.itemView.setOnClickListener {
            (ARouter.getInstance().build("/service/chat").navigation() as ChatInterface).openChat(
                activity,
                (if (TextUtils.isEmpty(item.user.memo_name?:""))
                    item.user.nickname?: ""
                else
                    item.user.memo_name?: ""),
                item.user.head_img_url?:"",
                item.user.bedge_img_url?:"",
                item.user.user_id?:""
            )
        }


    }
    class FriendItemHolder constructor(itemView: View):
        RecyclerView.ViewHolder(itemView) {
        /**
         * Each cast throws if the layout's view with that id has a different type.
         */
        val avatar: AvatarView = itemView.findViewById<View>(R.id.notice_friend_item_author_face) as AvatarView
        val nameView: TextView = itemView.findViewById<View>(R.id.notice_friend_item_author_name) as TextView
        val vipView: MPDraweeView = itemView.findViewById<MPDraweeView>(R.id.iv_author_vip)
    }
}
