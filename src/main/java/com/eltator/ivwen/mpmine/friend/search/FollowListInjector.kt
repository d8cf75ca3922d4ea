package com.eltator.ivwen.mpmine.friend.search

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mpmine.R
import com.eltator.mpfoundation.FollowUiHelper
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.umeng.apm.monitor.FriendSearchUser
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/**
 * A user row of the friend search: avatar, the remark name before the nickname, the signature, a
 * tap opens the user's column, and the follow button follows or stops following on the server.
 */
class FollowListInjector(private val activity: FragmentActivity) : SlimInjector<FriendSearchUser> {

    override fun onInject(data: FriendSearchUser, injector: IViewInjector<*>) {
        (injector.findViewById<View>(R.id.hiv_head_image) as AvatarView).setAvatar(data.head_img_url, data.bedge_img_url)
        injector.text(R.id.text_nickname, if (TextUtils.isEmpty(data.memo_name)) data.nickname else data.memo_name)
            .text(R.id.text_signature, data.signature)
            .visibility(R.id.text_signature, if (data.signature.isNullOrBlank()) View.GONE else View.VISIBLE)
        FollowUiHelper.onItemClickGoUserProfile(injector.findViewById(R.id.v_root_view), null, data.user_id) {}
        val button = injector.findViewById<CircleProgressButton>(R.id.button_follow)
        FollowUiHelper.updateButtonState(button, data.relation_type)
        // The new relation is bound again, so the next tap starts from it.
        FollowUiHelper.doFollowButtonLogic(activity, button, data.user_id, data.relation_type) {
            data.relation_type = it
            onInject(data, injector)
        }
    }
}
