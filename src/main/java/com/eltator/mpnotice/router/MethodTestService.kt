package com.eltator.mpnotice.router

import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard
import com.eltator.ivwen.router.service.BaseMethodService
import com.eltator.mpnotice.yxin.YunxinManager

/**
 * The method route /notice/im_message: a private-message link opens the chat with the user it names, with the
 * parameters of the notices' chat links (user_id, nick_name, avatar, bedge_url), as the notices tab's private-message
 * row opens it. A link without a user_id does nothing.
 */
class MethodTestService : BaseMethodService() {

    override fun go(postcard: Postcard) {
        postcard.extras?.let { extras ->
            val userId = extras.getString("user_id", "")
            if (!TextUtils.isEmpty(userId)) {
                YunxinManager.openChat(context, extras.getString("nick_name", ""), extras.getString("avatar", ""),
                        extras.getString("bedge_url", ""), userId)
            }
        }
    }
}
