/*
 * Fills one followed-user row from an AttentionItemBean: it looks up the row's child views, then
 * sets the name, signature, avatar, pendant and badge images, and sets the profile and member-icon
 * click handling. The follow button is handed to FollowUiHelper. When it reports a new relation
 * type, the bean is changed in place and passed back through onFollowStateChange so the caller can
 * refresh. Each setData call looks every view up again and sets every value again.
 */
package com.eltator.ivwen.mpmine.friend.attention

import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.mine.AttentionItemBean
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.FollowUiHelper
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.GrowthEventTracker
import java.util.HashMap

class AttentionListItemUiLogic(private val activity: FragmentActivity) {

    /**
     * data 中的 relation_type 需要修改
     */
    fun setData(view: View, data: AttentionItemBean, onFollowStateChange: (AttentionItemBean) -> Unit) {

        // The row view must contain every id looked up here.
        val headImageView: AvatarView = view.findViewById(R.id.hiv_head_image)
        val authorIv: MPDraweeView = view.findViewById(R.id.iv_author)
        val button: CircleProgressButton = view.findViewById(R.id.button_follow)
        val additionView: TextView = view.findViewById(R.id.tv_addtion)
        val nicknameTv: TextView = view.findViewById(R.id.text_nickname)
        val writeIv: MPDraweeView = view.findViewById(R.id.iv_author_vip)
        val signatureTv: TextView = view.findViewById(R.id.text_signature)
        val pendantView: MPDraweeView = view.findViewById(R.id.pendant_view)
        val userHeadImageLiveStateView: View = view.findViewById(R.id.user_head_image_live_state)

        pendantView.setImageUrl(data.head_attach_img) // 头像挂件

        // The trailing lambda sends the head_nickname_click event with source mine; when it runs
        // is decided by FollowUiHelper.
        FollowUiHelper.onItemClickGoUserProfile(view, data.uri, data.user_id, data.isOnlive, "关注列表") {
            GrowthEventTracker.a().a("column_follow_list","head_nickname_click",JSONObject().apply {
                put("source", "mine")
            }.toJSONString())
        }

        // The memo name wins over the nickname: with memo_name "Al" and nickname "Alice" the row
        // shows "Al". A null or empty memo name falls back to the nickname.
        if (!TextUtils.isEmpty(data.memo_name)) {
            nicknameTv.text = data.memo_name
        } else {
            nicknameTv.text = data.nickname
        }
        signatureTv.text = data.signature

        if (!TextUtils.isEmpty(data.signature)) {
            signatureTv.visibility = View.VISIBLE
        } else {
            signatureTv.visibility = View.GONE
        }

        // INVISIBLE keeps the button's space in the layout, unlike GONE. The check compares
        // against user_id converted to a string.
        button.visibility =
                // 不是自己时再显示关注按钮
                if (bct.a().i() != data.user_id.toString()) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }

        headImageView.setAvatar(data.head_img_url, data.bedge_img_url)
        // The rounding params read from the hierarchy are changed and then set back, so the
        // hierarchy applies the new border. If there are none, the border step is skipped.
        val headHierarchy = headImageView.avatarView.hierarchy
        val roundingParams = headImageView.avatarView.hierarchy.roundingParams
        roundingParams?.let {
            it.setBorderColor(Color.TRANSPARENT)
            it.setBorderWidth(5f)
        }
        headHierarchy.setRoundingParams(roundingParams)
        // The pendant is always shown and the live-state marker always hidden, whatever isOnlive
        // holds.
        pendantView.visibility = View.VISIBLE
        userHeadImageLiveStateView.visibility = View.GONE

        if (!TextUtils.isEmpty(data.label_img_url)) {
            authorIv.visibility = View.VISIBLE
            authorIv.setImageUrl(data.label_img_url)
        } else {
            authorIv.setImageUrl("")
            authorIv.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(data.member_img)) {
            writeIv.setImageUrl(data.member_img)
            writeIv.visibility = View.VISIBLE
        } else {
            writeIv.visibility = View.GONE
        }
        // The listener is set even when the icon is hidden. It does nothing when uri is empty, and
        // it sends source mine or other depending on the user id check.
        writeIv.setOnClickListener {
            if (!TextUtils.isEmpty(data.uri)) {
                GrowthEventTracker.a().a("member_icon", "click", JSONObject().apply {
                    put("author_id", data.user_id)
                    put("type", "user")
                    put("source", if (data.user_id == bct.a().i()) "mine" else "other")
                }.toJSONString())
                RouterWrapper.buildPostcard(data.uri)?.navigation()
            }
        }
        // The button shows the current relation type before the follow logic is attached.
        FollowUiHelper.updateButtonState(button, data.relation_type)

        // Copies the uri's query parameters, e.g. "?a=1&from=list" gives {a=1, from=list}. A
        // missing value becomes "", and a repeated name keeps the value returned by
        // getQueryParameter.
        val queryFlag = HashMap<String, String>()
        if (!TextUtils.isEmpty(data.uri)) {
            val uri = Uri.parse(data.uri)
            if (uri != null) {
                uri.queryParameterNames.forEach {
                    queryFlag[it] = it.let { name -> uri.getQueryParameter(name) ?: "" }
                }
            }
        }

        // The callback writes the new relation type into the same bean and reports that instance.
        FollowUiHelper.doFollowButtonLogic(activity, button, data.user_id, data.relation_type, queryFlag) {
            data.relation_type = it // UI刷新
            onFollowStateChange(data)
        }
    }
}
