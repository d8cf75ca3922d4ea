/*
 * Binds one user row of a search-result list: avatar, live ring, pendant, badges, nickname,
 * signature and a follow button. A caller inflates a row with createItemView and then calls
 * setData for each bean shown in it. setData only reads the bean, except for the follow callback.
 * That callback writes the new relation_type back into the same bean and passes it to the caller's
 * listener.
 */
package com.eltator.ivwen.mpmine.friend.attention.search

import android.graphics.Color
import android.net.Uri
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.other.SearchAttentionListItemBean
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.FollowUiHelper
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct

/**
 * Holds only the host activity, which serves as the inflation context and the context for the
 * follow logic, so one instance can bind any number of rows.
 */
class SearchAttentionItemUiLogic(private val activity: FragmentActivity) {

    fun createItemView(container: ViewGroup): View {
        // attachToRoot is false, so the caller must add the returned view to the container itself.
        return LayoutInflater.from(activity).inflate(R.layout.mine_item_follow_list, container, false)
    }


    /**
     * Every view state is set in both branches of each condition, so a recycled row bound to a new
     * bean carries no visibility or image left over from the previous bean.
     */
    fun setData(view: View, data: SearchAttentionListItemBean, onFollowStateChange: (SearchAttentionListItemBean) -> Unit) {
        val userImage = view.findViewById<AvatarView>(R.id.hiv_head_image)
        val imgAuthor = view.findViewById<MPDraweeView>(R.id.iv_author)
        val button_follow = view.findViewById<CircleProgressButton>(R.id.button_follow)
        val pendantView = view.findViewById<MPDraweeView>(R.id.pendant_view)
        val userHeadImageLiveState = view.findViewById<View>(R.id.user_head_image_live_state)

        // This shared layout's remove button is always hidden here, and the follow area gets a 15
        // margin converted by ViewMetrics.a.
        view.findViewById<View>(R.id.btnRemove).setVisibility(View.GONE)
        (view.findViewById<View>(R.id.rel_follow).layoutParams as? ViewGroup.MarginLayoutParams)?.setMarginEnd(ViewMetrics.a(15))

        val tvNickname = view.findViewById<TextView>(R.id.text_nickname)
        val tvSignature = view.findViewById<TextView>(R.id.text_signature)
        val iv_author_vip = view.findViewById<MPDraweeView>(R.id.iv_author_vip)
        with(data) {
            if (TextUtils.isEmpty(member_img)) {
                iv_author_vip.setVisibility(View.GONE)
            } else {
                iv_author_vip.setVisibility(View.VISIBLE)
                iv_author_vip.setImageUrl(member_img)
            }

            // The listener reads data at click time. When uri is empty, a click does nothing: no
            // event is sent and no navigation happens.
            iv_author_vip.setOnClickListener {
                if (!TextUtils.isEmpty(data.uri)) {
                    GrowthEventTracker.a().a(
                        "member_icon",
                        "click",
                        JSONObject()
                            .apply {
                                put("author_id", data.user_id)
                                put("type", "user")
                                // The source is "mine" only when user_id's string form equals the
                                // value from bct.a().i(), and "other" otherwise.
                                put(
                                    "source",
                                    if (data.user_id.toString() == bct.a().i()) "mine" else "other"
                                )
                            }.toJSONString()
                    )
                    RouterWrapper.buildPostcard(data.uri)?.navigation()
                }
            }

            tvNickname.setText(Html.fromHtml(friend_name))

            // The text is set only for a non-empty desc, but the visibility below hides stale text
            // on a recycled row.
            if (!TextUtils.isEmpty(desc)) {
                tvSignature.setText(Html.fromHtml(desc))
            }

            tvSignature.setVisibility(if (!TextUtils.isEmpty(desc)) View.VISIBLE else View.GONE)

            FollowUiHelper.onItemClickGoUserProfile(
                view, uri, user_id, isOnlive, "搜索结果"
            ) {
            }

            // Hidden when bct.a().i() equals user_id, so a row matching that value offers no
            // follow button.
            if (bct.a().i() == user_id) {
                button_follow.setVisibility(View.GONE)
            } else {
                button_follow.setVisibility(View.VISIBLE)
            }

            // When the user is live, the avatar shows no badge, an orange 5-wide border, no
            // pendant and the live marker. If roundingParams is null, apply is skipped and null is
            // set back.
            if (isOnlive) {
                userImage.setAvatar(data.head_img_url, "")
                userImage.avatarView.hierarchy.setRoundingParams(
                    userImage.avatarView.hierarchy.roundingParams?.apply {
                        setBorderColor(Color.parseColor("#F07B38"))
                        setBorderWidth(5.0f)
                    }
                )
                pendantView.setVisibility(View.GONE)
                userHeadImageLiveState.setVisibility(View.VISIBLE)
            } else {
                userImage.setAvatar(data.head_img_url, data.bedge_img_url)
                userImage.avatarView.hierarchy.setRoundingParams(
                    userImage.avatarView.hierarchy.roundingParams?.apply {
                        // A colour of 0 is fully transparent in ARGB, so the border keeps its
                        // width but does not show.
                        setBorderColor(0)
                        setBorderWidth(5.0f)
                    }
                )
                pendantView.setVisibility(View.VISIBLE)
                userHeadImageLiveState.setVisibility(View.GONE)
            }

            pendantView.setImageUrl(data.head_attach_img)

            if (!TextUtils.isEmpty(data.getLabel_img_url())) {
                imgAuthor.setVisibility(View.VISIBLE)
                imgAuthor.setImageUrl(data.getLabel_img_url())
            } else {
                // The URL is cleared before hiding, so a recycled view does not keep the previous
                // user's label image.
                imgAuthor.setImageUrl("");
                imgAuthor.setVisibility(View.GONE)
            }

            val followState = data.relation_type
            FollowUiHelper.updateButtonState(button_follow, followState)
            val paramToAppendWhenFollow: MutableMap<String, String> = HashMap()
            if (!TextUtils.isEmpty(data.uri)) {
                val followFromUri = Uri.parse(data.uri)
                if (followFromUri != null) {
                    for (key in followFromUri.getQueryParameterNames()) {
                        var from = followFromUri.getQueryParameter(key)
                        if (from == null) {
                            from = ""
                        }
                        paramToAppendWhenFollow[key] = from
                    }
                }
            }

            FollowUiHelper.doFollowButtonLogic(
                activity,
                button_follow,
                user_id,
                followState,
                paramToAppendWhenFollow
            ) { newState: Int ->
                data.relation_type = newState
                // The bean is changed in place before the caller is notified, so the caller's list
                // already holds the new relation state.
                onFollowStateChange(data)

            }
        }
    }
}
