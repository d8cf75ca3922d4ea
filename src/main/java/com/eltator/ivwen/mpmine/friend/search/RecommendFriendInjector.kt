/*
 * Fills one recommended-friend row: it finds each child view, then sets name, signature, avatar,
 * badges and follow state from the RecommendedFriend, and wires row, follow and refuse clicks. The
 * follow and refuse handlers receive this injector and the item. Through the activity held here,
 * the follow callback writes the new relation back into the item and refreshes the whole list, so
 * the next bind shows it.
 */
package com.eltator.ivwen.mpmine.friend.search

import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpmine.R
import com.eltator.mpfoundation.FollowUiHelper
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.RecommendedFriend
import com.umeng.apm.monitor.bct
import net.idik.lib.slimadapter.viewinjector.IViewInjector as bsi
import net.idik.lib.slimadapter.SlimInjector

class RecommendFriendInjector(val activity: NewFindFriendsActivity):SlimInjector<RecommendedFriend> {

    override fun onInject(data: RecommendedFriend, injector: bsi<bsi<*>>) {
        val currentView = injector.findViewById<View>(R.id.v_root_view)
        val avatarView: AvatarView = injector.findViewById(R.id.hiv_head_image)
        val labelView: MPDraweeView = injector.findViewById(R.id.iv_author)
        val followButton: CircleProgressButton = injector.findViewById(R.id.button_follow)
        val nicknameTV = injector.findViewById<TextView>(R.id.text_nickname)
        val vipImageView = injector.findViewById<MPDraweeView>(R.id.iv_author_vip)
        val signatureTV = injector.findViewById<TextView>(R.id.text_signature)
        val refuseButton = currentView.findViewById<RelativeLayout>(R.id.v_refuse_button)
        val onLive: View = injector.findViewById(R.id.user_head_image_live_state)
        // Clicking anywhere on the row goes to the user's profile, built from data.uri and the
        // user id, with DefaultUserProfileAction as the callback.
        FollowUiHelper.onItemClickGoUserProfile(currentView, data.uri, data.user_id.toString()) { DefaultUserProfileAction.invoke() }
        // memo_name wins over nickname unless it is null or empty.
        if (!TextUtils.isEmpty(data.memo_name)) {
            nicknameTV.text = data.memo_name
        }else{
            nicknameTV.text = data.nickname
        }
        signatureTV.text = data.rcmd_word
        // the follow button stays hidden on the current user's own entry
        if (bct.a().i() != data.user_id.toString()) {
            followButton.visibility = View.VISIBLE
        } else {
            followButton.visibility = View.INVISIBLE
        }
        // Live users get an orange ring, the live marker and an empty badge argument; others get
        // their bedge_img badge and a transparent ring. Both branches keep width 5, so only the
        // colour differs. If roundingParams is null, apply is skipped and null is written back.
        if (data.isOnlive){
            avatarView.setAvatar(data.head_img_url, "")
            avatarView.avatarView.hierarchy.roundingParams = avatarView.avatarView.hierarchy.roundingParams?.apply {
                setBorderColor(Color.parseColor("#F07B38"))
                setBorderWidth(5f)
            }
            onLive.visibility = View.VISIBLE
        }else{
            avatarView.setAvatar(data.head_img_url,data.bedge_img)
            avatarView.avatarView.hierarchy.roundingParams = avatarView.avatarView.hierarchy.roundingParams?.apply {
                setBorderColor(Color.TRANSPARENT)
                setBorderWidth(5f)
            }
            onLive.visibility = View.GONE
        }


        // The label URL is cleared before the view is hidden, whereas the VIP image below is only
        // hidden.
        if (!TextUtils.isEmpty(data.label_img)) {
            labelView.visibility = View.VISIBLE
            labelView.setImageUrl(data.label_img)
        } else {
            labelView.setImageUrl("")
            labelView.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(data.member_img)) {
            vipImageView.setImageUrl(data.member_img)
            vipImageView.visibility = View.VISIBLE
        } else {
            vipImageView.visibility = View.GONE
        }

        FollowUiHelper.updateButtonState(followButton, data.relation_type)


        // Copies every query parameter of data.uri, with a missing value becoming empty, then
        // forces item_type; for example ?from=a&item_type=3 gives {from=a, item_type=16}.
        val params = HashMap<String, String>()
        if (!TextUtils.isEmpty(data.uri)) {
            val uri = Uri.parse(data.uri)
            if (uri != null) {
                for (key in uri.queryParameterNames) {
                    val value = uri.getQueryParameter(key) ?: ""
                    params[key] = value
                }
            }
        }
        params["item_type"] = "16"

        // The type string 9 here is the same number as the 9 passed to doFollowButtonLogic below.
        val extraData = JSONObject()
        extraData["page"] = "find_friend"
        extraData["type"] = "9"
        extraData["rcmd_reason"] = data.rcmd_word

        // After a follow change, RelationChangeCallback stores the new relation_type on this item
        // and redraws the adapter.
        FollowUiHelper.doFollowButtonLogic(
                activity,
                followButton,
                data.user_id.toString(),
                data.relation_type,
                params,
                extraData,
                9,
                RelationChangeCallback(this, data)
        )

        // The refuse listener gets this injector and the item, wrapped by
        // ClickUtils.disableReclick.
        refuseButton.setOnClickListener(ClickUtils.disableReclick(RecommendFriendClickListener(this, data)))
    }

}
